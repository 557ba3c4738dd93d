package com.app.common.action;

import java.awt.event.InputEvent;

/** Key modifier masks of the platforms. */
public final class KeyModifiers {

	/** The command key that Mac OS shortcuts use where other systems use Ctrl. */
	public static final int MAC_MODIFIER = InputEvent.META_MASK;

	/**
	 * This class holds constants only and is never instantiated.
	 */
	private KeyModifiers() {
	}
}

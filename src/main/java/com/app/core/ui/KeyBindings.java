package com.app.core.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Binds a key to an action listener in a component's input and action maps.
 */
public class KeyBindings {
	private KeyBindings() {
	}

	/**
	 * condition is one of JComponent.WHEN_FOCUSED, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT or
	 * WHEN_IN_FOCUSED_WINDOW; the listener gets an event whose source is the given source.
	 */
	public static void registerAction(int condition,JComponent component,final Object source,final ActionListener listener,int keyCode,int modifiers) {
		KeyStroke keyStroke=KeyStroke.getKeyStroke(keyCode,modifiers);
		// The listener itself is the key linking the two maps, so binding it again replaces the
		// earlier action.
		component.getInputMap(condition).put(keyStroke,listener);
		component.getActionMap().put(listener,new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The event is rebuilt with the given source. Its command, time and modifiers are
				// kept.
				listener.actionPerformed(new ActionEvent(source,event.getID(),event.getActionCommand(),event.getWhen(),event.getModifiers()));
			}
		});
	}
}

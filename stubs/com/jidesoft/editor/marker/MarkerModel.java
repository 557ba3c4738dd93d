/*
 * Stand-in for the commercial code editor's marker model: the marked ranges (type 0 error,
 * 1 warning) with their messages. Listeners hear of each change, or of all changes at once when
 * adjusting ends.
 */
package com.jidesoft.editor.marker;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MarkerModel {

	private final List<Marker> markers = new ArrayList<>();
	private final List<ChangeListener> listeners = new ArrayList<>();
	private boolean adjusting;

	public void addMarker(int startOffset, int endOffset, int type, String message) {
		markers.add(new Marker(startOffset, endOffset, type, message));
		fireChange();
	}

	public void clearMarkers() {
		markers.clear();
		fireChange();
	}

	public List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	public void setAdjusting(boolean adjusting) {
		this.adjusting = adjusting;
		fireChange();
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	private void fireChange() {
		if (!adjusting) {
			for (ChangeListener listener : listeners) {
				listener.stateChanged(new ChangeEvent(this));
			}
		}
	}

	/** A marked range; the end offset is inclusive. */
	public static class Marker {
		private final int startOffset;
		private final int endOffset;
		private final int type;
		private final String message;

		Marker(int startOffset, int endOffset, int type, String message) {
			this.startOffset = startOffset;
			this.endOffset = endOffset;
			this.type = type;
			this.message = message;
		}

		public int getStartOffset() {
			return startOffset;
		}

		public int getEndOffset() {
			return endOffset;
		}

		public int getType() {
			return type;
		}

		public String getMessage() {
			return message;
		}
	}
}

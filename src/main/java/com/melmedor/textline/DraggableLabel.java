/*
 * Shows a label that can be moved over its parent container by mouse drag or by arrow keys, with a
 * blinking caret border while it has focus. Callers exchange its position as an anchor, which
 * differs from the label's location by fixed insets. The focus listener swaps between two
 * CaretBorder instances and runs a timer for the blink. The hierarchy listener installs the press
 * and drag handlers on the parent, because the parent is what receives those events, and also adds
 * the key handler on the label. Both clamps read the parent's size, so moves work only after the
 * label has been added.
 */
package com.melmedor.textline;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;

public class DraggableLabel extends JLabel {
	/**
	 * Both borders are built once in initBorders; the plain one is shown while unfocused and the
	 * caret one while focused.
	 */
	private CaretBorder plainBorder;
	private CaretBorder caretBorder;
	private Timer blinkTimer;
	/**
	 * Flipped on every timer tick, so successive ticks alternately show and hide the caret.
	 */
	private boolean caretVisible = true;
	private boolean listening = false;
	private boolean dragging = false;
	private int dragOffsetX = 0;
	private int dragOffsetY = 0;

	private static final int LEFT_INSET = -4;
	private static final int TOP_INSET = -5;

	public DraggableLabel(String text) {
		super(text);
		initBorders();
		setupAppearance();
		addListeners();
	}

	// The anchor is the text line position; the label location is shifted by the insets.
	public void setAnchor(int x, int y) {
		// TOP_INSET + LEFT_INSET is -9, so anchor (100, 40) puts the label at (91, 40), and
		// getAnchorX adds the 9 back to return 100; y passes through unchanged.
		setLocation(x + TOP_INSET + LEFT_INSET, y);
	}

	public int getAnchorX() {
		return getX() - TOP_INSET - LEFT_INSET;
	}

	public int getAnchorY() {
		return getY();
	}

	private void initBorders() {
		plainBorder = new CaretBorder(false);
		caretBorder = new CaretBorder(true);
	}

	private void setupAppearance() {
		setBorder(plainBorder);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setFocusable(true);
	}

	private void addListeners() {
		addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// A new Timer is made on each focus gain because a cancelled java.util.Timer
				// cannot schedule again; ticks start at once and repeat every 500 ms on the
				// timer's own thread.
				blinkTimer = new Timer();
				blinkTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						caretBorder.setCaretVisible(caretVisible);
						caretVisible = !caretVisible;
						repaint();
					}
				}, 0, 500);
				setBorder(caretBorder);
			}

			@Override
			public void focusLost(FocusEvent e) {
				blinkTimer.cancel();
				setBorder(plainBorder);
			}
		});
		// Mouse handling is installed on the parent once the label has been added to it.
		addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
					// The flag makes the handlers install only once, even when the parent changes
					// again later.
					if (!listening) {
						addMouseListeners();
					}
				}
			}
		});
	}

	private void addMouseListeners() {
		final Container parent = getParent();
		parent.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
					// Only presses that land on this label, as the parent resolves the point,
					// focus it and start a drag.
					if (getParent().getComponentAt(e.getPoint()) == DraggableLabel.this) {
						if (!hasFocus()) {
							requestFocus();
						}
						if (!dragging) {
							dragging = true;
							// The offset keeps the grip point fixed: with the label at (50, 40)
							// and a press at (60, 45) the offset is (-10, -5), so dragging to
							// (100, 80) places it at (90, 75).
							dragOffsetX = getX() - e.getX();
							dragOffsetY = getY() - e.getY();
							setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
						}
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (dragging) {
					dragging = false;
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}
		});
		parent.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				if (dragging) {
					int x = clampX(e.getX() + dragOffsetX);
					int y = clampY(e.getY() + dragOffsetY);
					setLocation(x, y);
				}
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Ctrl moves 10 pixels per press, otherwise 1; any other key leaves x and y as
				// they were, so setLocation does not move the label.
				int d = (e.getModifiers() & KeyEvent.CTRL_MASK) == 0 ? 1 : 10;
				int x = getX();
				int y = getY();
				switch (e.getKeyCode()) {
				case KeyEvent.VK_LEFT:
					x = clampX(x - d);
					break;
				case KeyEvent.VK_UP:
					y = clampY(y - d);
					break;
				case KeyEvent.VK_RIGHT:
					x = clampX(x + d);
					break;
				case KeyEvent.VK_DOWN:
					y = clampY(y + d);
					break;
				}
				setLocation(x, y);
			}
		});
		listening = true;
	}

	private int clampX(int x) {
		// With a parent 400 wide, x is held in [-5, 395].
		return Math.min(getParent().getWidth() + TOP_INSET, Math.max(TOP_INSET, x));
	}

	private int clampY(int y) {
		// With a parent 300 high and a label 20 high, y is held in [-15, 285], so at most 15
		// pixels of the label can leave either edge.
		return Math.min(getParent().getHeight() - getHeight() - TOP_INSET, Math.max(-getHeight() - TOP_INSET, y));
	}
}

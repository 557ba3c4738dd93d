package com.shared.gui.swing;

import com.app.common.ui.EditorContext;
import com.app.common.ui.ParentContext;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Modal dialog with an OK/Cancel bar. Constructors build nothing: subclasses set their fields and
 * then run setUp, that is setupComponents, setupButtons, setupLayout and setupListeners, in this order. Closing hides the dialog,
 * so it can be shown again; its bounds are remembered under the preference key.
 */
public abstract class BaseDialog extends JDialog implements ActionListener {

	/**
	 * Static: bounds are shared by all dialogs with the same key and last while the program runs;
	 * they are not written anywhere.
	 */
	private static final Map<String, Rectangle> storedBounds = new HashMap<>();

	protected JButton okButton;
	protected JButton cancelButton;
	private JPanel buttonPanel;

	protected BaseDialog(ParentContext owner) {
		// The owner must be a Window at run time, or the cast throws ClassCastException.
		this((Window)owner);
	}

	protected BaseDialog(EditorContext owner) {
		this((Window)owner);
	}

	private BaseDialog(Window owner) {
		super(owner, ModalityType.APPLICATION_MODAL);
		// Closing goes through onClose, from the windowClosing listener.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	protected void setUp() {
		setupComponents();
		setupButtons();
		setupLayout();
		setupListeners();
	}

	protected void setupComponents() {
		createControls();
	}

	protected void createControls() {
	}

	/** Sets the controls' first state; runs once they are laid out. */
	protected void initControls() {
	}

	protected void setupButtons() {
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		// Enter presses OK.
		getRootPane().setDefaultButton(okButton);
	}

	protected void setupLayout() {
		JPanel main = new JPanel(new BorderLayout(0, 8));
		main.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		main.add(createContentPanel(), BorderLayout.CENTER);
		// Null when an overriding setupButtons builds no bar.
		if (buttonPanel != null) {
			main.add(buttonPanel, BorderLayout.SOUTH);
		}
		setContentPane(main);
		// Runs after the content panel is built and before pack, so the values it sets count
		// toward the packed size.
		initControls();
		setTitle(getDialogTitle());
		pack();
	}

	protected void setupListeners() {
		// Only okButton is checked: a subclass that keeps the OK button must keep Cancel too.
		if (okButton != null) {
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
		}
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onClose();
			}
		});
		// Escape closes like the window's close button.
		getRootPane().registerKeyboardAction(e -> onClose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		addListeners();
	}

	protected void addListeners() {
	}

	protected abstract JComponent createContentPanel();

	protected String getDialogTitle() {
		return "";
	}

	/** -1 keeps the packed size. */
	protected int getPreferredWidth() {
		return -1;
	}

	protected int getPreferredHeight() {
		return -1;
	}

	/** Key under which the bounds are remembered; null remembers none. */
	protected String getPreferenceKey() {
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			validateAndClose();
		} else if (event.getSource() == cancelButton) {
			closeDialog();
		}
	}

	/** OK: accepts the input and hides the dialog. */
	protected void validateAndClose() {
		closeDialog();
	}

	/** Window close and Escape. */
	protected void onClose() {
		closeDialog();
	}

	/** Hides the dialog. */
	protected void closeDialog() {
		if (getPreferenceKey() != null) {
			// Stored before hiding, as the bounds were last shown.
			storedBounds.put(getPreferenceKey(), getBounds());
		}
		setVisible(false);
	}

	/** The remembered bounds, else the preferred (or packed) size centred on the owner. */
	protected Rectangle getDialogBounds() {
		// With no stored bounds this also resizes and moves the dialog. Stored bounds come back as
		// a copy, so callers cannot change them.
		Rectangle stored = getPreferenceKey() == null ? null : storedBounds.get(getPreferenceKey());
		if (stored != null) {
			return new Rectangle(stored);
		}
		// A value of 0 or less keeps the packed size: width 400 with height -1 gives 400 wide at
		// the packed height.
		setSize(getPreferredWidth() > 0 ? getPreferredWidth() : getWidth(),
				getPreferredHeight() > 0 ? getPreferredHeight() : getHeight());
		setLocationRelativeTo(getOwner());
		return getBounds();
	}

	public Window getParentWindow() {
		return getOwner();
	}
}

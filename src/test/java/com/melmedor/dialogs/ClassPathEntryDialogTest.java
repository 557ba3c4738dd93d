/*
 * Drives the class-path entry dialog through the wizard's Java page with the Gui helper, as a user
 * would. Each test clicks Add..., fills the dialog from a timer callback and presses OK or Cancel,
 * then inspects the list and the wizard. The callbacks run while the Add... click is still blocked
 * on the open dialog, so once onEdt returns the dialog has closed and the list is final.
 */
package com.melmedor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmedor.classpath.ui.ClassPathEntryList;
import com.melmedor.config.ClassPath;
import com.melmedor.config.ConfigBean;
import com.melmedor.config.FailOnErrorLocation;
import com.melmedor.wizard.Wizard;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Java page's class-path list and its entry dialog, driven as the user does. */
public class ClassPathEntryDialogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Wizard wizard;
	private ClassPathEntryList list;

	@Before
	public void openJavaPage() throws Exception {
		wizard = Gui.openWizard(Wizard.javaStepId);
		// The predicate skips any instance of the list that is not showing.
		list = Gui.find(wizard.getContentPane(), ClassPathEntryList.class, Component::isShowing);
	}

	@After
	public void close() throws Exception {
		// Disposed on the event thread, so each test starts from a new wizard.
		Gui.dispose(wizard);
	}

	@Test
	public void eachEntryKindGivesItsEntryWithTrimmedTextAndFailOnError() throws Exception {
		// Text is typed with surrounding spaces to check that the entry stores it trimmed.
		Gui.addEntry(list, d -> {
			Gui.click(d, "Scan directory");
			Gui.type(d, "  lib  ");
		});
		Gui.addEntry(list, d -> {
			Gui.click(d, "Directory");
			Gui.type(d, "classes");
			// The fail-on-error box is clicked only for this entry.
			Gui.click(d, "Fail if an error occurs with this class path entry");
		});
		Gui.addEntry(list, d -> {
			Gui.click(d, "Archive");
			Gui.type(d, "app.jar");
		});
		Gui.addEntry(list, d -> {
			Gui.click(d, "Environment variable");
			Gui.type(d, " CP ");
		});
		List<ConfigBean> entries = list.getElements();
		assertEquals(4, entries.size());
		// Entries come back in the order they were added, each as its own ConfigBean subtype; only
		// the scan-directory entry is expected not to fail on error.
		assertEquals("lib", ((ClassPath.ClassPathScanDirectory)entries.get(0)).getLocation(false));
		assertFalse(((FailOnErrorLocation)entries.get(0)).isFailOnError());
		assertEquals("classes", ((ClassPath.ClassPathDirectory)entries.get(1)).getLocation(false));
		assertTrue(((FailOnErrorLocation)entries.get(1)).isFailOnError());
		assertEquals("app.jar", ((ClassPath.ClassPathArchive)entries.get(2)).getLocation(false));
		assertTrue(((FailOnErrorLocation)entries.get(2)).isFailOnError());
		ClassPath.ClassPathEnvVar envVar = (ClassPath.ClassPathEnvVar)entries.get(3);
		assertEquals("CP", envVar.getName(false));
		assertTrue(envVar.isFailOnError());
		// Adding entries marks the wizard modified.
		assertTrue(wizard.isModified());
	}

	@Test
	public void anEmptyFieldIsRefusedAndCancelAddsNothing() throws Exception {
		AtomicReference<String> message = new AtomicReference<>();
		// The answer is registered from inside the entry dialog, so that dialog is already open
		// and only the message box opened by the empty OK triggers it. That message is answered
		// while OK's click is still running, and Cancel then closes the entry dialog.
		Gui.onNextDialog(d -> {
			Gui.answerNextDialog("OK", message);
			Gui.click(d, "OK");
			Gui.click(d, "Cancel");
		});
		Gui.onEdt(() -> {
			Gui.click(list, "Add...");
			return null;
		});
		// The refusal names the archive kind, and Cancel leaves the list empty.
		assertEquals("Please enter an archive.", message.get());
		assertEquals(0, list.getEntryCount());
	}

	@Test
	public void aBrowsedArchiveBelowTheBaseDirectoryBecomesRelative() throws Exception {
		File base = folder.newFolder("dist");
		File jar = new File(base, "lib/app.jar");
		jar.getParentFile().mkdirs();
		jar.createNewFile();
		// The base directory is absolute here, so relativising does not depend on a saved project
		// file.
		wizard.getConfiguration().getGeneralConfig().setBaseDirectory(base.getPath());
		Gui.addEntry(list, d -> {
			Gui.click(d, "Archive");
			// The file chooser opens as its own dialog on "..."; the handler is registered first
			// so that it sees that dialog as new.
			Gui.onNextDialog(chooserDialog -> {
				JFileChooser chooser = Gui.find(chooserDialog, JFileChooser.class, c -> true);
				chooser.setSelectedFile(jar);
				chooser.approveSelection();
			});
			Gui.click(d, "...");
		});
		assertEquals(new File("lib", "app.jar").getPath(),
				((ClassPath.ClassPathArchive)list.getElements().get(0)).getLocation(false));
		// Browsing also remembers the chosen file's directory for the next chooser.
		assertEquals(jar.getParentFile(), wizard.getLastDirectory());
	}

	@Test
	public void jarInExeModeOffersNoDirectoryKinds() throws Exception {
		// Project type 2 is set before Add... is clicked.
		wizard.getConfiguration().getExeConfig().setProjectType(2);
		AtomicReference<String> state = new AtomicReference<>();
		Gui.addEntry(list, d -> {
			// The state is read while the dialog is open and joined into one string, so one
			// assertion covers all three flags.
			state.set(radio(d, "Scan directory").isEnabled() + " " + radio(d, "Directory").isEnabled() + " "
					+ radio(d, "Archive").isSelected());
			Gui.type(d, "app.jar");
		});
		assertEquals("false false true", state.get());
		assertTrue(list.getElements().get(0) instanceof ClassPath.ClassPathArchive);
	}


	/**
	 * Finds a radio button by its exact label and returns null when none matches.
	 */
	private static JRadioButton radio(Dialog d, String text) {
		return Gui.find(d, JRadioButton.class, b -> b.getText().equals(text));
	}
}

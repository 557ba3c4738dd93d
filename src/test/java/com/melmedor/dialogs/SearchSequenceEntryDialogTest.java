/*
 * Adds entries through the JRE search-sequence page's entry dialog and checks what reaches the
 * project. The page starts with three default entries, so the two additions land at indexes 3 and
 * 4. The registry entry is refused a second time, leaving the list and the modified flag as they
 * were.
 */
package com.melmedor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.SearchSequence;
import com.melmedor.searchsequence.SearchSequencePanel;
import com.melmedor.wizard.Wizard;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The JRE search sequence page's list and its entry dialog, driven as the user does. */
public class SearchSequenceEntryDialogTest {

	private Wizard wizard;
	private SearchSequencePanel panel;

	@Before
	public void openSearchSequencePage() throws Exception {
		wizard = Gui.openWizard(Wizard.searchSequenceStepId);
		panel = Gui.find(wizard.getContentPane(), SearchSequencePanel.class, Component::isShowing);
	}

	@After
	public void close() throws Exception {
		Gui.dispose(wizard);
	}

	@Test
	public void directoryAndVariableEntriesAreAddedTrimmedAndReachTheProject() throws Exception {
		Gui.addEntry(panel, d -> {
			Gui.click(d, "Directory");
			Gui.type(d, "  jre  ");
		});
		Gui.addEntry(panel, d -> {
			Gui.click(d, "Environment variable");
			Gui.type(d, "MY_JAVA");
		});
		assertTrue(wizard.isModified());
		// The project is read only after another step is shown, expecting the page's list to be
		// stored in the configuration by then.
		Gui.onEdt(() -> {
			wizard.showStep(Wizard.jreStepId);
			return null;
		});
		List<ConfigBean> entries = wizard.getConfiguration().getJavaSettings().getSearchSequence().getEntries();
		assertEquals(5, entries.size());
		assertEquals("jre", ((SearchSequence.DirectorySearch)entries.get(3)).getLocation(false));
		assertEquals("MY_JAVA", ((SearchSequence.EnvVarSearch)entries.get(4)).getName(false));
	}

	@Test
	public void theRegistryEntryIsAcceptedOnlyOnce() throws Exception {
		AtomicReference<String> message = new AtomicReference<>();
		Gui.addEntry(panel, d -> {
			// The answer is registered after the kind is chosen, with the entry dialog already
			// open, so the next new dialog is the refusal raised when OK is pressed.
			Gui.click(d, "Search registry");
			Gui.answerNextDialog("OK", message);
		});
		assertEquals("This entry can only be contained once in the search sequence.", message.get());
		// The rejected entry leaves the three defaults and the modified flag unchanged.
		assertEquals(3, panel.getEntryCount());
		assertFalse(wizard.isModified());
	}

}

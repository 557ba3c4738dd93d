/*
 * Checks the validation rules of single pages through the same fixture. Each test sets a project
 * or types into a page's fields, presses Next or Finish, and reads the last dialog text and the
 * current step. A failed check must keep the user on, or send the user to, the page holding the
 * bad value. The save question is driven directly through confirmSaveOrDiscard with each answer it
 * may get.
 */
package com.melmedor.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmedor.classpath.ui.ClassPathEntryList;
import com.melmedor.config.ClassPath;
import com.melmedor.config.ConfigBean;
import com.melmedor.config.NewProjectSettings;
import com.melmedor.config.Project;

import java.io.File;
import java.util.List;

import org.junit.Test;

/**
 * The rules the pages rest on: where invalid input sends the user, the "JAR in EXE" class path,
 * the JRE version range and the answers to the save question.
 */
public class WizardRulesTest extends WizardTestBase {

    @Test
    public void versionInfoErrorsFoundOnFinishLeadToTheVersionInfoStep() throws Exception {
        // Version info is included with only a product version and company, so Finish from
        // Messages must stop on the missing internal name and move to the version info step rather
        // than compile.
        Project project = validProject();
        project.getExeConfig().getVersionInfo().setIncludeVersionInfo(true);
        project.getExeConfig().getVersionInfo().setProductVersion("1.0");
        project.getExeConfig().getVersionInfo().setCompanyName("Example");
        show(project);
        clickTree("Messages");
        click(wizard.messagesStep, "finishButton");
        assertEquals("Please enter the internal name.", lastShown());
        assertEquals(Wizard.versionInfoStepId, step());

        type(wizard.versionInfoStep, "internalNameField", "demo");
        type(wizard.versionInfoStep, "fileDescriptionField", "Demo");
        type(wizard.versionInfoStep, "legalCopyrightField", "(c)");
        type(wizard.versionInfoStep, "fileVersionField", "1.x");
        click(wizard.versionInfoStep, "nextButton");
        assertTrue(lastShown(), lastShown().startsWith("The file version is invalid."));
        // An empty file version is accepted, so the next complaint concerns the five-part product
        // version.
        type(wizard.versionInfoStep, "fileVersionField", "");
        type(wizard.versionInfoStep, "productVersionField", "1.2.3.4.5");
        click(wizard.versionInfoStep, "nextButton");
        assertTrue(lastShown(), lastShown().startsWith("The product version is invalid."));
        assertEquals(Wizard.versionInfoStepId, step());
    }

    @Test
    public void jarInExeOffersToRemoveTheDirectoriesOfTheClassPath() throws Exception {
        Project project = validProject();
        // entries is the project's own list, so removals made by the page show up in it; two
        // directory kinds join the archive, three entries in all.
        List<ConfigBean> entries = project.getJavaSettings().getClassPath().getEntries();
        entries.add(new ClassPath.ClassPathDirectory(project));
        entries.add(new ClassPath.ClassPathScanDirectory(project));
        show(project);
        clickTree("Project type");
        click(wizard.projectTypeStep, "jarInExeModeButton");

        // No keeps the user on the page with all three entries. Yes removes both directory kinds,
        // leaves only the archive, moves to Application info and changes the project type, and the
        // class path panel of the Java invocation page then shows the single entry too.
        answer("No");
        click(wizard.projectTypeStep, "nextButton");
        assertTrue(lastShown(), lastShown().startsWith("You have directories in your class path."));
        assertEquals(Wizard.projectTypeStepId, step());
        assertEquals(3, entries.size());

        answer("Yes");
        click(wizard.projectTypeStep, "nextButton");
        assertEquals(Wizard.applicationStepId, step());
        assertEquals(1, entries.size());
        assertTrue(entries.get(0) instanceof ClassPath.ClassPathArchive);
        assertEquals(2, project.getExeConfig().getProjectType());
        assertEquals(1, (int) onEdt(() -> ((ClassPathEntryList) field(wizard.javaStep, "classPathPanel")).getEntryCount()));
    }

    @Test
    public void jreVersionsMustBeNumbersAndTheMaximumAboveTheMinimum() throws Exception {
        // 1.8 against 1.6 fails, and equal versions also keep the user on the page, so the maximum
        // must be strictly above the minimum; a trailing letter makes the maximum invalid, while
        // 1.8.0_45 passes and is stored as typed.
        clickTree("JRE");
        type(wizard.jreStep, "minVersionField", "1.8");
        type(wizard.jreStep, "maxVersionField", "1.6");
        click(wizard.jreStep, "nextButton");
        assertEquals("The minimum version must be lower than the maximum version.", lastShown());
        assertEquals(Wizard.jreStepId, step());

        type(wizard.jreStep, "maxVersionField", "1.8");
        click(wizard.jreStep, "nextButton");
        assertEquals(Wizard.jreStepId, step());

        type(wizard.jreStep, "maxVersionField", "1.8b");
        click(wizard.jreStep, "nextButton");
        assertEquals("Invalid version number for maximum version for the JRE/JDK.", lastShown());

        type(wizard.jreStep, "maxVersionField", "1.8.0_45");
        click(wizard.jreStep, "nextButton");
        assertEquals(Wizard.searchSequenceStepId, step());
        assertEquals("1.8.0_45", wizard.getConfiguration().getJavaSettings().getMaxVersion(false));
    }

    @Test
    public void theSaveQuestionSavesDiscardsOrCancels() throws Exception {
        Project project = validProject();
        show(project);
        wizard.setModified(true);
        // A closed question and Cancel both return false; No returns true and leaves the project
        // unsaved and untitled.
        answer((Object) null);
        assertFalse(onEdt(wizard::confirmSaveOrDiscard));
        answer("Cancel");
        assertFalse(onEdt(wizard::confirmSaveOrDiscard));
        answer("No");
        assertTrue(onEdt(wizard::confirmSaveOrDiscard));
        assertTrue(project.isUntitled());

        File file = new File(folder.getRoot(), "answered.melmedor");
        // Yes runs the chooser, writes the file and clears the modified flag; a later change sets
        // it again.
        answer("Yes", file);
        assertTrue(onEdt(wizard::confirmSaveOrDiscard));
        assertTrue(file.isFile());
        assertFalse(wizard.isModified());

        project.getGeneralConfig().setApplicationName("Renamed");
        assertTrue(wizard.isModified());
        // No file is queued for Save, yet the reloaded file holds the new name, so Save writes to
        // the path the project already has.
        answer("Save");
        assertTrue(onEdt(wizard::confirmSaveOrDiscard));
        assertEquals("Renamed", Project.load(file.getPath(), new NewProjectSettings()).getGeneralConfig().getApplicationName(false));
    }
}

/*
 * Compiles small classes during the test, puts some in a directory and one in a jar, turns those
 * class-path entries into a PathList and runs the main-class chooser on it. A timer callback from
 * the Gui helper inspects the chooser's list and confirms a choice, or it records the message
 * shown when nothing qualifies. The chooser call returns on the event thread after that.
 */
package com.melmedor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melmedor.classpath.ui.MainClassSelector;
import com.melmedor.config.ClassPath;
import com.melmedor.config.ConfigBean;
import com.melmedor.config.JarDirectoryEntries;
import com.melmedor.config.NewProjectSettings;
import com.melmedor.config.Project;
import com.shared.util.classpath.PathList;
import com.toolkit.gui.classes.ClassSelection;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The main-class browse job: the class path's directories and archives are scanned for main methods. */
public class MainClassSelectorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void findsPublicMainClassesInDirectoriesAndArchivesAndReturnsTheChoice() throws Exception {
		// Only Main and Tool qualify: Helper's main is not static, Hidden is not public, and
		// Tool's varargs main counts as String[].
		File classes = compile("app/Main.java", "package app; public class Main { public static void main(String[] a) {} }",
				"app/Helper.java", "package app; public class Helper { public void main(String[] a) {} }",
				"app/Hidden.java", "package app; class Hidden { public static void main(String[] a) {} }",
				"lib/Tool.java", "package lib; public class Tool { public static void main(String... a) {} }");
		// Tool's class file is copied into the jar and then deleted from the directory, so it can
		// be found only through the archive entry.
		File jar = jar(classes, "lib/Tool.class");
		new File(classes, "lib/Tool.class").delete();
		Project project = new Project(new NewProjectSettings());
		List<ConfigBean> entries = new ArrayList<>();
		ClassPath.ClassPathDirectory directory = new ClassPath.ClassPathDirectory(project);
		directory.setLocation(classes.getPath());
		entries.add(directory);
		ClassPath.ClassPathArchive archive = new ClassPath.ClassPathArchive(project);
		archive.setLocation(jar.getPath());
		entries.add(archive);
		// The directory and archive entries become the path list the chooser scans.
		PathList pathList = new JarDirectoryEntries(project).visit(entries);

		AtomicReference<String> listed = new AtomicReference<>();
		Gui.onNextDialog(d -> {
			JList<?> list = Gui.find(d, JList.class, l -> true);
			listed.set(contents(list.getModel()));
			// Index 1 is lib.Tool in the listed order, and the returned selection must report it.
			list.setSelectedIndex(1);
			Gui.click(d, "OK");
		});
		ClassSelection chosen = Gui.onEdt(() -> MainClassSelector.forWindow(null, "test.").chooseMainClass(pathList));
		assertEquals("[app.Main, lib.Tool]", listed.get());
		assertEquals("lib.Tool", chosen.getClassName());
	}

	@Test
	public void aClassPathWithoutMainClassIsReported() throws Exception {
		File classes = compile("app/Helper.java", "package app; public class Helper {}");
		Project project = new Project(new NewProjectSettings());
		ClassPath.ClassPathDirectory directory = new ClassPath.ClassPathDirectory(project);
		directory.setLocation(classes.getPath());
		List<ConfigBean> entries = new ArrayList<>();
		entries.add(directory);
		PathList pathList = new JarDirectoryEntries(project).visit(entries);

		AtomicReference<String> message = new AtomicReference<>();
		Gui.answerNextDialog("OK", message);
		// With no public main class, the chooser returns null after the information message is
		// answered.
		assertNull(Gui.onEdt(() -> MainClassSelector.forWindow(null, "test.").chooseMainClass(pathList)));
		assertEquals("No public main class could be found in your classpath.", message.get());
	}

	/**
	 * Takes pairs of a relative source path and its source text, writes them under a new source
	 * folder and compiles all of them in one run into a new output folder; any compiler result
	 * other than 0 fails the test.
	 */
	private File compile(String... namesAndSources) throws Exception {
		File src = folder.newFolder();
		File out = folder.newFolder();
		List<String> args = new ArrayList<>(List.of("-d", out.getPath()));
		// Steps by two: index i is the path and i + 1 is its source.
		for (int i = 0; i < namesAndSources.length; i += 2) {
			File file = new File(src, namesAndSources[i]);
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), namesAndSources[i + 1]);
			args.add(file.getPath());
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
		return out;
	}

	/**
	 * Writes a jar with one entry named by the relative class path, e.g. lib/Tool.class, so the
	 * package structure is kept inside the archive.
	 */
	private File jar(File classes, String entry) throws Exception {
		File jar = new File(folder.getRoot(), "tool.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry(entry));
			out.write(Files.readAllBytes(new File(classes, entry).toPath()));
		}
		return jar;
	}

	/**
	 * Renders the model as List.toString does, e.g. [app.Main, lib.Tool].
	 */
	private static String contents(ListModel<?> model) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < model.getSize(); i++) {
			items.add(model.getElementAt(i));
		}
		return items.toString();
	}
}

/*
 * Collects the names of public, non-anonymous classes under each entry of a PathList, optionally
 * only those with a public static main(String[]). Directories are walked recursively and other
 * files are read as zip archives. Both pass every .class file to check, which parses the bytes
 * with the JDT ClassFileReader and adds matches to one shared sorted set. Paths that do not exist
 * are skipped.
 */
package com.toolkit.gui.classes;

import com.shared.util.classpath.ArchiveEntry;
import com.shared.util.classpath.DirectoryEntry;
import com.shared.util.classpath.PathList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.jdt.internal.compiler.classfmt.ClassFileConstants;
import org.eclipse.jdt.internal.compiler.classfmt.ClassFileReader;
import org.eclipse.jdt.internal.compiler.classfmt.ClassFormatException;
import org.eclipse.jdt.internal.compiler.env.IBinaryMethod;

/**
 * Finds the public classes in archives (JAR, ZIP) and directory trees by reading their class
 * files, without loading them. Unreadable archives, directories and class files are skipped.
 */
public class ClassFinder {

	/**
	 * JVM descriptor of a method that takes one String array and returns void.
	 */
	private static final String MAIN_DESCRIPTOR = "([Ljava/lang/String;)V";

	/** The sorted names of the public classes; with mainOnly, of those with public static void main(String[]). */
	public Set<String> findClasses(PathList classPath, boolean mainOnly) {
		// A TreeSet keeps the names sorted and lists a class found in several entries only once.
		Set<String> result = new TreeSet<>();
		for (Object entry : classPath.getEntries()) {
			// The entry's type only supplies the path; the file system below decides whether it is
			// scanned as a directory or an archive.
			File path = new File(entry instanceof ArchiveEntry ? ((ArchiveEntry)entry).getPath() : ((DirectoryEntry)entry).getPath());
			if (path.isDirectory()) {
				scanDirectory(path.toPath(), mainOnly, result);
			} else if (path.isFile()) {
				scanArchive(path, mainOnly, result);
			}
		}
		return result;
	}

	private void scanDirectory(Path root, boolean mainOnly, Set<String> result) {
		// Errors during the walk arrive as unchecked exceptions and end it, while one unreadable
		// file is skipped inside the lambda.
		try (Stream<Path> files = Files.walk(root)) {
			files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
				try (InputStream in = Files.newInputStream(p)) {
					check(in, p.toString(), mainOnly, result);
				} catch (IOException e) {
					// skipped
				}
			});
		} catch (IOException | RuntimeException e) {
			// skipped
		}
	}

	private void scanArchive(File archive, boolean mainOnly, Set<String> result) {
		// An IOException from any entry ends the scan of this archive, and the classes already
		// added stay in the result.
		try (ZipFile zip = new ZipFile(archive)) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
					try (InputStream in = zip.getInputStream(entry)) {
						check(in, entry.getName(), mainOnly, result);
					}
				}
			}
		} catch (IOException e) {
			// skipped
		}
	}

	private void check(InputStream in, String fileName, boolean mainOnly, Set<String> result) throws IOException {
		ClassFileReader reader;
		try {
			reader = new ClassFileReader(in.readAllBytes(), fileName.toCharArray());
		} catch (ClassFormatException e) {
			return;
		}
		if ((reader.getModifiers() & ClassFileConstants.AccPublic) == 0 || reader.isAnonymous()
				|| (mainOnly && !hasMainMethod(reader))) {
			return;
		}
		// Class file names use slashes, so com/x/Main becomes com.x.Main, and a nested class keeps
		// its dollar sign, as in com.x.A$B.
		result.add(new String(reader.getName()).replace('/', '.'));
	}

	private static boolean hasMainMethod(ClassFileReader reader) {
		IBinaryMethod[] methods = reader.getMethods();
		if (methods == null) {
			return false;
		}
		// Both bits must be set; other modifiers such as final or synchronized do not matter.
		int modifiers = ClassFileConstants.AccPublic | ClassFileConstants.AccStatic;
		for (IBinaryMethod method : methods) {
			if ("main".equals(new String(method.getSelector()))
					&& MAIN_DESCRIPTOR.equals(new String(method.getMethodDescriptor()))
					&& (method.getModifiers() & modifiers) == modifiers) {
				return true;
			}
		}
		return false;
	}
}

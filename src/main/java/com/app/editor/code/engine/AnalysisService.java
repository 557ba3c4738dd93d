/*
 * Holds two views of one class path, an ECJ FileSystem for compiling and a URLClassLoader for
 * reflection, both null until setClasspath sets them. findProblems compiles the wrapped source
 * from ScriptSource.getSource and moves each problem back into script coordinates with
 * getScriptOffset. getCompletions and findJavadocLocation work on the text around the caret:
 * identifierStart finds the name, and resolve walks the dotted chain before it through variables,
 * load, method and field. The resulting Target's isStatic then decides whether static or instance
 * members apply. The service's state changes only in setClasspath, and all but getJavadocUrl and
 * identifierStart are synchronized.
 */
package com.app.editor.code.engine;

import com.app.editor.code.model.ClasspathEntry;
import com.app.editor.code.model.CodeProblem;
import com.app.editor.code.model.CompletionItem;
import com.app.editor.compiler.ScriptCompiler;
import com.app.editor.script.ScriptSource;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.core.compiler.CategorizedProblem;
import org.eclipse.jdt.internal.compiler.Compiler;
import org.eclipse.jdt.internal.compiler.DefaultErrorHandlingPolicies;
import org.eclipse.jdt.internal.compiler.batch.CompilationUnit;
import org.eclipse.jdt.internal.compiler.batch.FileSystem;
import org.eclipse.jdt.internal.compiler.env.ICompilationUnit;
import org.eclipse.jdt.internal.compiler.impl.CompilerOptions;
import org.eclipse.jdt.internal.compiler.problem.DefaultProblemFactory;

/**
 * Analyses scripts against the JDK and the class path: problems come from compiling the wrapped
 * script with ECJ; completion and Javadoc locations resolve the names before the caret (parameters,
 * variables declared in the script, classes, then fields and methods) with the classes themselves.
 */
public class AnalysisService {

	/**
	 * Group 1 is a type (a dotted name, an optional generic part free of ;=(){} and any number of
	 * []), and group 2 is a name followed by '=', ';' or ':', so for-each variables match too;
	 * "List<String> names =" gives "List<String>" and "names".
	 */
	private static final Pattern DECLARATION = Pattern.compile("([A-Za-z_$][\\w$.]*(?:<[^;=(){}]*>)?(?:\\[\\])*)\\s+([A-Za-z_$][\\w$]*)\\s*[=;:]");
	/**
	 * Keywords to their classes, shared by the declaration filter in variables and by load.
	 */
	private static final Map<String, Class<?>> PRIMITIVES = Map.of("boolean", boolean.class, "byte", byte.class, "char", char.class,
			"short", short.class, "int", int.class, "long", long.class, "float", float.class, "double", double.class);

	/**
	 * Replaced on every setClasspath, which first cleans up the previous one.
	 */
	private FileSystem environment;
	/**
	 * Holds only the entries; JDK classes come through the running JVM's platform loader, not from
	 * the jars under jdkHome.
	 */
	private ClassLoader classLoader;

	/** Scripts see the JDK's classes and the entries. */
	public synchronized void setClasspath(List<ClasspathEntry> classpath, File jdkHome) throws Exception {
		List<String> paths = new ArrayList<>();
		// Without a jdkHome the running JVM's java.home is used, and a null listing adds no JDK
		// jars.
		File[] jdkJars = ScriptCompiler.listJarFiles(ScriptCompiler.resolveJreDir(jdkHome != null ? jdkHome : new File(System.getProperty("java.home"))));
		for (File jar : jdkJars == null ? new File[0] : jdkJars) {
			paths.add(jar.getPath());
		}
		// URLs are collected for the entries only, since the loader's parent supplies the JDK
		// classes.
		List<URL> urls = new ArrayList<>();
		for (ClasspathEntry entry : classpath) {
			paths.add(entry.getFile().getPath());
			urls.add(entry.getFile().toURI().toURL());
		}
		// Releases whatever the previous environment holds before it is dropped.
		if (environment != null) {
			environment.cleanup();
		}
		environment = new FileSystem(paths.toArray(new String[0]), new String[0], "UTF-8");
		classLoader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
	}

	/** The compiler's problems, with offsets in the script text (those outside it at its ends). */
	public synchronized List<CodeProblem> findProblems(ScriptSource source) {
		final List<CodeProblem> problems = new ArrayList<>();
		final int offset = source.getScriptOffset();
		// The last valid index in the script text, or 0 when the text is empty, so clamping below
		// never gives a negative offset.
		final int last = Math.max(source.getText().length() - 1, 0);
		Map<String, String> options = new HashMap<>();
		options.put(CompilerOptions.OPTION_Source, CompilerOptions.VERSION_1_5);
		options.put(CompilerOptions.OPTION_Compliance, CompilerOptions.VERSION_1_5);
		options.put(CompilerOptions.OPTION_TargetPlatform, CompilerOptions.VERSION_1_5);
		// Unused locals are ignored, so declared but unused script variables raise no warning.
		options.put(CompilerOptions.OPTION_ReportUnusedLocal, CompilerOptions.IGNORE);
		Compiler compiler = new Compiler(environment, DefaultErrorHandlingPolicies.proceedWithAllProblems(), new CompilerOptions(options), result -> {
			for (CategorizedProblem problem : result.getAllProblems() == null ? new CategorizedProblem[0] : result.getAllProblems()) {
				// Offsets are clamped into the script text: with offset 60, a problem at 58-70 in
				// a 10-character text gives start max(-2,0)=0 and end min(max(10,0),9)=9, so
				// problems in the wrapper land at the text's ends and end is never before start.
				int start = Math.min(Math.max(problem.getSourceStart() - offset, 0), last);
				int end = Math.min(Math.max(problem.getSourceEnd() - offset, start), last);
				problems.add(new CodeProblem(problem.getMessage(), problem.isError(), start, end));
			}
		}, new DefaultProblemFactory(Locale.getDefault()));
		// The file name must be className + ".java" because the wrapper declares a public class of
		// that name.
		compiler.compile(new ICompilationUnit[] {new CompilationUnit(source.getSource().toCharArray(), source.getClassName() + ".java", "UTF-8")});
		return problems;
	}

	/** Proposals for the identifier before the position: members after a '.', else variables. */
	public synchronized List<CompletionItem> getCompletions(ScriptSource source, int position) {
		String text = source.getText();
		// For "s.len" with the caret at 5, start is 2 and prefix is "len".
		int start = identifierStart(text, position);
		String prefix = text.substring(start, position);
		List<CompletionItem> items = new ArrayList<>();
		// After a '.', the text before the dot is resolved, e.g. "s" to a String variable, giving
		// instance members that start with "len"; otherwise parameters and declared variables are
		// proposed.
		if (start > 0 && text.charAt(start - 1) == '.') {
			Target target = resolve(source, text.substring(0, start - 1), position);
			if (target != null) {
				addMembers(target, prefix, items);
			}
		} else {
			for (Map.Entry<String, String> variable : variables(source, position).entrySet()) {
				if (matches(variable.getKey(), prefix)) {
					// Shown as "name : Type"; only the name is inserted.
					items.add(new CompletionItem(variable.getKey() + " : " + variable.getValue(), variable.getKey(), CompletionItem.VARIABLE));
				}
			}
		}
		return items;
	}

	/** The Javadoc page of a class, relative to the Javadoc root. */
	public String getJavadocUrl(String className) {
		Class<?> type = load(className);
		if (type == null) {
			// An unloadable class still gets a path: "a.b.C" gives "a/b/C.html".
			return className.replace('.', '/') + ".html";
		}
		// A named module leads the path and nested classes use '.', so java.util.Map$Entry gives
		// "java.base/java/util/Map.Entry.html".
		String module = type.getModule().isNamed() ? type.getModule().getName() + "/" : "";
		String packageName = type.getPackageName();
		String simpleName = type.getName().substring(packageName.isEmpty() ? 0 : packageName.length() + 1).replace('$', '.');
		return module + (packageName.isEmpty() ? "" : packageName.replace('.', '/') + "/") + simpleName + ".html";
	}

	/** The Javadoc page (and anchor) of the name at the position, or null. */
	public synchronized String findJavadocLocation(ScriptSource source, int position, int flags) {
		String text = source.getText();
		int start = identifierStart(text, position);
		int end = position;
		// Extends past the caret so that a caret in the middle of a word still takes the whole
		// identifier.
		while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) {
			end++;
		}
		if (start == end) {
			return null;
		}
		String name = text.substring(start, end);
		Target qualifier = start > 0 && text.charAt(start - 1) == '.' ? resolve(source, text.substring(0, start - 1), position) : null;
		if (qualifier != null) {
			Method method = method(qualifier.type, name);
			// A method is used only when '(' follows directly; the overload with the fewest
			// parameters is taken, so "s.substring(" gives the anchor "#substring(int)".
			if (end < text.length() && text.charAt(end) == '(' && method != null) {
				StringBuilder anchor = new StringBuilder();
				for (Class<?> parameter : method.getParameterTypes()) {
					anchor.append(anchor.length() > 0 ? "," : "").append(parameter.getCanonicalName());
				}
				return getJavadocUrl(method.getDeclaringClass().getName()) + "#" + name + "(" + anchor + ")";
			}
			Field field = field(qualifier.type, name);
			if (field != null) {
				return getJavadocUrl(field.getDeclaringClass().getName()) + "#" + name;
			}
		}
		// Otherwise the chain up to the whole name is resolved to a class, a variable's type or a
		// member's type; primitives have no page.
		Target target = resolve(source, text.substring(0, end), position);
		return target == null || target.type.isPrimitive() ? null : getJavadocUrl(target.type.getName());
	}

	/**
	 * Walks back over identifier characters; returns position itself when none precede it, e.g. 2
	 * for "a.foo" and 5.
	 */
	public static int identifierStart(String text, int position) {
		int start = position;
		while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
			start--;
		}
		return start;
	}

	private static boolean matches(String name, String prefix) {
		// Case-insensitive prefix test; an empty prefix matches every name.
		return name.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	/** The script's parameters and the variables declared before the position, by name. */
	private Map<String, String> variables(ScriptSource source, int position) {
		// Parameters come first; a later declaration of the same name replaces the type but keeps
		// the name's first position.
		Map<String, String> variables = new LinkedHashMap<>(source.getParameters());
		Matcher matcher = DECLARATION.matcher(source.getText().substring(0, position));
		while (matcher.find()) {
			String type = matcher.group(1);
			// Lower-case single words are dropped, so "return x;", which the pattern reads as type
			// "return", adds nothing.
			if (PRIMITIVES.containsKey(type) || type.contains(".") || Character.isUpperCase(type.charAt(0))) {
				variables.put(matcher.group(2), type);
			}
		}
		return variables;
	}

	/**
	 * What the expression at the end of the text stands for: a chain of names and calls, starting
	 * with a variable, a class or a package.
	 */
	private Target resolve(ScriptSource source, String text, int position) {
		// Scans backwards, one chain element per round; "s.substring(1)" gives ["s",
		// "substring()"].
		List<String> chain = new ArrayList<>();
		int i = text.length();
		while (true) {
			int end = i;
			// Skips back to the '(' that matches the trailing ')', counting depth; unbalanced
			// parentheses give null.
			if (i > 0 && text.charAt(i - 1) == ')') {
				for (int depth = 0; ; ) {
					char c = text.charAt(--i);
					depth += c == ')' ? 1 : c == '(' ? -1 : 0;
					if (depth == 0) {
						break;
					} else if (i == 0) {
						return null;
					}
				}
			}
			int nameEnd = i;
			i = identifierStart(text, i);
			// No name before a '(' or after a '.', as in "(a).b" or "x..y", gives null.
			if (i == nameEnd) {
				return null;
			}
			// Call arguments are dropped; "()" only marks that parentheses were skipped.
			chain.add(0, text.substring(i, nameEnd) + (nameEnd < end ? "()" : ""));
			if (i == 0 || text.charAt(i - 1) != '.') {
				break;
			}
			i--;
		}
		Target target = null;
		String packageName = null;
		for (String element : chain) {
			boolean call = element.endsWith("()");
			String name = call ? element.substring(0, element.length() - 2) : element;
			if (target == null) {
				String variableType = packageName == null ? variables(source, position).get(name) : null;
				// A first element can be a variable (only when no package has been collected yet),
				// a class or a package segment; a leading call, or a variable whose type does not
				// load, ends resolution.
				Class<?> type = call ? null : variableType != null ? load(variableType) : load(packageName == null ? name : packageName + "." + name);
				if (call || variableType != null && type == null) {
					return null;
				}
				if (type != null) {
					// A class name gives static members and a variable gives instance members.
					target = new Target(type, variableType == null);
				} else {
					// Unresolved names build up a package: "java.util.List" collects "java", then
					// "java.util", then loads java.util.List; a chain that ends as a package
					// returns null.
					packageName = packageName == null ? name : packageName + "." + name;
				}
			} else if (call) {
				Method method = method(target.type, name);
				if (method == null) {
					return null;
				}
				// The method with the fewest parameters decides the type, which is used as an
				// instance.
				target = new Target(method.getReturnType(), false);
			} else {
				Field field = field(target.type, name);
				// getClasses gives public member classes, so "Map.Entry" resolves; a field of the
				// same name wins over the class.
				Class<?> nested = Arrays.stream(target.type.getClasses()).filter(c -> c.getSimpleName().equals(name)).findFirst().orElse(null);
				if (field == null && nested == null) {
					return null;
				}
				target = field != null ? new Target(field.getType(), false) : new Target(nested, true);
			}
		}
		return target;
	}

	private void addMembers(Target target, String prefix, List<CompletionItem> items) {
		// getFields and getMethods give public members, inherited ones included, filtered to match
		// the target's static-ness.
		for (Field field : target.type.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) == target.isStatic && matches(field.getName(), prefix)) {
				items.add(new CompletionItem(field.getName() + " : " + field.getType().getSimpleName(), field.getName(), CompletionItem.FIELD));
			}
		}
		Set<String> seen = new LinkedHashSet<>();
		for (Method method : target.type.getMethods()) {
			if (Modifier.isStatic(method.getModifiers()) == target.isStatic && !method.isBridge() && matches(method.getName(), prefix)) {
				StringBuilder display = new StringBuilder(method.getName()).append('(');
				for (Class<?> parameter : method.getParameterTypes()) {
					display.append(display.charAt(display.length() - 1) == '(' ? "" : ", ").append(parameter.getSimpleName());
				}
				display.append(") : ").append(method.getReturnType().getSimpleName());
				// Identical displays are proposed once.
				if (seen.add(display.toString())) {
					// Methods without parameters insert "()", others only "(" so the arguments can
					// be typed.
					items.add(new CompletionItem(display.toString(), method.getName() + (method.getParameterCount() == 0 ? "()" : "("), CompletionItem.METHOD));
				}
			}
		}
	}

	/** The public method of that name with the fewest parameters. */
	private static Method method(Class<?> type, String name) {
		Method found = null;
		for (Method method : type.getMethods()) {
			// The strict '<' keeps the first method found among those with equally few parameters.
			if (method.getName().equals(name) && (found == null || method.getParameterCount() < found.getParameterCount())) {
				found = method;
			}
		}
		return found;
	}

	private static Field field(Class<?> type, String name) {
		try {
			// Public fields only, inherited ones included.
			return type.getField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	/** A class by its name in the script: qualified, in java.lang, or in no package; generics dropped. */
	private Class<?> load(String typeName) {
		// Generic parts are cut greedily, so "Map<String, List<X>>" becomes "Map"; then trailing
		// [] are counted, so "int[][]" becomes int with 2 dimensions.
		String name = typeName.replaceAll("<.*>", "").trim();
		int dimensions = 0;
		while (name.endsWith("[]")) {
			name = name.substring(0, name.length() - 2).trim();
			dimensions++;
		}
		Class<?> type = PRIMITIVES.get(name);
		// Qualified names are tried as they stand; simple names try java.lang first, then no
		// package, and once a class is found later rounds keep it, so primitives skip both
		// lookups.
		for (String candidate : name.contains(".") ? new String[] {name} : new String[] {"java.lang." + name, name}) {
			try {
				// Classes are loaded without initialising them, and link failures count as not
				// found.
				type = type != null ? type : Class.forName(candidate, false, classLoader);
			} catch (ClassNotFoundException | LinkageError e) {
				// not this one
			}
		}
		// An empty array with that many dimensions is built only to get its array class.
		return type == null || dimensions == 0 ? type : Array.newInstance(type, new int[dimensions]).getClass();
	}

	/**
	 * The type an expression stands for, and whether it was named as a class (static members)
	 * rather than reached as a value.
	 */
	private static class Target {
		final Class<?> type;
		final boolean isStatic;

		Target(Class<?> type, boolean isStatic) {
			this.type = type;
			this.isStatic = isStatic;
		}
	}
}

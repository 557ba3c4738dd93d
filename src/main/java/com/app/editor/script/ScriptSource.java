package com.app.editor.script;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A script with its parameters and return type, and the compilation unit that wraps it: a class
 * whose one static method takes the parameters and runs the script. The script starts on the first
 * line of the unit, so the compiler's line numbers are the script's. A script without a ';' is an
 * expression, whose value is returned.
 */
public class ScriptSource {

	private final String className;
	private final String returnType;
	private final Map<String, String> parameters;
	/**
	 * Empty until setText; an empty or blank text is never an expression.
	 */
	private String text = "";

	/** The parameters map names to types, in their order. */
	public ScriptSource(String className, String returnType, Map<String, String> parameters) {
		this.className = className;
		this.returnType = returnType;
		// Copied, so later changes to the caller's map are not seen; the parameter order is kept.
		this.parameters = new LinkedHashMap<>(parameters);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getClassName() {
		return className;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getSource() {
		// The ';' and "}}" start new lines, so a trailing line comment in the script cannot
		// swallow them. "a + 1" with int a gives "...eval(int a) throws Exception { return a +
		// 1\n;\n}}\n".
		return getPrefix() + (isExpression() ? "return " + text + "\n;" : text) + "\n}}\n";
	}

	/** Where the script text starts in the source. */
	public int getScriptOffset() {
		return getPrefix().length() + (isExpression() ? "return ".length() : 0);
	}

	private boolean isExpression() {
		// A ';' anywhere, even inside a string literal, makes the text a statement block.
		return text.indexOf(';') < 0 && !text.trim().isEmpty();
	}

	private String getPrefix() {
		StringBuilder prefix = new StringBuilder("public class " + className + " { public static " + returnType + " eval(");
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			// Parameters are separated by ", " except right after "(".
			prefix.append(prefix.charAt(prefix.length() - 1) == '(' ? "" : ", ").append(parameter.getValue()).append(' ').append(parameter.getKey());
		}
		return prefix.append(") throws Exception { ").toString();
	}
}

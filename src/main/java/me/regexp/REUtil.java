package me.regexp;

import org.apache.regexp.RE;

/**
 * Miscellaneous static method for the regular expression utility.
 */
public class REUtil
{

	/**
	 * A method that creates an <code>RE</code> instance for a pattern.
	 * 
	 * If the pattern begins with <code>complex:</code>, then the rest of the pattern is treated as a full regular
	 * expression. Otherwise, the pattern is passed to the <code>simplePatternToFullRegularExpression</code> method and
	 * the result is treated as a full regular expression.
	 * 
	 * @param pattern
	 *            the regular expression to match.
	 * @see me.regexp.RE
	 */
	public static RE createRE(String pattern) {
		return REUtil.createRE(pattern, 0);
	}

	/**
	 * A method that creates an <code>RE</code> instance for a pattern.
	 * 
	 * If the pattern begins with <code>complex:</code>, then the rest of the pattern is treated as a full regular
	 * expression. Otherwise, the pattern is passed to the <code>simplePatternToFullRegularExpression</code> method and
	 * the result is treated as a full regular expression.
	 * 
	 * @param pattern
	 *            the regular expression to match.
	 * @param matchFlags
	 *            zero or more flags that may affect the operation of the regular expression.
	 * @see me.regexp.RE
	 */
	public static RE createRE(String pattern, int matchFlags) {
		// For example, "complex:a+b" compiles "a+b" as a full expression, while any other pattern
		// is converted first. A null pattern throws at startsWith. The flags are passed through
		// unchanged.
		return pattern.startsWith("complex:") ? new RE(pattern.substring("complex:".length()), matchFlags) : new RE(RE.simplePatternToFullRegularExpression(pattern), matchFlags);
	}
}

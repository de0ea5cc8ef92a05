/* Stand-in for Eclipse DLTK (org.eclipse.dltk): written from this project's callers; not DLTK code. */
package org.eclipse.dltk.compiler;

import java.util.ArrayList;
import java.util.List;

/** Operations on char arrays, among them the path-pattern matching of the resource filters. */
public final class CharOperation {

	private CharOperation() {
	}

	/** Index of the last occurrence of c in array, or -1. */
	public static int lastIndexOf(char c, char[] array) {
		for (int i = array.length - 1; i >= 0; i--) {
			if (array[i] == c)
				return i;
		}
		return -1;
	}

	/** Index of the first occurrence of c in array at or after start, or -1. */
	public static int indexOf(char c, char[] array, int start) {
		for (int i = start; i < array.length; i++) {
			if (array[i] == c)
				return i;
		}
		return -1;
	}

	/** The chars from start (inclusive) to end (exclusive; -1 = to the end), or null when out of range. */
	public static char[] subarray(char[] array, int start, int end) {
		if (end == -1)
			end = array.length;
		if (start > end || start < 0 || end > array.length)
			return null;
		char[] result = new char[end - start];
		System.arraycopy(array, start, result, 0, end - start);
		return result;
	}

	/** first + separator + second; when one of them is null or empty the other one is returned. */
	public static char[] concat(char[] first, char[] second, char separator) {
		if (first == null || first.length == 0)
			return second;
		if (second == null || second.length == 0)
			return first;
		char[] result = new char[first.length + 1 + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		result[first.length] = separator;
		System.arraycopy(second, 0, result, first.length + 1, second.length);
		return result;
	}

	/**
	 * Matches a path against a path pattern. Both are split at the separator. In a segment of the pattern
	 * '*' matches any run of chars and '?' one char; the segment "**" matches any number of segments
	 * (including none). A pattern ending with the separator matches everything below that folder, as if
	 * "**" followed it. Leading separators are not significant.
	 */
	public static boolean pathMatch(char[] pattern, char[] path, boolean isCaseSensitive, char pathSeparator) {
		if (path == null)
			return false;
		if (pattern == null)
			return true;
		List<String> patternSegments = segments(pattern, pathSeparator);
		if (pattern.length > 0 && pattern[pattern.length - 1] == pathSeparator)
			patternSegments.add("**"); //$NON-NLS-1$
		return matchSegments(patternSegments, 0, segments(path, pathSeparator), 0, isCaseSensitive);
	}

	private static List<String> segments(char[] path, char separator) {
		List<String> result = new ArrayList<>();
		int start = 0;
		for (int i = 0; i <= path.length; i++) {
			if (i == path.length || path[i] == separator) {
				if (i > start)
					result.add(new String(path, start, i - start));
				start = i + 1;
			}
		}
		return result;
	}

	private static boolean matchSegments(List<String> pattern, int p, List<String> path, int s, boolean caseSensitive) {
		if (p == pattern.size())
			return s == path.size();
		if (pattern.get(p).equals("**")) { //$NON-NLS-1$
			for (int next = s; next <= path.size(); next++) {
				if (matchSegments(pattern, p + 1, path, next, caseSensitive))
					return true;
			}
			return false;
		}
		return s < path.size() && matchName(pattern.get(p), path.get(s), caseSensitive)
				&& matchSegments(pattern, p + 1, path, s + 1, caseSensitive);
	}

	/** Glob match of one segment: '*' = any run of chars, '?' = one char. */
	private static boolean matchName(String pattern, String name, boolean caseSensitive) {
		int p = 0, n = 0, star = -1, starName = 0;
		while (n < name.length()) {
			if (p < pattern.length() && (pattern.charAt(p) == '?' || same(pattern.charAt(p), name.charAt(n), caseSensitive))) {
				p++;
				n++;
			} else if (p < pattern.length() && pattern.charAt(p) == '*') {
				star = p++;
				starName = n;
			} else if (star >= 0) {
				p = star + 1;
				n = ++starName;
			} else {
				return false;
			}
		}
		while (p < pattern.length() && pattern.charAt(p) == '*')
			p++;
		return p == pattern.length();
	}

	private static boolean same(char a, char b, boolean caseSensitive) {
		return a == b || !caseSensitive && Character.toLowerCase(a) == Character.toLowerCase(b);
	}
}

package com.weldevex.php.remoteproject.internal.core.resource.filter;

import com.weldevex.php.remoteproject.core.resource.filter.IResourceNodeVisitor;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNode;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.dltk.compiler.CharOperation;

/**
 * Marks the nodes of a resource model as excluded according to inclusion and
 * exclusion patterns, matched against the project relative path of a node with
 * the rules of the UI's <code>tree.model.AbstractFilter</code>: a node is
 * excluded if an exclusion pattern applies, or if there are inclusion patterns
 * and none applies (for a folder the last segment of a pattern is dropped, so
 * that folders on the way to included files stay included).
 */
public class FileFilterVisitor implements IResourceNodeVisitor {

	private final IProject project;
	private char[][] inclusionPatterns = new char[0][];
	private char[][] exclusionPatterns = new char[0][];

	/**
	 * @param project
	 *            the project whose stored patterns {@link #init()} reads; may
	 *            be <code>null</code>
	 */
	public FileFilterVisitor(IProject project) {
		this.project = project;
	}

	@Override
	public void init() {
		init(ProjectHelper.getInclusionPatterns(project), ProjectHelper.getExclusionPatterns(project));
	}

	@Override
	public void init(IPath[] included, IPath[] excluded) {
		inclusionPatterns = toChars(included);
		exclusionPatterns = toChars(excluded);
	}

	private static char[][] toChars(IPath[] patterns) {
		char[][] result = new char[patterns.length][];
		for (int i = 0; i < patterns.length; i++) {
			result[i] = patterns[i].toString().toCharArray();
		}
		return result;
	}

	@Override
	public boolean visit(IResourceNode node) {
		IPath path = node.getPath();
		node.setExcluded(!path.isEmpty() && isExcluded(path, node.isDirectory()));
		return true;
	}

	/**
	 * @param path
	 *            a project relative path
	 * @return <code>true</code> if the patterns exclude the file or folder
	 *         itself (its parent folders are not looked at)
	 */
	public boolean isExcluded(IPath path, boolean directory) {
		char[] chars = path.makeRelative().removeTrailingSeparator().toString().toCharArray();
		if (isExcludePatternApplies(chars, exclusionPatterns, directory)) {
			return true;
		}
		return inclusionPatterns.length > 0 && !isIncludePatternApplies(chars, inclusionPatterns, directory);
	}

	/**
	 * @param path
	 *            a project relative path
	 * @return <code>true</code> if the patterns exclude the resource or one of
	 *         its parent folders, as in a filtered tree
	 */
	public boolean isPathExcluded(IPath path, boolean directory) {
		for (int i = 1; i < path.segmentCount(); i++) {
			if (isExcluded(path.uptoSegment(i), true)) {
				return true;
			}
		}
		return isExcluded(path, directory);
	}

	private static boolean isIncludePatternApplies(char[] path, char[][] patterns, boolean isFolderPath) {
		for (char[] pattern : patterns) {
			char[] folderPattern = pattern;
			if (isFolderPath) {
				int lastSlash = CharOperation.lastIndexOf('/', pattern);
				if (lastSlash != -1 && lastSlash != pattern.length - 1) {
					// the folder pattern is one segment up, except when the
					// last segment contains a "**"
					int star = CharOperation.indexOf('*', pattern, lastSlash);
					if (star == -1 || star >= pattern.length - 1 || pattern[star + 1] != '*') {
						folderPattern = CharOperation.subarray(pattern, 0, lastSlash);
					}
				}
			}
			if (CharOperation.pathMatch(folderPattern, path, true, '/')) {
				return true;
			}
		}
		return false;
	}

	private static boolean isExcludePatternApplies(char[] path, char[][] patterns, boolean isFolderPath) {
		if (isFolderPath) {
			path = CharOperation.concat(path, new char[] { '*' }, '/');
		}
		for (char[] pattern : patterns) {
			if (CharOperation.pathMatch(pattern, path, true, '/')) {
				return true;
			}
		}
		return false;
	}
}

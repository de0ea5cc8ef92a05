package com.weldevex.php.remoteproject.internal.ui.wizard.tree.model;

import com.weldevex.php.remoteproject.internal.core.resource.model.ResourceNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.dltk.compiler.CharOperation;

/**
 * Walks directories only. selectionMap holds checked folders, each with its list of marked files.
 * The map is changed in place and is shared with the caller.
 */
public class FilterVisitor extends GeneralResourceVisitor {

	private final char[][] inclusionPatterns;
	private final char[][] exclusionPatterns;
	private final Map<ResourceNode, List<ResourceNode>> selectionMap;

	public void postVisit(ResourceNode resourceNode) {

	}

	public void preVisit(ResourceNode resourceNode) {

	}

	/**
	 * Constructor for FilterVisitor.
	 * 
	 * @param inclusionPatterns
	 * @param exclusionPatterns
	 * @param selectionMap
	 *            group of unmatch file markers
	 */
	public FilterVisitor(char[][] inclusionPatterns,
			char[][] exclusionPatterns,
			Map<ResourceNode, List<ResourceNode>> selectionMap) {
		super(GeneralResourceVisitor.ONLY_DIRS);
		this.inclusionPatterns = inclusionPatterns;
		this.exclusionPatterns = exclusionPatterns;
		this.selectionMap = selectionMap;
	}

	/**
	 * Tests whether the path matches one of the given inclusion patterns.
	 * 
	 * @return <code>true</code> if the path matches one of the given
	 *         inclusion patterns
	 * @param path
	 *            the path which could apply to one of the given inclusion
	 *            patterns
	 * @param inclusionPatterns
	 * @param isFolderPath
	 *            boolean
	 */
	public static final boolean isIncludePatternApplies(char[] path,
			char[][] inclusionPatterns, boolean isFolderPath) {
		if (inclusionPatterns == null)
			return false;

		int length = inclusionPatterns.length;

		for (int i = 0; i < length; i++) {
			char[] pattern = inclusionPatterns[i];

			char[] folderPattern = pattern;
			if (isFolderPath) {
				int lastSlash = CharOperation.lastIndexOf('/', pattern);
				// lastSlash != pattern.length -1 means not followed by a
				// slash
				if (lastSlash != -1 && lastSlash != pattern.length - 1) {
					// move the folder pattern to be one segment up except
					// when the last segment contains a "**"
					int star = CharOperation.indexOf('*', pattern, lastSlash);
					if (star == -1 || star >= pattern.length - 1
							|| pattern[star + 1] != '*') {
						folderPattern = CharOperation.subarray(pattern, 0,
								lastSlash);
					}
				}
			}

			if (CharOperation.pathMatch(folderPattern, path, true, '/')) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests whether the path matches one of the given exclusion patterns.
	 * 
	 * @return <code>true</code> if the path matches one of the given
	 *         exclusion patterns
	 * @param path
	 *            the path which could apply to one of the given exclusion
	 *            patterns
	 * @param exclusionPatterns
	 * @param isFolderPath
	 *            boolean
	 */
	public static final boolean isExcludePatternApplies(char[] path,
			char[][] exclusionPatterns, boolean isFolderPath) {
		if (exclusionPatterns == null)
			return false;
		if (isFolderPath) {
			path = CharOperation.concat(path, new char[] { '*' }, '/');
		}

		if (exclusionPatterns != null) {
			int length = exclusionPatterns.length;
			for (int i = 0; i < length; i++) {
				if (CharOperation.pathMatch(exclusionPatterns[i], path, true,
						'/')) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * 
	 * @param node
	 *            node representation of current resource
	 * @return <b>true</b> if this node matches exclusion pattern
	 */
	public boolean isExcluded(ResourceNode node) {
		String string = node.getRelativePath().toString();
		return isExcludePatternApply(node, string);
	}

	/**
	 * 
	 * @param node
	 *            node representation of current resource
	 * @return <b>true</b> if this node matches inclusion pattern
	 */
	public boolean isIncluded(ResourceNode node) {
		String string = node.getRelativePath().toString();
		return isIncludePatternApply(node, string);
	}

	/**
	 * 
	 * @param node
	 *            node representation of current resource
	 * @return <b>true</b> if this node matches inclusion pattern
	 */
	public boolean isFileIncluded(ResourceNode node) {
		String string = node.getName();
		return isIncludePatternApply(node, string);
	}

	/**
	 * 
	 * @param node
	 *            node representation of current resource
	 * @return <b>true</b> if this node matches exclusion pattern
	 */
	public boolean isFileExcluded(ResourceNode node) {
		String string = node.getName();
		return isExcludePatternApply(node, string);
	}

	/**
	 * 
	 * @param path
	 *            resource full path or name
	 * @return True if matches inclusion pattern
	 */
	private boolean isIncludePatternApply(ResourceNode node, String path) {
		return isIncludePatternApplies(path
				.toCharArray(), inclusionPatterns, node.isDirectory());
	}

	/**
	 * 
	 * @param string
	 *            resource full path or name
	 * @return True if matches exclusion pattern
	 */
	private boolean isExcludePatternApply(ResourceNode node, String string) {
		return isExcludePatternApplies(string
				.toCharArray(), exclusionPatterns, node.isDirectory());
	}

	/**
	 * An excluded folder is removed from the map and its subtree is skipped. An included folder is
	 * stored as checked, together with its file markers, and is not descended into. Anything else
	 * is descended into.
	 */
	@Override
	public boolean visitResource(ResourceNode thisNode) {
		// store whether this node have one or more sub-folder
		boolean hasSubDirectories = thisNodeHasSubDirectories(thisNode);
		boolean excluded = isExcluded(thisNode);

		if (excluded) {
			// mark this node as unchecked
			this.markAsFolderUnchecked(thisNode);
			return !excluded;
		}
		doFileInclusionExclusionRule(thisNode, excluded);

		boolean included = isIncluded(thisNode);
		if (included) {
			// get the marker node generated by the last filter runs into this
			// path
			List<ResourceNode> unmatchFiles = getFileMarker(thisNode);

			// mark this node as checked
			this.markAsFolderChecked(thisNode, unmatchFiles);
			// since it is included don't process it further
			return !included;
		}
		doFileInclusionExclusionRule(thisNode, excluded);

		if (excluded && !hasSubDirectories)
			return false;

		return true;
	}

	/**
	 * implements inclusion/exclusion rule over files contained in
	 * <code>thisNode</code>
	 * 
	 * @param thisNode
	 * @param excluded
	 */
	private void doFileInclusionExclusionRule(ResourceNode thisNode,
			boolean excluded) {
		boolean isDirty = false;
		ResourceNode[] filesOnly = thisNode.getFilesOnly();
		// unmatch file markers
		List<ResourceNode> filesMarker = getFileMarker(thisNode);
		for (ResourceNode resourceNode : filesOnly) {
			// if this path is included, mark this file as checked
			if (isFileIncluded(resourceNode)) {
				this.markAsFileChecked(filesMarker, resourceNode);
				isDirty = true;
			}

			// if this path is excluded, mark this file as un-checked
			else if (isFileExcluded(resourceNode)) {
				this.markAsFileUnchecked(filesMarker, resourceNode);
			}
		}
		// save filesMarker for this node
		if (isDirty)
			this.getSelectionMap().put(thisNode, filesMarker);
	}

	/**
	 * @param thisNode
	 * @return unmatch file markers
	 */
	private ArrayList<ResourceNode> getFileMarker(ResourceNode thisNode) {
		if (this.getSelectionMap() != null
				&& this.getSelectionMap().containsKey(thisNode))
			return (ArrayList<ResourceNode>) this.getSelectionMap()
					.get(thisNode);
		return new ArrayList<ResourceNode>();
	}

	/**
	 * 
	 * @param thisNode
	 *            This node to check
	 * @return <b>true</b> if this node have sub folders
	 */
	private boolean thisNodeHasSubDirectories(ResourceNode thisNode) {
		if (thisNode.getDirectoriesOnly().length > 0)
			return true;
		else
			return false;
	}

	/**
	 * The contains check keeps the list free of duplicates.
	 */
	private boolean markAsFileChecked(List<ResourceNode> filesMarker,
			ResourceNode resourceNode) {
		return filesMarker.contains(resourceNode) || filesMarker.add(resourceNode);
	}

	private boolean markAsFileUnchecked(List<ResourceNode> filesMarker,
			ResourceNode resourceNode) {
		return filesMarker.remove(resourceNode);
	}

	/**
	 * Replaces any earlier entry for this folder.
	 */
	private void markAsFolderChecked(ResourceNode node,
			List<ResourceNode> unmatch) {
		this.getSelectionMap().put(node, unmatch);
	}

	private void markAsFolderUnchecked(ResourceNode node) {
		this.getSelectionMap().remove(node);
	}

	public Map<ResourceNode, List<ResourceNode>> getSelectionMap() {
		return selectionMap;
	}

}

package com.weldevex.php.remoteproject.internal.ui.wizard.tree.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.dltk.compiler.CharOperation;

public abstract class AbstractFilter implements IResourceVisitor{
	
	List<IPath> specificPath = new ArrayList<IPath>();
	protected char[][] inclusionPatterns;
	protected char[][] exclusionPatterns;
	
	/**
	 * Values for mode: files only, directories only, or both.
	 */
	public static final int ONLY_FILES=0;
	public static final int ONLY_DIRS =1;
	public static final int BOTH =2;
	
	public int mode;
	

	public void setIncludeSpecificPath(List<IPath> fSpecificPath) {
		this.specificPath =fSpecificPath;
	}
	/**
	 * Tests whether the path matches one of the given inclusion patterns.
	 * @return <code>true</code> if the path matches one of the given inclusion patterns
	 * @param path		the path which could apply to one of the given inclusion patterns
	 * @param inclusionPatterns
	 * @param isFolderPath boolean
	 */
	public static final boolean isIncludePatternApplies(char[] path, char[][] inclusionPatterns, boolean isFolderPath) {
		if (inclusionPatterns == null)
			return false;
		
		int length= inclusionPatterns.length;
		
		for (int i= 0; i < length; i++) {
			char[] pattern= inclusionPatterns[i];
	
		
			char[] folderPattern= pattern;
			if (isFolderPath) {
				int lastSlash= CharOperation.lastIndexOf('/', pattern);
				if (lastSlash != -1 && lastSlash != pattern.length - 1) { // move the folder pattern to be one segment up
					// except when the last segment contains a "**"
					int star= CharOperation.indexOf('*', pattern, lastSlash);
					if (star == -1 || star >= pattern.length - 1 || pattern[star + 1] != '*') {
						folderPattern= CharOperation.subarray(pattern, 0, lastSlash);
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
	 * @return <code>true</code> if the path matches one of the given exclusion patterns
	 * @param path		the path which could apply to one of the given exclusion patterns
	 * @param exclusionPatterns
	 * @param isFolderPath boolean
	 */
	public static final boolean isExcludePatternApplies(char[] path, char[][] exclusionPatterns, boolean isFolderPath) {
		if (exclusionPatterns == null)
			return false;
		if (isFolderPath) {
			path= CharOperation.concat(path, new char[] {'*'}, '/');
		}
	
		if (exclusionPatterns != null) {
			int length= exclusionPatterns.length;
			for (int i= 0; i < length; i++) {
				if (CharOperation.pathMatch(exclusionPatterns[i], path, true, '/')) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Determines whether this path must be specifically included because 
	 * of a selection rule, even though the path may be blocked otherwise by ignore rule
	 * @param string
	 * @return boolean
	 */
	protected boolean isPerfectMatchPatterns(String string) {
		for (IPath entry:specificPath) {
			IPath query =new Path(string);
			boolean equals = pathValueEquals(entry,query);
			if(equals)
				return true;
		}
		return false;
	}
	
	/**
	 * Equal when the segment count, every segment and the device all match. Example: "/a/b" equals
	 * "a/b/". A null device matches only a null device.
	 */
	public boolean pathValueEquals(IPath entry, IPath query) {
		String[] targetSegments	 = entry.segments();
		int tempLength = query.segments().length;
		if (tempLength != targetSegments.length) return false;
		while (--tempLength >= 0) {
			if (!query.segments()[tempLength].equals(targetSegments[tempLength])) return false;
		}
		if (query.getDevice() != entry.getDevice()) {
			if (query.getDevice() == null) return false;
			if (!query.getDevice().equals(entry.getDevice())) return false;
		}
		return true;
	}
}

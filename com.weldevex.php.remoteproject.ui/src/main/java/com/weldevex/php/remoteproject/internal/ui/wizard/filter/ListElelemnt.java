/*
 * Holds a project together with its inclusion and exclusion path patterns as plain settable state;
 * the getters hand back an empty array in place of a null field.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.filter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class ListElelemnt implements IListElement{
	
	private IPath[] EMPTY = new IPath[0];
	public IPath[] included;
	public IPath[] excluded;
	private IProject project;
	public IProject getProject(){ return project; }
	public void setProject(IProject project){ this.project = project; }
	
	
	/**
	 * Callers can loop over the result without a null check, because a null field yields the
	 * instance's empty array.
	 */
	public IPath[] getIncluded(){
		if(included ==null)
			return EMPTY;
		return included;
	}
	
	public IPath[] getExcluded(){
		if(excluded==null)
			return EMPTY;
		return excluded;
	}
	
	public void setInclusion(IPath[] inclusionPattern){
		this.included =inclusionPattern;
	}
	
	public void setExclusion(IPath[] exclusionPattern){
		this.excluded =exclusionPattern;
	}
}

/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.services.files;

/** A remote file or folder as a service found it (or did not). */
public class HostFile implements IHostFile {

	private final String parentPath;
	private final String name;
	private final boolean exists;
	private final boolean directory;
	private final long size;
	private final long modifiedDate;

	public HostFile(String parentPath, String name, boolean exists, boolean directory, long size, long modifiedDate) {
		this.parentPath = parentPath;
		this.name = name;
		this.exists = exists;
		this.directory = directory;
		this.size = size;
		this.modifiedDate = modifiedDate;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getParentPath() {
		return parentPath;
	}

	@Override
	public String getAbsolutePath() {
		return AbstractFileService.concat(parentPath, name);
	}

	@Override
	public boolean isDirectory() {
		return exists && directory;
	}

	@Override
	public boolean isFile() {
		return exists && !directory;
	}

	@Override
	public boolean exists() {
		return exists;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public long getModifiedDate() {
		return modifiedDate;
	}
}

/*
 * Works as one workspace listener plus a set of watched projects. start adds the listener once,
 * and refreshProjectRegistry or registerProject decide which projects it looks at. For each
 * changed project, the settings are read again and the delta is split into changed and removed
 * resources. User approval for deletions is asked on the listener's thread before a job is
 * scheduled.
 */
package com.weldevex.php.remoteproject.core.events;

import com.weldevex.php.remoteproject.core.Activator;
import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.core.utils.PrivilegesUtil;
import com.weldevex.php.remoteproject.internal.core.MessageDelegator;
import com.weldevex.php.remoteproject.internal.core.Messages;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.connection.RemoteConnectionProfile;
import com.weldevex.php.remoteproject.internal.core.resource.filter.FileFilterVisitor;
import com.weldevex.php.remoteproject.internal.core.resource.transfer.StopWatch;
import com.weldevex.php.remoteproject.internal.core.utils.MessageColorEnum;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * Uploads the files of "On Save" projects when they change. A saved (added or
 * changed) file that the project's filters do not exclude is uploaded to the
 * project's host, or copied into its local folder. A deleted file or folder is
 * deleted there too, but only after the user approved it. Failures are handed
 * to {@link MessageDelegator#onUploadException(Exception, IProject)}. The
 * transfers run one after the other in background jobs.
 */
public class RemoteProjectEventManager {

	/**
	 * The rule conflicts only with itself, so jobs sharing this one instance never run together.
	 * It does not block jobs that hold other rules.
	 */
	private static final ISchedulingRule TRANSFER_RULE = new ISchedulingRule() {
		@Override
		public boolean contains(ISchedulingRule rule) {
			return rule == this;
		}

		@Override
		public boolean isConflicting(ISchedulingRule rule) {
			return rule == this;
		}
	};

	/**
	 * The children of the root delta are project deltas, and each project is handled separately.
	 */
	private static final IResourceChangeListener LISTENER = new IResourceChangeListener() {
		@Override
		public void resourceChanged(IResourceChangeEvent event) {
			if (event.getDelta() != null) {
				for (IResourceDelta projectDelta : event.getDelta().getAffectedChildren()) {
					projectChanged(projectDelta);
				}
			}
		}
	};

	/**
	 * Copy-on-write: writers build a new set and swap the reference while holding the class lock,
	 * and the listener reads the volatile field without locking. The set is empty until one of the
	 * two registry methods runs, so nothing is uploaded before that.
	 */
	private static volatile Set<IProject> projects = Collections.emptySet();
	/**
	 * Read and written only inside the synchronized start, so repeated calls add the listener only
	 * once.
	 */
	private static boolean started;

	/**
	 * Starts listening to workspace changes.
	 */
	public static synchronized void start() {
		if (!started) {
			ResourcesPlugin.getWorkspace().addResourceChangeListener(LISTENER, IResourceChangeEvent.POST_CHANGE);
			started = true;
		}
	}

	/**
	 * Watches exactly the open projects that are uploaded on save.
	 */
	public static synchronized void refreshProjectRegistry() {
		// Rebuilt from scratch, so projects that were closed or are no longer uploaded on save
		// drop out.
		Set<IProject> watched = new HashSet<IProject>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (project.isAccessible() && ProjectHelper.isOnSaveUploaded(project)) {
				watched.add(project);
			}
		}
		projects = watched;
	}

	/**
	 * Watches the project too (its settings are checked again on each change).
	 */
	public static synchronized void registerProject(IProject project) {
		// Copies the set instead of changing it, because the listener may be reading the current
		// set. Adding a project that is already watched changes nothing.
		Set<IProject> watched = new HashSet<IProject>(projects);
		watched.add(project);
		projects = watched;
	}

	private static void projectChanged(IResourceDelta projectDelta) {
		IProject project = (IProject) projectDelta.getResource();
		if (!projects.contains(project) || !project.isAccessible()) {
			return;
		}
		IRemoteProject remoteProject = RemoteProject.Factory.getInstance(project);
		// Settings are checked again on every change, so a registered project that was disabled or
		// moved to another trigger stops uploading at once.
		if (!remoteProject.isUploadEnabled() || remoteProject.getUploadTrigger() != UploadTrigger.ON_SAVE) {
			return;
		}
		RemoteConnectionProfile profile = (RemoteConnectionProfile) ProjectHelper
				.getRemoteConnectionProfile(remoteProject);
		boolean local = remoteProject.isLocalEnabled();
		// Local upload comes first. With local enabled, an empty local folder stops everything,
		// even if a remote host is set up. Without it, remote must be enabled and a host must be
		// set.
		if (local ? remoteProject.getLocalUploadFolder().isEmpty()
				: !remoteProject.isRemoteEnabled() || profile.getHost() == null) {
			return;
		}
		FileFilterVisitor filter = new FileFilterVisitor(project);
		filter.init();
		List<IResource> changed = new ArrayList<IResource>();
		List<IResource> removed = new ArrayList<IResource>();
		try {
			// collect decides for each node whether its children are visited too.
			projectDelta.accept(delta -> collect(delta, filter, changed, removed));
		} catch (CoreException e) {
			// If the visit fails, the failure is logged and whatever was collected up to then is
			// still processed.
			Activator.logError(e);
		}
		List<IPath> approved = new ArrayList<IPath>();
		for (IResource resource : removed) {
			IPath path = resource.getProjectRelativePath();
			// The user is shown the full destination: the OS path in the local folder, or the
			// remote path that the profile builds from the project relative path.
			String target = local ? remoteProject.getLocalUploadFolder().append(path).toOSString()
					: profile.getRemotePath(path).toString();
			if (approve(target)) {
				approved.add(path);
			}
		}
		// No job is scheduled when, for example, only markers changed or the user refused every
		// deletion.
		if (changed.isEmpty() && approved.isEmpty()) {
			return;
		}
		Job job = Job.create(NLS.bind(Messages.RemoteProjectEventManager_JobName, project.getName()),
				(IProgressMonitor monitor) -> {
					try {
						// In both branches, deletions are done before uploads.
						if (local) {
							copyLocal(remoteProject, changed, approved);
						} else {
							for (IPath path : approved) {
								profile.delete(path, monitor);
							}
							profile.upload(remoteProject, changed.toArray(new IResource[changed.size()]), monitor);
						}
					} catch (Exception e) {
						// Any failure goes to MessageDelegator and the job still returns OK, so
						// the job framework reports no error of its own.
						MessageDelegator.onUploadException(e, project);
					}
					return Status.OK_STATUS;
				});
		job.setRule(TRANSFER_RULE);
		job.schedule();
	}

	/**
	 * Collects the added or changed files (and added folders) and the removed
	 * resources that the filters do not exclude; skips Eclipse's own project
	 * files.
	 */
	private static boolean collect(IResourceDelta delta, FileFilterVisitor filter, List<IResource> changed,
			List<IResource> removed) {
		IResource resource = delta.getResource();
		if (resource.getType() == IResource.PROJECT) {
			return true;
		}
		IPath path = resource.getProjectRelativePath();
		// Only the first segment is checked: ".settings/a.prefs" is skipped with its folder, but
		// "src/.settings" is not.
		String first = path.segment(0);
		if (".project".equals(first) || ".buildpath".equals(first) || ".settings".equals(first) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| filter.isPathExcluded(path, resource.getType() != IResource.FILE)) {
			return false;
		}
		if (delta.getKind() == IResourceDelta.REMOVED) {
			removed.add(resource);
			// Children of a removed folder are not visited. Deleting a folder "lib" with ten files
			// gives one entry and one approval prompt.
			return false;
		}
		boolean isFile = resource.getType() == IResource.FILE;
		if (delta.getKind() == IResourceDelta.ADDED
				|| (isFile && (delta.getFlags() & (IResourceDelta.CONTENT | IResourceDelta.REPLACED)) != 0)) {
			changed.add(resource);
		}
		return true;
	}

	private static boolean approve(String target) {
		try {
			// A failing prompt counts as a refusal and is logged, so the other resources are still
			// asked about.
			return MessageDelegator.requestUserApproval(target);
		} catch (RuntimeException e) {
			Activator.logError(e);
			return false;
		}
	}

	/**
	 * Lets copy and delete lambdas throw IOException, which Runnable cannot, so runElevated can
	 * retry them.
	 */
	private interface LocalAction {
		void run() throws IOException;
	}

	/**
	 * Copies the changed resources into the project's local folder and deletes
	 * the removed ones there.
	 */
	private static void copyLocal(IRemoteProject remoteProject, List<IResource> changed, List<IPath> removed)
			throws IOException {
		IPath folder = remoteProject.getLocalUploadFolder();
		for (IPath path : removed) {
			Path target = folder.append(path).toFile().toPath();
			try {
				runElevated(folder, () -> deleteLocal(target));
			} catch (IOException e) {
				MessageDelegator.writeConsoleLine(MessageColorEnum.RED,
						NLS.bind(Messages.RemoteProjectEventManager_DeleteFailed, target, e.getMessage()));
				// The first failure is written in red and rethrown, which stops the remaining
				// resources; the job's catch then reports it.
				throw e;
			}
			MessageDelegator.writeConsoleLine(MessageColorEnum.GREEN,
					NLS.bind(Messages.RemoteProjectEventManager_Deleted, target));
		}
		for (IResource resource : changed) {
			Path target = folder.append(resource.getProjectRelativePath()).toFile().toPath();
			// Started before the copy, so the elapsed time also covers a password prompt and the
			// retry.
			StopWatch watch = new StopWatch();
			try {
				runElevated(folder, () -> copyLocal(resource, target));
			} catch (IOException e) {
				MessageDelegator.writeConsoleLine(MessageColorEnum.RED, NLS.bind(
						Messages.RemoteProjectEventManager_CopyFailed,
						new Object[] { resource.getLocation(), target, e.getMessage() }));
				throw e;
			}
			MessageDelegator.writeConsoleLine(MessageColorEnum.GREEN, NLS.bind(Messages.RemoteProjectEventManager_Copied,
					new Object[] { resource.getLocation(), target, Long.valueOf(watch.getElapsed()) }));
		}
	}

	/**
	 * Runs the action; if access is denied, asks for the privileges to write
	 * to the folder and runs it again.
	 */
	private static void runElevated(IPath folder, LocalAction action) throws IOException {
		try {
			action.run();
		} catch (AccessDeniedException e) {
			// Only AccessDeniedException leads to a retry, and only one. If the privileges are not
			// granted, the original exception is rethrown; a second failure propagates as is.
			if (!PrivilegesUtil.elevate(folder)) {
				throw e;
			}
			action.run();
		}
	}

	private static void copyLocal(IResource resource, Path target) throws IOException {
		// A file's parent folders are created and an existing target is overwritten. A folder is
		// created with its parents, which does nothing if it already exists.
		if (resource.getType() == IResource.FILE) {
			Files.createDirectories(target.getParent());
			Files.copy(resource.getLocation().toFile().toPath(), target, StandardCopyOption.REPLACE_EXISTING);
		} else {
			Files.createDirectories(target);
		}
	}

	private static void deleteLocal(Path target) throws IOException {
		// A target that is already gone counts as deleted.
		if (!Files.exists(target)) {
			return;
		}
		try (Stream<Path> paths = Files.walk(target)) {
			// Sorting in reverse puts children before parents, e.g. "a/b/c.txt" before "a/b"
			// before "a", so each folder is empty when it is deleted. The try block closes the
			// directory stream.
			for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(path);
			}
		}
	}
}

/*
 * Calls the workbench's lightweight project decorator directly with a recording IDecoration. A
 * project uploading to a host must get the alias and folder as a suffix plus an overlay, a project
 * uploading to a local folder must get "localhost:" and its path, and a plain project must get
 * nothing. Every project created goes into projects, which tearDown deletes.
 */
package com.weldevex.php.remoteproject.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The workbench's RemoteDecorator names the upload target of remote and local-folder projects. */
@SuppressWarnings("nls")
public class DecorationTest {

	private final List<IProject> projects = new ArrayList<IProject>();
	private IHost host;

	@AfterEach
	public void tearDown() throws Exception {
		for (IProject project : projects) {
			project.delete(true, true, null);
		}
		TestServers.dispose(host, null);
	}

	@Test
	public void decoratesRemoteAndLocalProjectsOnly() throws Exception {
		// The decorator manager returns null for a decorator that is not enabled, and decorate
		// asserts against that.
		ILightweightLabelDecorator decorator = PlatformUI.getWorkbench().getDecoratorManager()
				.getLightweightLabelDecorator("com.weldevex.php.remoteproject.ui.decorator2");
		host = TestServers.createHost(TestServers.FTP);

		IRemoteProject remote = settings();
		remote.setRemoteEnabled(true);
		remote.setRemoteHost(host);
		remote.setRemoteUploadFolder(new Path("www/site"));
		remote.saveSettings();
		// Expected suffix: two spaces, then the alias joined to the relative folder inside
		// brackets.
		assertEquals(List.of("  [" + host.getAliasName() + "/www/site]", "overlay"),
				decorate(decorator, remote.getProject()));

		IRemoteProject local = settings();
		local.setLocalEnabled(true);
		local.setLocalUploadFolder(new Path("/var/www/site"));
		local.saveSettings();
		assertEquals(List.of("  [localhost:/var/www/site]", "overlay"), decorate(decorator, local.getProject()));

		IProject plain = TestServers.createProject();
		projects.add(plain);
		// An empty list means that neither addSuffix nor addOverlay was called.
		assertEquals(List.of(), decorate(decorator, plain));
	}

	/**
	 * Each call makes a new project with upload enabled and leaves the choice between remote and
	 * local to the caller.
	 */
	private IRemoteProject settings() throws Exception {
		IProject project = TestServers.createProject();
		projects.add(project);
		IRemoteProject settings = RemoteProject.Factory.getInstance(project);
		settings.setUploadEnabled(true);
		return settings;
	}

	/** The suffixes the decorator adds, and "overlay" for each overlay image. */
	private static List<String> decorate(ILightweightLabelDecorator decorator, IProject project) {
		assertNotNull(decorator, "decorator not enabled");
		List<String> added = new ArrayList<String>();
		// The proxy records the argument of addSuffix, and for addOverlay "overlay", or "no image"
		// when the image is null; every call returns null.
		IDecoration decoration = (IDecoration) Proxy.newProxyInstance(IDecoration.class.getClassLoader(),
				new Class<?>[] { IDecoration.class }, (proxy, method, args) -> {
					if (method.getName().equals("addSuffix")) {
						added.add((String) args[0]);
					} else if (method.getName().equals("addOverlay")) {
						added.add(args[0] == null ? "no image" : "overlay");
					}
					return null;
				});
		decorator.decorate(project, decoration);
		return added;
	}
}

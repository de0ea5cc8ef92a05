package com.weldevex.php.remoteproject.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.weldevex.php.remoteproject.internal.core.resource.filter.FileFilterVisitor;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNode;
import com.weldevex.php.remoteproject.internal.core.resource.model.LocalResourceModel;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The inclusion and exclusion rules of FileFilterVisitor on the model of a small project. */
public class FileFilterVisitorTest {

	private IProject project;

	@AfterEach
	public void tearDown() throws Exception {
		if (project != null) {
			project.delete(true, true, null);
		}
	}

	@Test
	public void marksExcludedNodes() throws Exception {
		// The arguments come in pairs of project-relative path and content; every file here is
		// empty.
		project = TestServers.createProject("index.php", "", "readme.txt", "", "lib/util.php", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"lib/sub/deep.php", "", "css/site.css", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// inclusion patterns, exclusion patterns (comma separated), the excluded nodes
		String[][] cases = {
				{ "", "", "" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "", "*.php", "index.php" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "", "**/*.php", "index.php lib/sub/deep.php lib/util.php" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "", "lib/", "lib lib/sub lib/sub/deep.php lib/util.php" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "lib/**", "", "css css/site.css index.php readme.txt" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "**/*.php", "", "css/site.css readme.txt" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "lib/*.php", "", "css css/site.css index.php lib/sub lib/sub/deep.php readme.txt" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "**/*.php", "lib/sub/", "css/site.css lib/sub lib/sub/deep.php readme.txt" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (String[] c : cases) {
			// Each case gets a fresh model, because the visitor marks the nodes and marks left
			// over from an earlier case would change what is collected.
			LocalResourceModel model = new LocalResourceModel(project);
			FileFilterVisitor visitor = new FileFilterVisitor(project);
			visitor.init(patterns(c[0]), patterns(c[1]));
			model.getRoot().accept(visitor);
			Set<String> excluded = new TreeSet<String>();
			collectExcluded(model.getRoot(), excluded);
			// The TreeSet sorts the paths and the join puts single spaces between them, so each
			// expected string lists the paths in sorted order, e.g. "css css/site.css index.php
			// readme.txt".
			assertEquals(c[2], String.join(" ", excluded), "include " + c[0] + ", exclude " + c[1]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private static IPath[] patterns(String list) {
		// An empty list has to give no patterns at all, since "".split(",") returns one empty
		// string, which would become one empty path.
		return list.isEmpty() ? new IPath[0] : Arrays.stream(list.split(",")).map(Path::new).toArray(IPath[]::new); //$NON-NLS-1$
	}

	private static void collectExcluded(IResourceNode node, Set<String> excluded) {
		for (IResourceNode child : node.getChildren()) {
			if (!child.getName().startsWith(".")) { // the project's own .project //$NON-NLS-1$
				if (child.isExcluded()) {
					excluded.add(child.getPath().toString());
				}
				// Excluded folders are searched too, so their contents are listed as well, e.g.
				// "lib lib/sub lib/sub/deep.php lib/util.php".
				collectExcluded(child, excluded);
			}
		}
	}
}

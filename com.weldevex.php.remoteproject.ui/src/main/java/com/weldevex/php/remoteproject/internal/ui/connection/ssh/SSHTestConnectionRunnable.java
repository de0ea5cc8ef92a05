/*
 * Tests an SSH connection and checks that the host's initial directory exists. The constructor
 * passes the credentials, host, timeout and port to TestConnectionRunnableWithProgress and also
 * sets the JSch plugin timeout. assertInitialPathExist splits the directory into a parent and a
 * last segment and asks the host's file service for that entry.
 */
package com.weldevex.php.remoteproject.internal.ui.connection.ssh;

import com.weldevex.php.remoteproject.core.connection.ConnectionException;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.connection.InitialPathIsMissingException;
import com.weldevex.php.remoteproject.internal.ui.connection.TestConnectionRunnableWithProgress;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jsch.internal.core.JSchCorePlugin;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;
import org.eclipse.rse.services.files.IFileService;
import org.eclipse.rse.services.files.IHostFile;

@SuppressWarnings("restriction")
public class SSHTestConnectionRunnable extends TestConnectionRunnableWithProgress{

    public SSHTestConnectionRunnable(String userId, String password, IHost host, int connTimeout, int port) {
        super(userId, password, host, connTimeout, port);
        // Sets the timeout on the shared JSch plugin instance, not only on this test.
        JSchCorePlugin.getPlugin().setTimeout(connTimeout);
    }

    @Override
    protected void assertInitialPathExist(IProgressMonitor monitor) throws SystemMessageException, ConnectionException, InitialPathIsMissingException {
        final IFileService fs = RSEUtil.getFileService(host);
        final String remoteParent = RSEUtil.getInitialDirectory(host);
        final IPath path = new Path(remoteParent);
        IPath parent = path.removeLastSegments(1);
        IPath file = null;
        // A path with no segments, such as "/", has nothing to look up, so the check passes.
        if (path.segmentCount() - 1 == -1) {
            return;
        }
        // With one segment, "/var" gives parent "/" and child "var". A deeper path such as
        // "/var/www" gives parent "/var" and child "www".
        if (path.segmentCount() - 1 == 0) {
            file = path.removeFirstSegments(path.segmentCount() - 1);
            file = new Path(file.toString().replaceAll("/", ""));
        } else {
            file = path.removeFirstSegments(path.segmentCount() - 1);
        }

        IHostFile hostFile = fs.getFile(normalizeParentPath(parent), normalizeChiledPath(file), monitor);

        if (!hostFile.exists()) {
            throw new InitialPathIsMissingException(path);
        }
    }
    
    /**
     * Removes every slash so the file service gets a bare name. A null argument fails the Assert.
     */
    private String normalizeChiledPath(IPath file) {
        Assert.isNotNull(file);
        return file.toString().replaceAll("/", "");
    }

    private String normalizeParentPath(IPath parent) {
        Assert.isNotNull(parent);
        return parent.toString();
    }
}

/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.subsystems.files.ftp.parser;

import org.apache.commons.net.ftp.FTPClientConfig;

/** The listing parsers commons-net knows, by the keys FTPClientConfig takes. */
public class FTPClientConfigFactory {

	private static final FTPClientConfigFactory INSTANCE = new FTPClientConfigFactory();

	public static FTPClientConfigFactory getParserFactory() {
		return INSTANCE;
	}

	public String[] getKeySet() {
		return new String[] { FTPClientConfig.SYST_UNIX, FTPClientConfig.SYST_UNIX_TRIM_LEADING, FTPClientConfig.SYST_VMS,
				FTPClientConfig.SYST_NT, FTPClientConfig.SYST_OS2, FTPClientConfig.SYST_OS400, FTPClientConfig.SYST_AS400,
				FTPClientConfig.SYST_MVS, FTPClientConfig.SYST_L8, FTPClientConfig.SYST_NETWARE,
				FTPClientConfig.SYST_MACOS_PETER };
	}
}

package com.weldevex.php.remoteproject.core;

import com.weldevex.php.remoteproject.internal.core.Messages;

/**
 * When the files of a remote project are uploaded. The order of the constants
 * is the order of the upload mode combo of the project's property page.
 */
public enum UploadTrigger {

	MANUALLY(Messages.UploadTrigger_Manually, Messages.UploadTrigger_ManuallyDescription),

	ON_RUN(Messages.UploadTrigger_OnRun, Messages.UploadTrigger_OnRunDescription),

	ON_SAVE(Messages.UploadTrigger_OnSave, Messages.UploadTrigger_OnSaveDescription);

	private final String title;
	private final String description;

	private UploadTrigger(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}

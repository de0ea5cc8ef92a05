/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.internal.ui.wizards;

import org.eclipse.jface.resource.ImageDescriptor;

/** What a {@link CompositeFragment} may set on the dialog or page that shows it. */
public interface IControlHandler {

	void setTitle(String title);

	void setImageDescriptor(ImageDescriptor image);

	/** type: an IMessageProvider constant. */
	void setMessage(String message, int type);
}

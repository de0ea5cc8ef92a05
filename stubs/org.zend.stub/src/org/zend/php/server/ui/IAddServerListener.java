/* Stand-in for Zend Studio / Zend SDK (org.zend): written from this project's callers; not Zend code. */
package org.zend.php.server.ui;

/** Told by {@link ServersCombo} when the user added a server. */
public interface IAddServerListener {

	void serverAdded(String name);
}

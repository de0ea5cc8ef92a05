/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.internal.server.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A PHP web server: name, host, base URL, document root and free string attributes. */
public class Server {

	private String name;
	private final String host;
	private String baseURL;
	private String documentRoot;
	private final Map<String, String> attributes = new LinkedHashMap<>();

	public Server(String name, String host, String baseURL, String documentRoot) {
		this.name = name;
		this.host = host;
		this.baseURL = baseURL;
		this.documentRoot = documentRoot;
	}

	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public String getDocumentRoot() {
		return documentRoot;
	}

	public void setDocumentRoot(String documentRoot) {
		this.documentRoot = documentRoot;
	}

	public String getAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value != null ? value : defaultValue;
	}

	/** Sets an attribute; a null value removes it. */
	public void setAttribute(String key, String value) {
		if (value == null)
			attributes.remove(key);
		else
			attributes.put(key, value);
	}

	/** All attributes (read-only view), for persisting the server. */
	public Map<String, String> getAttributes() {
		return Collections.unmodifiableMap(attributes);
	}
}

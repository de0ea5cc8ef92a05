/*
 * Declares an empty class with no fields or methods.
 */
package com.weldevex.php.remoteproject.ui.sites;

public class SiteManager {
}

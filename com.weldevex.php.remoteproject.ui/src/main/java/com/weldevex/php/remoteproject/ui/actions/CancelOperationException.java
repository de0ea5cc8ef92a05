package com.weldevex.php.remoteproject.ui.actions;

/**
 * Thrown when an operation has been canceled.
 */
public class CancelOperationException extends Exception {

}

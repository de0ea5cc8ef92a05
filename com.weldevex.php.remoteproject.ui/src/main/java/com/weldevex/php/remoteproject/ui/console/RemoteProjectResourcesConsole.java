/*
 * Provides one shared Eclipse message console for remote project output and does all writing to it
 * on the SWT display thread. getConsole caches the instance and reuses any console of the same
 * type already registered with the console manager. The public session and write methods only
 * queue work with asyncExec. Their synchronized internal counterparts share one static stream: a
 * session start replaces the stream and its color, a session end flushes it, and writes print
 * lines to whatever stream is current.
 */
package com.weldevex.php.remoteproject.ui.console;

import com.weldevex.php.remoteproject.internal.ui.wizard.SWTResourceManager;
import com.weldevex.php.remoteproject.ui.project.Messages;

import java.io.IOException;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class RemoteProjectResourcesConsole extends MessageConsole {

	private static final String REMOTE_PROJECT_CONSOLE = Messages.RemoteProjectResourcesConsole_name;

	/**
	 * Filled by getConsole; the internal stream methods read it, so getConsole must have run
	 * before any queued work executes.
	 */
	private static RemoteProjectResourcesConsole remoteProjectMessageConsole;
	
	private static final String REMOTE_PROJECT_CONSOLE_TYPE = "remoteProjectMessageConsole"; //$NON-NLS-1$
	
	private static final Color RED = SWTResourceManager.getColor(183, 2, 38);
	public static final Color BLUE = SWTResourceManager.getColor(17, 136, 193);
	private static final Color GREEN = SWTResourceManager.getColor(33, 126, 10);
	public static final Color GRAY = SWTResourceManager.getColor(120, 120, 120);
	public static final Color BLACK = SWTResourceManager.getColor(0, 0, 0);
			

	/**
	 * Static and shared by all callers; null until the first session start or write creates it.
	 */
	private static MessageConsoleStream stream;
	
	public static synchronized RemoteProjectResourcesConsole createConsole() {
				
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager consoleManager = plugin.getConsoleManager();
		IConsole[] existing = consoleManager.getConsoles();
		for (int i = 0; i < existing.length; i++) {
			// Matching on the type string set in the constructor lets a console registered earlier
			// be found again instead of adding a duplicate.
			if (REMOTE_PROJECT_CONSOLE_TYPE.equals(existing[i].getType())) {
				return (RemoteProjectResourcesConsole) existing[i];
			}
		}

		// no console found, so create a new one
		
		RemoteProjectResourcesConsole remoteProjectConsole = new RemoteProjectResourcesConsole();
		consoleManager.addConsoles(new IConsole[] { remoteProjectConsole });

		return remoteProjectConsole;
	}
	
	public static synchronized RemoteProjectResourcesConsole getConsole() {
		if (remoteProjectMessageConsole == null) {
			remoteProjectMessageConsole = RemoteProjectResourcesConsole.createConsole();
		}
		return remoteProjectMessageConsole;
	}
	
	private RemoteProjectResourcesConsole() {
		super(REMOTE_PROJECT_CONSOLE, null, true);
		setType(REMOTE_PROJECT_CONSOLE_TYPE);
	}
	
	public void startConsoleSession(final Color newColor) {
		
		final Display display = Display.getDefault();		
		// asyncExec returns at once and the runnable runs later on the UI thread, so calls from
		// worker threads keep their queued order but do not wait for output.
		display.asyncExec(new Runnable() {
			
			public void run() {
				internalStartConsoleSession(newColor);				
			}
		});			
	}
	
	private synchronized void internalStartConsoleSession(Color newColor) {
		// Closing the previous stream before opening a new one means only lines written after this
		// point take the new color.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		stream = remoteProjectMessageConsole.newMessageStream();
		stream.setColor(newColor);	
	}

	public void endConsoleSession() {

		final Display display = Display.getDefault();		
		display.asyncExec(new Runnable() {
			
			public void run() {
				internalEndConsoleSession();				
			}
		});		
	}
	
	private synchronized void internalEndConsoleSession() {

		try {
			// Ending a session only flushes; the stream stays open for later writes until the next
			// session start closes it.
			if (stream != null) {
				stream.flush();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public void write(final String message) {
					
		final Display display = Display.getDefault();		
		display.asyncExec(new Runnable() {
			
			public void run() {
				internaleWrite(message);				
			}
		});		
	}
		
	private synchronized void internaleWrite(String message) {
		
		// A write before any session start gets a stream in the console's default color.
		if (stream == null) {
			stream = remoteProjectMessageConsole.newMessageStream();
		}
		
		stream.println(message);
	}
	
	public static Color getGreen() {
		return GREEN;
	}

	public static Color getRed() {
		return RED;
	}
	
	public static Color getBlue() {
		return BLUE;
	}
	
}

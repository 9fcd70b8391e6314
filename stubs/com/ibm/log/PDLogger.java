/*
 * Stand-in for the logging toolkit's com.ibm.log.PDLogger (the toolkit is not served by any
 * registry): looks a message key up in the logger's message catalog, fills in its parameters and
 * appends one line to the logger's log file.
 */
package com.ibm.log;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class PDLogger {
	private final String messageCatalog;
	private final String fileName;

	public PDLogger(String messageCatalog, String fileName) {
		this.messageCatalog = messageCatalog;
		this.fileName = fileName;
	}

	public void message(Level level, Object source, String method, String key, Object... params) {
		String className = (source instanceof Class) ? ((Class<?>) source).getName() : String.valueOf(source);
		String text = MessageFormat.format(ResourceBundle.getBundle(messageCatalog).getString(key), params);
		try (FileWriter log = new FileWriter(fileName, true)) {
			log.write(new Timestamp(System.currentTimeMillis()) + " " + level + " " + className + " " + method + " " + key + " " + text + "\n");
		} catch (IOException e) {
			System.err.println("Cannot write to log file " + fileName + ": " + e.getMessage());
		}
	}
}

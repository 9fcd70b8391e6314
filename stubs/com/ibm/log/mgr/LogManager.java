/*
 * Stand-in for the logging toolkit's com.ibm.log.mgr.LogManager (the toolkit is not served by any
 * registry): hands out the loggers that the settings of a PropertyFileDataStore describe. A
 * logger NAME takes its message catalog (a resource bundle) from NAME.messageCatalog and its log
 * file from NAME.fileName.
 */
package com.ibm.log.mgr;

import com.ibm.log.PDLogger;

import java.io.IOException;
import java.util.Properties;

public class LogManager {
	private final Properties settings;

	private LogManager(Properties settings) {
		this.settings = settings;
	}

	public static LogManager getManager(PropertyFileDataStore store) throws IOException {
		return new LogManager(store.load());
	}

	public PDLogger getLogger(String name) {
		return new PDLogger(settings.getProperty(name + ".messageCatalog"), settings.getProperty(name + ".fileName"));
	}
}

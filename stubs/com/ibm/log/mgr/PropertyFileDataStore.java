/*
 * Stand-in for the logging toolkit's com.ibm.log.mgr.PropertyFileDataStore (the toolkit is not
 * served by any registry): the logger settings, read from a properties file.
 */
package com.ibm.log.mgr;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class PropertyFileDataStore {
	private final String path;

	public PropertyFileDataStore(String path) {
		this.path = path;
	}

	Properties load() throws IOException {
		Properties settings = new Properties();
		try (FileReader reader = new FileReader(path)) {
			settings.load(reader);
		}
		return settings;
	}
}

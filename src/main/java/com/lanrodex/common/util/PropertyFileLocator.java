package com.lanrodex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Loads a properties file from a given directory.
 */
public class PropertyFileLocator {
	private String dir;
	private String propertyFile;

	/** Creates a locator for a properties file.
	 * @param dir The directory that holds the properties file
	 * @param propertyFile The name of the properties file
	 */
	public PropertyFileLocator(String dir, String propertyFile) {
		this.dir = dir;
		this.propertyFile = propertyFile;
	}

	/** Loads the properties file.
	 * @return The properties read from the file, or null when the file can't be read.
	 */
	public Properties getProperties() {
		Properties props = new Properties();
		try (FileInputStream fis = new FileInputStream(new File(dir, propertyFile))) {
			props.load(fis);
		} catch (IOException e) {
			return null;
		}
		return props;
	}
}

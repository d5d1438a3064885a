/*
 * Reads the version.txt resource under a given classpath path and returns its full text, or null
 * if it is missing or unreadable; main prints that for each argument.
 */
package com.lanrodex.common.util;

import java.io.IOException;
import java.io.InputStream;

public class VersionLocator {
    public String getVersion(String resourcePath){
        // Without a leading slash, the path is resolved relative to this class's package.
        InputStream istream = this.getClass().getResourceAsStream(resourcePath + "/version.txt");

        if (istream == null)
            return null;

        String retVal = null;
        try {
        	retVal = new String(istream.readAllBytes());
        } catch (IOException e) {
        	// pass
        } finally {
        	try {
				istream.close();
			} catch (IOException e) {
				// pass
			}
        }
        
        return retVal;
    }
    
    public static void main(String[] args) {
    	if (args.length > 0) {
    		for(String arg : args) {
    			System.out.println("Version for " + arg + ": " + new VersionLocator().getVersion(arg));
    		}
    	}
    }

}

package com.torrovo.nxj.bpm.processViewer;

import com.torrovo.nxj.bpm.processViewer.graphics.ProcessViewerApplet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the localized strings for use in the process viewer applet.
  */
public class AppletResourceLoader {
    
    /**
     * Shared by every caller. It is empty until loadAppletResources runs, so getMessage returns
     * defaults before then.
     */
    protected static Properties messageResources = new Properties();

    /**
     * Initialize the static data in AppletResourceLoader.
     */
    public static void loadAppletResources() {
        loadMessageResourcesForApplet();
    }

    /**
     * Load localised message resources for Applet.
     */
    protected static void loadMessageResourcesForApplet() {
        
        try {
            String filename = "MessageResources.properties";
            // Looked up through this class's loader, so the file must sit at the root of the class
            // path.
            InputStream in = AppletResourceLoader.class.getClassLoader().getResourceAsStream(filename);
            StringBuffer stringBuffer = new StringBuffer();
            messageResources.load(in);
        } catch (IOException ioException) {
            String errorMsg = "Error occurred while loading messageResources.\n" + ioException.getMessage();
            ProcessViewerApplet.showMessage(errorMsg);
        }
    }

    /**
     * Search the property_file for a given key & return defaults if not found.
     * @param key Key to find
     * @param defaultValue String to return if key not found
     * @return String
     */
    public static String getMessage(String key, String defaultValue) {
        String prop = messageResources.getProperty(key);
        // A missing key is reported through the applet, and defaultValue is returned even when it
        // is null.
        if (prop == null) {
            StringBuffer sb = new StringBuffer("Could not get message for: '");
            sb.append(key);
            sb.append("' in MessageResources. Using defaultValue:'");
            sb.append(defaultValue);
            sb.append("' instead.");
            ProcessViewerApplet.showMessage(sb.toString());
            prop = defaultValue;
        }
        return prop;
    }

}

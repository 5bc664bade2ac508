package com.torrovo.nxj.bpm.processViewer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Configuration of the process viewer (MAPVIEWER). The viewer runs as an applet or in the
 * portal, so it reads its configuration from the class path rather than from the designer's
 * home directory.
 */
public class ViewerUtils {

    /** The figure colours and images, from graphics.properties (the designer's keys). */
    public static final Properties graphicsConfig = new Properties();

    /**
     * Loads graphics.properties with the class loader. A missing file leaves the defaults of the
     * figures in use.
     */
    public static void loadAllConfig(ClassLoader classLoader) throws FileNotFoundException, IOException {
        // The resource is looked up on the given loader's class path. If it is missing,
        // FileNotFoundException is thrown and graphicsConfig stays as it was. Loading again adds
        // or overwrites keys but never clears old ones.
        InputStream in = classLoader.getResourceAsStream("graphics.properties");
        if (in == null)
            throw new FileNotFoundException("graphics.properties");
        try {
            graphicsConfig.load(in);
        } finally {
            // Closed even if load throws.
            in.close();
        }
    }
}

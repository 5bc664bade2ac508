package com.torrovo.nxj.bpm.designer;

import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.graphics.DesignerFrame;
import com.torrovo.nxj.bpm.designer.graphics.SplashWindow;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.util.CacheBuffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

import sun.awt.shell.ShellFolder;

/**
 * This is the main class for the application.
 *
 */
public class Designer
{
	public static Log logger = LogFactory.getLog(Designer.class); //Used for logging messages 

	private static DesignerFrameListener designerFrameListener = null;

	public Designer() {
	}

	public static void main(String args[]) {
				// Logging is set up first because every later step, including the error paths,
				// writes to logger.
				initLogging();
				org.tigris.gef.util.ResourceLoader.addResourceExtension("jpg");
				// The image location and the jpg extension are registered only long enough to load
				// the splash icon, then removed again.
				org.tigris.gef.util.ResourceLoader.addResourceLocation("/com/torrovo/nxj/bpm/designer/images");
				SplashWindow splash = new SplashWindow(org.tigris.gef.util.ResourceLoader.lookupIconResource("splash")); //Initialize and load splash screen.
				org.tigris.gef.util.ResourceLoader.removeResourceExtension("jpg");
				org.tigris.gef.util.ResourceLoader.removeResourceLocation("/com/torrovo/nxj/bpm/designer/images");
                CallIDE callIDE = new CallIDE(args, splash);
				// The rest of start-up runs later on the Swing event thread.
				SwingUtilities.invokeLater(callIDE);

		// This is set just after the start-up task is queued, so that task may begin before or
		// after it.
		BugFixer.IS_ACTIVATED = true;
	}

	public static void loadMessages() {
		Localizer.addResource("Designer", "com.torrovo.nxj.bpm.designer.DesignerErrors");

		// The default locale is registered and then made current.
		Localizer.addLocale(Locale.getDefault());
		Localizer.switchCurrentLocale(Locale.getDefault());
	}

	public static void loadConfig() {
		String designerHome = System.getProperty("designer.home");
		try {
			// A missing or blank designer.home ends the process with exit status 0 before any
			// configuration is read.
			if (designerHome == null || designerHome.trim().length() <= 0) {
				System.out.println(DesignerMsg.getMessage("PropertyNotFound_fmt", new Object[]{"designer.properties"}));
				System.out.println(DesignerMsg.getMessage("SetEnvironmentVariable_fmt", new Object[]{"designer.properties"}));
				logger.error(DesignerMsg.getMessage("PropertyNotFound_fmt", new Object[]{"designer.properties"}));

				System.exit(0);
			}

			Utils.loadConfig();
		} catch (FileNotFoundException e1) {
			System.out.println(DesignerMsg.getMessage("CouldNotLoadConfigFile_fmt", new Object[]{"designer.properties"}));
			logger.error(DesignerMsg.getMessage("CouldNotLoadConfigFile_fmt", new Object[]{"designer.properties"}), e1);

			System.exit(0);
		} catch (IOException e2) {
			System.out.println(DesignerMsg.getMessage("CouldNotLoadConfiguration_txt"));
			logger.fatal(DesignerMsg.getMessage("CouldNotLoadConfiguration_txt"), e2);

			e2.printStackTrace();

			System.exit(0);
		}
	}

	/**
	 * Loads conf/graphics.properties of the designer's home and gives every figure class its
	 * colours and images from it; a file that cannot be read leaves the figures' own defaults.
	 * The images are looked up where the tool bar registers them, so the frame is made first.
	 */
	public static void loadGraphicsConfig() {
		try {
			Utils.loadGraphicsConfig();
		} catch (IOException e) {
			logger.error(DesignerMsg.getMessage("CouldNotLoadConfigFile_fmt", new Object[]{"graphics.properties"}), e);
		}
		DesignerBaseFig.loadFigColors(Utils.graphicsConfig);
	}

	public static boolean isMainFrameShowing() {

		if (designerFrameListener != null) {
			DesignerFrame frame = DesignerFrameListener.getFrame();
			if (frame != null && frame.isVisible()) {
				return true;
			}
		}

		return false;
	}
    
    public static void initLogging()
    {
        String designerHome = ProcessMediator.getDesignerHome();
        // The properties file under designer.home/conf is applied first. Then log4j.xml in the
        // working directory is applied and watched for changes.
        PropertyConfigurator.configure(designerHome + File.separatorChar + "conf" + File.separatorChar + "logging.properties");
        DOMConfigurator.configureAndWatch("log4j.xml");
        // Initialize Apache logger
        logger = LogFactory.getLog(designerClass == null ? (designerClass = classForName("com.torrovo.nxj.bpm.designer.Designer")) : designerClass);
        if (logger.isDebugEnabled())
            logger.debug("Designer Initializing");
    }

    static Class designerClass;

    static Class classForName(String paramString)
    {
        try
        {
            return Class.forName(paramString);
        }
        catch (ClassNotFoundException localClassNotFoundException)
        {
            // A missing class is rethrown as an Error, so callers need no checked exception.
            throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
        }
    }

    public static class CallIDE
            implements Runnable
    {

        String args[];
        SplashWindow splash;

        CallIDE(String args[], SplashWindow splash) {
            this.args = args;
            this.splash = splash;
        }

        /**
         * Loads messages, configuration and resources, shows the main frame
         * and then closes the splash window.
         */
        public void run() {

            // On Windows the shortcut folders are re-read until every ShellFolder among them
            // returns a non-null large icon. The loop has no upper bound.
            if (System.getProperty("os.name").startsWith("Windows")) {
                boolean error = false;
                do {
                    // Retry until every shortcut panel folder delivers an icon
                    File[] files = (File[])ShellFolder.get("fileChooserShortcutPanelFolders");
                    error = false;
                    for (int i = 0; i < files.length; i++) {
                        if (files[i] instanceof ShellFolder) {
                            if (((ShellFolder)files[i]).getIcon(true) == null) {
                                error = true;
                                System.out.println("avoided Bug#4711700");
                                break;
                            }
                        }
                    }
                }
                while (error);
            }

			CacheBuffer.BPMCacheBuffer(splash, true);

            // Messages are loaded before the configuration so that configuration errors can be
            // shown localized.
            loadMessages();

            loadConfig(); //Load Config file self-explanatory.

            ResourceLoader.loadResources(); //Load resources required by the application.

            // The listener is published through DesignerGlobals before the drawing panel is
            // created.
            designerFrameListener = new DesignerFrameListener(); //Register a DesignerFrameListener
            DesignerGlobals.setDesignerFrameListener(designerFrameListener);
            loadGraphicsConfig(); //The figures' looks, once the frame's tool bar has set where the images are.
            designerFrameListener.initClipManager();
            designerFrameListener.createNewDrawingPanel(); //Create a New Panel by default.

            // A missing frame or tree is swallowed here. The finally block makes sure the splash
            // window is closed in every case.
            try {
                DesignerFrameListener.getFrame().show(); //Show the Main frame
                designerFrameListener.getTree().grabFocus(); //Give the tree panel the focus
            } catch (NullPointerException e) {
                // frame or tree not available; nothing more to show
            } finally {
				splash.setVisible(false); //Make the splash panel disappear
				splash.dispose();
            }
        }
    }
}

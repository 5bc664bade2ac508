package com.torrovo.nxj.bpm.designer;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

public class BrowserControl {
  
    public BrowserControl() {
    }
    
    private static final String WIN_ID = "Windows";

    /**
     * Display a URL or a file in the system browser. A file name is
     * turned into its absolute path before it is passed on.
     * @param url The URL or file name.
     */
    public static void displayURL(String url) {
	boolean windows = isWindowsPlatform();
	String cmd = null;
	Process process = null;
	if (windows) {
	    try {
            // Anything not starting with "http:" or "https:" is treated as a local file path. A missing file
            // is logged and nothing is launched.
            if (!url.startsWith("http:") && !url.startsWith("https:"))
			{
				File file = new File(url);
				if (!file.exists()) {
					Designer.logger.error(DesignerMsg.getMessage("HelpFileDoesNotExist_txt"));

					return;
				}
				url = file.getAbsolutePath();
			}
			
	    	// The configured Windows command is one string with the target put in place of its
	    	// first {0}. It is run as a single string, so the runtime splits it on whitespace.
	    	cmd = makeCommandString(Utils.getConfig("browser.windows"), url);
		process = Runtime.getRuntime().exec(cmd);
	    }
	    catch (IOException x) {
		// couldn't exec browser
		System.err.println(DesignerMsg.getMessage("CouldNotInvokeBrowserCommand_fmt", new Object[]{cmd}) + cmd);
		System.err.println(DesignerMsg.getMessage("CaughtException_txt") + x);
	    }
	} else {
	    // assume Unix
	    File urlFile = new File(url);
	    String target = url;
	    if (urlFile.exists())
		target = ("file://" + urlFile.getAbsolutePath());
	    String exe = Utils.getConfig("browser.unix");
	    // The array form keeps each token of the configured command separate, so a target
	    // containing spaces stays one argument.
	    String[] commandArray = makeCommandArray(exe, target);
	    // The string form is used only in the error messages below.
	    cmd = makeCommandString(exe, target);
	    try {
            process = Runtime.getRuntime().exec(commandArray);
		}
	    catch (IOException x) {
		// couldn't exec browser
		// let's try another alternative
		try {
			// The secondary command is tried only if the primary one cannot be started. If it also
			// fails, process stays null.
			exe             = Utils.getConfig("browser.unix.secondary");
			commandArray    = makeCommandArray(exe, target);
			cmd             = makeCommandString(exe, target);
			
			process = Runtime.getRuntime().exec(commandArray);
		} catch (IOException ignore) {
			//if it fails just do nothing
		}
	    }

		try {
			int exitCode = -1;
			// waitFor blocks this thread until the browser process exits.
			if (process != null)
				exitCode = process.waitFor();

			if (exitCode == 0)
				return;
			else
			{
			/*
			 * If the file exists, open it again by passing its absolute
			 * path directly to the browser executable.
			 */
			    File file = new File(url);
			    if (file.exists()) {
				String path = file.getAbsolutePath();
				String[] fallbackArray = new String[]{commandArray[0], path};
				cmd = commandArray[0] + " " + path;
				process = Runtime.getRuntime().exec(fallbackArray);
			    }
				else 
			    {
					Designer.logger.error(DesignerMsg.getMessage("HelpFileDoesNotExist_txt"));

					return;
				}
			}
		} catch (InterruptedException x) {
		    System.err.println(DesignerMsg.getMessage("CouldNotInvokeBrowserCommand_fmt", new Object[]{cmd}) + cmd);
		    System.err.println(DesignerMsg.getMessage("CaughtException_txt") + x);
			return; 
		} catch (IOException x) {
		    System.err.println(DesignerMsg.getMessage("CouldNotInvokeBrowserCommand_fmt", new Object[]{cmd}) + cmd);
		    System.err.println(DesignerMsg.getMessage("CaughtException_txt") + x);
			return; 
		}
    }
    }


    /**
     * Try to determine whether this application is running under
     * Windows or some other platform by examing the "os.name"
     * property.
     *
     * @return true if this application is running under a Windows OS
     */
    public static boolean isWindowsPlatform() {
        String os = System.getProperty("os.name");
        // A null os.name counts as not Windows.
        if (os != null && os.startsWith(WIN_ID))
            return true;
        else
            return false;
    }


    /**
     * Simple method to replace filename place holders with the
     * actual filename.
     */
    protected static String makeCommandString(String command, String arg) {
	return replace(command, arg);
    }

    /**
     * Splits on whitespace and puts arg into every token that holds {0}. For example, "browser
     * -new {0}" with "a b" gives ["browser", "-new", "a b"].
     */
    protected static String[] makeCommandArray(String command, String arg) {
	StringTokenizer tokenizer = new StringTokenizer(command);
	String[] result = new String[tokenizer.countTokens()];
	int i = 0;
	while (tokenizer.hasMoreTokens()) {
	    String tok = tokenizer.nextToken();
	    result[i++] = replace(tok, arg);
	}
	return result;
    }

    /**
     * Replace the first instance of {0} in the input string with the
     * replacement string.
     *
     * @return java.lang.String
     * @param template java.lang.String
     * @param arg java.lang.String
     */
    protected static String replace(String template, String arg) {
        // Only the first occurrence is replaced. For example, "x {0} {0}" with "u" gives "x u
        // {0}".
        String pattern = "{0}";
        int patternLength = pattern.length();
	int i = template.indexOf(pattern);
	
	if (i == -1)
	    return template;
	
	// When {0} ends the template there is no tail, so only the prefix plus arg is returned.
	if (i + patternLength >= template.length())
	    return template.substring(0, i) + arg;
	else
	    return template.substring(0, i) + arg + template.substring(i + patternLength);
    }

}

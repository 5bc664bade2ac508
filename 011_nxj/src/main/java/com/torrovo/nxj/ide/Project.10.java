package com.torrovo.nxj.ide;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;
import org.xml.sax.HandlerBase;

/**
 * A project. This module contains tables of all
 *  the files that are part of a project.
 *
 * <p>Implementation:<br>
 *  This module extends the SAX handler base to parse and
 *  load an XML file representation of the object into memory.
 *  A save operation writes the object out to disk as an XML file.
 */
public class Project extends HandlerBase {

    // Instance Variables
    private boolean stateModified;
    public boolean modified, reuseEnabled = true;
    public int version = 11;
    public int targets = 1; // the number of generated Pres Layers, default to 1
    public boolean lotusDataModel = false; // default to false
    public boolean enableSecurity = false; // default to false
    public boolean enableSSOSecurity = false;   // default to false
    public String runtimeCharacterSet = "ISO-8859-1";
    private static final String[] languageNames = {"jbiz", "nxjscript"};
    public ArrayList environmentProperties;
    public ArrayList backgroundDescriptors;

    // recently used colors on the format palette
    public String[] recentColors = {"#c79800", "#e3D599", "#d1bB59", "#f1eacc", "#d4d0c8", "#7d7d7d", "#666600", "#bb99dc",
        "#551A8B", "#ff0000", "#999999", "#aa99bb", "Gray", "Black", "White"};

    public PaletteItemDescriptor[] paletteItems = new PaletteItemDescriptor[0];

    // array of names of libraries
    public String[] libraryNames = new String[0];
    private Project[] immediateLibraries;

    // array of names of data sources that this project uses
    public String[] sourceNames = new String[0];

    private ArrayList files = new ArrayList();
    public DatabaseConnection[] connections = new DatabaseConnection[0];
    public RequiredObjectEntry[] requiredObjects = new RequiredObjectEntry[0];
    private ClassPathEntry[] classPath = new ClassPathEntry[0]; // Array of classPathEntry
    public int projectState = 4, projectFlags = 0;
    private long projectTimestamp, projectCheckoutTimestamp;
    private String projectVersion = "";
    public int securityState = 4, securityFlags = 0;
    private long securityTimestamp, securityCheckoutTimestamp;
    private String securityVersion = "";
    public String path = "c:/sources/sample.prj", statePath = "c:/sources/sample.prs";
    public String includePath = rootDir, exitURL = "", logoutURL = "", defaultEntryPoint = "";
    public int defaultLanguage = 1;
    public String currentLF = Browser.getSourcePrefix(4) + "/default";
    public String defaultConnection = "", buildDir = "";
    public SCPreference scPreferences;
    // build settings
    public String buildHost = "";
    public String buildScript = "";
    public String buildIncludePath = "";
    public String DBNAME = "";
    public String DBPATH = "";
    public String tempDirectory = "$TMP";
    public String[] locales = new String[0];

    // currency prefs
    public boolean useCurrencyFromServerLocale = true;
    public String currencySymbol = DEFAULT_CURRENCY_SYMBOL;
    public int currencyScale = 2;
    public boolean localizeByDefault = false;

    // which jars to include
    public boolean includeBPMJars = false;
    public boolean includeWASPJars = false;
    public boolean includeReportJars = false;
    public boolean includeInEar = true;

    // last component selected in the chooser
    public String componentChooserSelection = "";

    // and a list of paths that must be restored when first loaded.
    public String componentChooserExpanded = "";

    // delay for progress dialog
    public int progressDialogDelay = -1;
    
    // the error page used as the timeout-page
    public String timeoutPage = "";
    
    // the error page used on startup errors
    public String startupErrorPage = "";
    
    // Forwards for servlet errors and Unauthorized exceptions
    public String servletErrorPage = "", loginForm = "", notAuthorizedForm = "";

    // Parms for portal
    public String lotusServer = "", lotusDBNames = "";

    private ArrayList servletList;

    // release string written to the project file
    public static final String currentNxjReleaseString;

    private Properties makeHookProperties;
    private String makeHookClassName;


    /**
     * Stores the project to its file.
     *
     * @return true if writing is successful; false otherwise
     */
    public final boolean storeProperties() {
        File tempFile;
        FileReader input = null;
        FileOutputStream fileOut;
        BufferedOutputStream bufOut;
        OutputStreamWriter out = null;
        try {
            tempFile = new File(path);
            StringBuilder revisionString = new StringBuilder();
            boolean logHeaderExists = false;

            // The revision block is appended after the closing project element, so the history
            // sits below the XML body and is carried over from the previous file on every save.
            revisionString.append("<!--====================================================================*\n"
                    + "* BEGIN MODIFICATION HISTORY\n"
                    + "*\n"
                    + "* Revision #      Date      Time    Changes By\n"
                    + "* ============  ========  ========  ==========\n");

            if (tempFile.exists()) {
                input = new FileReader(tempFile);
                // Once a "* $Log" line is seen every remaining line is copied, so the old history
                // block, including its end marker, is reproduced verbatim at the tail of the new
                // file.
                for (String line; (line = readLine(input)) != null;) {
                    if (line.startsWith("* $Log")) {
                        logHeaderExists = true;
                    }
                    if (logHeaderExists) {
                        // Lines are appended without a newline, so whether line breaks survive
                        // depends on what readLine returns.
                        revisionString.append(line);
                    }
                }
                // The reader must be closed before the same file is reopened for writing below,
                // which truncates it.
                input.close();
            }

            // A fresh history block is written only when the existing file had no "* $Log" line or
            // did not exist yet.
            if (!logHeaderExists) {
                revisionString.append("* $Log$"
                        + "*\n"
                        + "* END MODIFICATION HISTORY\n"
                        + "*====================================================================-->\n");
            }
            // Opening the output stream truncates the project file; any failure after this point
            // leaves a partial file on disk.
            fileOut = new FileOutputStream(tempFile);
            bufOut = new BufferedOutputStream(fileOut);
            out = new OutputStreamWriter(bufOut, "UTF8");
            StringBuilder indentString = new StringBuilder();
            startElement(out, "project", 0);
            addAttribute(out, "pres-layers", targets, 1);
            addAttribute(out, "modified", modified, 1);
            addAttribute(out, "includePath", includePath, 1);
            addAttribute(out, "localize-by-default", localizeByDefault, 1);
            addAttribute( out, "runtime-charset", runtimeCharacterSet, 1 );
            addAttribute(out, "exitURL", exitURL, 1);
            addAttribute(out, "logoutURL", logoutURL, 1);
            addAttribute(out, "version", version, 1);
            addAttribute(out, "use-locale", useCurrencyFromServerLocale, 1);
            addAttribute(out, "currency_symbol", currencySymbol, 1);
            addAttribute(out, "currency_scale", currencyScale, 1);
            addAttribute(out, "default-connection", defaultConnection, 1);
            addAttribute(out, "default-entry", defaultEntryPoint, 1);
            addAttribute(out, "nxj_release", currentNxjReleaseString, 1);
            addAttribute(out, "reuse-enabled", reuseEnabled, 1);
            addAttribute(out, "lotus-model", lotusDataModel, 1);
            addAttribute(out, "enable-security", enableSecurity, 1);
            addAttribute(out, "enable-SSO-security", enableSSOSecurity, 1);
            addAttribute(out, "lotus-server", lotusServer, 1);
            addAttribute(out, "lotus-db-names", lotusDBNames, 1);
            addAttribute(out, "include-bpm-jars", includeBPMJars, 1);
            addAttribute(out, "include-wasp-jars", includeWASPJars, 1);
            addAttribute(out, "include-report-jars", includeReportJars, 1);
            addAttribute(out, "include-jars-in-ear", includeInEar, 1);
            addAttribute(out, "progress-dialog-delay", progressDialogDelay, 1);
            addAttribute(out, "timeout-page", timeoutPage, 1);
            addAttribute(out, "startup-error-page", startupErrorPage, 1);
            addAttribute(out, "servlet-error-page", servletErrorPage, 1);
            addAttribute(out, "login-form", loginForm, 1);
            addAttribute(out, "not-authorized-form", notAuthorizedForm, 1);
            // The opening tag is closed here, after all attributes, so child elements that follow
            // are nested inside project.
            indentWriter(out, 0);
            out.write(">\n");
            for (int i = 0; i < requiredObjects.length; i++) {
                startElement(out, "requiredObject", 1);
                addAttribute(out, "projectName", requiredObjects[i].projectName, 2);
                addAttribute(out, "objectType", requiredObjects[i].objectType, 2);
                addAttribute(out, "objectName", requiredObjects[i].objectName, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "requiredObject", 1);
            }

            for (int i = 0; i < locales.length; i++) {
                startElement(out, "locale", 1);
                addAttribute(out, "locale", locales[i], 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "locale", 1);
            }

            // environmentProperties and backgroundDescriptors are not null-checked; they must be
            // set before a save.
            int count = environmentProperties.size();
            for (int i = 0; i < count; i++) {
                EnvironmentProperty envPropertyItem =
                        (EnvironmentProperty) environmentProperties.get(i);
                startElement(out, "env-property", 1);
                addAttribute(out, "env-name", envPropertyItem.name, 2);
                addAttribute(out, "env-type", envPropertyItem.type, 2);
                addAttribute(out, "env-required", envPropertyItem.required, 2);
                addAttribute(out, "env-allowed", envPropertyItem.allowedValues, 2);
                addAttribute(out, "env-multi-valied", envPropertyItem.multiValued, 2);
                addAttribute(out, "env-default", envPropertyItem.defaultValue, 2);
                addAttribute(out, "env-description", envPropertyItem.description, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "env-property", 1);
            }

            int backgroundCount = backgroundDescriptors.size();
            for (int i = 0 ; i < backgroundCount; i++) {
                BackgroundDescriptor bgItem =
                        (BackgroundDescriptor) backgroundDescriptors.get(i);
                startElement(out, "background-thread", 1);
                addAttribute(out, "background-service", bgItem.service, 2);
                addAttribute(out, "background-method", bgItem.method, 2);
                addAttribute(out, "background-time", bgItem.time, 2);
                addAttribute(out, "background-role", bgItem.role, 2);
                addAttribute(out, "background-role-user", bgItem.roleUser, 2);
                // Each background descriptor must carry a non-null interval, since both
                // expressions are read from it.
                addAttribute(out, "background-cron-expression",
                             bgItem.interval.cronExpression, 2);
                addAttribute(out, "background-ical-expression",
                             bgItem.interval.iCalExpression, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "background-thread", 1);
            }

            for (int i = 0; i < classPath.length; i++) {
                startElement(out, "classpath", 1);
                final String status = classPath[i].getIncludeFlag() ? "true" : "false";
                addAttribute(out, "path", classPath[i].getClassPath(), 2);
                addAttribute(out, "includeFlag", status, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "classpath", 1);
            }

            for (int i = 0; i < libraryNames.length; i++) {
                String logicalJarName = libraryNames[i];
                startElement(out, "libraries", 1);
                // Library names are written in their logical form rather than as stored in
                // libraryNames.
                addAttribute(out, "libraries", getLogicalPath(logicalJarName), 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "libraries", 1);
            }

            for (int i = 0; i < sourceNames.length; i++) {
                // Data source names are written as logical jar names, not the raw entries of
                // sourceNames.
                String logicalJarName = DatabaseConnection.getLogicalJarName(sourceNames[i]);
                startElement(out, "sources", 1);
                addAttribute(out, "sources", logicalJarName, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "sources", 1);
            }

            // Any exception while writing servlets, not only an IO error, aborts the save and
            // reports the same IO error message.
            try {
                if (null != this.servletList && this.servletList.size() > 0) {
                    for (int i = 0; i < this.servletList.size(); i++) {
                        startElement(out, "servlet", 1);
                        ServletEntry currentServletEntry = (ServletEntry)this.servletList.get(i);
                        addAttribute(out, "name", currentServletEntry.getName(), 2);
                        addAttribute(out, "classname", currentServletEntry.getClassName(), 2);
                        addAttribute(out, "url", currentServletEntry.getURLs(), 2);
                        addAttribute(out, "load", currentServletEntry.getLoadOnStartup(), 2);
                        addAttribute(out, "initialargs", currentServletEntry.getInitialParameters(), 2);
                        indentWriter(out, 2);
                        out.write(">\n");
                        endElement(out, "servlet", 1);
                    }
                }
            } catch (Exception e) {
                IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorWritingProject", new Object[]{path}));
                return false;
            }

            // The makeHook element is written only when a class name is set; properties alone are
            // not saved.
            if (null != this.makeHookClassName && this.makeHookClassName.length() != 0) {
                startElement(out, "makeHook", 1);
                addAttribute(out, "makeHookClass", this.makeHookClassName, 2);
                if (null != this.makeHookProperties && !this.makeHookProperties.isEmpty()) {
                    // Properties are flattened to "key=value;key=value" with no trailing
                    // separator, for example "a=1;b=2". Keys or values containing "=" or ";"
                    // cannot be told apart from the separators. Order follows the Properties
                    // enumeration.
                    Enumeration props = this.makeHookProperties.keys();
                    StringBuilder propertyBuilder = new StringBuilder();
                    while(props.hasMoreElements()) {
                        String currentKey = (String)props.nextElement();
                        String currentValue = this.makeHookProperties.getProperty(currentKey);
                        propertyBuilder.append(currentKey);
                        propertyBuilder.append("=");
                        propertyBuilder.append(currentValue);
                        if (props.hasMoreElements()) {
                            propertyBuilder.append(";");
                        }
                    }
                    addAttribute(out, "makeHookProperties", propertyBuilder.toString(), 2);
                }
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "makeHook", 1);
            }

            startElement(out, "environment", 1);
            addAttribute(out, "currentLF", currentLF, 2);
            addAttribute(out, "language", defaultLanguage, 2);
            addAttribute(out, "tempDirectory", tempDirectory, 2);
            indentWriter(out, 2);
            out.write(">\n");
            endElement(out, "environment", 1);

            startElement(out, "build", 1);
            addAttribute(out, "host", buildHost, 2);
            addAttribute(out, "directory", buildDir, 2);
            addAttribute(out, "script", buildScript, 2);
            addAttribute(out, "buildIncludePath", buildIncludePath, 2);
            addAttribute(out, "DBNAME", DBNAME, 2);
            addAttribute(out, "DBPATH", DBPATH, 2);
            indentWriter(out, 2);
            out.write(">\n");
            endElement(out, "build", 1);

            endElement(out, "project", 0);

            // The history is written last, after the project end tag.
            out.write(revisionString.toString());
        } catch (IOException ex) {
            IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorWritingProject", new Object[]{path}));
            return false;
        } finally {
            // input is null when no file existed and out is null when opening failed; the
            // resulting exceptions are swallowed on purpose.
            try {
                input.close();
            } catch (Throwable notUsed) {
            }
            try {
                out.close();
            } catch (Throwable notUsed) {
            }
        }

        return true;
    }


    /**
     * Ask all libraries to save their state if they need to
     *
     * @return true if successful, false otherwise
     */
    public final boolean storeLibraryState() {
        boolean success = true;

        // immediateLibraries may be null when no libraries have been resolved.
        if (immediateLibraries != null) {
            for (int i = 0; i < immediateLibraries.length; i++) {
                Project sourceProject = immediateLibraries[i];
                if (sourceProject.stateModified) {
                    success &= sourceProject.storeState();
                }
            }
        }
        return success;
    }


    /**
     * This method writes the project state to a file
     * overwriting any existing file.
     *
     * @return true if successful, false otherwise
     */
    public final boolean storeState() {
        File tempFile;
        FileOutputStream fileOut;
        BufferedOutputStream bufOut;
        OutputStreamWriter out = null;
        boolean success = false;

        tempFile = new File(statePath);
        // The modified flag is cleared before writing, so a failed write does not leave it set.
        stateModified = false;
        try {
            fileOut = new FileOutputStream(tempFile);
            bufOut = new BufferedOutputStream(fileOut);
            out = new OutputStreamWriter(bufOut, "UTF8");
            // If opening the file fails, out stays null and the close below throws, which is
            // logged.
            storeState(out);
            success = true;
        } catch (IOException ex) {
            // The message names the project path even though statePath is the file being written.
            IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorWritingProject", new Object[]{path}));
        }
        try {
            out.close();
        } catch (Throwable nused) {
            UDebug.log(nused);
        }

        // Library state is saved even when this project's own state failed, and either failure
        // makes the result false.
        success &= storeLibraryState();
        return success;
    }


    /**
     * Stores the state to a stream.
     *
     * @param out a writer for writing XML to
     * @throws IOException if there was a problem writing out the stream
     */
    public final void storeState(Writer out) throws IOException {
        startElement(out, "project", 0);
        addAttribute(out, "version", version, 1);
        addAttribute(out, "state", projectState, 1);
        addAttribute(out, "flags", projectFlags, 1);
        addAttribute(out, "timestamp", projectTimestamp, 1);
        addAttribute(out, "ctimestamp", projectCheckoutTimestamp, 1);
        addAttribute(out, "scversion", projectVersion, 1);
        addAttribute(out, "component-chooser-selection", componentChooserSelection, 1);
        addAttribute(out, "component-chooser-expanded", componentChooserExpanded, 1);
        // The project start tag is closed with no indent call, unlike the project file writer.
        out.write(">\n");

        startElement(out, "security", 1);
        addAttribute(out, "state", securityState, 2);
        addAttribute(out, "flags", securityFlags, 2);
        addAttribute(out, "timestamp", securityTimestamp, 2);
        addAttribute(out, "ctimestamp", securityCheckoutTimestamp, 2);
        addAttribute(out, "scversion", securityVersion, 2);
        out.write(">\n");
        endElement(out, "security", 1);

        int max = files.size();
        for (int i = 0; i < max; i++) {
            FileDescriptor check = (FileDescriptor) files.get(i);
            TargetDescriptor tmp = check.targetDescriptor;
            startElement(out, "file", 1);
            addAttribute(out, "path", check.path, 2);
            // check.type indexes typeNames directly, so it must be a valid index into that table.
            addAttribute(out, "type", Project.typeNames[check.type], 2);
            addAttribute(out, "state", check.state, 2);
            addAttribute(out, "flags", check.flags, 2);
            addAttribute(out, "timestamp", check.timestamp, 2);
            addAttribute(out, "ctimestamp", check.checkoutTimestamp, 2);
            addAttribute(out, "scversion", check.version, 2);
            addAttribute(out, "private", check.isPrivate, 2);
            addAttribute(out, "binary", check.isBinary, 2);
            addAttribute(out, "checked-in-path", check.checkedInPath, 2);
            addAttribute(out, "base-class", check.baseClass, 2);
            addAttribute(out, "tooltip", escape(check.tooltip), 2);

            // only these file types carry a script language
            if (check.type == 0 || check.type == 47 || check.type == 1) {
                addAttribute(out, "language", languageNames[check.language], 2);
            }
            
            if (tmp != null) {
                // The user entry point name is written only when the override flag is set, while
                // the flag itself is always written.
                if (tmp.getOverrideFlag()) {
                    addAttribute(out, "user-entry-point-name", tmp.getEntryPointName(), 2);
                }
                addAttribute(out, "target-type", tmp.getType(), 2);
                addAttribute(out, "description", tmp.description, 2);
                addAttribute(out, "default-label", tmp.defaultLabel, 2);
                addAttribute(out, "add_to_menu", tmp.addToMenu, 2);
                addAttribute(out, "override-entry-point-name", tmp.getOverrideFlag(), 2);
                addAttribute(out, "expose-as-portlet", tmp.exposeAsPortlet, 2);
                addAttribute(out, "hide-entry-point", tmp.hideEntryPoint, 2);
                // store the value of the menu
                if (tmp instanceof MenuDescriptor) {
                    StringBuilder menuItems = new StringBuilder();
                    MenuDescriptor menu = (MenuDescriptor)tmp;
                    // Each menu item adds "name;value;", so two items give "n1;v1;n2;v2;" with a
                    // trailing separator.
                    for (int z = 0; z < menu.menuItems.length; z++) {
                        menuItems.append(menu.menuItems[z].getName());
                        menuItems.append(';');
                        menuItems.append(menu.menuItems[z].getValue());
                        menuItems.append(';');
                    }
                    addAttribute(out, "menu-items", menuItems.toString(), 2);
                }
            }
            indentWriter(out, 2);
            out.write(">\n");
            // Locale labels become child elements of file, so they are written after its start tag
            // is closed.
            if (tmp != null) {
            for (String key : (Set<String>) tmp.localesToLabels.keySet()) {
                String value = (String) tmp.localesToLabels.get(key);
                // Blank or whitespace-only labels are skipped and do not reach the file.
                if (value != null && value.trim().length() != 0) {
                    startElement(out, "locale-map", 2);
                    addAttribute(out, "locale", key, 3);
                    addAttribute(out, "label", value, 3);
                    indentWriter(out, 3);
                    out.write(">\n");
                    endElement(out, "locale-map", 2);
                }
            }
            }
            endElement(out, "file", 1);
        }

        for (int i = 0; i < connections.length; i++) {
            // Null slots in connections are skipped, so the array may contain gaps.
            if (connections[i] != null) {
                startElement(out, "connection", 1);
                addAttribute(out, "name", connections[i].name, 2);
                addAttribute(out, "path", connections[i].path, 2);
                addAttribute(out, "db-jar", connections[i].jarName, 2);
                addAttribute(out, "db-type", connections[i].type, 2);
                addAttribute(out, "driver", connections[i].driverName, 2);
                // The URL goes through escape before it is written, as the tooltip does above.
                addAttribute(out, "url", escape(connections[i].url), 2);
                addAttribute(out, "datasource", connections[i].datasource, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "connection", 1);
            }
        }

        for (int i = 0; i < recentColors.length; i++) {
            startElement(out, "color", 1);
            addAttribute(out, "rgb", recentColors[i], 2);
            indentWriter(out, 2);
            out.write(">\n");
            endElement(out, "color", 1);
        }

        for (int i = 0; i < paletteItems.length; i++) {
            startElement(out, "palette-item", 1);
            addAttribute(out, "type", paletteItems[i].type, 2);
            addAttribute(out, "base-class", paletteItems[i].baseClass, 2);
            indentWriter(out, 2);
            out.write(">\n");
            endElement(out, "palette-item", 1);
        }

        if (scPreferences != null) {
            startElement(out, "sc-pref", 1);
            addAttribute(out, "sc-name", scPreferences.name, 2);
            addAttribute(out, "sc-type", scPreferences.type, 2);
            addAttribute(out, "sc-properties", scPreferences.properties, 2);
            addAttribute(out, "sc-level", scPreferences.activeLevel, 2);
            addAttribute(out, "sc-repository", scPreferences.repository, 2);
            // The sc-pref tag is closed without a newline or indent, unlike the other elements.
            out.write('>');
            endElement(out, "sc-pref", 1);
        }

        // The closing project tag is written at indent level 1 here, but at level 0 in the project
        // file.
        endElement(out, "project", 1);
    }


    /**
     * This is a record type class describing the environment property item information
     */
    public static class EnvironmentProperty {
        
        String name = "";
        String type = "";
        boolean required;
        String allowedValues = "";
        boolean multiValued;
        String defaultValue = "";
        String description = "";
        public String toString() { return name; }
        public String getDefaultValue() { return defaultValue ; }
    }

    /**
     * Describes one scheduled background call; interval must be set before the project is saved.
     */
    public static class BackgroundDescriptor { 
        public String service = "";
        public String method = "";
        public String time = "";
        public String role = "";
        public String roleUser = "";
        public Interval interval;

        /**
         * Holds both a cron and an iCal expression, and both are written as attributes even when
         * null.
         */
        public static class Interval {
            public String cronExpression;
            public String iCalExpression;
            Interval(String cronExpression, String iCalExpression) {
                this.cronExpression = cronExpression;
                this.iCalExpression = iCalExpression;
            }
        }
    }


    /**
     * This is a record type used as a table item
     */
    public static class FileDescriptor {

        int type, language; // NXJ script or plain NXJ
        String path, absPath;
        TargetDescriptor targetDescriptor;
        int state, flags;
        long timestamp, checkoutTimestamp;
        String version, baseClass, tooltip;
        boolean isPrivate, isBinary;
        String checkedInPath;
        public String toString() { return path; }
        public int getType() { return type; }
    }
}

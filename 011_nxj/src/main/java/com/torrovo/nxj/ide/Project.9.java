package com.torrovo.nxj.ide;
import com.torrovo.pub.NameValuePair;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class Project extends HandlerBase {

    /**
     * Aborts parsing when the project definition is invalid.
     */
    final class LoadException extends SAXException {

        LoadException(String s) {
            super(s);
        }
    }

    private String sourceDir;

    private String sourceSlash;

    public boolean modified;

    private static final String languageNames[] =
    {

        "jbiz", "nxjscript"

    };

    public int version = 11;

    public boolean reuseEnabled = true;
    public String nxjRelease = "";

    public String rootDir = "";

    private ArrayList files = new ArrayList();

    public String includePath = rootDir;

    public String exitURL = "";
    public String logoutURL = "";

    public int targets = 1;

    public boolean lotusDataModel = false;

    public boolean enableSecurity = false;

    public	boolean enableSSOSecurity = false;

    public String runtimeCharacterSet = "ISO-8859-1";

    public String defaultEntryPoint = "";

    public int defaultLanguage = 1;

    public String currentLF = Browser.getSourcePrefix( 4 ) + "/default";

    public String defaultConnection = "";

    public String tempDirectory = "$TMP";

    public String buildHost = "";

    public String buildDir = "";

    public String buildScript = "";

    public String buildIncludePath = "";

    public String DBNAME = "";
    public String DBPATH = "";

    public String CEntryPoint = "";

    private TargetDescriptor currentTarget;

    public  boolean useCurrencyFromServerLocale = true;

    private static final String DEFAULT_CURRENCY_SYMBOL;

    public String currencySymbol = DEFAULT_CURRENCY_SYMBOL;

    public int currencyScale = 2;

    public boolean localizeByDefault = false;

    public  boolean includeBPMJars = false;

    public  boolean includeWASPJars = false;

    public  boolean includeReportJars = false;

    public  boolean includeInEar = true;

    public  int progressDialogDelay = -1;

    public String timeoutPage = "";

    public String startupErrorPage = "";

    public String servletErrorPage = "";

    public String loginForm = "";

    public String notAuthorizedForm = "";

    public String lotusServer = "";
    public String lotusDBNames = "";

    public  ArrayList environmentProperties;
    public  ArrayList backgroundDescriptors;

    private ArrayList connectionList;
    private ArrayList requiredObjectsList;
    private ArrayList classPathList;
    private ArrayList servletList;
    private ArrayList localesList;
    private ArrayList colorsList;
    private ArrayList libraryList;
    private ArrayList sourceList;
    private Properties makeHookProperties;

    private String makeHookClassName;

    /**
     * Saves the entry-point file as well; see the three-argument form.
     */
    public final void setTargetDescriptor(String path, TargetDescriptor targetDescriptor) {
        setTargetDescriptor(path, targetDescriptor, true);
    }

    /**
     * Attaches or clears (null) the target descriptor of a project file. Updates CEntryPoint, and
     * for entry points writes the ".fe" properties file when reset is true. Save errors are shown
     * to the user, not thrown.
     */
    public final void setTargetDescriptor(String path, TargetDescriptor targetDescriptor, boolean reset) {
        int type = 0;

        String normalizedSourceDir = getSourceDir().replace('\\', '/');
        String normalizedPath = path.replace('\\', '/');

        // Paths under the source directory become relative by dropping the directory and the
        // separator after it. For example, "/p/src/forms/a.x" with source "/p/src" becomes
        // "forms/a.x". Stored file paths are relative, so anything else matches no descriptor.
        if ( normalizedPath.startsWith( normalizedSourceDir ) ) {
            normalizedPath = normalizedPath.substring( normalizedSourceDir.length() + 1 );
        }

        // Stops at the first descriptor with an equal path. Menu descriptors also write their
        // properties beside the source file at once.
        for ( int i = 0, fileCount = files.size(); i < fileCount; i ++ ) {
            FileDescriptor file = (FileDescriptor) files.get( i );
            if ( file.path.equals( normalizedPath ) ) {
                file.targetDescriptor = targetDescriptor;
                type = file.type;
                if(targetDescriptor instanceof MenuDescriptor){
                    MenuDescriptor md = (MenuDescriptor)targetDescriptor;
                    String filePath = (normalizedSourceDir + "/" + normalizedPath);
                    filePath = filePath.replace('/',File.separatorChar);
                    try{
                        md.saveProperties(filePath);
                    }catch(IOException ioe) {
                        IDE.theFrame.displayError( IDEMsg.getMessage( "ErrorSavingConn", new Object[]{ioe.getMessage()} ) );
                    }
                }
                break;
            }
        }

        // Clearing the descriptor of the current entry point forgets it. A type 0 file that gets a
        // descriptor becomes the entry point. A path matching no file leaves type at 0, so it is
        // treated as an entry point here as well.
        if ( normalizedPath.equals( CEntryPoint ) && targetDescriptor == null ) {
            CEntryPoint = null;
        } else if ( type == 0 && targetDescriptor != null ) {
            CEntryPoint = normalizedPath;
        }

        // Entry points keep their target properties in a ".fe" file beside the source;
        // clearing the descriptor leaves that file empty.
        if(reset && type == 0){
            // Assumes the path has an extension. With no '.', lastIndexOf returns -1 and substring
            // throws.
            int idx = normalizedPath.lastIndexOf('.');
            String jbepsFile = normalizedSourceDir + "/" + normalizedPath.substring(0,idx) + ".fe";
            jbepsFile = jbepsFile.replace('/',File.separatorChar);
            try{
                FileWriter propFileWriter;
                if ( targetDescriptor == null ){
                    propFileWriter = new FileWriter( jbepsFile );
                    propFileWriter.close();
                }else
                    targetDescriptor.saveProperties( jbepsFile );
            } catch ( IOException e ) {
                IDE.theFrame.displayError( IDEMsg.getMessage( "ErrorSavingEntryPoint", new Object[]{e.getMessage()} ) );
            }
        }
    }

    /**
     * Assumes the path names a project file and that tip is non-null. State is stored only when
     * the tooltip actually changed and flush is set.
     */
    public final void setToolTip(String path, String tip, boolean flush) {

        FileDescriptor fd = getFile( path );
        if ( !tip.equals( fd.tooltip ) ) {
            fd.tooltip = tip;
            if ( flush ) storeState();
        }
    }

    /**
     * SAX callback that fills the project from its definition file. Each recognised tag is handled
     * and then returns; other tags are ignored. Collection fields must exist before parsing.
     */
    public final void startElement(String tag, AttributeList attributes) throws SAXException {

        if ( tag.equalsIgnoreCase( "project" ) ) {

            targets = getIntegerAttribute( attributes, "pres-layers", 1 );
            // The version defaults to 0 here, while the field starts at 11. A file without the
            // attribute is therefore treated as the oldest format.
            version = getIntegerAttribute(attributes, "version", 0 );
            reuseEnabled = (getBooleanAttribute(attributes, "reuse-enabled"));
            lotusDataModel = getBooleanAttribute(attributes, "lotus-model");
            enableSecurity = getBooleanAttribute(attributes, "enable-security");
            enableSSOSecurity = getBooleanAttribute(attributes, "enable-SSO-security");
            lotusServer = getStringAttribute(attributes, "lotus-server","Local");
            lotusDBNames = getStringAttribute(attributes, "lotus-db-names","");
            // Projects older than version 10 never reuse, whatever the attribute says.
            if(version < 10){
                reuseEnabled = false;
            }

            modified = getBooleanAttribute(attributes, "modified");

            includePath = getStringAttribute(attributes, "includePath", rootDir );
            exitURL = getStringAttribute(attributes, "exitURL", "" );
            logoutURL = getStringAttribute(attributes, "logoutURL", "" );
            currencyScale = getIntegerAttribute(attributes, "currency_scale", 2 );
            currencySymbol = getStringAttribute(attributes, "currency_symbol", DEFAULT_CURRENCY_SYMBOL );
            useCurrencyFromServerLocale = getBooleanAttribute(attributes, "use-locale");
            localizeByDefault = getBooleanAttribute(attributes, "localize-by-default");
            includeBPMJars = getBooleanAttribute(attributes, "include-bpm-jars");
            includeWASPJars = getBooleanAttribute(attributes, "include-wasp-jars");
            includeReportJars = getBooleanAttribute(attributes, "include-report-jars");
            includeInEar = getBooleanAttribute(attributes, "include-jars-in-ear", true);
            
            defaultConnection = getStringAttribute( attributes, "default-connection", "" );
            
            defaultEntryPoint = getStringAttribute(attributes, "default-entry", "");
            progressDialogDelay = getIntegerAttribute(attributes, "progress-dialog-delay", -1 );
            timeoutPage = getStringAttribute(attributes, "timeout-page", "" );
            startupErrorPage = getStringAttribute(attributes, "startup-error-page", "" );
            servletErrorPage = getStringAttribute(attributes, "servlet-error-page", "" );
            loginForm = getStringAttribute(attributes, "login-form", "" );
            notAuthorizedForm = getStringAttribute(attributes, "not-authorized-form", "" );
            // Any failure while reading the charset keeps the value already in the field.
            try {
            	runtimeCharacterSet = getStringAttribute( attributes, "runtime-charset", "ISO-8859-1" );
            } catch (Throwable t) {}

            nxjRelease = getStringAttribute(attributes,"nxj_release","");
            // A named master project is added to the libraries. This relies on libraryList having
            // been created before parsing.
            String masterProject = getExpandedPath(getStringAttribute(attributes,"masterProject",""));
            if(masterProject.length() != 0)
                libraryList.add(masterProject);
            return;

        }

        // Each "file" element builds one descriptor. An element without a path is dropped
        // silently.
        if ( tag.equals( "file" ) ) {

            String type = attributes.getValue( "type" );
            String filePath = attributes.getValue( "path" );
            int state = getIntegerAttribute( attributes, "state", 4 );
            long timestamp = getLongAttribute(attributes, "timestamp", 0L);
            long checkoutTimestamp = getLongAttribute(attributes, "ctimestamp", 0L);
            String version = getStringAttribute( attributes, "scversion", "");
            boolean isPrivate = (getBooleanAttribute( attributes, "private"));
            boolean isBinary = (getBooleanAttribute( attributes, "binary"));
            String checkedInPath = getStringAttribute( attributes, "checked-in-path", "" );
            String baseClass  = getStringAttribute( attributes, "base-class", "?" );
            String tooltip = getStringAttribute( attributes, "tooltip", "" );

            // Older "source" entries are loaded as forms.
            if(type.equalsIgnoreCase("source"))
                type = "form";

            FileDescriptor file = new FileDescriptor();
            if(filePath == null)
                return;

            String folderName = Browser.getSourcePrefix( 5 ) + '/';
            String projectRoot = null;
            // Menu files from the old "Menu/" location are moved into the folder above.
            if(filePath.startsWith("Menu/") && filePath.endsWith(".mnu")){
                projectRoot = getSourceDir();
                File temp = new File(projectRoot+'/'+filePath);
                filePath = folderName + filePath.substring("Menu/".length());
                // Renames only when both the old and the new location resolve inside the source
                // directory. The recorded path is changed either way, so the descriptor always
                // points at the new folder.
                if(isInsideSourceDir(temp.getPath()) && isInsideSourceDir(projectRoot+'/'+filePath))
                    temp.renameTo(new File(projectRoot+'/'+filePath));
            }else if(filePath.startsWith(folderName)){
                projectRoot = getSourceDir();
                File temp = new File(projectRoot+'/'+filePath);
            }

            file.path = filePath;
            file.absPath = sourceSlash + filePath;
            file.type = -1;
            file.language = defaultLanguage;
            file.state = state;
            file.version = version;
            file.isPrivate = isPrivate;
            file.isBinary = isBinary;
            file.timestamp    = timestamp;
            file.checkoutTimestamp = checkoutTimestamp;
            file.checkedInPath = checkedInPath;
            file.baseClass  = baseClass;
            file.tooltip = tooltip;

            // Without a break the last matching name wins. An unknown type leaves -1, which is
            // rejected below.
            for ( int count = 0; count < typeNames.length; count++ ) {
                if ( typeNames[ count ].equalsIgnoreCase( type ) ) {
                    file.type = count;
                }
            }

            // Style sheets and JavaScript files are typed by their extension.
            if ( file.path.toLowerCase().endsWith( ".css" ) ) {
                file.type = 15;
            } else if ( file.path.toLowerCase().endsWith( ".js" ) ) {
                file.type = 14;
            }

            // Every file must sit under the source prefix of its type. For example, a type 15
            // style sheet must start with that prefix plus '/', or loading the whole project
            // fails.
            if ( file.type == -1 || !file.path.startsWith( Browser.getSourcePrefix( file.type ) + '/' ) ) {
                throw new LoadException( IDEMsg.getMessage( "ProjectDefnInvalid", new Object[]{file.path.replace('/', File.separatorChar), Browser.getSourcePrefix( file.type )} ) );
            }

            // Only these types carry a language. The index into languageNames is the stored value:
            // 0 for "jbiz" and 1 for "nxjscript". An unknown or absent language keeps the project
            // default.
            if ( file.type == 0 || file.type == 47 || file.type == 1 ) {
                String language = attributes.getValue( "language" );
                for ( int count = 0; count < languageNames.length; count++ ) {
                    if ( languageNames[ count ].equalsIgnoreCase( language ) ) {
                        file.language = count;
                    }
                }
            }

            String defaultLabel = attributes.getValue( "default-label" );

            if ( defaultLabel != null ) {

                int mode = getIntegerAttribute( attributes, "target-type", 0 );

                String forCombination = getStringAttribute( attributes, "description", "" );
                // Defaults to the dotted file path, for example "forms/a.x" becomes "forms.a.x".
                // It is used only when the override flag is set.
                String entryPoint = getStringAttribute( attributes, "user-entry-point-name", file.path.replace('/','.') );
                boolean addToMenu = getBooleanAttribute( attributes, "add_to_menu" );
                boolean isHidden = getBooleanAttribute( attributes, "hide-entry-point" );
                boolean isOverridden = getBooleanAttribute( attributes, "override-entry-point-name" );

                if ( file.type == 5 ){

                    NameValuePair entryPoints[] = new NameValuePair[0];
                    String entries = getStringAttribute( attributes, "entry-points", "" );
                    String menuItems = getStringAttribute( attributes, "menu-items", "" );

                    StringTokenizer toker = new StringTokenizer(menuItems,";");
                    // Tokens come in entry-point/menu-item pairs, so an odd trailing token is
                    // ignored. For example, "a;A;b;B" gives two pairs. Empty items vanish because
                    // StringTokenizer skips empty tokens, which can misalign the pairs.
                    NameValuePair menuItemsEntries[] = new NameValuePair[toker.countTokens()/2];

                    for ( int count = 0; count < menuItemsEntries.length; count++ ) {
                        String entrypointText = toker.nextToken();
                        String menuitemText = toker.nextToken();
                        menuItemsEntries[ count] = new NameValuePair(entrypointText, menuitemText);
                    }

                    MenuDescriptor md = new MenuDescriptor( file, defaultLabel, mode, forCombination, menuItemsEntries);
                    file.targetDescriptor = md;
                    String filePath2 = (getSourceDir() + "/" + file.path);
                    File menuFile = new File(filePath2);
                    // An existing non-empty menu file overrides the attributes. A missing or empty
                    // file is written from them, but only inside the source directory.
                    try{
                        if(!isInsideSourceDir(filePath2))
                            UDebug.log("Menu file outside project directory: "+filePath2);
                        else if(menuFile.exists() && menuFile.length() != 0)
                            md.loadProperties(filePath2);
                        else
                            md.saveProperties(filePath2);
                    }catch(IOException ioe) {
                        UDebug.log("IOException in load/save Properties "+ioe);
                    }
                }else{
                    boolean exposeAsPortlet	= getBooleanAttribute( attributes, "expose-as-portlet" );
                    file.targetDescriptor = new TargetDescriptor( file, defaultLabel, mode, forCombination, exposeAsPortlet );
                }
                if ( isOverridden ) {
                    file.targetDescriptor.setOverrideFlag( isOverridden );
                    file.targetDescriptor.setUserEntryPointName( entryPoint);
                }

                file.targetDescriptor.addToMenu = addToMenu;
                file.targetDescriptor.hideEntryPoint = isHidden;
                // Later "locale-map" elements attach to this target. A locale-map that comes
                // before any file with a default label has no target to use.
                currentTarget = file.targetDescriptor;

                if ( file.type == 0 ) {
                    CEntryPoint = file.path;
                }
            }

            addFileDescriptor( file );
            return;
        }

        if ( tag.equals( "env-property" ) ) {
            String environmentName = getStringAttribute( attributes, "env-name", "" );
            String environmentType = getStringAttribute( attributes, "env-type", "String" );
            boolean required = getBooleanAttribute( attributes, "env-required" );
            String allowedValues = getStringAttribute( attributes, "env-allowed", "" );
            boolean mulltiValued = getBooleanAttribute( attributes, "env-multi-valied" );
            String defaultValue = getStringAttribute( attributes, "env-default", "" );
            String description = getStringAttribute( attributes, "env-description", "String" );


            EnvironmentProperty envProp = new EnvironmentProperty();
            envProp.name		= environmentName;
            envProp.type 		= environmentType;
            envProp.required	= required;
            envProp.allowedValues= allowedValues;
            envProp.multiValued	 = mulltiValued;
            envProp.defaultValue 	= defaultValue;
            envProp.description		= description;

            environmentProperties.add(envProp);

            return;
        }

        if ( tag.equals( "background-thread" ) ) {
            String backgroundService = getStringAttribute( attributes, "background-service", "" );
            String backgroundMethod = getStringAttribute( attributes, "background-method", "String" );
            String backgroundTime = getStringAttribute( attributes, "background-time", "" );
            String backgroundRole = getStringAttribute( attributes, "background-role", "" );
            String backgroundRoleUser = getStringAttribute( attributes, "background-role-user", "" );
            String backgroundCron = getStringAttribute( attributes, "background-cron-expression", "" );
            String backgroundiCal = getStringAttribute( attributes, "background-ical-expression", "" );


            BackgroundDescriptor backgroundProp = new BackgroundDescriptor();
            backgroundProp.service 		= backgroundService;
            backgroundProp.method 		= backgroundMethod;
            backgroundProp.time	 		= backgroundTime;
            backgroundProp.role 		= backgroundRole;
            backgroundProp.roleUser 	= backgroundRoleUser;
            backgroundProp.interval 	= new BackgroundDescriptor.Interval( backgroundCron, backgroundiCal );

            backgroundDescriptors.add(backgroundProp);

            return;
        }

        if ( tag.equals( "locale-map" ) ) {
            String locale = getStringAttribute( attributes, "locale", "" );
            String label = getStringAttribute( attributes, "label", "" );
            // Blank labels are not recorded.
            if ( label == null || label.trim().length() == 0) {
            	return;
            }
            currentTarget.localesToLabels.put( locale, label );
            return;
        }

        if ( tag.equals( "requiredObject" ) ) {
            RequiredObjectEntry roe = new RequiredObjectEntry ( getStringAttribute( attributes, "projectName", "" ),
                                      getStringAttribute( attributes, "objectType", "" ),
                                      getStringAttribute( attributes, "objectName", "") );

            requiredObjectsList.add(roe);

            return;
        }

        if ( tag.equals( "locale" ) ) {
            String locale = getStringAttribute( attributes, "locale", null );
            if(locale != null)
                localesList.add(locale);
            return;
        }
        if ( tag.equals( "libraries" ) ) {
            String library = getStringAttribute( attributes, "libraries", null );
            if(library != null)
                libraryList.add(getExpandedPath(library));
            return;
        }
        if ( tag.equals( "sources" ) ) {
            String library = getStringAttribute( attributes, "sources", null );
            if(library != null)
                sourceList.add(DatabaseConnection.getExpandedJarName(library));
            return;
        }

        if ( tag.equals( "color" ) ) {
            String rgb = getStringAttribute( attributes, "rgb", null );
            if(rgb != null)
                colorsList.add(rgb);
            return;
        }

        if ( tag.equals( "classpath" ) ) {

            String filePath			= getStringAttribute( attributes, "path", "" );
            // Any value other than "true", ignoring case, gives false.
            Boolean includeFlag		= new Boolean(getStringAttribute( attributes, "includeFlag", "false" ));

            ClassPathEntry cpe = new ClassPathEntry(filePath,includeFlag);

            classPathList.add(cpe);

            return;
        }

        if ( tag.equals( "servlet" ) ) {

            String servletName			= getStringAttribute( attributes, "name", "" );
            String classname			= getStringAttribute( attributes, "classname", "" );
            String urlpattern			= getStringAttribute( attributes, "url", "" );
            String load					= getStringAttribute( attributes, "load", "0" );
            String initialargs			= getStringAttribute( attributes, "initialargs", "" );


            ServletEntry se = new ServletEntry(servletName,classname,urlpattern,load,initialargs);

            servletList.add(se);

            return;
        }


        if ( tag.equals( "makeHook" ) ) {
            // Properties are stored as "key=value" pairs separated by ';'.
    		makeHookClassName = getStringAttribute( attributes, "makeHookClass", "" );
            String propertiesString = getStringAttribute( attributes, "makeHookProperties", "" );
            StringTokenizer st = new StringTokenizer(propertiesString,";");
            makeHookProperties = new Properties();
            while(st.hasMoreTokens())
            {
                    String temp = st.nextToken();
                    // A token with no '=' makes indexOf return -1, and substring then throws. Only
                    // the first '=' splits, so values may themselves contain '='.
                    int equalsIndex = temp.indexOf("=");
                    String key = temp.substring(0,equalsIndex);
                    String value = temp.substring(equalsIndex + 1);
                    makeHookProperties.setProperty(key,value);
            }
            return;
        }


        if ( tag.equals( "environment" ) ) {
            currentLF = getStringAttribute( attributes, "currentLF", "default" );
            defaultLanguage = getIntegerAttribute( attributes, "language", 1 );
            tempDirectory = getStringAttribute( attributes, "tempDirectory", "$TMP" );
            return;
        }

        if ( tag.equals( "build" ) ) {
            buildHost = getStringAttribute( attributes, "host", "" );
            buildDir = getStringAttribute( attributes, "directory", "" );
            buildScript = getStringAttribute( attributes, "script", "" );
            buildIncludePath = getStringAttribute( attributes, "buildIncludePath", "" );
            DBNAME = getStringAttribute(attributes,"DBNAME","");
            DBPATH = getStringAttribute(attributes,"DBPATH","");
            return;
        }

        if ( tag.equals( "connection" ) ) {
            DatabaseConnection connection = new DatabaseConnection( getStringAttribute( attributes, "name", "" ),
                                            getStringAttribute( attributes, "path", "" ),
                                            getStringAttribute( attributes, "db-type", "" ),
                                            getStringAttribute( attributes, "db-jar", "" ),
                                            getStringAttribute( attributes, "driver", "" ),
                                            getStringAttribute( attributes, "url", "" ),
                                            getStringAttribute( attributes, "datasource", "" ),
                                            getBooleanAttribute( attributes, "default" ));

            // A connection flagged as default replaces any default-connection read earlier. When
            // several are flagged, the last one wins.
            if ( connection.isDefault ) {
                defaultConnection = connection.name;
            }

            connectionList.add( connection );

            // Each connection keeps its properties in "<name>.cn" under the type 12 folder. An
            // existing non-empty file overrides the attributes, otherwise it is written from them.
            String filePath = (getSourceDir() + "/" + Browser.getSourcePrefix(12) + "/" + connection.name + ".cn");
            File connectionFile = new File(filePath);
            try{
                if(!isInsideSourceDir(filePath))
                    UDebug.log("Connection file outside project directory: "+filePath);
                else if(connectionFile.exists() && connectionFile.length() != 0)
                    connection.loadProperties(filePath);
                else
                    connection.saveProperties(filePath);
            }catch(IOException ioe) {
                UDebug.log("IOException in load/save properties of connection"+ioe);
            }
            return;
        }


    }

    /**
     * Resolves both paths canonically, so ".." segments and symbolic links cannot carry a path
     * outside the source directory. Comparing against base plus a separator keeps a sibling such
     * as "src2" from matching "src". Any I/O failure counts as outside.
     */
    private boolean isInsideSourceDir(String path) {
        try {
            String base = new File(getSourceDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the opening of a tag on its own indented line. The attributes and closing bracket are
     * left to the caller. Only the first tag, with indent 0, gets no preceding newline.
     */
    static final void startElement( Writer output, String tag, int indent ) throws IOException {
        if ( indent != 0 ) output.write( "\n" );
        indentWriter( output, indent );
        output.write( "<" );
        output.write( tag );
        output.write( "\n" );
    }

    /**
     * State is stored only when the properties were stored successfully.
     */
    public final boolean store() {
        return storeProperties() && storeState();
    }

    /**
     * One project file as listed in the project definition. The path is relative to the source
     * directory using '/' separators, and absPath is that path prefixed with sourceSlash. A type
     * of -1 is never kept, because loading rejects it.
     */
    public static class FileDescriptor {

        String path;

        String absPath;

        int type;

        int language;

        TargetDescriptor targetDescriptor;

        int state;

        int flags;

        long timestamp;

        long checkoutTimestamp;

        String version;

        boolean isPrivate;
        boolean isBinary;

        String checkedInPath;

        String baseClass;

        String tooltip;

        public String toString() {
            return path;
        }

        public int getType() {
            return type;
        }

    }

    public static class EnvironmentProperty {

        String name = "";
        String type = "";
        boolean required;
        String allowedValues = "";
        boolean multiValued;
        String defaultValue = "";
        String description = "";

        public String toString() {
            return name;
        }

        public String getDefaultValue() {

            return defaultValue;
        }
    }

    public static class BackgroundDescriptor {
        public String service = "";
        public String method = "";
        public String time = "";
        public String role = "";
        public String roleUser = "";
        public Interval interval	;

        public static class Interval {
            public String cronExpression ;
            public String iCalExpression ;

            Interval( String cronExpression, String iCalExpression) {
                this.cronExpression = cronExpression;
                this.iCalExpression = iCalExpression;
            }
        }
    }
}

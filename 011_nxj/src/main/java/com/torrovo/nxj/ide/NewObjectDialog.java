/*
 * Lets the user create a new project object, such as a form, script, page, style sheet, connection
 * or page component, and writes its starter files; static methods do the same work without showing
 * the dialog. display() builds a modal NewObjectDialog whose InnerPanel shows type buttons on four
 * tabs, and pressing a button copies that type's code and extension into InnerPanel and proposes a
 * free name. OK cleans the typed name and calls createObject, which checks the source directory
 * and duplicates, builds starter source text and calls touch to write one file per extension.
 * createObject then runs any type-specific editor and adds the object to the Browser tree and the
 * Project. Type codes index the parallel tables typesToExtensions, typeNames, jspTemplates and
 * scriptPrefix, so a new type needs an entry at the same index in each of them.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.layout.GenerateActivityWizard;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.Palette;
import com.torrovo.nxj.ide.layout.ReportUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog that registers itself as its own window listener only so windowOpened can focus the
 * name field; its static creation methods can be called without ever showing it.
 */
public class NewObjectDialog
    extends JDialog
    implements WindowListener
{
    /**
     * Pixel sizes for the hand-placed layouts below; the panels use null layouts, so these values
     * set component positions and sizes directly rather than hinting a layout manager.
     */
    private static final int WIDTH = 730;
    private static final int BOTTOM_INSET = 20;
    private static final int LEGACY_HEIGHT = 500;
    private static final int NOLEGACY_HEIGHT = 490;
    private static final int HEIGHT = 580;
    private static final int NCOLS = 4;
    private static final int DIALOG_TITLE_GAP = 25;
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;
    private static final int TOP_BOTTOM_GAP = 20;
    private static final int LABEL_FIELD_GAP = 10;
    private static final int BUTTON_GAP = 20;
    private static final int BUTTON_WIDTH = 60;
    private static final int BUTTON_HEIGHT = 40;
    private static final int COL_GAP = 20;
    private static final int LABEL_GAP = 10;
    private static final int ROW_HEIGHT = 80;
    /**
     * Extra horizontal room of 5 * 10 = 50 pixels, added into InnerPanel's preferred width.
     */
    private static final int CHECKBOX_GAP = 5*LABEL_GAP;
    private static final int DEFAULT_FIELD_WIDTH = 250;

    /**
     * The single content panel with the tabs, name field and buttons; display() and windowOpened
     * reach into it to reset the selection and to focus the name field.
     */
    private InnerPanel innerPanel;

    /**
     * Static, so one value is shared by every dialog instance; it is assigned through
     * setSourceDir.
     */
    private static String lastSourceDir;

    private static final boolean SHOW_LANGUAGES = false;



    /**
     * Looked up once when the class is loaded, so every dialog created afterwards uses that same
     * title string.
     */
    private static String TITLE = IDEMsg.getMessage("NewObjectTitle");

    /**
     * Extension sets that touch writes for one object: a form gets an .fx file plus page and
     * script companions, and the two form sets differ only in that the jbiz set has .fj where the
     * nxj set has .fs. createObject chooses between them from the project's target bits,
     * createForm from its default language.
     */
    private static String [] nxjFormExtensions =  {".fx", ".fc", ".jsp", ".fs", ".fe"};
    private static String [] serviceExtensions =  {".fx", ".fj"};
    private static String [] javascriptComponentExtensions =  {".fx", ".fc", ".jsp", ".fj", ".fe"};
    private static String [] jbizFormExtensions =  {".fx", ".fc", ".jsp", ".fj", ".fe"};

    /**
     * Main file extension for each type code, indexed in step with typeNames; for example index 15
     * gives .css and index 46 gives .jar, and every page-component code from 19 to 45 maps to .fx.
     * createObject and createObjectUnderDirectory read it for types without a special extension
     * rule.
     */
    private static final String typesToExtensions[] =
    {
        ".fx", ".fj", ".h",  ".cls",  ".laf",  ".mnu", null,
        ".fh", ".ft", ".java", ".jsp", ".html",".cn", ".properties",  ".js", ".css",  "", ".tbr",".xml",
        ".fx", ".fx", ".fx", ".fx", ".fx", ".fx", ".fx", ".fx", ".fx",
        ".fx", ".fx", ".fx", ".fx", ".fx", ".fx", ".fx", ".fx", ".fx",
        ".fx", ".fx", ".fx", ".fx", ".fx", ".fx", ".fx", ".fx", ".fx",
        ".jar", ".fx", ".xml", ".fx", ".fx",
        ".cat", ".fx", ".fx"
    };

    /**
     * Name stem for each type code, used by createObjectUnderDirectory to build names such as
     * Form1 or Rule2; its indexes match typesToExtensions, jspTemplates and scriptPrefix entry for
     * entry.
     */
    private static final String typeNames[] =
    {
        "Form", "Rule", "Header", "Report", "LAF", "Menu", "Resource", "Help", "Trim",
        "Java", "JSP", "HTML", "Connection", "Property", "JavaScript", "CSS", "", "Toolbar", "XML", "Label",
        "Textbox", "Link", "Textfield", "Textarea","Dynamictext",  "Checkbox", "Listbox", "Dropdown", "Button",
        "Radio", "Imagebutton", "Line", "Image", "Table", "Repeatingarea",  "Box", "Dataview", "Tab",
        "Tabset","Iframe",  "Javascript", "Navigationbar","Chooser", "Javascriptfield",  "Menubar", "Tree", "Jar",
        "ActivityForm", "Process", "Date", "Service", "Catalog","DialogField", "RichTextField"
    };


    /**
     * Default file contents keyed by extension, filled by the static block below; touch looks here
     * for any extension that no more specific rule covers, and writes an empty file when the key
     * is absent.
     */
    private static final HashMap<String,String> templates = new HashMap<>();

    /**
     * History block appended to generated source: createObject ends its text with SCRIPT_TRAILER,
     * createForm and createService with JAVASCRIPT_TRAILER. The five trailers hold the same lines,
     * each wrapped in the comment syntax of its file kind: block comments for script, JavaScript
     * and CSS, an HTML comment, and ## lines for property files.
     */
    public static final String SCRIPT_TRAILER = "/*----------------------------------------------------------------------*\n* BEGIN MODIFICATION HISTORY\n*\n* Revision #      Date      Time    Changes By\n* ------------  --------  --------  ----------\n* $Log$*\n* END MODIFICATION HISTORY\n*----------------------------------------------------------------------*/\n";
    public static final String JAVASCRIPT_TRAILER = "/*----------------------------------------------------------------------*\n* BEGIN MODIFICATION HISTORY\n*\n* Revision #      Date      Time    Changes By\n* ------------  --------  --------  ----------\n* $Log$*\n* END MODIFICATION HISTORY\n*----------------------------------------------------------------------*/\n";
    public static final String CSS_TRAILER = "/*----------------------------------------------------------------------*\n* BEGIN MODIFICATION HISTORY\n*\n* Revision #      Date      Time    Changes By\n* ------------  --------  --------  ----------\n* $Log$*\n* END MODIFICATION HISTORY\n*----------------------------------------------------------------------*/\n";
    public static final String HTML_TRAILER = "<!--====================================================================*\n* BEGIN MODIFICATION HISTORY\n*\n* Revision #      Date      Time    Changes By\n* ============  ========  ========  ==========\n* $Log$*\n* END MODIFICATION HISTORY\n*====================================================================-->\n";
    public static final String PROPERTY_TRAILER = "######################################################################\n## BEGIN MODIFICATION HISTORY\n##\n## Revision #      Date      Time    Changes By\n## ------------  --------  --------  ----------\n## $Log$##\n## END MODIFICATION HISTORY\n######################################################################/\n";

    /**
     * Runs once at class load, before any dialog or static creation method can reach touch, so
     * every lookup in templates sees the complete map.
     */
    static
    {
        

        // Toolbar page skeleton: an empty FORM-class form named NXJForm inside a body, followed by
        // the HTML history comment.
        templates.put(".tbr",
            "<html>\n"                                                                       +
            "<body class=\"FORM\" >\n"                                                            +
            "\n"                                                                              +
            "    <form\n"                                                                     +
            "        class=\"FORM\"\n"                                                             +
            "        name=\"NXJForm\">\n"                                                          +
                                                                                              "\n"                    +
            "    </form>\n"                                                                   +
            "</body>\n"                                                                       +
                                                                                              "\n"                    +
            "</html>\n<!--====================================================================*\n"
               + "* BEGIN MODIFICATION HISTORY\n"
               + "*\n"
               + "* Revision #      Date      Time    Changes By\n"
               + "* ============  ========  ========  ==========\n"
               + "* $Log$" +
               "*\n"
               + "* END MODIFICATION HISTORY\n"
               + "*====================================================================-->\n");

         // Same static page text as staticJSP, including the _charset_ placeholder in the page
         // directive.
         templates.put(".jsp",
            "<%@ page contentType=\"text/html; charset=_charset_\" %>\n"         +
            "<html>\n"                                                                       +
            "<body class=\"FORM\" >\n"                                                            +
            "\n"                                                                              +
            "    <form\n"                                                                     +
            "        class=\"FORM\"\n"                                                             +
            "        name=\"NXJForm\">\n"                                                          +
                "\n" +
            "    </form>\n"                                                                   +
            "</body>\n"                                                                       +
                                                                                              "\n"                    +
            "</html>\n"                                                                       +
                                                                                              "\n"                    +
            "<!--====================================================================*\n"
           + "* BEGIN MODIFICATION HISTORY\n"
           + "*\n"
           + "* Revision #      Date      Time    Changes By\n"
           + "* ============  ========  ========  ==========\n"
           + "* $Log$" +
           "*\n"
           + "* END MODIFICATION HISTORY\n"
           + "*====================================================================-->\n");

        // Contents of a form's .fc companion: a bare page with an empty NXJForm form; unlike the
        // other page templates it carries no history block.
        templates.put(".fc",
            "<html> \n<head>\n </head>\n"
            +" <body>\n"+
            "<form name=\"NXJForm\" class=\"FORM\">\n</form>\n\n</html>");

    // HTML skeleton with a Content-Type meta tag whose charset is the _charset_ placeholder,
    // followed by the history comment.
    templates.put(".html",
            "<html>\n"
            + "\n"
            + "<head>\n"
            + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=_charset_\">\n"
            + "</head>\n"
            + "\n"
            + "<body>\n"
            + "</body>\n"
            + "\n"
            + "</html>\n"
            + "<!--====================================================================*\n"
            + "* BEGIN MODIFICATION HISTORY\n"
            + "*\n"
            + "* Revision #      Date      Time    Changes By\n"
            + "* ============  ========  ========  ==========\n"
            + "* $Log$"
            +
            "*\n"
            + "* END MODIFICATION HISTORY\n"
            + "*====================================================================-->\n");

            // A new property file contains only the history block, written as ## comment lines.
            templates.put(".properties",
                      "######################################################################\n"
                    + "## BEGIN MODIFICATION HISTORY\n"
                    + "##\n"
                    + "## Revision #      Date      Time    Changes By\n"
                    + "## ------------  --------  --------  ----------\n"
                    + "## $Log$" +  "##\n"
                    + "## END MODIFICATION HISTORY\n"
                    + "######################################################################/\n");

        // A new JavaScript file is nothing but the history block; the .css entry below is
        // identical.
        templates.put(".js",
            "/*----------------------------------------------------------------------*\n"
               + "* BEGIN MODIFICATION HISTORY\n"
               + "*\n"
               + "* Revision #      Date      Time    Changes By\n"
               + "* ------------  --------  --------  ----------\n"
               + "* $Log$" +
               "*\n"
               + "* END MODIFICATION HISTORY\n"
               + "*----------------------------------------------------------------------*/\n");

        templates.put(".css",
            "/*----------------------------------------------------------------------*\n"
               + "* BEGIN MODIFICATION HISTORY\n"
               + "*\n"
               + "* Revision #      Date      Time    Changes By\n"
               + "* ------------  --------  --------  ----------\n"
               + "* $Log$" +
               "*\n"
               + "* END MODIFICATION HISTORY\n"
               + "*----------------------------------------------------------------------*/\n");

        // .fh and .ft files start as an empty HTML page with only head and body; .ft below is the
        // same text.
        templates.put(".fh",
            "<html> \n<head>\n </head>\n"
            +" <body>\n"+
            "</body>\n"+
            "</html>");

        templates.put(".ft",
            "<html> \n<head>\n </head>\n"
            +" <body>\n"+
            "</body>\n"+
            "</html>");

        // Plain contents of a new .fx file; touch writes localizedFXTemplate or
        // dataServiceFXTemplate instead when those options are set.
        templates.put(".fx",
           "<form>\n </form>"
           );

        // A new XML object holds just the history comment.
        templates.put(".xml",
            "<!--====================================================================*\n"
            + "* BEGIN MODIFICATION HISTORY\n"
            + "*\n"
            + "* Revision #      Date      Time    Changes By\n"
            + "* ============  ========  ========  ==========\n"
            + "* $Log$" +
            "*\n"
            + "* END MODIFICATION HISTORY\n"
            + "*====================================================================-->\n");

    }


    /**
     * Page for a new form: server-side expressions call the runtime to emit the onLoad script and
     * the command form, and the form tag carries fixed 700 by 600 design and display sizes. It
     * contains no _charset_ placeholder, so touch's substitution leaves it unchanged.
     */
    private static final String formJSP =
        "<html>\n"                                                                     +
        "<%=com.torrovo.nxj.awebServlet.Runtime.generateOnLoad(request, response, application)%>\n"       +
        "<body onLoad=\"nxjOnLoad()\" class=\"FORM\" >\n"                            +
                                                                                       "\n"                   +
        "    <form\n"                                                                  +
        "        class=\"FORM\"\n"                                                           +
        "        name=\"NXJForm\"\n"                                                         +
        "        form_width=\"700\"\n"                   +
        "        form_height=\"600\"\n"                 +
        "        displaywidth=\"700\"\n"                 +
        "        displayheight=\"600\"\n"               +
        ">\n"                                                                        +
                                                                                                               "\n"      +
        "    </form>\n"                                                                +
        "<%=com.torrovo.nxj.awebServlet.Runtime.getCommandForm(request)%>\n"                                                                          +
        "</body>\n"                                                                    +
                                                                                                               "\n"      +
        "</html>\n";



    /**
     * Page for an activity form: like formJSP, plus an object_type attribute whose value is read
     * from Project.typeNames at index 47 while this class is initialised.
     */
    private static final String activityFormJSP = "<html>\n"
                                                    + "<%=com.torrovo.nxj.awebServlet.Runtime.generateOnLoad(request, response, application)%>\n"
                                                    + "<body onLoad=\"nxjOnLoad()\" class=\"FORM\" >\n" + "\n"
                                                    + "    <form\n" + "        class=\"FORM\"\n"
                                                    + "        name=\"NXJForm\"\n"
                                                    + "        form_width=\"700"
                                                    + "\"        form_height=\"600"
                                                    + "\"\n        displaywidth=\"700"
                                                    + "\"\n" + "        displayheight=\"600"
                                                    + "\"\n"
                                                    + "        object_type=\"" + Project.typeNames[47]
                                                    + "\">\n" + "\n" + "    </form>\n"
                                                    + "<%=com.torrovo.nxj.awebServlet.Runtime.getCommandForm(response)%>\n"
                                                    + "</body>\n" + "\n" + "</html>\n";

    

    /**
     * Static page for a plain JSP object; touch replaces its _charset_ placeholder with the
     * project's runtime character set.
     */
    private static final String staticJSP =
        "<%@ page contentType=\"text/html; charset=_charset_\" %>\n"              +
        "<html>\n"                                                                     +
        "<body class=\"FORM\" >\n"                                                            +
        "\n"                                                                              +
        "    <form\n"                                                                     +
        "        class=\"FORM\"\n"                                                             +
        "        name=\"NXJForm\">\n"                                                          +
                                                                                              "\n"                    +
        "    </form>\n"                                                                   +
        "</body>\n"                                                                       +
                                                                                              "\n"                    +
        "</html>\n"                                                                       +
                                                                                              "\n"                    +
        "<!--====================================================================*\n"
           + "* BEGIN MODIFICATION HISTORY\n"
           + "*\n"
           + "* Revision #      Date      Time    Changes By\n"
           + "* ============  ========  ========  ==========\n"
           + "* $Log$" +
           "*\n"
           + "* END MODIFICATION HISTORY\n"
           + "*====================================================================-->\n";



    /**
     * Page template per type code, written by touch when the object's extension set includes .jsp
     * and no base class is given. Component entries come from Palette.getComponentJSP with the
     * same index and are evaluated once during class initialisation; null marks types that get no
     * page from this table.
     */
    private static final String[] jspTemplates =
    {
        formJSP,        // Form
        null,           // Rule
        null,           //Header
        null,           //Report
        null,           //LAF
        null,           //Menu
        null,           //Resource
        null,           //Help
        null,           //Trim
        null,           //Java
        staticJSP,      //JSP
        null,           //HTML
        null,           //Connection
        null,           //Property
        null,           //JavaScript
        null,           //CSS
        null,
        null,           //Toolbar
        null,           //XML
        Palette.getComponentJSP(19),    //Label
        Palette.getComponentJSP(20),    //Textbox
        Palette.getComponentJSP(21),    //Link
        Palette.getComponentJSP(22),    //Textfield
        Palette.getComponentJSP(23),    //Textarea
        Palette.getComponentJSP(24),    //Dynamictext
        Palette.getComponentJSP(25),    //Checkbox
        Palette.getComponentJSP(26),    //Listbox
        Palette.getComponentJSP(27),    //Dropdown
        Palette.getComponentJSP(28),    //Button
        Palette.getComponentJSP(29),    //Radio
        Palette.getComponentJSP(30),    //Imagebutton
        Palette.getComponentJSP(31),    //Line
        Palette.getComponentJSP(32),    //Image
        Palette.getComponentJSP(33),    //Table
        Palette.getComponentJSP(34),    //Repeatingarea
        Palette.getComponentJSP(35),    //Box
        Palette.getComponentJSP(36),    //Dataview
        Palette.getComponentJSP(37),    //Tab
        Palette.getComponentJSP(38),    //Tabset
        Palette.getComponentJSP(39),    //Iframe
        Palette.getComponentJSP(40),    //Javascript
        Palette.getComponentJSP(41),    //Navigationbar
        Palette.getComponentJSP(42),    //Chooser
        Palette.getComponentJSP(43),    //Javascriptfield
        Palette.getComponentJSP(44),    //Menubar
        Palette.getComponentJSP(45),    //Tree
        null,                           //Jar
        activityFormJSP,                //ActivityForm
        null, // NXJ process
        Palette.getComponentJSP(49),    //Date
        null, // Service
        null, // Catalog
        Palette.getComponentJSP(52),    //DialogField
        Palette.getComponentJSP(53)     //RichTextField
    };

    /**
     * Keyword written before the base name in generated script source, indexed by type code:
     * createObject emits the keyword, the name and an empty brace block, and for a null entry
     * emits a VOID FUNCTION header for type 1 or a public class skeleton otherwise. createForm
     * reads the entry of its type and createService reads index 50.
     */
    static final String[] scriptPrefix =
    {
        "FORM ",                 // Form
        null,                   // Rule
        null,                   // Header
        null,                   // Report
        null,                   // LAF
        null,                   // Menu
        null,                   // Resource
        null,                   // Help
        null,                   // Trim
        null,                   // Java
        null,                   // Jsp
        null,                   // HTML
        null,                   // Connection
        null,                   //Property
        null,                   //JavaScript
        null,                   //CSS
        null,
        null,                   //Toolbar
        null,                   //XML
        "NXJ LABEL ",           //Label
        "NXJ STYLED TEXT BOX ", //Textbox
        "NXJ LINK ",            //Link
        "FIELD ",                   //Textfield
        "FIELD ",                  //Textarea
        "NXJ DYNAMIC TEXT ",    //Dynamictext
        "FIELD ",                 //Checkbox
        "FIELD ",                   //Listbox
        "FIELD ",                 //Dropdown
        "NXJ BUTTON ",          //Button
        "FIELD ",               //Radio
        "NXJ IMAGE BUTTON ",    //Imagebutton
        "NXJ LINE ",            //Line
        "NXJ IMAGE ",           //Image
        "TABLE ",               //Table
        "REPEATING AREA ",      //Repeatingarea
        "BOX ",                 //Box
        "DATA VIEW ",           //Dataview
        "TAB ",                 //Tab
        "TAB SET ",             //Tabset
        "NXJ IFRAME ",      //Iframe
        "NXJ JAVASCRIPT ",      //Javascript
        "NXJ NAVIGATION BAR ", //Navigationbar
        "NXJ FILE CHOOSER ",   //filechooser
        "FIELD ",               //Javascriptfield
        "NXJ MENU ",                //Menubar
        "NXJ TREE ",            //Tree
        null,                   //Jar
        "ACTIVITY FORM ",       //Activityform
        null,                   // NXJ Process
        "FIELD ",                //Date
        "SERVICE ",
        null,
        "FIELD ", //DialogField
        "FIELD ", // Rich Text Field
    };

    private static final boolean[] isScriptVariable =
    {
        false,      // Form
        false,      // Rule
        false,      // Header
        false,      // Report
        false,      // LAF
        false,      // Menu
        false,      // Resource
        false,      // Help
        false,      // Trim
        false,      // Java
        false,      // Jsp
        false,      // HTML
        false,      // Connection
        false,      // Property
        false,      // JavaScript
        false,      // CSS
        false,
        false,      // Toolbar
        false,      // XML
        true,       // Label
        true,       // Textbox
        true,       // Link
        false,      // Textfield
        false,      // Textarea
        true,       // Dynamictext
        false,      // Checkbox
        false,      // Listbox
        false,      // Dropdown
        true,       // Button
        false,      // Radio
        true,       // Imagebutton
        true,       // Line
        true,       // Image
        false,      // Table
        false,      // Repeatingarea
        false,      // Box
        false,      // Dataview
        false,      // Tab
        false,      // Tabset
        true,       // Iframe
        true,       // Javascript
        true,       // Navigationbar
        true,       // Filechooser
        false,      // Javascriptfield
        true,       // Menubar
        true,       // Tree
        false,      // Jar
        false,      // ActivityForm
        false,      // NXJ Process
        false,      // Date
        false,      // Service
        false,
        false,
        false
    };

    /**
     * Contents of a new .fx file for a localized object; touch tests this before the data-service
     * variant, so localize wins when both flags are set.
     */
    private static final String localizedFXTemplate = "<form localized=\"true\">\n </form>";
    /**
     * Contents of a new .fx file when createService is asked to prompt for a data service.
     */
    private static final String dataServiceFXTemplate = "<form validate_data_service=\"true\">\n </form>";
    /**
     * Resource copied into a new process's .xml file; Class.getResourceAsStream resolves this
     * relative name against this class's package.
     */
    private static final String EMPTY_PROCESS = "emptyprocess.xml";

    /**
    * Only constructor
    */
    NewObjectDialog()
    {
        // Modal and owned by the IDE frame, so setVisible(true) in display blocks until OK or
        // Cancel hides the dialog.
        super(IDE.theFrame, TITLE, true);

        // The insets can still be zero here because the window has no native peer yet; display
        // sets the final bounds afterwards.
        Insets insets = getInsets();
        int height = NOLEGACY_HEIGHT;

        // Stacks the single InnerPanel vertically in the content pane; BoxLayout must be built for
        // the same container it is installed on, hence getContentPane() in both places.
        BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

        // Starting size is the 730 by 490 content area plus whatever insets are known at this
        // point.
        setSize(WIDTH + insets.left + insets.right, height + insets.top + insets.bottom);

        // The dialog stays resizable on Linux only

        if (!System.getProperty("os.name").equals("Linux"))
            setResizable(false);

        innerPanel = new InnerPanel();

        // Registering itself lets windowOpened move focus to the name field; every other window
        // callback is empty.
        addWindowListener(this);
        getContentPane().add(innerPanel);
        getContentPane().setLayout(layout);

    }


    /**
     * Creates a business service (type 50) from a name that begins with the type-50 source prefix
     * and '/', writing its .fx and .fj files. content becomes the service body only when the
     * project's default language is 0; otherwise the source has just the header and the trailer.
     * Returns null when touch fails and in headless mode, and the new Browser node otherwise.
     */
    public static BrowserNode createService(
        String name, String content, boolean promptForDataService, boolean headless)
   {
       String sourceDir = Project.currentProject.getSourceDir();
       String barePath = sourceDir + "/" + name;
       String prefix =  Browser.getSourcePrefix(50)  + '/';
       // The first prefix-length characters are cut without checking, so name must start with
       // exactly the service prefix followed by '/'.
       String unprefixedName = name.substring(prefix.length());
       String baseName;
       String path = "";
       String extensions[] =  serviceExtensions;
       String sourceText =  "";

       unprefixedName = unprefixedName.replace('\\', '/');
       // Example: with prefix P, name P/billing/Invoice gives unprefixedName billing/Invoice, a
       // package billing line and baseName Invoice; a name with no further '/' gets no package
       // line.
       int ix = unprefixedName.lastIndexOf('/');
       if (ix == -1)
       {
           baseName = unprefixedName;

       }
       else
       {
           path = "package "
                + unprefixedName.substring(0, ix).replace('\\', '.').replace('/', '.')
                + ";\n\n";
           baseName = unprefixedName.substring(ix+1);
       }

       // The data type import always sits between the package line and the SERVICE header.
       sourceText = path + "import com.torrovo.nxj.mgr.datatypes.*;\n\n\n" + scriptPrefix[50] + baseName  ;

       sourceText += "\n";
       // From here name refers to the .fx main file, the key under which the Browser node and the
       // project entry are registered.
       name += ".fx";

       if (Project.currentProject.defaultLanguage == 0)
       {
           sourceText += "{\n" + content + "}\n";
       }

       sourceText += JAVASCRIPT_TRAILER;

       // Attempt to touch (create) the object's files

         boolean success = touch(50, barePath, extensions, sourceText, null, false,
            promptForDataService);
         // touch receives localize false; promptForDataService makes the .fx file use
         // dataServiceFXTemplate, while the .fj file receives sourceText.
         if (!success)
         {
             return null;
         }


        // Headless callers get only the project entry, added through the five-argument addFile,
        // and no Browser node, so null is returned on success as well as on failure.
        if (headless)
        {


            Project.currentProject.addFile(name, 50, Project.currentProject.defaultLanguage,  4, false);
            return null;
        }
        // The node is inserted and the file added before the state is read, so getObjectState sees
        // the new project entry.
        BrowserNode child =  Browser.theBrowser.insertNode(Project.currentProject, 50, name);

        // Add the object to the project
        Project.currentProject.addFile(name, 50, Project.currentProject.defaultLanguage);
        child.setState(Project.currentProject.getObjectState(name), false);
        child.setCheckedInPath(name, false);
        Browser.theBrowser.tree.addNodeToSelection(child);

        return child;
    }

/**
 * Create a subclass of the given base class
 */

    public static boolean createSubclass(
       Project project, String baseClass, String subclass, boolean gotoName)
    {
        // The subclass takes the base class's type code, and its directory is everything before
        // the last '/', so subclass must contain at least one separator.
        int type = Project.currentProject.getObjectType(baseClass);
        String subclassPath = subclass.replace('\\', '/');
        String directory = subclassPath.substring(0, subclassPath.lastIndexOf('/'));
        // gotoName passes through, so the caller decides whether the new node goes straight into
        // rename mode.
        return createObject(project, directory, subclass, type,
            Project.currentProject.localizeByDefault, baseClass, gotoName);
    }


    /**
    * Creates a form with the given name
    */

    public static boolean createForm(String name)
    {
        // Type 0 is the Form entry of typeNames.
        return createForm(name, 0);
    }

    /**
     * Unlike createObject, this performs no directory, permission or duplicate checks and
     * registers the object in the Browser and the Project before touch writes its files; the
     * result is touch's result, so when it is false those entries already exist.
     */
    public static boolean createForm(String name, int type)
    {
        String sourceDir = Project.currentProject.getSourceDir();
        String barePath = sourceDir + "/" + name;
        String prefix =  Browser.getSourcePrefix(type)  + '/';
        String unprefixedName = name.substring(prefix.length());
        String baseName;
        String path = "";
        // Default language 0 selects the set with .fj, any other language the set with .fs.
        String extensions[] = (Project.currentProject.defaultLanguage ==
              0 ? jbizFormExtensions : nxjFormExtensions);
        String sourceText =  "";

        unprefixedName = unprefixedName.replace('\\', '/');
        int ix = unprefixedName.lastIndexOf('/');
        if (ix == -1)
        {
            baseName = unprefixedName;

        }
        else
        {

            path = "package " + unprefixedName.substring(0, ix).replace('\\', '.').replace('/', '.') + ";\n\n";

            baseName = unprefixedName.substring(ix+1);
        }

        // Example: type 0 and name P/ui/Order, with P as that type's prefix, give text beginning
        // with a package ui line followed by FORM Order.
        sourceText = path  + scriptPrefix[type] + baseName  ;

        sourceText += "\n";
        name += ".fx";

        // Only language 0 gets an empty brace body after the header line.
        if (Project.currentProject.defaultLanguage == 0)
        {
            sourceText += "{\n\n}\n";
        }

        sourceText += JAVASCRIPT_TRAILER;

        // Create the object in the Browser

        BrowserNode formNode = Browser.theBrowser.insertNode(Project.currentProject, type, name);
        // Add the object to the project
        Project.currentProject.addFile(name, type, Project.currentProject.defaultLanguage);
        formNode.setState(Project.currentProject.getObjectState(name), false);
        formNode.setCheckedInPath(name, false);
        Browser.theBrowser.tree.addNodeToSelection(formNode);



        // localizeByDefault decides whether the .fx file receives localizedFXTemplate; the
        // data-service option is off.
        return touch(type, barePath,extensions, sourceText, null, Project.currentProject.localizeByDefault, false);

    }


    /**
    * Creates an object with a generated unique name under the given
    * subdirectory in the given project.
    */
    public static void createObjectUnderDirectory(String projectPath, String path, int type)
    {
        // Counter for candidate names; it is pre-incremented, so the first candidate ends in 1.
        int objectNum = 0;

        // Rules are .fj files unless the project targets (mask 6) are set
        String extension =  type == 1 &&
            (Project.currentProject.targets & 6) == 0 ? ".fj" :
            type == 1 ? ".fs" : typesToExtensions[type];
        String objectName;
        String fileName;

        do
        {
            // Example: path ui and type 0 try ui/Form1, ui/Form2 and so on, each with .fx appended
            // for the check; an empty path leaves out the directory part.
            objectName = path.length() == 0 ? typeNames[type] + ++objectNum : path + '/' + typeNames[type] + ++objectNum;
            fileName = objectName + extension;
        }
        // The loop stops at the first name whose file is in neither the project nor a library; it
        // does not ask the Browser, unlike generateUniqueName.
        while (Project.currentProject.isFileInProject(fileName) ||
            Project.currentProject.isFileDefinedInLibraries(fileName));

        // getProject resolves the project owning projectPath, and createObject runs with gotoName
        // true so the user is put straight into renaming the generated name.
        Project project = Project.currentProject.getProject(projectPath);
        createObject(project, path, objectName, type,
            Project.currentProject.localizeByDefault, null, true);
    }

    /**
     * Shortcut for the current project with its default localization, no base class and no rename
     * step.
     */
    public static boolean createObject(String barePath, String name, int type)
    {
        return createObject(Project.currentProject, barePath, name, type,
            Project.currentProject.localizeByDefault, null, false);
    }

    /**
    * Generalized object-creation function.
    * @param projectNode the project node under which this object is added
    * @param barePath the base directory of the object
    * @param name the name of the object, without the extension
    * @param type the type of the object (one of the type constants in Project.java)
    * @param localize if true the form is created localized
    * @param baseClass the name of the base class
    * @param gotoName if true the user is asked to rename the new object
    * @return true if successful
    */
    public static boolean createObject(
       Project projectNode, String barePath,
       String name, int type, boolean localize,
       String baseClass,   // the base class, if any
       boolean gotoName)
   {
       // Table, Repeatingarea, Box, Tab and Tabset (codes 33, 34, 35, 37 and 38) can be created
       // only while compiler reuse is enabled; every other type passes this test directly.
       if ((type != 35 && type != 34 && type != 33 && type != 37 && type != 38)
           || Project.currentProject.isCompilerReuseEnabled())
       {
           // The project's source directory decides where files go; barePath serves only for the
           // Browser duplicate check further down.
           String basePath = projectNode.getSourceDir();
           File dir = new File(basePath);

           // Check the user's permissions and check if the directory exists

           if (dir.exists() && !dir.canWrite())
           {
               // An existing but read-only directory stops creation before anything is written.
               String msg1 = IDEMsg.getMessage("CantWrite", new Object [] { basePath });
               IDE.theFrame.displayError(msg1);
               return false;
           }
           else if (!dir.exists())
           {
               String msg1 = IDEMsg.getMessage("CreateDirMsg", new Object [] { basePath });
               String title = IDEMsg.getMessage("CreateDirTitle");
               // Response 0 is JOptionPane.YES_OPTION; any other answer, including closing the
               // prompt, cancels the creation.
               int response = JOptionPane.showConfirmDialog(IDE.theFrame, msg1, title, JOptionPane.YES_NO_OPTION);
               if (response != 0)
                   return false;
               // touch later creates the object's own parent directory and reports an error if
               // that fails.
               dir.mkdirs();
           }

           String sourceText =  "";

           // Compute the file extension and the set of extensions for this type of object

           String extension;
           String [] extensions;

           // JavaScript and JavaScript-field components (40 and 43) are tested first, so they get
           // the JavaScript component set whatever isFormType says about them.
           if (type  == 40 || type == 43)
           {
               extension = ".fx";
               extensions =  javascriptComponentExtensions;
           }
           else if (Project.isFormType[type])
           {
               extension = ".fx";
               // Target bits 2 and 4 (mask 6) choose the form set: with neither set the .fj set is
               // used, with either one the .fs set.
               if ((Project.currentProject.targets & 6) == 0)
                extensions =  jbizFormExtensions;
               else
                    extensions =  nxjFormExtensions;
           }
           else if (type ==  50)
           {
               // Services get .fx and .fj, the same set createService writes.
               extension = ".fx";
               extensions =  serviceExtensions;
           }
           else if (type == 1)
           {
              // Rules follow the default language here: language 1 gives .fs, anything else .fj.
              extension = Project.currentProject.defaultLanguage ==
                   1 ? ".fs" : ".fj";
              extensions =  new String [] { extension };
           }
           else
           {
                // Every other type writes a single file with its extension from typesToExtensions.
                extension = typesToExtensions[type];
               extensions =  new String [] { extension };
           }

           // Example: name P/ui/Order with type 0 gives fullName P/ui/Order.fx, relative to the
           // source directory and always with forward slashes.
           String fullName = name.replace('\\', '/') + extension;

           // Full paths of the object's main file and of the object without an extension

           String barePathName = basePath + '/' + fullName;
           // bareName is the absolute path without extension to which touch appends each
           // extension; barePathName is the main file that is deleted when a type-specific editor
           // is cancelled.
           String bareName = basePath + '/' + name;

           // project is found from the source directory and receives the new file, while
           // projectNode supplies the directory and the Browser parent.
           Project project = Project.currentProject.getProject(basePath);

           // A catalog (51) is refused when an existing catalog lives in the same directory.
           // Example: creating P/reports/Sales.cat while P\reports\Main.cat exists compares
           // P/reports with P/reports through Project.isSamePath.
           if (type == 51)
           {
               // Ensure that a catalog does not exist already on the given "path"

               String target =  fullName.substring(0, fullName.lastIndexOf('/'));
               String [] paths = project.getFiles(51);
               for (int i = 0; i < paths.length; i++)
               {
                   String existing = paths[i].replace('\\', '/');
                   String path = existing.substring(0, existing.lastIndexOf('/'));
                   if (Project.isSamePath(target, path))
                   {
                       String msg = IDEMsg.getMessage("MaxOneCatalogPerDir");
                       IDE.theFrame.displayError(msg);
                       return false;
                   }
               }
           }

           // Ensure the file is not already part of the project

           if (Project.currentProject.isFileInProject(fullName))
           {
               // These three checks come before touch, so a clash with a project file, a library
               // file or an existing Browser object leaves the disk untouched.
               String msg1 = IDEMsg.getMessage("AlreadyHasFile", new Object [] { name });
               IDE.theFrame.displayError(msg1);
               return false;
           }

           // If the file is defined in one of the libraries

           if (Project.currentProject.isFileDefinedInLibraries(fullName))
            {
               String msg1 = IDEMsg.getMessage("AlreadyHasFileInLibrary", new Object [] { name });
               IDE.theFrame.displayError(msg1);
               return false;

            }
           if (Browser.theBrowser.hasObject(barePath, name))
           {
               String msg1 = IDEMsg.getMessage("AlreadyHasObject", new Object [] { name });
               IDE.theFrame.displayError(msg1);
               return false;
           }

           // Ask the user if he wants to add jars if generating a BPM activity
           if (type == 47)
           {
               // For an activity form GenerateActivityWizard.checkIncludeBPMJars runs before any
               // file is written; creation carries on after it returns.
               GenerateActivityWizard.checkIncludeBPMJars(IDE.theFrame);
           }


           // Compute the package and the base name of the object
           String prefix =  Browser.getSourcePrefix(0)  + '/';
           // The package is derived using the type-0 source prefix whatever the object's type, so
           // name must begin with that prefix and '/'.
           String unprefixedName = name.substring(prefix.length());
           String baseName;
           String path = "";

           unprefixedName = unprefixedName.replace('\\', '/');
           int ix = unprefixedName.lastIndexOf('/');
           if (ix == -1)
           {
               baseName = unprefixedName;
           }
           else
           {
               path = "package " + unprefixedName.substring(0, ix).replace('\\', '.').replace('/', '.') + ";\n\n";
               baseName = unprefixedName.substring(ix+1);
           }
           // Types with a script keyword get a header plus an empty brace block, optionally with
           // an extends clause for a subclass.
           if (scriptPrefix[type] != null)
           {
               if (baseClass == null)
                   sourceText = path + scriptPrefix[type] + baseName +   "\n{\n\n}\n";
               else
               {
                   // baseClassName drops everything up to the first '/' and from the last '.',
                   // then turns separators into dots. Example: P/ui/BaseForm.fx gives ui/BaseForm,
                   // then ui.BaseForm.
                   String baseClassName = baseClass.substring(baseClass.replace('\\', '/').indexOf('/') + 1,
                       baseClass.lastIndexOf('.')).replace('\\', '.').replace('/', '.');
                   String base = "";
                   // The extends line is indented by the editor's shift width, with at least one
                   // space even when shiftWidth is 0 or negative.
                   for (int i = 0; i < Math.max(1, IDEPreferences.shiftWidth); i++)
                       base += ' ';
                   sourceText = path + scriptPrefix[type] + baseName + "\n" + base + "extends " + baseClassName + "\n{\n" + "}\n";
               }
           }
           else if (type == 1)
               sourceText = path + "VOID FUNCTION " + baseName + "\n" ;
           else
           {
                // Types with no script keyword, other than rules, get a public class skeleton; for
                // types such as CSS this text is still built, but touch writes contents only into
                // .fj, .fs and .java files.
                sourceText = path + "public class " + baseName + "\n{\n\n}\n" ;

           }

           sourceText += SCRIPT_TRAILER;

           // Attempt to touch (create) the object's files

           boolean success = touch(type, bareName, extensions, sourceText, baseClass, localize, false);
           // When touch fails or the user declines to replace existing files, nothing is added to
           // the Browser or the project.
           if (!success)
               return false;

           // Forms, activity forms, services and rules record the project's default language;
           // every other type is stored with -1.
           int localLanguage = type == 0 || type == 47 || type == 50
               || type == 1 ?  project.defaultLanguage : -1;

           DatabaseConnection connection = null;
           MenuDescriptor descriptor = null;
           LookAndFeel laf = null;

           // Connections, menus, look-and-feels and style sheets each open their own editor, which
           // takes the place of the rename step, so gotoName is forced false for them.
           if (type == 12)
           {
               // A blank connection named after the file's base name; its final flag is true only
               // while the project has no connections yet.
               DatabaseConnection cn = new DatabaseConnection(
                   BrowserNode.getBaseName(fullName),
                   "", "", "", "", "",  "", "", "", project.connections.length == 0);

               connection = ConnectionDialog.display(BrowserNode.getBaseName(fullName), cn, false, true);
               gotoName = false;
               if (connection == null)
               {
                   // Cancelling an editor deletes the main file touch just wrote and returns false
                   // before the object is registered anywhere.
                   File file = new File(barePathName);
                   file.delete();
                   return false;
               }

           }
           else if (type == 5)
           {
               descriptor = TargetDescriptorDialog.displayNewMenu(fullName);
               gotoName = false;
               if (descriptor == null)
               {
                   File file = new File(barePathName);
                   file.delete();
                   return false;
               }

           }
           else if (type == 4)
           {
               laf = LAFInternalFrame.display(projectNode, fullName, true);
               gotoName = false;
               if (laf == null)
               {
                   File file = new File(barePathName);
                   file.delete();
                   return false;
               }

           }
           else if (type == 15)
            {
                // The style sheet dialog receives the relative path with platform separators and
                // the absolute path of the file already written.
                String css = fullName.replace('/', File.separatorChar);
                gotoName = false;
                if (!CSSDialog.display(css, barePathName))
                {
                    File file = new File(barePathName);
                    file.delete();
                    return false;
                }

            }

           // Create the object in the Browser

           BrowserNode child =  Browser.theBrowser.insertNode(projectNode, type, fullName);

            // The new node is selected so that renameSelectedNode at the end acts on it.
            Browser.theBrowser.select(child);

           // Add the object to the project

           project.addFile(fullName, type, localLanguage);
           // A subclass records its base class, and form types get a tooltip built from the file,
           // its stored type and that base class.
           if (baseClass != null)
               project.setBaseClass(fullName, baseClass);
           if (Project.isFormType[type])
               project.setToolTip(fullName,
                    OutlineTree.getTooltip(fullName, project.getType(fullName), baseClass, ""), true);

           child.setState(project.getObjectState(fullName), false);

           if (type == 12)
           {
               // The connection is stored in the project state, and one flagged as default becomes
               // the Browser's default connection node.
               project.setConnection(connection);
               project.storeState();
               if (connection.isDefault)
                Browser.theBrowser.setDefaultConnectionNode(connection.name);
           }
           else if (type == 5)
           {
               // The menu's target descriptor is saved in the project state just like a
               // connection.
               project.setTargetDescriptor(fullName, descriptor);
               project.storeState();
           }
           else if (type == 4)
           {
               // The look-and-feel is stored over the file touch wrote, and the IDE reloads its
               // style sheets to pick it up.
               laf.store(barePathName);
               IDE.theFrame.loadStyleSheets();
           }
           else if (type == 46)
           {
               // Jar objects are marked binary and, unlike most types, get no default action.
               child.setBinary(true, false);
           }
           else if (type == 9)
           {
                // Java classes set flag 40 and services flag 2 on the node before its default
                // action runs; style sheets skip the default action because their dialog already
                // ran, and every other type runs it.
                child.setFlags(40, true);
                child.doDefaultAction();
           }
           else if (type == 50)
           {
                child.setFlags(2, true);
                child.doDefaultAction();
           }
           else if (type != 15)
           {
                child.doDefaultAction();
           }

            // Allow the user to rename the object

           if (gotoName)
           {
               // Delete prompts are switched off during the rename and the previous preference is
               // restored once it returns.
               boolean oldValue = IDEPreferences.promptForDelete;
               IDEPreferences.promptForDelete = false;
               Browser.theBrowser.renameSelectedNode(true);
               IDEPreferences.promptForDelete = oldValue;
           }

           return true;
       }
       else
       {
           // Reached only for the reuse-restricted types while compiler reuse is disabled; this
           // message is not taken from IDEMsg.
           IDE.theFrame.displayError("The compiler does not support this type of reusable object");
       }
       return false;
   }

    /**
    * Returns the preferred size for the panel
    */

    public Dimension getPreferredSize()
    {
        // Adds the left and right insets to InnerPanel's preferred width, and adds that same
        // left-plus-right amount to its height.
        Dimension outerDim = innerPanel.getPreferredSize();
        Insets insets = getInsets();

        return new Dimension(outerDim.width + insets.left + insets.right,
            outerDim.height + insets.left + insets.right);
    }

    /**
    * Displays the dialog
    */

    public static void display()
    {
        // Each call builds a fresh dialog, so per-dialog state such as the selected type starts
        // anew; only static fields carry over.
        Rectangle frameRect = IDE.theFrame.getBounds();
        NewObjectDialog dialog = new NewObjectDialog();
        Insets insets = dialog.getInsets();

        // Insets stay zero until the window has a native peer; fixed 24 and 4 pixel insets are
        // then used so the height still covers the title bar.
        if (insets.top == 0)
        {
            insets.top = 24;
            insets.bottom = 4;
        }

        // Centres on the IDE frame, clamped at 0. Example: a frame at x 100 that is 1330 wide
        // gives x = 100 + (1330 - 730) / 2 = 400; vertical centring uses HEIGHT 580, while the
        // dialog is 490 plus insets tall.
        dialog.setBounds(Math.max(0, frameRect.x + (frameRect.width - WIDTH)/2),
            Math.max(0, frameRect.y + (frameRect.height - HEIGHT)/2),
                WIDTH, NOLEGACY_HEIGHT + insets.top + insets.bottom);

        // reinitialize must run before showing so the Form type is selected and a fresh unique
        // name is proposed; setVisible then blocks until the modal dialog is hidden.
        dialog.innerPanel.reinitialize();
        dialog.validate();
        dialog.setVisible(true);
    }

    static void setSourceDir(String file)
    {
        lastSourceDir = file;
    }

    /**
   * Creates the files of an object with the given base path and extensions.
   * @param barePath the path of the object, without an extension
   * @return false if an error occurs or the user declines to replace existing files
   */
    private static boolean touch(int type, String barePath, String [] extensions, String contents,
        String baseClass, boolean localize, boolean promptForDataService)
    {
        // Catalogs are created by ReportUtils

        if (type == 51)
        {
            // For catalogs and reports ReportUtils writes the single file and its result is
            // returned directly; the extension set, the contents and the replace prompt play no
            // part for them.
            return ReportUtils.touchCatalog(barePath+ ".cat");
        }
        // Reports are created by ReportUtils

        if (type == 3)
        {
            return ReportUtils.touchReport(Project.currentProject, barePath+ ".cls");
        }

        // Check if the file exists. If so, ask the user whether to overwrite it.

        boolean found = false;
        // The loop stops at the first extension whose file exists, so the user is asked once for
        // the whole object.
        for (int i = 0; i < extensions.length && !found; i++)
            found |= new File(barePath + extensions[i]).exists();


        if (found)
        {
            // The message shows the path without extension; declining returns false, so
            // createObject registers nothing.
            String message = IDEMsg.getMessage("ReplaceExistingFile", new Object[] { barePath });
            int result = JOptionPane.showConfirmDialog(
                IDE.theFrame,  message, IDEMsg.getMessage("Replace_file"), JOptionPane.YES_NO_OPTION);
            if (result != 0)
                return false;

            for (int i = 0; i < extensions.length && !found; i++)
            {
                File file = new File(barePath + extensions[i]);
                file.delete();
            }

        }

        // Create the directory, if it does not exist

        int ix = barePath.replace('\\', '/').lastIndexOf('/');
        // Only the object's parent directory is created; a path with no separator skips this step.
        if (ix != -1)
        {
            File file = new File(barePath.substring(0, ix));
            if (!file.exists() && !file.mkdirs())
            {
                String message = IDEMsg.getMessage("ErrorCreatingDirectoryMsg", new Object[] { file.getPath() });
                IDE.theFrame.displayError(message);
                return false;
            }
        }

        // A process (48) is one .xml file copied byte by byte from the bundled resource; its
        // extension set matters only for the existence check above.
        if (type == 48)
        {
            InputStream in = null;
            OutputStream out = null;
            boolean result = true;
            String path = barePath + ".xml";
            try
            {
                in = NewObjectDialog.class.getResourceAsStream(EMPTY_PROCESS);
                out = new FileOutputStream(path);
                for (;;)
                {
                    int c = in.read();
                    if (c == -1) break;
                    out.write((byte)c);
                }

            }
            catch (Exception ex)
            {
                UDebug.log(ex);
                String message = IDEMsg.getMessage("IOError_creating", new Object[] { path, ex.toString() });
                IDE.theFrame.displayError(message);
                result = false;
            }
            finally
            {
                // in or out is null when opening fails; catching Throwable also absorbs the
                // exception close then raises, so cleanup never replaces the error already
                // reported.
                try { in.close(); } catch (Throwable ignored) {}
                try { out.close(); } catch (Throwable ignored) {}
            }
            return result;
        }

        // Attempt to touch the files

        for (int i = 0; i < extensions.length; i++)
        {
            String path = "";
            try
            {
                String extension = extensions[i];
                path = barePath + extension;
                // .laf files are written by LookAndFeel.store from a default-constructed
                // look-and-feel rather than from text.
                if (extension.equals(".laf"))
                {
                    LookAndFeel fs = new LookAndFeel();
                    fs.store(path);
                }
                else
                {
                    FileOutputStream fos = new FileOutputStream(path);
                    // Every text file is written as UTF-8.
                    OutputStreamWriter w = new OutputStreamWriter(fos, "UTF8");
                    String text = null;


                    // The order of these tests sets precedence: script and Java files get
                    // contents; an .fx file gets the localized template, then the data-service
                    // template; a .jsp gets a subclass page when baseClass is given, else the
                    // type's page; anything else comes from templates.
                    if (extension.equals(".fj") || extension.equals(".fs") || extension.equals(".java"))
                    {
                        text = contents;
                    }
                    else if (localize && extension.equals(".fx"))
                    {
                        text = localizedFXTemplate;
                    }
                    else if (promptForDataService && extension.equals(".fx"))
                	{
                		text = dataServiceFXTemplate;
                	}
                    else if (extension.equals(".jsp") && baseClass != null)
                    {
                        // LayoutPanel builds the page of a new subclass from its base class.
                        text = LayoutPanel.getJSPForNewSubclass(type, baseClass);
                    }
                    else if (extension.equals(".jsp"))
                    {
                        text = jspTemplates[type];
                        // Only the first _charset_ is replaced. Example: staticJSP's page
                        // directive ends up as charset= followed by the project's
                        // runtimeCharacterSet.
                        int ix2 = text.indexOf("_charset_");
                        if (ix2 != -1)
                            text = text.substring(0, ix2) +  Project.currentProject.runtimeCharacterSet
                                + text.substring(ix2 + "_charset_".length());
                    }
                    else
                    {
                       text = templates.get(extension);
                    }
                    // With no template text the file is still created, just empty.
                    if (text != null)
                    {
                        w.write(text);
                    }

                    // Closing the writer flushes the text and closes the stream beneath it, so the
                    // stream close that follows has nothing left to do.
                    w.close();
                    fos.close();
                }

            }
            catch (IOException ex)
            {
                // The first failing file ends the loop with false; files already written for
                // earlier extensions stay on disk.
                String message = IDEMsg.getMessage("IOError_creating", new Object[] { path, ex.toString() });
                IDE.theFrame.displayError(message);
                return false;
            }
        }


        if (type == 40 || type == 43)
        {
            // JavaScript components also get a Java bean class, a bean-info class and a .js file;
            // the || chain stops at the first writer that fails.
            if (!touchJavaBean(type, barePath + "Bean", baseClass) ||
                !touchBeanInfo(type, barePath + FormNode.INFO_SUFFIX, baseClass) ||
                !touchJavaScript(type, barePath, baseClass))
                return false;
        }

        return true;
    }




    /**
    * Create a class that extends the component bean
    */
    private static boolean touchBeanInfo(int type, String barePath, String baseClass)
    {
        // The full path name

        String pathName = barePath + ".java";
        // getSourceDir(pathName) gives the source directory holding the file; the relative path is
        // found by cutting that directory, '/', and the type-0 prefix from the front, so barePath
        // must begin with exactly those characters.
        String sourceDir = Project.currentProject.getSourceDir(pathName);

        // Prefix. All (package) path names must start with it.

        String sp = Browser.getSourcePrefix(0) + '/';

        // Remove the sourceDir and the prefix from the bare path

        String prefix = sourceDir + "/" + sp;
        barePath = barePath.substring(prefix.length(), barePath.length());

        // Find the last '/' in the bare path. If none, there is no package

        int ix = barePath.replace('\\', '/').lastIndexOf('/');
        String packageName = "";
        String baseName;
        if (ix == -1)
            baseName = barePath;
        else
        {
            // Example: relative path a/b/C gives a package a.b line and class name C.
            packageName = "package " + barePath.substring(0, ix).replace('\\', '.').replace('/', '.') + ";\n\n";
            baseName = barePath.substring(ix+1);
        }
        String beanClass;
        if (baseClass == null)
            beanClass = null;
        else
        {
           // The superclass is the base class path without extension and without its type's source
           // prefix, dotted, plus Info. Example: prefix P and base class P/widgets/Dial.fx give
           // widgets.DialInfo.
           beanClass = baseClass.substring(0, baseClass.lastIndexOf('.'));
           beanClass = beanClass.substring(Browser.getSourcePrefix(type).length()+1);
           beanClass = beanClass.replace('\\', '.').replace('/', '.') + "Info";
        }
        FileWriter w = null;
        try
        {
            // FileWriter uses the platform default encoding, unlike the UTF-8 writer in touch.
            w = new FileWriter(pathName);
            // With no base class nothing is written, which leaves an empty .java file.
            if (beanClass != null)
            {
                if (packageName.length() != 0)
                {
                    w.write(packageName);
                    w.write("\n\n");
                }
                w.write("public class ");
                w.write(baseName);
                w.write(" extends ");
                w.write(beanClass);
                w.write("\n{\n");
                w.write("}\n");
            }
        }
        catch (IOException ex)
        {
            UDebug.log(ex);
            String message = IDEMsg.getMessage("IOError_creating", new Object[] { pathName, ex.toString() });
            IDE.theFrame.displayError(message);
            return false;
        }
        finally
        {
            try
            {
                // w stays null when the FileWriter cannot be opened; the Throwable catch absorbs
                // the exception close then raises.
                w.close();
            }
            catch (Throwable ignored)
            {
            }
        }

        return true;
    }
    private static boolean touchJavaBean(int type, String barePath, String baseClass)
    {
        // The full path name

        String pathName = barePath + ".java";
        // Same path handling as touchBeanInfo; the generated class overrides getJavaScript to
        // return a constructor call for the component's script function.
        String sourceDir = Project.currentProject.getSourceDir(pathName);

        // Prefix. All (package) path names must start with it.

        String sp = Browser.getSourcePrefix(0) + '/';

        // Remove the sourceDir and the prefix from the bare path

        String prefix = sourceDir + "/" + sp;
        barePath = barePath.substring(prefix.length(), barePath.length());

        // Find the last '/' in the bare path. If none, there is no package

        int ix = barePath.replace('\\', '/').lastIndexOf('/');
        // funcName is the relative path with each separator turned into '_', so a/b/C becomes
        // a_b_C.
        String funcName = barePath.replace('\\', '_').replace('/', '_');
        String packageName = "";
        String baseName;
        if (ix == -1)
            baseName = barePath;
        else
        {
            packageName = "package " + barePath.substring(0, ix).replace('\\', '.').replace('/', '.') + ";\n\n";
            baseName = barePath.substring(ix+1);
        }
        String beanClass;
        if (baseClass == null)
            beanClass = "com.torrovo.nxj.ide.JavaScriptComponent";
        else
        {
           // Example: prefix P and base class P/widgets/Dial.fx give superclass widgets.DialBean;
           // without a base class the class extends JavaScriptComponent.
           beanClass = baseClass.substring(0, baseClass.lastIndexOf('.'));
           beanClass = beanClass.substring(Browser.getSourcePrefix(type).length()+1);
           beanClass = beanClass.replace('\\', '.').replace('/', '.') + "Bean";
        }
        FileWriter w = null;
        try
        {
            w = new FileWriter(pathName);
            if (packageName.length() != 0)
            {
                w.write(packageName);
                w.write("\n\n");
            }
            w.write("public class ");
            w.write(baseName);
            w.write(" extends ");
            w.write(beanClass);
            w.write("\n{\n");
            // getJavaScript returns new, then funcName, then ($DivName); with $DivName written
            // literally into the Java string.
            w.write("    public String getJavaScript()\n");
            w.write("    {\n\n");
            w.write("        return \"new ");
            w.write(funcName);
            w.write("($DivName);\";\n");
            w.write("    }\n\n");
            w.write("}\n");
        }
        catch (IOException ex)
        {
            UDebug.log(ex);
            String message = IDEMsg.getMessage("IOError_creating", new Object[] { pathName, ex.toString() });
            IDE.theFrame.displayError(message);
            return false;
        }
        finally
        {
            try
            {
                w.close();
            }
            catch (Throwable ignored)
            {
            }
        }

        return true;
    }
    private static boolean touchJavaScript(int type, String barePath, String baseClass)
    {
        // The full path name

        String pathName = barePath + ".js";
        // Writes the component's script file at barePath plus .js, after deriving the relative
        // path the same way as the bean writers.
        String sourceDir = Project.currentProject.getSourceDir(pathName);

        // Prefix. All (package) path names must start with it.

        String sp = Browser.getSourcePrefix(0) + '/';

        // Remove the sourceDir and the prefix from the bare path

        String prefix = sourceDir + "/" + sp;
        barePath = barePath.substring(prefix.length(), barePath.length());

        // The JavaScript function name is the path with separators replaced by '_'

        String funcName = barePath.replace('\\', '_').replace('/', '_');

        FileWriter w = null;
        try
        {
            // Example: relative path widgets/Dial gives function widgets_Dial(divName); its body
            // stays empty for every type except 43.
            w = new FileWriter(pathName);
            w.write("function ");
            w.write(funcName);
            w.write("(divName)\n");
            w.write("{\n");

            // A JavaScript field (43) attaches the value accessors to the element whose id is
            // divName.
            if (type == 43)
            {
                w.write("var div = window.document.getElementById(divName);\n");
                w.write("if (div)\n");
                w.write("    {\n");
                w.write("    div.getValue = this.getValue;\n");
                w.write("    div.setValue = this.setValue;\n");
                w.write("    div.enterValue = this.enterValue;\n");
                w.write("    // add other code to create the element\n");
                w.write("    }\n");
            }
            w.write("}\n");

            // The accessors go on the function's prototype, so every instance the constructor
            // creates shares them.
            if (type == 43)
            {
                w.write(funcName);
                w.write(".prototype.getValue = function()\n");
                w.write("{\n");
                w.write("    return this.value;\n");

                w.write("}\n");

                w.write(funcName);
                w.write(".prototype.setValue = function(value)\n");
                w.write("{\n");
                w.write("    this.value = value;\n");
                w.write("    // add code to display value\n");
                w.write("}\n");


                w.write(funcName);
                w.write(".prototype.enterValue = function()\n");
                w.write("{\n");
                w.write("    // add code to get input value from the user\n");
                w.write("    this.setValue(value);\n");

                w.write("}\n");

            }
        }
        catch (IOException ex)
        {
            UDebug.log(ex);
            String message = IDEMsg.getMessage("IOError_creating", new Object[] { pathName, ex.toString() });
            IDE.theFrame.displayError(message);
            return false;
        }
        finally
        {
            try
            {
                w.close();
            }
            catch (Throwable ignored)
            {
            }
        }

        return true;
    }
    /**
    * Window callback. Ignored.
    */

    public void windowActivated(WindowEvent e)
    {
    }

    /**
    * Window callback. Ignored.
    */

    public void windowClosed(WindowEvent e)
    {
    }

    /**
    * Window callback. Ignored.
    */

    public void windowClosing(WindowEvent e)
    {
    }

    /**
    * Window callback. Ignored.
    */

    public void windowDeactivated(WindowEvent e)
    {
    }

    /**
    * Window callback. Ignored.
    */

    public void windowDeiconified(WindowEvent e)
    {
    }

    /**
    * Window callback. Ignored.
    */
    public void windowIconified(WindowEvent e)
    {
    }

    /**
    * Activates the name field of the new file name
    */
    public void windowOpened(WindowEvent e)
    {
        // Runs when the dialog first appears, after reinitialize has filled in and selected the
        // name, so the first keystroke replaces the proposed name.
        innerPanel.nameField.requestFocus();
    }

    /**
     * Holds the type-button tabs, the name field, the localize checkbox and OK and Cancel, placed
     * by hand in doLayout. It listens to the name field's document to enable OK, and its type,
     * extension, isForm and hasLanguage fields hold the last chosen type for OKAction to read.
     */
    class InnerPanel extends JPanel implements DocumentListener
    {
        private JLabel nameLabel;
        private JToggleButton formButton;
        private JTextField nameField;
        private JCheckBox localize;
        private ButtonGroup buttonGroup = new ButtonGroup();
        private JRadioButton JBizButton;
        private JRadioButton NXJScriptButton;
        private JPanel groupPanel;
        private JButton okButton;
        private JButton cancelButton;
        private JTabbedPane notebook;
        private  ButtonPanel objectsPanel;
        /**
         * Copied from the ButtonAction of the button last pressed; OKAction passes type to
         * createObject.
         */
        private int type;
        private String extension;
        private boolean isForm;
        private boolean hasLanguage;
        /**
         * The toggle currently pressed, cleared by hand when another type is chosen.
         */
        private JToggleButton selectedButton;
        /**
         * Last name produced by generateUniqueName, compared with the field to tell whether the
         * user has typed a name of their own.
         */
        private String defaultName;
        /**
         * Action of the Form button, recorded by ButtonPanel.add for type 0; reinitialize calls
         * it, so a type 0 button must be added before the dialog is shown.
         */
        private ButtonAction formAction;
        /**
        * Constructor. Initizes the dialog
        */

        InnerPanel()
        {
            nameLabel = new JLabel();
            nameField = new NameField();
            localize = new JCheckBox();
            JBizButton = new JRadioButton();
            NXJScriptButton = new JRadioButton();
            groupPanel = new JPanel();
            okButton = new JButton();
            cancelButton = new JButton();
            notebook = new JTabbedPane();
            objectsPanel = new ButtonPanel();

            MnemonicMessage mnemonicLocalize = IDEMsg.getMnemonicMessage("Localize");
            MnemonicMessage mnemonicForm = IDEMsg.getMnemonicMessage("TypeForm");
            MnemonicMessage mnemonicRule = IDEMsg.getMnemonicMessage("TypeRule");
            MnemonicMessage mnemonicReport = IDEMsg.getMnemonicMessage("TypeReport");
            MnemonicMessage mnemonicLAF = IDEMsg.getMnemonicMessage("TypeLAF");
            MnemonicMessage mnemonicHeader = IDEMsg.getMnemonicMessage("TypeHeader");
            MnemonicMessage mnemonicMenu = IDEMsg.getMnemonicMessage("TypeMenu");
            MnemonicMessage mnemonicResource = IDEMsg.getMnemonicMessage("TypeHelp");
            MnemonicMessage mnemonicTrim = IDEMsg.getMnemonicMessage("TypeTrim");
            MnemonicMessage mnemonicHTML = IDEMsg.getMnemonicMessage("TypeHTML");
            MnemonicMessage mnemonicJSP = IDEMsg.getMnemonicMessage("TypeJSP");
            MnemonicMessage mnemonicName = IDEMsg.getMnemonicMessage("NameC");
            MnemonicMessage mnemonicJBiz = IDEMsg.getMnemonicMessage("JBizMM");
            MnemonicMessage mnemonicNXJScript = IDEMsg.getMnemonicMessage("NXJScriptMM");
            MnemonicMessage mnemonicOk = IDEMsg.getMnemonicMessage("OkMM");
            MnemonicMessage mnemonicCancel = IDEMsg.getMnemonicMessage("CancelMM");

            // One OKAction and one CancelAction serve both the buttons and the Enter and Escape
            // key bindings.
            OKAction okAction = new OKAction();
            CancelAction cancelAction = new CancelAction();

            // Null layout: doLayout places every child from the gap constants.
            setLayout(null);

            // Create the "Objects" panel buttons and labels

            formButton = objectsPanel.add("Form", 0, ".fx", true, true,
                "images/newForm.gif", mnemonicForm.getText());
            // Each add creates a type button in its tab; the two booleans are isForm and
            // hasLanguage, and the last argument is the caption, which also decides the position
            // because ButtonPanel sorts by caption.
            objectsPanel.add("ActivityForm",  47, ".fx", true, true,
                "images/newForm.gif", "BPM Activity Form");
            objectsPanel.add("LAF", 4, ".laf", false, false,
                "images/newLAF.gif", mnemonicLAF.getText());
            objectsPanel.add("Service", 50, ".fj", false, false,
                "images/newService.gif", "Business Service");
               objectsPanel.add("Java", 9, ".java", false, false,
                "images/newJava.gif", "Java Class");
            objectsPanel.add("Connection", 12, ".cn", false, false,
                "images/datastore.gif", "Connection");
            objectsPanel.add("Menu", 5, ".mnu", false, false,
                "images/newMenu.gif", mnemonicMenu.getText());

            objectsPanel.add("HTML", 11, ".html", false, false,
                "images/newHTML.gif", mnemonicHTML.getText());
            objectsPanel.add("JSP", 10, ".jsp", false, false,
                "images/newJSP.gif", mnemonicJSP.getText());

            objectsPanel.add("Property", 13, ".properties", false, false,
                "images/newProperty.gif", "Property File");
            objectsPanel.add("JavaScript", 14, ".js", false, false,
                "images/newJAVASCRIPT.gif", "JavaScript");
            objectsPanel.add("CSS", 15, ".css", false, false,
                "images/newCSS.gif", IDEMsg.getMessage("CSSStyleSheet"));
            objectsPanel.add("XML", 18, ".xml", false, false,
                "images/newXML.gif", IDEMsg.getMessage("XML"));
            objectsPanel.add("Toolbar", 17, ".tbr", false, false,
                "images/newToolbar.gif", IDEMsg.getMessage("Toolbar"));
            objectsPanel.add("Jar", 46, ".jar", false, false,
                "images/newJar.gif", IDEMsg.getMessage("Jar"));

            // A new process

            objectsPanel.add("Process", 48, ".xml", false, false,
                "images/newProcess.gif", IDEMsg.getMessage("NEW_PROCESS_ACTION"));

            // The Fields, Trim and Containers tabs hold page-component types, all .fx with a
            // language choice; ButtonAction disables those Project.isComponentType reports while
            // reuse is off.
            ButtonPanel fieldsPanel = new ButtonPanel();
            ButtonPanel trimPanel = new ButtonPanel();
            ButtonPanel containersPanel = new ButtonPanel();

            fieldsPanel.add("TextField", 22, ".fx", true, true,
                "images/JTextField.gif", "Text Field");
            fieldsPanel.add("TextArea", 23, ".fx", true, true,
                "images/JTextArea.gif", "Text Area");

            fieldsPanel.add("Checkbox", 25, ".fx", true, true,
                "images/JCheckbox.gif", "Checkbox");
            fieldsPanel.add("List", 26, ".fx", true, true,
                "images/JList.gif", "Listbox");

            fieldsPanel.add("Dialog", 52, ".fx", true, true,
                "images/DialogField.gif", "Dialog Field");

            fieldsPanel.add("RichText", 53, ".fx", true, true,
                "images/RichTextField.gif", "Rich Text Field");

            fieldsPanel.add("Dropdown", 27, ".fx", true, true,
                "images/JComboBox.gif", "Dropdown List");

            fieldsPanel.add("Radio", 29, ".fx", true, true,
                "images/JRadioButton.gif", "Radio Group");

            fieldsPanel.add("JavaScriptField", 43, ".fx", true, true,
                "images/javascript.gif", "JavaScript Field");



            fieldsPanel.add("Date", 49, ".fx", true, true,
                "images/calendar.gif", "Date Picker");

            trimPanel.add("Label", 19, ".fx", true, true,
                "images/JLabel.gif", "Label");
            trimPanel.add("TextBox", 20, ".fx", true, true,
                "images/TextBox.gif", "Text Box");

            trimPanel.add("Link", 21, ".fx", true, true,
                "images/link.gif", "Link");
            trimPanel.add("DynamicText", 24, ".fx", true, true,
                "images/DynamicText.gif", "Dynamic Text");
            trimPanel.add("Button", 28, ".fx", true, true,
                "images/JButton.gif", "Button");
            trimPanel.add("ImageButton", 30, ".fx", true, true,
                "images/imagebutton.gif", "Image Button");
            trimPanel.add("Line", 31, ".fx", true, true,
                "images/line.gif", "Line");
            trimPanel.add("Image", 32, ".fx", true, true,
                "images/image.gif", "Image");
            trimPanel.add("Iframe", 39, ".fx", true, true,
                "images/iframe.gif", "Inline Frame");
            trimPanel.add("JavaScript", 40, ".fx", true, true,
                "images/javascript.gif", "JavaScript");
            trimPanel.add("NavigationBar", 41, ".fx", true, true,
                "images/navbar.gif", "Navigation Bar");
            trimPanel.add("Chooser", 42, ".fx", true, true,
                "images/filefield.gif", "File Chooser");
            trimPanel.add("Menubar", 44, ".fx", true, true,
                "images/menu.gif", "Menubar");
            trimPanel.add("Tree", 45, ".fx", true, true,
                "images/JTree.gif", "Tree");

            containersPanel.add("Box", 35, ".fx", true, true,
                "images/groupbox.gif", "Box");
            containersPanel.add("DataView", 36, ".fx", true, true,
                "images/dscontrol.gif", "Data View");
            containersPanel.add("TabSet", 38, ".fx", true, true,
                "images/JTabbedPane.gif", "Tab Set");

            // Add the panels

            notebook.addTab("Objects", null, objectsPanel, "");
            notebook.addTab("Fields", null, fieldsPanel, "");
            notebook.addTab("Trim", null, trimPanel, "");

            notebook.addTab("Containers", null, containersPanel, "");

            // Layout the labels and fields

            nameLabel.setText(mnemonicName.getText());
            nameLabel.setDisplayedMnemonic(mnemonicName.getMnemonic());
            nameLabel.setLabelFor(nameField);

            localize.setText(mnemonicLocalize.getText());
            localize.setMnemonic(mnemonicLocalize.getMnemonic());
            groupPanel.setLayout(null);
            groupPanel.setBorder(new TitledBorder(IDEMsg.getMessage("LanguageTitle")));

            JBizButton.setText(mnemonicJBiz.getText());
            JBizButton.setMnemonic(mnemonicJBiz.getMnemonic());
            buttonGroup.add(JBizButton);

            NXJScriptButton.setText(mnemonicNXJScript.getText());
            NXJScriptButton.setMnemonic(mnemonicNXJScript.getMnemonic());
            buttonGroup.add(NXJScriptButton);

            // The language buttons start on the project's default language, with 0 selecting JBiz.
            if (Project.currentProject.defaultLanguage == 0)
                JBizButton.setSelected(true);
            else
                NXJScriptButton.setSelected(true);

            add(notebook);
            add(nameLabel);
            add(nameField);
            add(localize);

            okButton.setText(mnemonicOk.getText());
            okButton.setMnemonic(mnemonicOk.getMnemonic());
            okButton.addActionListener(okAction);

            cancelButton.setText(mnemonicCancel.getText());
            cancelButton.setMnemonic(mnemonicCancel.getMnemonic());
            cancelButton.addActionListener(cancelAction);

            add(okButton);
            add(cancelButton);
            // The document listener keeps OK disabled while the name is blank.
            nameField.getDocument().addDocumentListener(this);


            // Enter and Escape trigger OK and Cancel wherever focus is inside this panel.
            registerKeyboardAction(okAction, "",
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(cancelAction, "",
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
        /**
        * Callback for DocumentEvent. Ignored.
        */

        public void changedUpdate(DocumentEvent e)
        {
        }
     /**
     * Layout the components
     */
        @Override
        public void doLayout()
        {
            // The tabs sit at the left edge, and the name label starts RH_GAP to their right.
            Dimension notebookDim = notebook.getPreferredSize();
            int width = nameLabel.getPreferredSize().width;
            int x = LH_GAP + notebookDim.width + RH_GAP;
            int height = nameLabel.getPreferredSize().height;
            Dimension cdim = localize.getPreferredSize();
            Dimension dim = getSize();
            int fieldWidth = notebookDim.width;
            // The field fills the row up to RH_GAP from the right edge. Example: panel 900 wide,
            // tabs 400 and label 50 give 900 - 20 - 20 - 10 - 50 - 20 - 400 = 380, so the field
            // spans x 500 to 880.
            int FIELD_WIDTH = dim.width - LH_GAP - RH_GAP - LABEL_FIELD_GAP -
                width - RH_GAP - fieldWidth;
            int fieldHeight = nameField.getPreferredSize().height;

            // Notebook
            notebook.setBounds(LH_GAP, TOP_BOTTOM_GAP, notebookDim.width, notebookDim.height);

            int tx = x + width + LABEL_FIELD_GAP;
            int y =  TOP_BOTTOM_GAP;
            nameLabel.setBounds(x, y, width, height);
            nameField.setBounds(tx, y, FIELD_WIDTH, fieldHeight);

            // The localize checkbox sits one 80-pixel row below the name row.
            y += ROW_HEIGHT;
            localize.setBounds(x, y, cdim.width, cdim.height);
            y += ROW_HEIGHT;

            // lay out the bottom buttons

            int width2 = okButton.getPreferredSize().width;
            int width3 = cancelButton.getPreferredSize().width;
            int buttonWidth = Math.max(width2, width3);
            height = okButton.getPreferredSize().height;
                // Buttons sit 20 pixels above the bottom edge, both using the larger of their
                // preferred widths; OK starts two button widths plus BUTTON_GAP from the right
                // edge.
                y = dim.height - height - BOTTOM_INSET;
            okButton.setBounds(dim.width - (2 * buttonWidth) - BUTTON_GAP, y, buttonWidth, height);
            cancelButton.setBounds(dim.width - BUTTON_WIDTH - BUTTON_GAP, y, buttonWidth, height);

        }

     /**
     * Compute the prefered size
     */
        @Override
        public Dimension getPreferredSize()
        {
            // Width adds gaps of 20, 20, 20 and 50 to the label, tab and field widths, with the
            // field counted as at least 250 wide; the height is fixed at 700.
            int width = nameLabel.getPreferredSize().width;
            int FIELD_WIDTH = DEFAULT_FIELD_WIDTH;
            if (nameField.getPreferredSize().width > FIELD_WIDTH)
                FIELD_WIDTH = nameField.getPreferredSize().width;
            int dx = LH_GAP + RH_GAP + COL_GAP + CHECKBOX_GAP +
                width + notebook.getPreferredSize().width + FIELD_WIDTH;
            int dy = 700;
            return new Dimension(dx, dy);
        }

        /**
        * Callback for DocumentEvent. Enables or disables the
        * Ok button
        */
        public void insertUpdate(DocumentEvent e)
        {
            // A name of only spaces counts as empty.
            boolean disable = nameField.getText().trim().length() == 0;
            okButton.setEnabled(!disable);
        }
        /**
        * Initialize the dialog
        */
        private void reinitialize()
        {
            // Regenerates the Form name, then resets the selection so the dialog reopens on the
            // Objects tab with type 0 and .fx.
            formAction.generateUniqueName();
            if (selectedButton != null)
                selectedButton.setSelected(false);
            notebook.setSelectedComponent(objectsPanel);
            formButton.setSelected(true);
            okButton.setEnabled(true);
            JBizButton.setEnabled(true);
            NXJScriptButton.setEnabled(true);
            localize.setEnabled(true);
            localize.setSelected(Project.currentProject.localizeByDefault);
            // The second setSelected call wins, so the checkbox starts unchecked.
            localize.setSelected(false);

            // These mirror what the Form button's action would set, because setSelected on a
            // toggle fires no ActionEvent.
            selectedButton = formButton;
            type = 0;
            extension = ".fx";
            isForm = true;
            hasLanguage = true;
            // Selecting the whole name lets the first keystroke replace it.
            nameField.selectAll();
        }

        /**
        * Callback for DocumentEvent. Enables or disables the
        * Ok button
        */
        public void removeUpdate(DocumentEvent e)
        {
            boolean disable = nameField.getText().trim().length() == 0;
            okButton.setEnabled(!disable);
        }
      /*************************************************************************
        * Invoked when a button is selected. Updates the field with
        * a unique name.
        */

        class ButtonAction
            extends AbstractAction
        {
            /**
             * Per-button copy of the type settings, pushed into InnerPanel when the button is
             * pressed.
             */
            private int type;
            private String extension;
            private boolean isForm;
            private boolean hasLanguage;
            private String namePrefix;
            /**
             * Reset by each generateUniqueName call, so numbering restarts from 1 every time.
             */
            private int objectCounter;
            /**
            * Constructor
            */
            ButtonAction(String namePrefix, int type,
                String extension, boolean isForm, boolean hasLanguage)
            {
                this.namePrefix = namePrefix;
                this.type = type;
                this.extension = extension;
                this.isForm = isForm;
                this.hasLanguage = hasLanguage;
                // Component types are disabled while the project has reuse off, and activity forms
                // and processes while BPM integration is off; ButtonPanel.add copies this state
                // onto the button.
                if (Project.isComponentType(type) && !Project.currentProject.reuseEnabled)
                    setEnabled(false);
                else if ((type == 47 || type == 48) && !IDE.allowBPMIntegration)
                    setEnabled(false);
            }
            /**
            * Callback
            */

            public void actionPerformed(ActionEvent e)
            {
                InnerPanel.this.type = type;
                InnerPanel.this.extension = extension;
                InnerPanel.this.isForm = isForm;
                InnerPanel.this.hasLanguage = hasLanguage;
                if (InnerPanel.this.selectedButton != null)
                    InnerPanel.this.selectedButton.setSelected(false);
                // The source is the toggle this action is listening on, since ButtonPanel.add is
                // the only place that registers it.
                InnerPanel.this.selectedButton =  (JToggleButton)e.getSource();
                // The language choice is enabled only for types marked hasLanguage.
                InnerPanel.this.JBizButton.setEnabled(hasLanguage);
                InnerPanel.this.NXJScriptButton.setEnabled(hasLanguage);
                // Forms and activity forms may be localized and start from the project default;
                // every other type clears and disables the checkbox.
                if (type == 0 || type == 47)
                {
                    InnerPanel.this.localize.setEnabled(true);
                    InnerPanel.this.localize.setSelected(Project.currentProject.localizeByDefault);
                }
                else
                {
                    InnerPanel.this.localize.setEnabled(false);
                    InnerPanel.this.localize.setSelected(false);
                }

                // The name is replaced only while it still equals the last generated one. Example:
                // switching from Form to Menu turns Form1 into Menu1, but a typed name Orders is
                // kept.
                if (InnerPanel.this.nameField.getText().equals(InnerPanel.this.defaultName))
                    generateUniqueName();
            }

            /**
            * Creates a unique name for the form
            */
            void generateUniqueName()
            {
                objectCounter = 0;
                String name;
                do
                {
                    // Candidates are the prefix plus 1, 2 and so on, checked under the type's
                    // source prefix.
                    name = namePrefix + ++objectCounter;
                    String barePath = Browser.getSourcePrefix(type);
                    String pathName = barePath + "/" + name + extension;
                    // continue jumps to the while(true) test, so a clash with the project or a
                    // library moves on to the next number.
                    if (Project.currentProject.isFileInProject(pathName) ||
                        Project.currentProject.isFileDefinedInLibraries(pathName))
                        continue;
                    // The first candidate that is also free of a Browser object ends the loop.
                    if (!Browser.theBrowser.hasObject(barePath, name))
                        break;
                }
                while (true);

                InnerPanel.this.nameField.setText(name);
                InnerPanel.this.defaultName = name;
            }
        }

        class ButtonPanel
            extends JPanel
        {
            /**
             * A type button with its caption; pairs compare by caption text, case-sensitively,
             * which fixes their grid order.
             */
            class Pair implements Comparable
            {
                JToggleButton button;
                JLabel label;
                public int compareTo(Object o)
                {
                    Pair pair = (Pair)o;
                    return label.getText().compareTo(pair.label.getText());
                }
            }

            /**
             * pairs keeps insertion order; sorted is built from it on the first layout or size
             * query and reused after that, so every add must happen before the panel is first
             * measured or laid out.
             */
            ArrayList pairs = new ArrayList();

            Pair [] sorted;

            ButtonPanel()
            {
                setLayout(null);
            }

            private JToggleButton add(
                String name,
                int type,
                String extension,
                boolean isForm,
                boolean hasLanguage,
                String iconPath,
                String titleNameMessage)
            {
                // The button listens to its own ButtonAction through addActionListener, so the
                // action's enabled state is copied once rather than followed.
                Pair pair = new Pair();
                ButtonAction action = new ButtonAction(
                    name,
                    type,
                    extension,
                    isForm,
                    hasLanguage);
                pair.button = new JToggleButton();
                pair.label = new JLabel();

                pair.button.setEnabled(action.isEnabled());
                pair.button.setHorizontalAlignment(JButton.CENTER);
                pair.button.setIcon(IconFactory.loadIcon(iconPath));
                pair.button.addActionListener(action);
                // The buttons of every tab join InnerPanel's shared buttonGroup.
                buttonGroup.add(pair.button);
                pair.label.setText(titleNameMessage);
                pair.label.setHorizontalAlignment(JLabel.CENTER);

                pairs.add(pair);

                add(pair.button);
                add(pair.label);

                // The Form action is kept for reinitialize.
                if (type == 0)
                    formAction = action;
                return pair.button;

            }

            @Override
            public void doLayout()
            {
                // maxWidth becomes the widest preferred width among buttons and labels, and height
                // the preferred height of the last label.
                Component [] components = getSortedComponents();

                int height = 0;
                int maxWidth = 0;
                for (int i = 0; i < components.length; i++)
                {
                    Component c = components[i];
                    Dimension dim = c.getPreferredSize();
                    maxWidth = Math.max(maxWidth, dim.width);

                    if (c instanceof JLabel)
                        height = dim.height;

                }

                int x = LH_GAP;
                int y = TOP_BOTTOM_GAP;
                Dimension dim = getSize();
                int dx = maxWidth > BUTTON_WIDTH? maxWidth : BUTTON_WIDTH;
                int offset = (maxWidth > BUTTON_WIDTH ? (maxWidth - BUTTON_WIDTH) / 2 : 0);
                int columnWidth = dx + COL_GAP;
                // This replaces the width computed from dx: four columns share the panel width
                // less three gaps. Example: a panel 460 wide gives (460 - 60) / 4 = 100.
                columnWidth = (dim.width - (3 * COL_GAP)) / NCOLS;
                int labelWidth = Math.max(maxWidth, BUTTON_WIDTH);
                int offset2 = (maxWidth > BUTTON_WIDTH ? (maxWidth - BUTTON_WIDTH) / 2 : 0);
                int offset3 =  0;
                int labelOffset = maxWidth > BUTTON_WIDTH ? (maxWidth - BUTTON_WIDTH) / 2 : 0;

                if (sorted == null)
                {
                    sorted = (Pair [])pairs.toArray(new Pair[pairs.size()]);
                    Arrays.sort(sorted);
                }

                for (int i = 0; i < sorted.length; i++)
                {
                    Pair pair = sorted[i];
                    // Buttons are fixed at 60 by 40; each label sits 10 pixels below its button,
                    // as wide as the widest component and shifted left by half the extra width so
                    // it is centred under the button.
                    pair.button.setBounds(x + offset3, y, BUTTON_WIDTH, BUTTON_HEIGHT);
                    pair.label.setBounds(x - labelOffset, y + BUTTON_HEIGHT + LABEL_GAP, labelWidth, height);

                    x += columnWidth;
                    // After each fourth pair, at indexes 3, 7, 11 and so on, the next row starts
                    // 80 pixels lower at the left gap.
                    if (i % NCOLS == NCOLS - 1)
                    {
                        x = LH_GAP;
                        y +=  ROW_HEIGHT;
                    }
                }
            }

            @Override
            public Dimension getPreferredSize()
            {
                Component [] components = getSortedComponents();
                int height = 0;
                int maxWidth = 0;
                for (int i = 0; i < components.length; i++)
                {
                    Component c = components[i];
                    Dimension dim = c.getPreferredSize();
                    maxWidth = Math.max(maxWidth, dim.width);

                    if (c instanceof JLabel)
                        height = dim.height;

                }

                int dx = maxWidth > BUTTON_WIDTH ? maxWidth : BUTTON_WIDTH;
                dx += COL_GAP;
                // Rows round up. Example: the 16 object types give (16 - 1) / 4 + 1 = 4 rows and 4
                // * 80 + 20 = 340 pixels of height; the width is four columns of the widest
                // component, at least 60, plus 20 each.
                int rows = (pairs.size() - 1) / NCOLS + 1;
                return new Dimension(NCOLS * dx, rows * ROW_HEIGHT + TOP_BOTTOM_GAP);

            }

            private Component [] getSortedComponents()
            {
                if (sorted == null)
                {
                    sorted = (Pair [])pairs.toArray(new Pair[pairs.size()]);
                    Arrays.sort(sorted);
                }
                // Labels and buttons interleaved in sorted order; both callers use it only to
                // measure widths and the label height.
                Component [] components = new Component[2 * sorted.length];
                int ix = 0;

                for (int i = 0; i < sorted.length; i++)
                {
                    components[ix++] = sorted[i].label;
                    components[ix++] = sorted[i].button;
                }

               return components;
            }

        }

        /**
         * Text field that refuses inserted text containing anything but Java identifier characters
         * and path separators; Swing's default typing and paste actions insert through
         * replaceSelection, whereas setText bypasses this check.
         */
        class NameField extends JTextField
        {
            /**
            * Overrides the replaceSelection method to prevent
            * putting invalid variable characters
            */
            @Override
            public void replaceSelection(String text)
            {
                if (text != null)
                {
                    // See if the text contains any invalid characters
                    char [] chars = text.toCharArray();
                    for (int i = 0; i < chars.length; i++)
                    {
                        if (chars[i] == '/' || chars[i] == '\\')
                            continue;
                        // Example: pasting ui/Order passes, but ui-Order is rejected whole with a
                        // beep, leaving the field unchanged.
                        if (!Character.isJavaIdentifierPart(chars[i]))
                        {
                            // Reject the whole text if any character is invalid

                            getToolkit().beep();
                            return ;
                        }

                    }
                }


                super.replaceSelection(text);
            }

        }

        /**
        * Action invoked when the Ok button is pressed
        */

        class OKAction
            extends AbstractAction
        {

            public void actionPerformed(ActionEvent e)
            {
               // name is the raw field text; the loop below rewrites it.
               String name = nameField.getText();
                boolean localize = InnerPanel.this.localize.isSelected();

               String basePath = Project.currentProject.getSourceDir();

                // Source prefix of the chosen type, used both to prefix the name and as
                // createObject's barePath.
                String base = Browser.getSourcePrefix(type);


               // Collapse consecutive path separators

               char [] chars = name.toCharArray();
               // Runs of '/' and '\' collapse to their first character. Example: ui//forms///Order
               // becomes ui/forms/Order, and a mixed run keeps only its first separator.
               StringBuilder clean = new StringBuilder();
               int slashCount = 0;
               for (int i = 0; i < chars.length; i++)
               {

                   if (chars[i] == '/' || chars[i] == '\\')
                   {
                       if (slashCount != 0)
                           continue;
                       slashCount = 1;
                   }
                   else
                       slashCount = 0;

                   clean.append(chars[i]);
               }

               name = clean.toString();

                // Validation comes after collapsing, so the message shows the cleaned name.
                if (!Project.isValidObjectName(name))
                {
                    String msg = IDEMsg.getMessage("InvalidObjectNameMsg", new Object[] { name });
                    IDE.theFrame.displayError(msg);
                    return ;
                }


               // While target bit 2 or 4 is set, forms and activity forms may not be placed in a
               // subdirectory.
               if (Project.currentProject != null && (Project.currentProject.targets & 6) != 0 &&
                   (type == 0 || type == 47) &&
                      (name.indexOf('/') != -1 || name.indexOf('\\') != -1))
               {
                   IDE.theFrame.displayError(IDEMsg.getMessage("NewProjectWizardScriptLocationError"));
                    return ;
               }

               // Menus may never be placed in a subdirectory.
               if (type == 5 && (name.indexOf('/') != -1 || name.indexOf('\\') != -1))
               {
                   IDE.theFrame.displayError(IDEMsg.getMessage("NewProjectWizardMenuLocationError"));
                    return ;
               }


                // Compute the base path

                if (!name.replace('\\', '/').startsWith(base + '/'))
                    name = base + File.separator + name;

                // A name that does not yet start with the prefix and '/' is put under it with the
                // platform separator; for example prefix P and name ui/Order become P/ui/Order on
                // Unix. The dialog hides only when createObject succeeds, so after an error the
                // user can correct the name.
                if (NewObjectDialog.createObject(Project.currentProject, base, name, type, localize, null, false))
                    NewObjectDialog.this.setVisible(false);
            }
        }

        /**
        * Action invoked when the Cancel button is pressed
        */

        class CancelAction
            extends AbstractAction
        {

            public void actionPerformed(ActionEvent e)
            {
                // Hiding ends the modal setVisible call in display without creating anything.
                NewObjectDialog.this.setVisible(false);
            }
        }
    }
}

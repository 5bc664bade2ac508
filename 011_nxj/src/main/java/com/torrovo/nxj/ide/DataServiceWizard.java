/*
 * Runs a two-page dialog that turns a database table, or a Notes view when the static lotusView is
 * set, into a generated data service plus one serializable Java helper class per table node. The
 * intro page picks a connection, table and service name. Choosing a table sets the shared
 * connection field and rebuilds the column tree, whose nodes carry a Generate flag. On finish,
 * helper classes are written first, because that pass stores each node's class and field names;
 * the service body is then built from templates using those names and passed to
 * NewObjectDialog.createService. Outside Lotus mode, and when a node comes back, the helpers are
 * compiled and the dialog closes; generateLotusService drives the same finish path without showing
 * the dialog.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.editor.JBizScanner;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.layout.DataSourceDescriptor;
import com.torrovo.nxj.ide.layout.PropertyTable;
import com.torrovo.nxj.mgr.datatypes.NXJServiceDetailDescriptor;
import com.torrovo.nxj.mgr.datatypes.NXJServiceTableDescriptor;
import com.torrovo.nxj.mgr.notes.NotesViewColumn;
import com.torrovo.util.javac.JavaCompiler;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;

/**
 * Wizard subclass that owns both pages and listens to its own window events, which it uses only to
 * show a startup error after the window opens.
 */
public class DataServiceWizard
    extends  Wizard
    implements WindowListener
{
    /**
     * Minimum page size handed to the Wizard constructor.
     */
    private static final int MIN_PANEL_WIDTH         = 400;
    private static final int MIN_PANEL_HEIGHT        = 200;
    private static final int BOTTOM_INSET            = 20;
    /**
     * Pixel spacings used by IntroPanel: the gap before the labels, the gap after the fields, the
     * outer gap counted twice in the preferred height, and the gap between the label column and
     * the fields and between rows.
     */
    private static final int LH_GAP                  = 20;
    private static final int RH_GAP                  = 20;
    private static final int TOP_BOTTOM_GAP          = 20;
    private static final int LABEL_FIELD_GAP         = 10;
    /**
     * Fixed width of each chooser and of the name field in IntroPanel.doLayout, and the smallest
     * field width allowed in its getPreferredSize.
     */
    private static final int DEFAULT_COMBO_WIDTH     = 290;

    /**
     * One CancelAction instance serves the cancel button and the Escape binding on every page and
     * on the button panel.
     */
    private AbstractAction   cancelAction            = new CancelAction();
    private AbstractAction   finishAction            = new FinishAction();
    private IntroPanel       introPanel              = new IntroPanel();
    private TreePanel        treePanel               = new TreePanel();

    /**
     * Connection for the table last chosen on the intro page. itemStateChanged sets it before
     * rebuilding the tree; the tree's detail recursion, the table check in isPanelValid and the
     * primary-key lookup during generation all read it.
     */
    private DatabaseConnection
                             connection;
    /**
     * Lotus-only inputs, set only by generateLotusService; a non-null lotusName is what makes
     * getBody append the Lotus section.
     */
    private String           sqlOptionalCondition;
    private String           lotusName;
    private String           lotusAlias;
    private NotesViewColumn  lotusColumns[];

    /**
     * Static switch for Lotus mode. When non-null the tree is not filled from a database, the
     * helper class takes this name instead of the root node's name, no primary keys are looked up,
     * and compilation is skipped. display clears it; generateLotusService sets it before
     * constructing the wizard.
     */
    private static String    lotusView;

    /**
     * Pages in display order; INTRO_INDEX and TREE_INDEX are positions in this array and are
     * compared with the Wizard's currentPanel.
     */
    private JPanel[]         panels                  =
                                 {
                                     introPanel,
                                     treePanel,
                                 };

    /**
     * Indexes into panels, used by beforePageChange to tell which page is being left.
     */
    private static final int INTRO_INDEX             = 0;
    private static final int TREE_INDEX              = 1;

    /**
     * Help pages given to the Wizard constructor.
     */
    private static String [] helpFiles                    =
                                 {
                                     "DataServiceWizardIntroPanel.html",
                                     "DataServiceWizardMasterDetailPanel.html",
                                     "DataServiceWizardFieldsPanel.html"
                                 };

    /**
     * Page titles, one for each entry in panels.
     */
    private static String [] titles                  =
                                 {
                                     IDEMsg.getMessage( "NewDataService" ),
                                     IDEMsg.getMessage( "ColumnLabel" )
                                 };

    /**
     * Header labels for the two tree columns. MyTree's constructor matches them by position with
     * columnIdentifiers and columnStyles.
     */
    private static final String[]
                             columnNames             =
                                 {
                                     IDEMsg.getMessage( "DB_WIZARD_COL_COLUMN" ),
                                     IDEMsg.getMessage( "DB_WIZARD_DB_COLUMN" )
                                 };

    private static final int [] columnStyles         =
                                 {
                                     0,
                                     2
                                 };

    /**
     * Property keys stored in each MyNode's map and used as the tree's column identifiers.
     * Generation code also compares against the literal "Generate", which must stay equal to
     * GENERATE_PROPERTY.
     */
    private static final String
                             NAME_PROPERTY           = "Name",
                             GENERATE_PROPERTY       = "Generate";

    /**
     * Row property keys for the tree columns, in the same order as columnNames.
     */
    private static final String
                             columnIdentifiers[]     =
                                 {
                                     NAME_PROPERTY,
                                     GENERATE_PROPERTY
                                 };

    /**
     * didFinish is what display returns. populating is true only while the constructor fills the
     * intro page, so a failure to open a connection is caught and kept in startupMessage instead
     * of escaping. windowOpened shows startupMessage and then clears it.
     */
    private boolean          didFinish;
    private boolean          populating;
    private String           startupMessage;

    /**
     * The most recently constructed wizard; set by the constructor and cleared by the cancel and
     * finish handlers.
     */
    private static DataServiceWizard
                             theWizard;

    /**
     * Maps an upper-cased column type name reported by the connection to the Java type written for
     * that field in the generated helper class. A type that is not listed yields null.
     */
    private static final HashMap  sqlTypeToType                 = new HashMap();

    /**
     * Body of the generated service, filled by MessageFormat. {1} becomes the descriptor
     * declarations from getTableDescriptor, {2} the class name used for the constructor, and {3}
     * the root node's helper class, which serves both in the descriptor field name and as the
     * element type of find's result. The quoted '{' and '}' are MessageFormat's escape for literal
     * braces.
     */
    private static final String   template                      =
        "{1}\n"                                                           +
        "    private  NXJServiceTableConnection   connection;\n"          +
        "\n"                                                              +
        "    public {2} ()\n"                                             +
        "        throws  com.torrovo.nxj.mgr.dataConnection." +
                "NXJDataConnectionException\n"                            +
        "    '{'\n"                                                       +
        "\n"                                                              +
        "        this.connection =\n"                                     +
        "            new NXJServiceTableConnection(this.getSession(),\n"  +
        "                                          {3}Descriptor,\n"      +
        "                                          this.getClass" +
                    "().getClassLoader());\n"                             +
        "\n"                                                              +
        "    '}'\n"                                                       +
        "\n"                                                              +
        "\n"                                                              +
        "    public com.torrovo.nxj.mgr.dataConnection." +
                "NXJDataConnection getConnection()\n"                     +
        "        throws  com.torrovo.nxj.mgr.dataConnection." +
                "NXJDataConnectionException\n"                            +
        "    '{'\n"                                                       +
        "        return this.connection.getParentConnection();\n"         +
        "    '}'\n"                                                       +
        "\n"                                                              +
        "\n"                                                              +
        "    public void close()\n"                                       +
        "        throws  com.torrovo.nxj.mgr.dataConnection." +
                "NXJDataConnectionException\n"                            +
        "    '{'\n"                                                       +
        "        this.connection.close();\n"                              +
        "    '}'\n"                                                       +
        "\n"                                                              +
        "\n"                                                              +
        "    public void delete(\n"                                       +
        "        String   xpath\n"                                        +
        "        )\n"                                                     +
        "        throws  com.torrovo.nxj.mgr.dataConnection." +
                "NXJDataConnectionException\n"                            +
        "    '{'\n"                                                       +
        "        this.connection.delete(xpath);\n"                        +
        "    '}'\n"                                                       +
        "\n"                                                              +
        "\n"                                                              +
        "    public {3}[] find(\n"                                        +
        "        com.torrovo.nxj.mgr.datatypes." +
                "NXJPortableColumnSearchCriteria[]\tranges,\n"            +
        "        com.torrovo.nxj.mgr.datatypes." +
                "NXJColumnSortCriteria[]\t\torderby,\n"                    +
        "        String\t\tsqlOptionalCondition\n"                         +
        "        )\n"                                                     +
        "        throws com.torrovo.nxj.mgr.dataConnection." +
                "NXJDataConnectionException\n"                            +
        "    '{'\n"                                                       +
        "        return "                                                 +
        "({3}[])this.connection.find(ranges, orderby, sqlOptionalCondition);\n" +
        "    '}'\n"                                                       +
        "\n"                                                              +
        "\n"                                                              +
        "    public Object insert(\n"                                     +
        "        String   xpath,\n"                                       +
        "        Object   row\n"                                          +
        "        )\n"                                                     +
        "        throws  com.torrovo.nxj.mgr.dataConnection." +
                "NXJDataConnectionException\n"                            +
        "    '{'\n"                                                       +
        "        return this.connection.insert(xpath, row);\n"            +
        "    '}'\n"                                                       +
        "\n"                                                              +
        "\n"                                                              +
        "    public Object refreshRow(\n"                                 +
        "        String   xpath,\n"                                       +
        "        boolean  forUpdate\n"                                    +
        "        )\n"                                                     +
        "        throws  com.torrovo.nxj.mgr.dataConnection." +
                "NXJDataConnectionException\n"                            +
        "    '{'\n"                                                       +
        "        return this.connection.refreshRow(xpath, forUpdate);\n"  +
        "    '}'\n"                                                       +
        "\n"                                                              +
        "\n"                                                              +
        "    public void update(\n"                                       +
        "        String   xpath,\n"                                       +
        "        Object   row\n"                                          +
        "        )\n"                                                     +
        "        throws  com.torrovo.nxj.mgr.dataConnection." +
                "NXJDataConnectionException\n"                            +
        "    '{'\n"                                                       +
        "        this.connection.update(xpath, row);\n"                   +
        "    '}'\n"                                                       +
        "\n";

    /**
     * Extra section appended for Notes views. {1} is the Java literal returned as the default
     * optional condition, {2} and {3} are the name and alias literals, and {4} is the static
     * column array from getLotusColumnsDefs.
     */
    private static final String   lotusTemplate                  =
        "\n"                                                              +
        "    public String getDefaultSQLOptionalCondition()\n"            +
        "        throws  com.torrovo.nxj.mgr.dataConnection." +
                "NXJDataConnectionException\n"                            +
        "    '{'\n"                                                       +
        "        return {1};\n"                                           +
        "    '}'\n"                                                       +
        "\n"                                                              +
        "    public static final String lotusName      = {2};\n"          +
        "    public static final String lotusAlias     = {3};\n"          +
        "\n"                                                              +
        "{4}\n"                                                           +
        "\n";


    /**
     * Filled once at class load. AMOUNT and FLOAT both map to double, and STRING and TEXT both map
     * to String.
     */
    static
    {
        sqlTypeToType.put( "AMOUNT",   "double" );
        sqlTypeToType.put( "NUMERIC",  "long" );
        sqlTypeToType.put( "FLOAT",    "double" );
        sqlTypeToType.put( "BOOL",     "boolean" );
        sqlTypeToType.put( "STRING",   "String" );
        sqlTypeToType.put( "DATE",     "java.sql.Date" );
        sqlTypeToType.put( "TIME",     "java.sql.Time" );
        sqlTypeToType.put( "DATETIME", "java.sql.Timestamp" );
        sqlTypeToType.put( "TEXT",     "String" );
        sqlTypeToType.put( "BINARY",   "byte[]" );
    }


    public
    DataServiceWizard()
    {
        // Hands the frame owner, help pages and minimum page size to Wizard before any page
        // content is set.
        super( IDE.theFrame,
               helpFiles,
               MIN_PANEL_WIDTH,
               MIN_PANEL_HEIGHT );

        this.setTitle( IDEMsg.getMessage( "NewDataService" ) );
        // populating brackets the first fill of the intro page. A connection that fails to open
        // during construction therefore becomes startupMessage and an empty table list rather than
        // an exception.
        this.populating = true;
        this.introPanel.populate();
        this.populating = false;
        // Finish is enabled from the start, so the user can finish from the intro page;
        // FinishAction checks the name again itself.
        this.finishButton.setEnabled( true );
        super.setFinishAction( this.finishAction );
        this.cancelButton.addActionListener( this.cancelAction );
        super.setPanels( this.panels );
        super.setTitles( this.titles );

        // Escape triggers cancel while focus is anywhere inside a page. The final true registers
        // the key on release, and the button panel gets the same binding below.
        for ( int i = 0; i < this.panels.length; i++ )
        {
            this.panels[i].registerKeyboardAction( this.cancelAction,
                                                   "",
                                                   KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, true ),
                                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
        }
        this.buttonPanel.registerKeyboardAction( this.cancelAction,
                                               "",
                                               KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, true ),
                                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
        this.setButtonState();
        // The wizard listens to its own window so that windowOpened can show a deferred startup
        // error.
        this.addWindowListener( this );
        theWizard = this;
    }


    /**
     * Blocks a forward move off the intro page when the service name fails isNameValid, which also
     * shows the error. On a forward move it then runs the table branch of itemStateChanged, so the
     * tree matches text typed into the editable table box even when no selection event fired; that
     * branch returns early if the table is unchanged. Moving backward is always allowed.
     */
    protected boolean
    beforePageChange( boolean   isForward )
    {
        if ( isForward
          && this.currentPanel == INTRO_INDEX
          && !this.introPanel.isNameValid( true ) )
        {
            return false;
        }

        if ( isForward && this.currentPanel == INTRO_INDEX )
        {
            this.introPanel.itemStateChanged( this.introPanel.table );
        }
        return true;
    }


    /**
     * Clears Lotus mode so that an earlier generateLotusService call cannot carry over into the
     * interactive wizard. It then shows a new wizard and returns didFinish as it stands when
     * setVisible returns: true once FinishAction has completed, false after cancel or when the
     * dialog never finished.
     */
    static boolean
    display()
    {
        lotusView = null;

        DataServiceWizard   wizard = new DataServiceWizard();
        wizard.validate();
        wizard.setVisible( true );
        return wizard.didFinish;
    }


    /**
     * Generates a Notes-view service without showing the dialog. lotusView is set before
     * construction so the tree is never filled from a database. The Lotus fields and the service
     * name are then set, the tree is filled from the given column names and types with no detail
     * links, and the finish handler runs directly. The connection string is passed as the tree's
     * view name and so becomes the root node's table.
     */
    static void 
    generateLotusService( 
        String               serviceName,
        String               lotusView,
        String               sqlOptionalCondition,
        String               lotusName,
        String               lotusAlias,
        String               connection,
        NotesViewColumn[]    lotusColumns,
        String[]             columns,
        String[]             types 
        )
    {
        DataServiceWizard.lotusView = lotusView;
        DataServiceWizard   wizard = new DataServiceWizard();
        wizard.sqlOptionalCondition = sqlOptionalCondition;
        wizard.lotusName = lotusName;
        wizard.lotusAlias = lotusAlias;
        wizard.lotusColumns = lotusColumns;
        // Setting the name after construction replaces any default name proposed while the intro
        // page was being filled.
        wizard.introPanel.nameField.setText( serviceName );
        wizard.treePanel.populate( connection,
                                   columns,
                                   types );
        // A null event is accepted because FinishAction never reads its event.
        wizard.finishAction.actionPerformed( null );
    }


    /**
     * Turns a name that may contain slashes into a class name that does not yet exist under the
     * services source folder. Only the part after the last '/' is kept; the part before it selects
     * the subfolder searched for clashes. Characters not valid in a Java identifier become '_', so
     * "sub/My-Table" is checked as My_Table under ".../services/sub/", and "3D" becomes "_D".
     * suffix is the file extension that the clash test looks for.
     */
    private static String
    getUniqueClassName(
        String   name,
        String   suffix
        )
    {
        int     slashIndex;
        String  dir;
        char[]  chars;
        String  subPkg;

        slashIndex = name.lastIndexOf( '/' );
        dir        = slashIndex == -1
                   ? ""
                   : "/" + name.substring( 0, slashIndex );
        chars      = (slashIndex == -1 ? name : name.substring( slashIndex + 1 )).toCharArray();
        subPkg     = Browser.getSourcePrefix( 9 ) + "/services";

        // The first character is tested as an identifier start and the rest as identifier parts,
        // which is the rule for Java names.
        for ( int i = 0; i < chars.length; i++ )
        {
            char       c       = chars[i];

            if (   i == 0
                 ? !Character.isJavaIdentifierStart( c )
                 : !Character.isJavaIdentifierPart( c ))
            {
                chars[i] = '_';
            }
        }

        name = new String( chars );

        String     prefix               = subPkg + dir + "/";
        StringBuilder
                   builder              = new StringBuilder();

        // On a clash, the numbered candidates are checked in the same directory. Numbering begins
        // at 1, so "Orders" becomes "Orders1", then "Orders2".
        if (    Project.currentProject.isFileInProject( prefix + name + suffix )
             || Project.currentProject.isFileDefinedInLibraries( prefix + name + suffix ) )
        {
            int    i;

            for ( i = 1;
                  Project.currentProject.isFileInProject( prefix + name + i + suffix )
                  || Project.currentProject.isFileDefinedInLibraries( prefix + name + i + suffix );
                  i++ )
            {
            }

            // i is the first number for which neither the project nor its libraries define the
            // file.
            name += i;
        }

        return name.replace( '/', '.' );
    }


    /**
     * Derives a class-like name from a table name. Any qualifier up to the last '.' is dropped and
     * the first letter is upper-cased, so "dbo.orders" gives "Orders". A one-letter name is
     * upper-cased whole, and the remaining letters keep their case.
     */
    private static String
    tableToClassName(
        String     table
        )
    {
        int        dotInx  = table.lastIndexOf( '.' );
        String     result  = dotInx == -1
                           ? table
                           : table.substring( dotInx + 1 );
        if ( result.length() == 1 )
        {
            result = result.toUpperCase();
        }
        else
        {
            result = result.substring( 0, 1 ).toUpperCase() + result.substring( 1 );
        }

        return result;
    }


    /**
    Notification that this wizard has been activated.
    */

    public void
    windowActivated(
        WindowEvent   event    
        )
    {
    }


    /**
    Notification that the wizard window has been closed.
    */

    public void
    windowClosed(
        WindowEvent   event    
        )
    {
    }


    /**
    Notification that the wizard window is about to close.
    */

    public void
    windowClosing(
        WindowEvent   event    
        )
    {
    }


    /**
    Notification that this wizard has been deactivated.
    */

    public void
    windowDeactivated(
        WindowEvent   event    
        )
    {
    }


    /**
    Notification that the wizard window has been de-iconified from its min state.
    */

    public void
    windowDeiconified(
        WindowEvent   event    
        )
    {
    }


    /**
    Notification that the wizard window has been iconified.
    */

    public void
    windowIconified(
        WindowEvent   event    
        )
    {
    }


    /**
    Notification that the wizard window has been shown for the first time.
    */

    public void
    windowOpened(
        WindowEvent    event    
        )
    {
        // The message is cleared before it is shown, so it appears only on the first open. It
        // comes from populateTableChooser when the initial connection failed during construction,
        // before the window could show anything.
        if ( this.startupMessage != null )
        {
            String   msg = this.startupMessage;
            this.startupMessage = null;
            IDE.theFrame.displayError( msg );
        }
    }


    /**
    Wizard cancel handler.
    */

    class
    CancelAction
        extends   AbstractAction
    {
        /**
        Handles a user cancel by setting didFinish to false and quitting.
        */

        public void
        actionPerformed(
            ActionEvent actionEvent
            )
        {
            // Clears the static reference and records that the wizard did not finish, for display
            // to return, before hiding and disposing the dialog.
            DataServiceWizard.theWizard = null;
            DataServiceWizard.this.didFinish = false;
            setVisible( false );
            dispose();
        }
    }


    /**
    Wizard finish handler.
    */

    class
    FinishAction
        extends   AbstractAction
    {
        /**
        Creates the service and its helper classes.
        */

        public void
        actionPerformed(
            ActionEvent    event
            )
        {
            // Checks the name again, because Finish is enabled on every page and
            // generateLotusService calls this handler directly.
            IntroPanel   panel = DataServiceWizard.this.introPanel;

            if ( !panel.isNameValid( true ) )
            {
                return;
            }

            // Applies any pending table change, so the tree, the shared connection and any default
            // name match the table box before generation starts.
            panel.itemStateChanged( panel.table );

            String   className   = DataServiceWizard.this.introPanel.nameField.getText().trim();
            // name is the service path without an extension, and fxName is the same path with .fx,
            // checked against the project below.
            String   name        = Browser.getSourcePrefix( 50 ) + "/services/" + className;
            String   fxName      = Browser.getSourcePrefix( 50 ) + "/services/" + className + ".fx";
            File     servicesDir = new File(   Project.currentProject.getSourceDir()
                                             + "/"
                                             + Browser.getSourcePrefix( 50 ) + "/services" );
            ArrayList
                     helperPaths = new ArrayList();

            // Guards again against an existing service of the same name, since the name may have
            // changed after the last validation.
            if ( Project.currentProject.isFileInProject( fxName ) )
            {
                String    msg = IDEMsg.getMessage( "AlreadyHasFileInLibrary", new Object[] { className } );
                IDE.theFrame.displayError( msg );
                return;
            }

            // Creates the services folder before any helper file is written.
            servicesDir.mkdirs();
            
            try
            {
                // Must run before getBody. This pass writes the helper classes and stores each
                // table node's class name in type and each column's field name in fieldName, which
                // getTableDescriptor and the template then read. An IOException thrown out of it
                // is ignored here; write errors are reported inside the pass itself.
                this.getHelperClassDefinitions( helperPaths );
            }
            catch ( IOException    exception )
            {
            }

            // Lotus mode is judged from the static lotusView, not from lotusName.
            boolean   isLotus     = DataServiceWizard.this.lotusView != null;
            BrowserNode
                      node        = NewObjectDialog.createService( name,
                                                                   this.getBody( name ),
                                                                   true,
                                                                   isLotus );

            if ( isLotus )
            {
                Project.currentProject.setObjectFlags( name + ".fx",
                                                       6,
                                                       false );
            }

            // Compilation, browser selection and closing happen only for database services for
            // which createService returned a node. The Lotus path ends once the flags are set, and
            // with a null node the dialog stays open.
            if (  !isLotus  &&  node != null )
            {
                try
                {
                    String         errorText;
                    // Compiles only the helper files collected above. A non-null result is the
                    // compiler's error text and is shown in a notice box, while any throwable from
                    // running the compiler is reported as an error message. In either case the
                    // wizard still goes on to select the node and close.
                    errorText = this.compileJavaFiles( (String[])helperPaths.toArray( new String[helperPaths.size()] ) );

                    if ( errorText != null )
                    {
                        MultilineNoticeBox.display( IDEMsg.getMessage( "CompilationErrors" ),
                                                    IDEMsg.getMessage( "CompilationErrorsDetected" ),
                                                    errorText );
                    }
                }
                catch ( Throwable    exception )
                {
                    String   errText =
                                 IDEMsg.getMessage( "ErrorInvokingJavac",
                                                    new Object[] { exception.getMessage() } );
                    IDE.theFrame.displayError( errText );
                }

                if ( !isLotus )
                {
                    DataSourceDescriptor.setFlags( node, true );
                    Browser.theBrowser.select( node );
                    Browser.theBrowser.refresh();
                }

                // Only a database service with a created node reaches this point, so only then
                // does display report true.
                DataServiceWizard.theWizard = null;
                DataServiceWizard.this.didFinish = true;
                DataServiceWizard.this.setVisible( false );
                DataServiceWizard.this.dispose();
            }
        }


        /**
         * Pads buffer so that the next character starts at the given column of the current line.
         * With a newline at index k, curCol is the buffer length minus k, one more than the number
         * of characters after that newline, so padding leaves column - 1 characters on the line.
         * For "    public String" (17 characters) and column 40, curCol is 18 and 22 spaces are
         * added. With no newline in the buffer, curCol is the whole length.
         */
        private void
        alignBuffer(
            StringBuilder   buffer,
            int             column
            )
        {
            int    bufLen    = buffer.length();
            int    lastNLInx = buffer.lastIndexOf( "\n" );
            int    curCol    = lastNLInx == -1 ? bufLen : bufLen - lastNLInx;

            // A line already past the target column is broken first. After the new newline curCol
            // is 1, so the recursive call pads column - 1 spaces and does not recurse again.
            if ( curCol > column )
            {
                buffer.append( '\n' );
                this.alignBuffer( buffer, column );
            }
            else
            {
                for ( int i = 0; i < column - curCol; i++ )
                {
                    buffer.append( ' ' );
                }
            }
        }

        /**
         * Compiles the given source paths into the project's compilation output folder. It returns
         * the collected error text on failure and null on success. The class path is the running
         * program's own class path plus that output folder, so the helpers compile against the
         * IDE's classes and against classes already compiled there. Any exception from creating or
         * running the compiler propagates to the caller, which reports it.
         */
        private String
        compileJavaFiles(
            String[]        javaFiles
            )
            throws  Throwable
        {
            HashMap        options         = new HashMap();
            String         outputDir       = Project.currentProject.getOutputDir() + "/webnxj/compilation";
            CharArrayWriter
                           writer          = new CharArrayWriter();
            PrintWriter    errorPrintWriter= new PrintWriter( writer );
            String         classPath       = System.getProperty( "java.class.path" )
                                           + System.getProperty( "path.separator" )
                                           + outputDir;
            // -d sends the compiled classes to outputDir.
            options.put( "-d", outputDir );

            for ( int i = 0; i < javaFiles.length; i++ )
            {
                // Before compiling, creates the parent folder of each file path joined onto
                // outputDir.
                new File( outputDir + "/" + javaFiles[i] ).getParentFile().mkdirs();
            }

            JavaCompiler   compiler = JavaCompiler.createCompiler( options, classPath, errorPrintWriter );

            OutlineTree.theTree.clearCache();     // Make sure that classes that were just re-written will be re-parsed.

            if ( !compiler.compile( javaFiles ) )
            {
                return writer.toString();
            }

            return null;
        }


        /**
         * Builds the text of the generated service. The path is cut to its last segment, with '\\'
         * treated like '/', so ".../services/OrdersService" gives the class name OrdersService.
         * Descriptor source for the whole tree is gathered into firstPart first, because the
         * template needs it as {1} and needs the root's type as {3}. When lotusName is set, the
         * Lotus section is appended, and a null condition or alias is written as an empty literal.
         */
        private String
        getBody(
            String    name
            )
        {
            DataServiceWizard
                     wizard            = DataServiceWizard.this;
            MyNode   node              = wizard.treePanel.tree.root;
            StringBuilder
                     firstPart         = new StringBuilder();
            name   = name.replace( '\\', '/' );
            int      index             = name.lastIndexOf( '/' );
            name   = index == -1 ? name : name.substring( index + 1 );
            this.getTableDescriptor( node, firstPart );
            String   body              = MessageFormat.format( DataServiceWizard.template,
                                                               new Object[]
                                                               {
                                                                   "",
                                                                   firstPart.toString(),
                                                                   name,
                                                                   node.type,
                                                               } );

            if ( wizard.lotusName != null )
            {
                StringBuilder     condBld = new StringBuilder();
                StringBuilder     nmBld   = new StringBuilder();
                StringBuilder     alBld   = new StringBuilder();
                // A null condition leaves the array empty here and becomes "\"\"" below. For Form
                // = "Order" the builder ends up holding Form = \"Order\", which the format call
                // then wraps in quotes.
                char[]            chars   = wizard.sqlOptionalCondition == null
                                          ? new char[0]
                                          : wizard.sqlOptionalCondition.toCharArray();

                for ( int  i = 0; i < chars.length; i++ )
                {
                    char   c   = chars[i];

                    // Quotes and backslashes are escaped, so the condition stays one valid Java
                    // string literal in the generated code. The name and the alias are escaped the
                    // same way.
                    if ( c == '"' )
                    {
                        condBld.append( "\\\"" );
                    }
                    else if ( c == '\\' )
                    {
                        condBld.append( "\\\\" );
                    }
                    else
                    {
                        condBld.append( c );
                    }
                }

                chars = wizard.lotusName.toCharArray();

                for ( int  i = 0; i < chars.length; i++ )
                {
                    char   c   = chars[i];

                    if ( c == '"' )
                    {
                        nmBld.append( "\\\"" );
                    }
                    else if ( c == '\\' )
                    {
                        nmBld.append( "\\\\" );
                    }
                    else
                    {
                        nmBld.append( c );
                    }
                }

                chars = wizard.lotusAlias == null
                      ? new char[0]
                      : wizard.lotusAlias.toCharArray();

                // The same escaping done with a single branch: a backslash is put before each
                // quote or backslash, so a\b becomes a\\b.
                for ( int  i = 0; i < chars.length; i++ )
                {
                    char   c   = chars[i];

                    if ( c == '"' || c == '\\' )
                    {
                        alBld.append( '\\' );
                    }

                    alBld.append( c );
                }

                // MessageFormat inserts argument values as they are, so braces or quotes inside
                // the escaped strings are not read as format syntax.
                body += MessageFormat.format( DataServiceWizard.lotusTemplate,
                                              new Object[]
                                              {
                                                  "",
                                                  wizard.sqlOptionalCondition == null
                                                  ? "\"\""
                                                  : "\"" + condBld.toString() + "\"",
                                                  "\"" + nmBld.toString() + "\"",
                                                  wizard.lotusAlias == null
                                                  ? "\"\""
                                                  : "\"" + alBld.toString() + "\"",
                                                  this.getLotusColumnsDefs()
                                              } );
            }

            return body;
        }


        /**
         * Writes a public static array of the view's columns together with a static block that
         * fills it. The source of each element comes from that column's own us$getJavaCode, with
         * twelve spaces of indent. Every element is followed by a comma, which Java also accepts
         * after the last element of an array initializer.
         */
        private String
        getLotusColumnsDefs()
        {
            NotesViewColumn[]
               cols      = DataServiceWizard.this.lotusColumns;
            StringBuilder
               builder   = new StringBuilder();

            builder.append( "    public static final " );
            builder.append( "com.torrovo.nxj.mgr.notes.NotesViewColumn lotusColumns[];\n" );
            builder.append( "    static\n" );
            builder.append( "        {\n" );
            builder.append( "        lotusColumns = new com.torrovo.nxj.mgr.notes.NotesViewColumn[]\n" );
            builder.append( "            {\n" );

            for ( int    i = 0; i < cols.length; i++ )
            {
                builder.append( cols[i].us$getJavaCode( "            " ) );
                builder.append( ",\n" );
            }

            builder.append( "            };\n" );
            builder.append( "        }\n" );

            return builder.toString();
        }


        /**
         * Writes one serializable helper class for a table node and registers its file. Child
         * table nodes that are checked are handled first, so their type already holds their class
         * name when this node writes fields of that array type. For orders with a checked Lines
         * detail, Lines.java is written before Orders.java, which gets a field of type Lines[]. A
         * column becomes a field when it is checked or when it is a primary key of the node's
         * table.
         */
        private void
        getHelperClassDefinition(
            MyNode      node,
            Set         names,
            ArrayList   paths
            )
            throws  IOException
        {
            // Column leaves produce no class.
            if ( !node.getAllowsChildren() )
            {
                return;
            }

            int       childCount = node.getChildCount();
            String    pathWithJavaExt;

            for ( int i = 0; i < childCount; i++ )
            {
                MyNode   child = (MyNode)node.getChildAt( i );

                // The identity comparison with Boolean.TRUE works because nodes store only the
                // Boolean constants; an unchecked node holds FALSE or no value at all.
                if (  child.getAllowsChildren()  && child.getProperty( "Generate" ) == Boolean.TRUE )
                {
                    this.getHelperClassDefinition( child, names, paths );
                }
            }

            // In Lotus mode the class is named after the view, otherwise after the node. Any '/'
            // in that name selects the subfolder used for both the package and the file path.
            String    className = DataServiceWizard.this.lotusView == null
                                ? node.getName()
                                : DataServiceWizard.this.lotusView;
            // unique is a bare class name; the subfolder part is rebuilt separately below for the
            // package and the path.
            String    unique = DataServiceWizard.getUniqueClassName( className, ".java" );
            int       slashIndex;
            String    subDirs = (slashIndex = className.lastIndexOf( '/' )) == -1
                              ? ""
                              : "/" + className.substring( 0, slashIndex );
            StringBuilder
                      buffer = new StringBuilder();
            String    subDirWithSvcPrefix = Browser.getSourcePrefix( 9 ) + "/services" + subDirs;

            pathWithJavaExt = subDirWithSvcPrefix
                            + "/" + unique
                            + ".java";

            String    fullPath = Project.currentProject.getSourceDir() + "/" + pathWithJavaExt;
            new File( Project.currentProject.getSourceDir() + "/" + subDirWithSvcPrefix ).mkdirs();
            names.add( unique );
            paths.add( fullPath );
            // Storing the class name on the node is what later lets a parent declare array fields
            // of this type and lets getTableDescriptor name the descriptor field.
            node.type = unique;

            Set   privateKeys = new HashSet();

            // Primary keys are read only for a single database table, since a ';' list names
            // several tables. A failed lookup is logged and leaves the set empty, so then only
            // checked columns become fields.
            if ( DataServiceWizard.this.lotusView == null && node.table.indexOf( ';' ) == -1 )
            {
                try
                {
                    String[]    keys = DataServiceWizard.this.connection.getPrimaryKeys( node.table );

                    for ( int i = 0; i < keys.length; i++ )
                    {
                        privateKeys.add( keys[i] );
                    }
                }
                catch ( Exception exception )
                {
                    UDebug.log( exception );
                }
            }

            // The package is services followed by the subfolder with '/' turned into '.', so a
            // subDirs of "/sub" gives "package services.sub;".
            buffer.append( "package services" );
            buffer.append( subDirs.replace( '/', '.' ) );
            buffer.append( ";\n\n" );

            buffer.append( "import java.io.Serializable;\n\n" );
            this.indent( 0, buffer );
            buffer.append( "public class " );
            buffer.append( unique );
            this.newline( buffer );
            this.indent( 1, buffer );
            buffer.append( "implements Serializable" );
            this.newline( buffer );
            this.indent( 0, buffer );
            buffer.append( "{" );
            this.newline( buffer );

            Set     treeFieldNames = new HashSet();
            childCount = node.getChildCount();

            for ( int i = 0; i < childCount; i++ )
            {
                MyNode    child   = (MyNode)node.getChildAt( i );
                String    name    = child.getName();

                // Unchecked columns are skipped unless they are primary keys, so a key column gets
                // a field even when unchecked. getTableDescriptor still maps only the checked
                // columns.
                if (   child.getProperty( "Generate" ) != Boolean.TRUE
                    && !privateKeys.contains( name )
                    )
                {
                    continue;
                }

                // Convert the name to an identifier that can be used as a field name.

                char[]    chars = name.toCharArray();
                String    fieldName;

                // The first character must be a valid identifier start and the later ones
                // identifier parts, so "order date" becomes order_date and "2nd" becomes _nd.
                if ( !Character.isJavaIdentifierStart( chars[0] ) )
                {
                    chars[0] = '_';
                }

                for ( int j = 1; j < chars.length; j++ )
                {
                    if ( !Character.isJavaIdentifierPart( chars[j] ) )
                    {
                        chars[j] = '_';
                    }
                }

                fieldName = new String( chars );

                // Names that JBizScanner reports as keywords get a trailing underscore, so class
                // becomes class_.
                if ( JBizScanner.isKeyword( fieldName ) )
                {
                    fieldName = fieldName + "_";
                }

                // A name that duplicates another after cleaning gets the first free number from 1.
                // If "a-b" and "a b" both reduce to a_b, the second is named a_b1.
                if ( treeFieldNames.contains( fieldName ) )
                {
                    int       j;

                    for ( j = 1; treeFieldNames.contains( fieldName + j ); j++ )
                    {
                    }

                    fieldName += j;
                }

                treeFieldNames.add( fieldName );
                // Saved on the node so that getTableDescriptor pairs each column with this same
                // field name.
                child.fieldName = fieldName;
                this.indent( 1, buffer );
                buffer.append( "public " );

                // A table child becomes an array of its helper class; a column field uses the Java
                // type mapped from its column type.
                if ( child.getAllowsChildren() )
                {
                    buffer.append( child.type );
                    buffer.append( "[]" );
                }
                else
                {
                    buffer.append( child.type );
                }

                // Field names start at the fortieth position on the line, or on a new line when
                // the type reaches past it.
                this.alignBuffer( buffer, 40 );
                buffer.append( fieldName );
                buffer.append( ";" );
                this.newline( buffer );
            }


            this.indent( 0, buffer );
            buffer.append( "}\n\n" );

            OutputStreamWriter   out;
            OutputStream         os;
            File                 file;
            BufferedWriter       bufferedWriter             = null;
            String               fullPathWithJavaExt        = fullPath;

            try
            {
                file           = new File( fullPathWithJavaExt );
                // The file is written as UTF-8 whatever the platform default is.
                os             = new FileOutputStream( fullPathWithJavaExt );
                out            = new OutputStreamWriter( os, "UTF8" );
                bufferedWriter = new BufferedWriter( out );
                bufferedWriter.write( buffer.toString() );
                bufferedWriter.close();

                // For a database service the file also becomes a browser node, is added to the
                // project, gets its state and is added to the browser selection. In Lotus mode it
                // is only added to the project, with extra arguments.
                if ( DataServiceWizard.this.lotusView == null )
                {
                    BrowserNode   nd = Browser.theBrowser.insertNode( Project.currentProject, 
                                                                       9, 
                                                                       pathWithJavaExt );
                    
                    Project.currentProject.addFile( pathWithJavaExt,
                                                    9,
                                                    Project.currentProject.defaultLanguage );
                    nd.setState( Project.currentProject.getObjectState( pathWithJavaExt ), false );
                    nd.setCheckedInPath( pathWithJavaExt, true );
                    Browser.theBrowser.addNodeToSelection( nd );
                }
                else
                {
                    Project.currentProject.addFile( pathWithJavaExt,
                                                    9,
                                                    Project.currentProject.defaultLanguage,
                                                    4,
                                                    false );
                }
            }
            catch ( IOException    exception )
            {
                try
                {
                    // bufferedWriter is still null if opening the file failed. The resulting
                    // exception is swallowed by the catch below, like any failure to close, before
                    // the error message is shown.
                    bufferedWriter.close();
                }
                catch (Throwable exception1)
                {
                }

                String   msg = IDEMsg.getMessage( "IOError_creating",
                                                  new Object[]
                                                  {
                                                      fullPathWithJavaExt,
                                                      exception.toString()
                                                  } );
                IDE.theFrame.displayError( msg );
            }

            return;
        }


        /**
         * Starts the children-first generation at the tree root with a fresh name set, collecting
         * the paths of the written files into paths for compilation.
         */
        private void
        getHelperClassDefinitions(
            ArrayList   paths
            )
            throws  IOException
        {
            DataServiceWizard
                   wizard              = DataServiceWizard.this;
            MyNode node                = wizard.treePanel.tree.root;

            this.getHelperClassDefinition( node, new HashSet(), paths );
        }


        /**
         * Builds the runtime descriptor for a table node from its checked children. Each checked
         * child adds its column name and the field name set during helper generation, and each
         * checked table child adds a detail descriptor built by recursion, carrying the master and
         * detail key columns. The recursive calls append their own source first, so detail
         * descriptors are declared before their parent's in the generated service. The descriptor
         * is returned for use by the recursion.
         */
        private NXJServiceTableDescriptor
        getTableDescriptor(
            MyNode         node,
            StringBuilder  buffer
            )
        {
            ArrayList  cols    = new ArrayList();
            ArrayList  fields  = new ArrayList();
            ArrayList  details = new ArrayList();
            int        childCount = node.getChildCount();

            for ( int i = 0; i < childCount; i++ )
            {
                MyNode   child = (MyNode)node.getChildAt( i );

                if ( child.getProperty( "Generate" ) == Boolean.TRUE )
                {
                    String   column = child.getName();
                    cols.add( column );
                    fields.add( child.fieldName );

                    if ( child.getAllowsChildren() )
                    {
                        details.add( new NXJServiceDetailDescriptor( child.masterKey,
                                                                     child.detailKey,
                                                                     column,
                                                                     this.getTableDescriptor( child, buffer ) ) );
                    }
                }
            }

            // The chooser text is used as it is, so a connection marked with '*' keeps that mark
            // here.
            String      connectionName           = (String)DataServiceWizard.this
                                                           .introPanel
                                                           .connection
                                                           .getSelectedItem();
            String[]    colsStr                  = (String[])cols.toArray( new String[cols.size()] );
            String[]    fieldsStr                = (String[])fields.toArray( new String[fields.size()] );
            NXJServiceDetailDescriptor   
                        detailViews[]            = (NXJServiceDetailDescriptor[])details.toArray( new NXJServiceDetailDescriptor[details.size()] );
            NXJServiceTableDescriptor   
                        tableDescriptor           = new NXJServiceTableDescriptor( connectionName,
                                                                                 node.table,
                                                                                 node.type,
                                                                                 colsStr,
                                                                                 fieldsStr,
                                                                                 detailViews );

            // The field is named after the node's type plus Descriptor, which is the name that the
            // template refers to as {3}Descriptor for the root. The name is aligned to the
            // sixtieth position on its line.
            this.indent( 1, buffer );
            buffer.append( "//Metadata for " );
            buffer.append( node.getName() );
            buffer.append( "\n\n" );
            this.indent( 1, buffer );
            buffer.append( "private static final  NXJServiceTableDescriptor " );
            this.alignBuffer( buffer, 60 );
            buffer.append( node.type );
            buffer.append( "Descriptor = \n" );
            buffer.append( tableDescriptor.getConstructorSource( 3, IDEPreferences.shiftWidth ) );
            buffer.append( ";\n\n\n" );

            return tableDescriptor;
        }

        /**
         * Appends numTabs indentation units, each made of IDEPreferences.shiftWidth spaces. With a
         * width of 4, indent(1) adds four spaces, indent(2) adds eight, and indent(0) adds
         * nothing.
         */
        private void
        indent(
            int            numTabs,
            StringBuilder  buffer
            )
        {
            String   str = "";
            String   str1 = "";

            for ( int i = 0; i < IDEPreferences.shiftWidth; i++ )
            {
                str += " ";
            }

            for ( int i = 0; i < numTabs; i++ )
            {
                buffer.append( str );
            }
        }

        private void
        newline(
            StringBuilder   buffer
            )
        {
            buffer.append( "\n" );
        }
    }


    /**
     * First page: choosers for the connection and the table, plus the service name field. A
     * connection change refills the table chooser. A table change sets the shared connection,
     * proposes a default service name and rebuilds the tree. Every edit in the name or table text
     * updates the wizard's buttons.
     */
    class
    IntroPanel
        extends  JPanel
        implements  ItemListener,
                    DocumentListener,
                    ApplyHook
    {
        private JLabel           nameLabel           = new JLabel();
        private JLabel           connectionLabel     = new JLabel();
        private JLabel           tableLabel          = new JLabel();
        private JTextField       nameField           = new NameField();
        /**
         * Items are connection names, with a leading '*' on connections that come from the master;
         * the star is stripped before any lookup.
         */
        private JComboBox        connection          = new JComboBox();
        private EditableComboBox table               = new EditableComboBox();
        /**
         * populatingChoosers mutes item events while the table list is refilled.
         * prevConnectionName stops the tables of an already loaded connection from being loaded
         * again. defaultName is the last generated name, so a name the user typed is never
         * replaced. currentTable is the table the tree was last built for.
         */
        private boolean          populatingChoosers;
        private String           prevConnectionName;
        private String           defaultName;
        private String           currentTable        = "";

        IntroPanel()
        {
            MnemonicMessage          mm;
            MnemonicMessage          connectionMM;

            // Null layout: doLayout places every component by hand.
            this.setLayout( null );
            connectionMM = IDEMsg.getMnemonicMessage( "Connection1MM" );
            mm = IDEMsg.getMnemonicMessage( "NameMM" );
            this.nameLabel.setText( mm.getText() );
            this.nameLabel.setDisplayedMnemonic( mm.getMnemonic() );
            this.nameLabel.setLabelFor( this.nameField );
            // The name field and the text part of the editable table box both notify this panel,
            // so the buttons follow each keystroke.
            this.nameField.getDocument().addDocumentListener( this );
            this.connectionLabel.setText( connectionMM.getText() );
            this.connectionLabel.setDisplayedMnemonic( connectionMM.getMnemonic() );
            this.connectionLabel.setLabelFor( this.connection );
            mm = IDEMsg.getMnemonicMessage( "TableMM" );
            this.tableLabel.setText( mm.getText() );
            this.tableLabel.setDisplayedMnemonic( mm.getMnemonic() );
            this.tableLabel.setLabelFor( this.table );
            this.connection.addItemListener( this );
            this.table.addItemListener( this );
            this.table.getTextField().getDocument().addDocumentListener( this );
            this.add( this.nameLabel );
            this.add( this.connectionLabel );
            this.add( this.tableLabel );
            this.add( this.nameField );
            this.add( this.connection );
            this.add( this.table );
        }


        /**
        Ignore style changes.
        */

        public void
        changedUpdate(
            DocumentEvent   event
            )
        {
        }


        /**
        Size and position the sub-components of this panel.
        */

        public void
        doLayout()
        {
            Dimension   nameSize = this.nameLabel.getPreferredSize(),
                        connectSize = this.connectionLabel.getPreferredSize(),
                        jdbcSize = this.connection.getPreferredSize(),
                        tableSize = this.tableLabel.getPreferredSize(),
                        tableChooserSize = this.table.getPreferredSize();
            // The first row starts ten pixels down, and each later row starts below the previous
            // field's height plus LABEL_FIELD_GAP. The rows are connection, table and name, top to
            // bottom.
            int         y    = 10;
            int         labelW = Math.max( Math.max( connectSize.width,
                                                     tableSize.width ),
                                           nameSize.width );
            // Every field starts at one x, just past the widest label. With labels of 60, 70 and
            // 50 pixels, x is 20 + 70 + 10 = 100.
            int         x = LH_GAP + labelW + LABEL_FIELD_GAP;

            connectSize = this.connectionLabel.getPreferredSize();
            this.connectionLabel.setBounds( LH_GAP, y, connectSize.width, connectSize.height );

            jdbcSize = this.connection.getPreferredSize();
            this.connection.setBounds( x, y, DEFAULT_COMBO_WIDTH, jdbcSize.height );

            y += jdbcSize.height + LABEL_FIELD_GAP;

            tableSize = this.tableLabel.getPreferredSize();
            this.tableLabel.setBounds( LH_GAP, y, tableSize.width, tableSize.height );

            tableChooserSize = this.table.getPreferredSize();
            this.table.setBounds( x,
                                  y,
                                  DEFAULT_COMBO_WIDTH,
                                  tableChooserSize.height );

            y += tableChooserSize.height + LABEL_FIELD_GAP;

            nameSize = this.nameLabel.getPreferredSize();
            this.nameLabel.setBounds( LH_GAP, y, nameSize.width, nameSize.height );

            nameSize = this.nameField.getPreferredSize();
            this.nameField.setBounds( x,
                                      y,
                                      DEFAULT_COMBO_WIDTH,
                                      nameSize.height );
        }


        /**
        Returns the preferred dimensions of this object.
        */

        public Dimension
        getPreferredSize()
        {
            // Width is the widest label plus the widest field, at least DEFAULT_COMBO_WIDTH, plus
            // the gaps. Labels up to 70 pixels and fields under 290 give 20 + 70 + 10 + 290 + 20 =
            // 410.
            Dimension   connectLabelPref = this.connectionLabel.getPreferredSize(),
                        connectComboPref = this.connection.getPreferredSize(),
                        tableChooser = this.table.getPreferredSize(),
                        tableLabel = this.tableLabel.getPreferredSize(),
                        nameLabel = this.nameLabel.getPreferredSize(),
                        nameField = this.nameField.getPreferredSize();
            int         maxNamePrefW = Math.max( nameLabel.width,
                                                 connectLabelPref.width ),
                        maxTablePrefW = Math.max( tableLabel.width, maxNamePrefW );
            int         labelW = Math.max( maxNamePrefW, maxTablePrefW );
            int         comboW = Math.max( tableChooser.width,
                                           DEFAULT_COMBO_WIDTH );
            // Height is based on the table chooser's height: four of it plus three row gaps and
            // both outer gaps, so a chooser 22 pixels high gives 40 + 88 + 30 = 158.
            int         textHeight = tableChooser.height;
            int         width;

            comboW = Math.max( comboW, connectComboPref.width );
            comboW = Math.max( comboW, nameField.width );

            width =   LH_GAP
                    + labelW
                    + LABEL_FIELD_GAP
                    + comboW
                    + RH_GAP;

            return new Dimension( width,
                                    TOP_BOTTOM_GAP * 2 + textHeight * 4 + 3 * LABEL_FIELD_GAP );
        }


        /**
        Handler for inserted text in the name or table field.
        */

        public void
        insertUpdate(
            DocumentEvent   event
            )
        {
            // Any text inserted into the name or table box rechecks the wizard's buttons.
            DataServiceWizard.this.setButtonState();
        }


        /**
         * Accepts a trimmed name that is non-empty, starts with a Java identifier start character
         * and has no .fx service of that name in the project. Otherwise it shows an error and
         * returns false. Later characters are not checked here; NameField's replaceSelection
         * filters them as they are typed.
         */
        public boolean
        isNameValid(
            boolean     displayErrors
            )
        {
            String   name   = this.nameField.getText().trim();
            String   fxName = Browser.getSourcePrefix( 50 ) + "/services/" + name + ".fx";

            if (   name.length() == 0
                || !Character.isJavaIdentifierStart( name.charAt( 0 ) ) )
            {
                IDE.theFrame.displayError( IDEMsg.getMessage( "BadServiceName" ) );
                return false;
            }

            if ( Project.currentProject.isFileInProject( fxName ) )
            {
                String    msg = IDEMsg.getMessage( "AlreadyHasFileInLibrary", new Object[] { name } );
                IDE.theFrame.displayError( msg );
                return false;
            }
            return true;
        }


        /**
        Returns false unless a connection, a table and a name are given and
        every listed table exists in the connection.
        */

        public boolean
        isPanelValid()
        {
            if (   this.connection.getSelectedItem() == null
                || this.table.getText().trim().length() == 0
                || this.nameField.getText().trim().length() == 0 )
            {
                return false;
            }

            // Table names come from the shared connection that itemStateChanged chose. Each is
            // added both whole and as the part after its last dot, so "dbo.orders" accepts either
            // "dbo.orders" or "orders".
            String[]  tables = DataServiceWizard.this.connection.getTables();
            Set       all = new HashSet( tables.length );

            for ( int i = 0; i < tables.length; i++ )
            {
                String   table      = tables[i];
                int      lastDotInx = table.lastIndexOf( '.' );

                all.add( table );

                if ( lastDotInx != -1 )
                {
                    all.add( table.substring( lastDotInx + 1 ) );
                }
            }

            String   tableText = this.table.getText();
            // The table box may list several tables joined by ';', and each one must be known.
            // Empty parts, as in "a;;b", are skipped by the tokenizer.
            StringTokenizer
                     tok = new StringTokenizer( tableText, ";" );
            
            while ( tok.hasMoreTokens() )
            {
                tableText = tok.nextToken();

                if ( !all.contains( tableText ) )
                {
                    return false;
                }
            }

            return true;
        }


        /**
        Handler for changes to the connection or table choice.  Ignored while
        the choosers are being populated and for deselection events.

        @param        event        ItemEvent for this popup box.
        */

        public void
        itemStateChanged(
            ItemEvent     event
            )
        {
            if (  !this.populatingChoosers
                 &&
                  (   event == null
                   || event.getStateChange() != ItemEvent.DESELECTED
                   )
                )
            {
                // Passes the event's source, the connection chooser or the table chooser, on to
                // the component overload.
                this.itemStateChanged( (JComponent)event.getSource() );
            }
        }


        /**
        Called when an item is selected.
        */

        public void
        itemStateChanged(
            JComponent    source
            )
        {
            // A connection change only refills the table chooser. That refill selects the first
            // table and comes back through the table branch below.
            if ( source == this.connection )
            {
                this.populateTableChooser();
            }
            else
            {
                String      className     = this.nameField.getText().trim();
                String      connectionName = (String)this.connection.getSelectedItem();
                String      tableName = this.table.getText();
                // The '*' added for master connections is stripped before the connection is looked
                // up.
                DatabaseConnection
                            conn = PropertyTable.getConnection(    connectionName != null
                                                                && connectionName.startsWith( "*" )
                                                                ? connectionName.substring( 1 )
                                                                : connectionName );
                String      localName = DataServiceWizard.tableToClassName( tableName );

                // An unchanged table leaves the tree, the connection and the name as they are, so
                // repeat calls from beforePageChange, FinishAction and populateTableChooser do
                // nothing. This early return also skips the button update.
                if ( tableName.equals( this.currentTable ) )
                {
                    return;
                }

                this.currentTable = tableName;
                DataServiceWizard.this.connection = conn;

                // A default name is proposed only when the field is empty or still holds the
                // previous default. Table "dbo.orders" gives OrdersService, or OrdersService1 when
                // getUniqueClassName finds a clash.
                if (    className.length() == 0
                     || className.equals( this.defaultName ) )
                {
                    className = DataServiceWizard.getUniqueClassName( localName + "Service", ".fx" );
                    this.nameField.setText( className );
                    this.defaultName = className;
                }

                // The tree root is named after the class name derived from the table, not after
                // the service name.
                DataServiceWizard.this.treePanel.populate( conn, tableName, localName );
            }

            DataServiceWizard.this.setButtonState();
        }


        /**
        Populates the connection chooser with the project's connections and
        selects the default connection.
        */

        void
        populate()
        {
            // Adds the connections in the project's sorted order and selects the project's default
            // connection when it is present, index 0 otherwise. The selection changes reach
            // itemStateChanged, which loads the tables of the chosen connection.
            int          selectionIndex = 0;
            int          currentIndex = -1;
            String       currentConnection = "";
            DatabaseConnection[]   
                         connections = Project.currentProject.getSortedConnections();

            for ( int i = 0; i < connections.length; i++ )
            {
                DatabaseConnection   dbc = connections[i];
                String               prefix = dbc.isFromMaster ? "*" : "";

                this.connection.addItem( prefix + dbc.name );

                if (dbc.name.equals( Project.currentProject.defaultConnection ) )
                {
                    selectionIndex = i;
                }

                if ( dbc.name.equals( currentConnection ) )
                {
                    currentIndex = i + 1;
                }
            }

            if (   currentConnection != null
                && currentConnection.length() != 0
                && currentIndex != -1 )
            {
                this.connection.setSelectedIndex( currentIndex );
            }
            else if ( selectionIndex != -1 )
            {
                this.connection.setSelectedIndex( selectionIndex );
            }
        }


        /**
        Populates the table chooser with the tables from the current
        DSN.
        */

        void
        populateTableChooser()
        {
            String              tableName      = null;
            DatabaseConnection  connection     = null;
            String              connectionName = (String)this.connection
                                                            .getSelectedItem();

            // Nothing is reloaded for an empty choice or for the connection loaded last time.
            if (   connectionName == null
                || connectionName.length() == 0
                || connectionName.equals( this.prevConnectionName ) )
            {
                return;
            }

            if ( connectionName.startsWith( "*" ) )
            {
                connectionName = connectionName.substring( 1 );
            }

            this.prevConnectionName = connectionName;
            // A wait cursor is shown around each call that may contact the database.
            DataServiceWizard.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
            connection = PropertyTable.getConnection( connectionName );
            DataServiceWizard.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );

            if ( connection != null )
            {
                DataServiceWizard.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                String[]      tables;

                // Only during construction is the connection opened explicitly and a failure
                // captured. The message is kept for windowOpened and the table list is left empty.
                if ( DataServiceWizard.this.populating )
                {
                    try
                    {
                        connection.connect( false );
                        tables = connection.getTables();
                    }
                    catch ( Exception exception )
                    {
                        DataServiceWizard.this.startupMessage = exception.getMessage();
                        tables = new String [0];
                    }
                }
                else
                {
                    tables = connection.getTables();
                }

                DataServiceWizard.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );

                // Item events caused by clearing and refilling the list are ignored through
                // populatingChoosers.
                this.populatingChoosers = true;
                this.table.removeAllItems();

                for ( int i = 0; i < tables.length; i++ )
                {
                    this.table.addItem( tables[i] );
                }

                this.populatingChoosers = false;

                // The first table is selected and handled directly, and the currentTable check
                // makes any selection event that follows for it return early. With no tables, the
                // tree keeps its contents.
                if ( tables.length > 0 )
                {
                    tableName = tables[0];
                    this.table.setSelectedItem( tableName );
                    this.itemStateChanged( this.table );
                }
            }
        }


        /**
        Handler for removed text in the name or table field.
        */

        public void
        removeUpdate(
            DocumentEvent   me
            )
        {
            // Removing text rechecks the buttons, just as inserting does.
            DataServiceWizard.this.setButtonState();
        }
    }


    /**
     * Name field that rejects a whole string passed to replaceSelection, the path used for
     * keyboard typing, if any character is neither a Java identifier part nor a '/' or '\\'.
     * "sub/Orders" is accepted; "Orders-1" is refused with a beep and the field is left unchanged.
     */
    class
    NameField
        extends  JTextField
    {
        /**
        Overrides the parent to do some simple pre-validation on the text
        to be inserted in the field.  If any character is unsuitable the
        insertion is rejected with a beep.
        */

        public void
        replaceSelection(
            String    str
            )
        {
            // A null string goes straight to the parent.
            if ( str != null )
            {
                char[]     chars = str.toCharArray();

                for ( int i = 0; i < chars.length; i++ )
                {
                    char    c = chars[i];

                    if ( c != '/' && c != '\\' && !Character.isJavaIdentifierPart( c ) )
                    {
                        this.getToolkit().beep();
                        return;
                    }
                }
            }

            super.replaceSelection( str );
        }
    }


    /**
     * Second page: the column tree with a Generate checkbox column, and buttons that check or
     * clear every node.
     */
    class
    TreePanel
        extends  JPanel
        implements  ApplyHook,
                    ActionListener
    {
        private MyTree      tree              = new MyTree();
        private JButton     selectAllButton   = new JButton();
        private JButton     deselectAllButton = new JButton();


        TreePanel()
        {
            MnemonicMessage     mm;

            this.setLayout( null );

            mm = IDEMsg.getMnemonicMessage( "SelectAll" );
            this.selectAllButton.setText( mm.getText() );
            this.selectAllButton.setMnemonic( mm.getMnemonic() );
            this.selectAllButton.addActionListener( this );

            mm = IDEMsg.getMnemonicMessage( "DeselectAll" );
            this.deselectAllButton.setText( mm.getText() );
            this.deselectAllButton.setMnemonic( mm.getMnemonic() );
            this.deselectAllButton.addActionListener( this );
            this.add( this.tree );
            this.add( this.selectAllButton );
            this.add( this.deselectAllButton );
        }


        /**
        Handler for the select and deselect all buttons.  Toggles the checkboxes
        accordingly.
        */

        public void
        actionPerformed(
            ActionEvent     event
            )
        {
            // Select All sets TRUE on every node, top down. Deselect All sets FALSE on the root
            // only; setProperty then removes the flag from every descendant, which generation
            // treats the same as unchecked.
            boolean   select       = event.getSource() == this.selectAllButton;
            MyNode    node         = this.tree.root;

            if ( select )
            {
                node.setPropertyRecursively(
                    GENERATE_PROPERTY,
                    Boolean.TRUE );
            }
            else
            {
                node.setProperty( GENERATE_PROPERTY, Boolean.FALSE );
            }
            this.tree.repaint();
        }


        /**
        Size and position the sub-components of this panel.
        */

        public void
        doLayout()
        {
            // The tree takes the width to the left of the buttons, and the two buttons split its
            // height with three equal gaps. For a 400 by 200 panel and 100 by 25 buttons, the tree
            // is 270 by 180 at (10, 10) and the buttons sit at x 295, at y 53 and y 121.
            int         left = 10;
            int         top = 10;
            Dimension   size = this.getSize();
            Dimension   buttonSize = this.deselectAllButton.getPreferredSize();
            int         buttonH, gapH, buttonV, treeW, treeH;

            treeW = size.width - buttonSize.width - 30;
            treeH = size.height - 20;
            this.tree.setBounds( left, top, treeW, treeH );
            left = 15 + treeW + 10;
            buttonH = 2 * buttonSize.height;
            gapH = (treeH - buttonH) / 3;
            buttonV = top + gapH;
            this.selectAllButton.setBounds( left,
                                            buttonV,
                                            buttonSize.width,
                                            buttonSize.height );
            buttonV += buttonSize.height + gapH;
            this.deselectAllButton.setBounds( left,
                                              buttonV,
                                              buttonSize.width,
                                              buttonSize.height );
        }


        /**
        Returns the preferred dimensions of this object.
        */

        public Dimension
        getPreferredSize()
        {
            return new Dimension( 120, 120 );
        }


        /**
        Returns true if at least one column is chosen.
        */

        public boolean
        isPanelValid()
        {
            // Valid once a checked leaf exists anywhere in the tree.
            return this.tree.root.isGenerated();
        }


        /**
        Populates the tree with nodes for this table name.
        */

        void
        populate(
            DatabaseConnection  connection,
            String              table,
            String              className
            )
        {
            // In Lotus mode the tree is filled from the view's columns instead, so refills from
            // the database are ignored.
            if ( DataServiceWizard.this.lotusView == null )
            {
                this.tree.populate( connection, table, className );
            }
        }


        void
        populate(
            String   viewName,
            String   columnNames[],
            String   columnTypes[]
            )
        {
            // The key array is left all null, so no detail tables are added; the root takes
            // viewName as its table.
            List[]       keys = new List[columnNames.length];
            Set          done = new HashSet();
            this.tree.populate( columnNames, columnTypes, keys, viewName, done );
        }
    }


    /**
     * Tree node for either a table, which may have children, or a column leaf. Its cell values are
     * kept in a property map keyed by column identifier.
     */
    class
    MyNode
        extends  SortedTreeNode
    {
        /**
         * type is a column's Java type, or for a table node the helper class name set during
         * generation. On a detail table node, masterKey is the parent's column and detailKey the
         * matching column in the detail table. table is the table or ';' list the node was built
         * from, and fieldName is the generated field name.
         */
        HashMap    properties     = new HashMap();
        String     type;
        String     masterKey;
        String     detailKey;
        String     table;
        String     fieldName;


        /**
         * Each new node starts checked, with its name also stored as the Name cell.
         */
        MyNode(
            String   name,
            String   iconFileName
            )
        {
            super( name );
            this.setIcon( IconFactory.loadIcon( iconFileName ) );
            this.setProperty( NAME_PROPERTY, name );
            this.setProperty( GENERATE_PROPERTY, Boolean.TRUE );
        }


        MyNode(
            String   name,
            String   iconFileName,
            boolean  allowsChildren
            )
        {
            super( name, allowsChildren );
            this.setIcon( IconFactory.loadIcon( iconFileName ) );
            this.setProperty( NAME_PROPERTY, name );
            this.setProperty( GENERATE_PROPERTY, Boolean.TRUE );
        }


        /**
         * Used for column leaves, which carry their Java type from creation.
         */
        MyNode(
            String   name,
            String   iconFileName,
            String   type,
            boolean  allowsChildren
            )
        {
            this( name, iconFileName, allowsChildren );
            this.type = type;
        }


        /**
        Given a column name, returns this row's cell value for that column.

        @param        columnName        Will be one of the proprty names from the
                                        creator of this node.
        */

        public Object
        getProperty(
            Object    columnName
            )
        {
            // Returns null for any key that was never set or was set to null, which is how a
            // cleared Generate flag reads.
            return this.properties.get( columnName );
        }


        /**
        Returns true of this node or its descendants have the
        generate property set to true.
        */

        private boolean
        isGenerated() 
        {
            // A node's own flag counts only when isLeaf is true; otherwise the result depends on
            // its children alone.
            Boolean    generate = (Boolean)this.getProperty( GENERATE_PROPERTY );

            if ( this.isLeaf() && generate != null && generate.booleanValue() )
            {
                return true;
            }

            int        childCount = this.getChildCount();

            for ( int i = 0; i < childCount; i++ )
            {
                MyNode   node = (MyNode)this.getChildAt( i );

                if ( node.isGenerated() )
                {
                    return true;
                }
            }

            return false;
        }


        /**
        Sets the name of this node.
        */

        public void
        setName(
            JTree     tree,
            String    name
            )
        {
            // Changes both the displayed user object and the Name cell, so the tree and its table
            // column agree.
            this.setUserObject( name );
            this.setProperty( NAME_PROPERTY, name );

            // Force the update.

            BasicTreeUI   ui = (BasicTreeUI)tree.getUI();
            // The cast requires the tree to use a BasicTreeUI; setting the indent to its current
            // value makes the UI refresh the row.
            ui.setRightChildIndent( ui.getRightChildIndent() );
        }


        /**
        Sets the value of the specified property and updates it
        locally.

        @param        key               Will be one of the proprty names from the
                                        creator of this node.
        @param        value             Property value       
        */

        public void
        setProperty(
            Object  key,
            Object  value
            )
        {
            // For Generate, clearing a node (FALSE or null) removes the flag from every
            // descendant. Checking a node that was FALSE sets its direct children to FALSE, which
            // in turn clears their descendants. Checking from null or TRUE leaves the children
            // alone, so after Deselect All, checking a table node leaves its columns unchecked.
            // Every Generate change, cascaded ones included, calls setButtonState.
            Object    old = this.properties.get( key );

            // A null value removes the key instead of storing null.
            if ( value == null )
            {
                this.properties.remove( key );
            }
            else
            {
                this.properties.put( key, value );
            }

            if ( key.equals( GENERATE_PROPERTY ) )
            {
                boolean   doIt = false;
                Object    newValue = null;

                if ( value == Boolean.FALSE  ||  value == null )
                {
                    newValue = null;
                    doIt = true;
                }
                else
                {
                    if ( old == Boolean.FALSE )
                    {
                        newValue = Boolean.FALSE;
                        doIt = true;
                    }
                }

                if ( doIt )
                {
                    int         num = this.getChildCount();

                    for ( int i = 0; i < num; i++ )
                    {
                        ((MyNode)this.getChildAt( i )).setProperty( key, newValue );
                    }
                }

                DataServiceWizard.this.setButtonState();
            }
        }


        /**
        Same as setProperty() but sets the property and for this node and all
        its children.
        */

        public void
        setPropertyRecursively(
            Object     key,
            Object     value
            )
        {
            // The parent is set before its children. Any FALSE that setProperty pushes down when
            // checking a FALSE node is overwritten as the recursion reaches each child, so Select
            // All ends with every node TRUE.
            this.setProperty( key, value );

            int   childCount = this.getChildCount();

            for ( int i = 0; i < childCount; i++ )
            {
                ((MyNode)this.getChildAt( i ))
                    .setPropertyRecursively( key, value );
            }
        }
    }


    /**
    A scrolling tree of the columns to generate.
    */

    class
    MyTree
        extends  ScrollingTree
    {
        /**
         * tree is the inner tree view of this scrolling tree and model is its model. root is the
         * model's root, the MyNode passed to the superclass constructor.
         */
        private Tree             tree           = this.getTree();
        private MyNode           root;
        private DefaultTreeModel model          = (DefaultTreeModel)this.tree.getModel();


        /**
        Default constructor.
        */

        MyTree()
        {
            // The root is created with an icon that is then removed. The two columns show Name and
            // Generate, using the headers and styles declared on the wizard.
            super( new MyNode( "", "images.class_tree.gif" ) );

            this.root = (MyNode)this.model.getRoot();
            this.root.setIcon( null );
            this.setTableColumns( DataServiceWizard.columnNames,
                                  DataServiceWizard.columnIdentifiers,
                                  DataServiceWizard.columnStyles );
        }


        /**
         * Rebuilds the tree for a table or a ';' list. Existing children are removed, the root is
         * renamed to className, and a fresh visited set starts the recursive fill, so a detail
         * table reached through several keys is shown once.
         */
        void
        populate(
            DatabaseConnection  connection,
            String              tableName,
            String              className
            )
        {
            this.tree.removeChildrenRecursively( this.root );
            this.root.setName( this.tree, className );
            this.populate( this.root,
                           connection,
                           tableName,
                           new HashSet() );
        }


        /**
         * One column found while reading a table: its name, its mapped Java type and the key list
         * from getColumnChildTables.
         */
        class
        ColInfo
        {
            String   name;
            String   type;
            List     childKeys;
        }


        /**
         * Reads the columns of each table in a ';' list into node. A table already in done is
         * skipped, and a column name already seen in an earlier table is dropped: for
         * "orders;customers" that both have id, only orders' id appears, with orders' type. Detail
         * links are kept only when the list holds exactly one table; numTables counts every name
         * in the list, skipped ones included.
         */
        void
        populate(
            MyNode                node,
            DatabaseConnection    connection,
            String                tableName,
            Set                   done
            )
        {
            // Holds every column name already taken from an earlier table in the list.
            HashSet   truncatedColumnNames = new HashSet();
            StringTokenizer
                      tok             = new StringTokenizer( tableName, ";" );
            ArrayList colInfos        = new ArrayList();
            int       numTables       = tok.countTokens();

            node.table = tableName;


            while ( tok.hasMoreTokens() )
            {
                String   thisTable = tok.nextToken();

                if ( done.contains( thisTable ) )
                {
                    continue;
                }

                done.add( thisTable );

                String[]  names = connection.getColumns( thisTable );

                for ( int i = 0; i < names.length; i++ )
                {
                    String      name = names[i];
                    ColInfo     colInfo = new ColInfo();

                    if ( !truncatedColumnNames.contains( name ) )
                    {
                        String    sqlType = connection.getColumnType( thisTable, name );
                        // Type names are upper-cased before the lookup, so "numeric" and "NUMERIC"
                        // both map to long.
                        String    nxjType = ((String)sqlTypeToType.get( sqlType.toUpperCase() ));

                        colInfo.name = name;
                        colInfo.type = nxjType;
                        colInfo.childKeys = connection.getColumnChildTables( thisTable, name );
                        colInfos.add( colInfo );
                        truncatedColumnNames.add( name );
                    }
                }
            }

            int         size  = colInfos.size();
            String[]    names = new String[size],
                        types = new String[size];
            List[]      keys  = new List[size];

            for ( int i = 0; i < size; i++ )
            {
                ColInfo    colInfo = (ColInfo)colInfos.get( i );

                names[i] = colInfo.name;
                types[i] = colInfo.type;
                keys[i]  = numTables == 1
                         ? colInfo.childKeys
                         : null;
            }

            this.populate( node,
                           names,
                           types,
                           keys,
                           tableName,
                           done );
        }


        void
        populate(
            String    names[],
            String    types[],
            List      keys[],
            String    tableName,
            Set       done
            )
        {
            this.populate( this.root, names, types, keys, tableName, done );
        }


        /**
         * Adds one leaf per column. For each key string of a column, of the form table.column
         * split at its last dot, it also adds a detail table node under the same parent, whose
         * columns are read recursively. The table is marked done first, and a detail table already
         * in done is skipped, which stops cycles between tables that refer to each other. Column
         * id with key "lines.order_id" gives a node Lines with masterKey id and detailKey
         * order_id.
         */
        void
        populate(
            MyNode    node,
            String    names[],
            String    types[],
            List      keys[],
            String    tableName,
            Set       done
            )
        {
            done.add( tableName );

            Set    childrenDone = new HashSet();

            node.table = tableName;

            for ( int i = 0; i < names.length; i++ )
            {
                String    name = names[i];
                List      thisKey = keys[i];
                String    type = types[i];
                MyNode    newNode = new MyNode( name, "images/field_tree.gif", type, false );

                this.tree.insert( node, newNode );

                if ( keys[i] != null )
                {
                    Iterator    it = thisKey.iterator();

                    while ( it.hasNext() )
                    {
                        String   masterKey = (String)it.next();
                        int      dotInx = masterKey.lastIndexOf( '.' );

                        // tableName is reused for the detail table; node.table was already set
                        // above, so this does not change it.
                        tableName = masterKey.substring( 0, dotInx );

                        if ( done.contains( tableName ) )
                        {
                            continue;
                        }

                        masterKey = masterKey.substring( dotInx + 1 );
                        newNode = new MyNode( DataServiceWizard.tableToClassName( tableName ),
                                              "images/class_tree.gif",
                                              true );
                        newNode.masterKey = name;
                        newNode.detailKey = masterKey;
                        this.tree.insert( node, newNode );
                        // The recursion reads through the wizard's shared connection, which
                        // itemStateChanged sets before rebuilding the tree. In Lotus mode every
                        // key is null, so this branch is never reached.
                        this.populate( newNode,
                                       DataServiceWizard.this.connection,
                                       tableName,
                                       done );
                    }
                }
            }
        }
    }
}

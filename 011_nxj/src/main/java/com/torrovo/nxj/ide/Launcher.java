package com.torrovo.nxj.ide;

import com.torrovo.license.LicenseException;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.RuntimeHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicMenuItemUI;
import javax.swing.plaf.basic.BasicMenuUI;

/**
 * The Unify Launcher window
 * 
 */
public class Launcher extends JFrame implements WindowListener {

    private InnerPanel innerPanel;

    /**
     * A hash table used to save MenuLayout objects, so that all menu row items
     * will have the same layout across multiple menu popups.
     */
    private static HashMap layouts = new HashMap();

    /**
     * Remember the popup menu that is currently displayed so it can be hid if
     * another one is selected. There will be only one popup displayed at a time
     */
    private static JPopupMenu activePopup;

    static final String TITLE = IDEMsg.getMessage( "LauncherTitle" );

    private static final String END = "$END$";

    private static final String BROWSER_PROPERTY = "unify.browser";

    private static final String ACROBAT_PROPERTY = "unify.acrord32";

    private static final String DEFAULT_LOCALE = "enUS";

    // The directory containing the pdf manuals in doc format
    private static final String PDF_DIR = "doc" + File.separator + "manuals";

    // true on Windows platforms, false for all others
    public static final boolean isWindows = System.getProperty( "os.name" ).startsWith( "Windows" );

    // The absolute path to the browser location
    private static final String browser;

    static {
        // Get the location of the browser from the Java environment
        String lBrowser = System.getProperty( BROWSER_PROPERTY, null );

        // On Windows the browser path is lowered when the property is set.
        if ( isWindows && lBrowser != null ) {
            lBrowser = lBrowser.toLowerCase();
        }

        browser = lBrowser;
    }

    /* True if this is the basic UNIFY product */
    private static boolean isBasicProduct = false;

    static {
        try {
            // Only the presence of this class is tested; loading it decides the basic product
            // flag.
            Class.forName( "com.torrovo.util.productType.basic.ProductType" );
            isBasicProduct = true;
        }
        catch ( ClassNotFoundException cnfe ) {
            // Not the basic product
        }

    }

    // Indexes into the program array:
    private static final int FORMS = 0;
    private static final int BPM = 1;
    private static final int REPORT = 2;
    private static final int WEBSERVICE = 3;
    private static final int DOC = 4;

    // The programs started by the Launcher rows
    private static final String[] programs = {
	    "nxjide.exe",
	    "nxjbpm.exe",
	    "nxjbpm.exe",
	    "nxjwebserviceide.exe",
	    "http://www.torrovo.com/products/nxj/documentation/nxj11_6doc" 
    };

    /*
     * Prefix of commands located in the jboss bin directory
     */
    private static final String jboss_bin_str = "jboss" + File.separator + "bin" + File.separator;

    // The menu popups on the Launcher
    private static final String[] popups = {
	    null,
	    "BPMDesigner=nxjbpmide.exe;BPMAdministrator=nxjbpmconfig.exe",
	    "ReportDesigner=nxjreportide.exe;ReportCatalog=nxjcatalog.exe;ReportUDO=nxjudomaker.exe;" +
	    "ReportProperty=nxjpropconv.exe;ReportDSODesigner=nxjdsodesigner.exe",
	    null,
	    null 
    };

    // The various icons on the Launcher
    private static final String[] iconNames = {
	    "images/launcher_forms",
	    "images/launcher_bpm",
	    "images/launcher_rpt",
	    "images/launcher_web_srv",
	    "images/launcher_doc" 
    };

    private static final String[] rolloverIconNames = {
	    "images/launcher_forms_on",
	    "images/launcher_bpm_on",
	    "images/launcher_rpt_on",
	    "images/launcher_web_srv_on",
	    "images/launcher_doc_on" 
    };

    private static final String[] titles = {
	    IDEMsg.getMessage( "AppDes" ),
	    IDEMsg.getMessage( "BPMTool" ),
	    IDEMsg.getMessage( "ReportTool" ),
	    IDEMsg.getMessage( "WSTOOL" ),
	    IDEMsg.getMessage( "AcrobatReader" ) 
    };

    // License keys of the rows; keys of 200 and above are not available in the basic product
    private static final int[] licenseKeys = {
	    FORMS,
	    19,
	    218,
	    221,
	    -1 // no license
    };

    // Font of the popup menu items
    private static final Font MENU_FONT = new Font( "Eras Bold ITC", Font.PLAIN, 16 );

    // Sample menu item description
    private static final String SAMPLE = "Create BPM processes\nand deploy them to the server.";

    /**
     * Constructs the Launcher
     * 
     * @param args an array of strings to pass to NXJForms on startup, if any
     */
    Launcher( String[] args ) {
        setTitle( TITLE );
        setResizable( false );
        innerPanel = new InnerPanel( args );
        getContentPane().add( innerPanel );

        addWindowListener( this );
        setIconImage( IconFactory.loadIcon( "images/workbench.gif" ).getImage() );
    }

    /**
     * The main entry point of the Launcher
     * 
     * @param args an array of strings to pass to NXJForms on startup, if any
     */
    public static void main( String args[] ) {
        try {
            if ( System.getProperty( "os.name" ).startsWith( "Windows" ) ) {
                UIManager.put( "Button.showMnemonics", new Boolean( true ) );
                UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
            }
            else {
                UIManager.setLookAndFeel( UIManager.getCrossPlatformLookAndFeelClassName() );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        try {
            CacheBuffer.initialize();
        }
        catch ( LicenseException e ) {
            System.out.println( e );
            // A license failure ends the Launcher after the error dialog is dismissed.
            displayLicensingError();
            System.exit( 0 );
        }

        Launcher launcher = new Launcher( args );
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = launcher.getPreferredSize();
        // Centres the window using its preferred size on the primary screen.
        launcher.setBounds( ( ( screenSize.width - size.width ) / 2 ),
		( ( screenSize.height - size.height ) / 2 ), size.width, size.height );
        launcher.validate();
        launcher.setVisible( true );
    }

    public void displayError( String errMessage ) {
        JOptionPane errorPane =
		new JOptionPane( errMessage, JOptionPane.ERROR_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null, null, null );
        JDialog errorDialog = errorPane.createDialog( this, TITLE );
        errorDialog.show();
    }

    private static void displayLicensingError() {
        JOptionPane errorPane =
		new JOptionPane( IDEMsg.getMessage( "LicenseError" ), JOptionPane.ERROR_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null, null, null );
        JDialog errorDialog = errorPane.createDialog( null, TITLE );
        errorDialog.show();
    }

    /**
     * Implementing the WindowListener interface
     */

    public void windowActivated( WindowEvent e ) {
    }

    public void windowClosed( WindowEvent e ) {
    }

    /**
     * Closing the Launcher exits the whole JVM.
     */
    public void windowClosing( WindowEvent e ) {
        System.exit( 0 );
    }

    public void windowDeactivated( WindowEvent e ) {
    }

    public void windowDeiconified( WindowEvent e ) {
    }

    public void windowIconified( WindowEvent e ) {
    }

    public void windowOpened( WindowEvent e ) {
    }

    /**
     * The InnerPanel contains all the Launcher Rows
     */
    class InnerPanel extends JPanel {

        private Row[] rows;
        private Icon topIcon = IconFactory.loadIcon( "images/launcher_top.gif" );
        private Icon bottomIcon = IconFactory.loadIcon( "images/launcher_bottom.gif" );
        /**
         * Rows start directly under the top image.
         */
        private int rowsY = topIcon.getIconHeight();
        private Dimension preferredSize;

        public InnerPanel( String[] args ) {
            int totalHeight = topIcon.getIconHeight() + bottomIcon.getIconHeight();
            int maxWidth = topIcon.getIconWidth();

            // With no layout manager, doLayout places the rows top to bottom at their preferred
            // heights.
            setLayout( null );
            rows = new Row[programs.length];
            for ( int i = 0; i < programs.length; i++ ) {
                rows[i] = new Row( programs[i], iconNames[i], rolloverIconNames[i],
				titles[i], args, popups[i], licenseKeys[i], i );
                totalHeight += rows[i].getPreferredSize().height;
                add( rows[i] );
            }

            // Extra empty space below the rows
            int SPACE_FOR_TWO_MORE_ROWS = 32;
            preferredSize = new Dimension( maxWidth, totalHeight + SPACE_FOR_TWO_MORE_ROWS );

            setBackground( Color.white );
        }

        public void doLayout() {
            Dimension size = getSize();
            int y = rowsY;

            for ( int i = 0; i < rows.length; i++ ) {
                Dimension ps = rows[i].getPreferredSize();
                rows[i].setBounds( 0, y, size.width, ps.height );
                y += ps.height;
            }
        }

        public Dimension getPreferredSize() {
            return preferredSize;
        }

        /**
         * The gray fill shows only where neither the images nor the rows cover the panel.
         */
        public void paint( Graphics g ) {
            Dimension size = getSize();

            g.setColor( Color.gray );
            g.fillRect( 0, 0, size.width, size.height );
            topIcon.paintIcon( this, g, 0, 0 );
            bottomIcon.paintIcon( this, g, 0, size.height - bottomIcon.getIconHeight() );
            paintChildren( g );
        }
    }

    static class MenuLayout {

        private static final Font TEXT_FONT = new Font( "Dialog", Font.BOLD, 14 );
        private static final Font DESC_FONT = new Font( "Dialog", Font.PLAIN, 12 );

        private static final int TEXT_GAP = 10;

        private static final Color SELECTED_BACKGROUND = new Color( 220, 220, 230 );

        private static final Icon arrowIcon = IconFactory.loadIcon( "images/launcher_arrow.gif" );
        private static final Icon dotIcon = IconFactory.loadIcon( "images/launcher_dot.gif" );

        private int descX;
        private int textX;
        private int arrowX;
        private int preferredWidth;

        MenuLayout( JPopupMenu menu ) {
            Component[] items = menu.getComponents();
            boolean hasSubmenu = false;
            FontMetrics fm;
            StringTokenizer st;
            int descWidth = 0;

            // The name column starts after the 10 pixel left margin, the dot icon and one gap.
            textX = 10 + dotIcon.getIconWidth() + TEXT_GAP;
            descX = 0;

            for ( int i = 0; i < items.length; i++ ) {
                // Examine name of each item for width
                JMenuItem jMenuItem = ( (JMenuItem) items[i] );
                fm = jMenuItem.getFontMetrics( TEXT_FONT );
                st = new StringTokenizer( jMenuItem.getText(), "\n" );
                // The first line of the item text is its name; further lines are description
                // lines.
                String name = st.nextToken();
                // Descriptions align in one column right of the widest name, e.g. a name 80 wide
                // gives descX = textX + 90.
                descX = Math.max( fm.stringWidth( name ) + textX + TEXT_GAP, descX );

                // Examine description of each item for width
                fm = jMenuItem.getFontMetrics( DESC_FONT );
                while ( st.hasMoreTokens() ) {
                    String desc = st.nextToken();
                    descWidth = Math.max( descWidth, fm.stringWidth( desc ) );
                }

                hasSubmenu |= ( items[i] instanceof JMenu );
            }

            // The arrow sits one gap right of the widest description across all items.
            arrowX = descX + descWidth + TEXT_GAP;

            if ( hasSubmenu ) {
                preferredWidth = arrowX + arrowIcon.getIconWidth() + TEXT_GAP;
            }
            else {
                preferredWidth = arrowX;
            }
        }

        protected Dimension getPreferredSize( JMenuItem menuItem ) {
            FontMetrics fm = menuItem.getFontMetrics( DESC_FONT );
            StringTokenizer st = new StringTokenizer( menuItem.getText(), "\n" );
            // Height grows by one description line per token after the name, plus 20 pixels; two
            // descriptions at 15 pixels give 50.
            int numTags = st.countTokens() - 1;

            return new Dimension( preferredWidth, ( numTags * fm.getHeight() ) + 20 );
        }

        public void paint( Graphics g, JMenuItem menuItem ) {
            Dimension size = menuItem.getSize();
            ButtonModel bm = menuItem.getModel();
            StringTokenizer st = new StringTokenizer( menuItem.getText(), "\n" );
            int numTokens = st.countTokens() - 1;

            boolean isActive = bm.isArmed() || ( menuItem instanceof JMenu && bm.isSelected() );
            String name = st.nextToken();

            FontMetrics fm = menuItem.getFontMetrics( TEXT_FONT );
            int nameHeight = fm.getHeight();

            // Fill the background
            g.setColor( isActive ? SELECTED_BACKGROUND : Color.white );
            g.fillRect( 0, 0, size.width, size.height );

            // Paint dot icon
            dotIcon.paintIcon( menuItem, g, 10, ( ( size.height - dotIcon.getIconHeight() ) / 2 ) + 1 );

            g.setColor( Color.black );

            // Paint name
            g.setFont( TEXT_FONT );
            g.drawString( name, textX, fm.getHeight() + ( ( size.height - nameHeight ) / 2 ) );

            // Paint each description line
            fm = menuItem.getFontMetrics( DESC_FONT );
            int descHeight = fm.getHeight();
            // The description block is centred vertically, the first baseline one line height
            // below its top.
            int yOff = descHeight + ( ( size.height - ( numTokens * descHeight ) ) / 2 );
            g.setFont( DESC_FONT );

            while ( st.hasMoreTokens() ) {
                g.drawString( st.nextToken(), descX, yOff );
                yOff += fm.getHeight();
            }

            // Paint arrow if submenu
            if ( menuItem instanceof JMenu ) {
                arrowIcon.paintIcon( menuItem, g, arrowX,
				( size.height - arrowIcon.getIconHeight() ) / 2 );
            }
        }
    }

    static class MyMenu extends JMenu {
        MyMenu( String str ) {
            super( str );
            setUI( new MyMenuUI() );
            setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        }

        /**
         * Places the popup menu origin at the horizontal center of the menu
         */
        protected Point getPopupMenuOrigin() {
            Point popupMenuOrigin = super.getPopupMenuOrigin();
            // The popup opens at half the menu width, keeping the vertical origin computed by the
            // superclass.
            return new Point( this.getWidth() / 2, popupMenuOrigin.y );
        }
    }

    static class MyMenuUI extends BasicMenuUI {

        private MenuLayout layout;

        /**
         * The layout is shared per popup menu through the static map so every item in one popup
         * gets the same columns; the item must already be inside a JPopupMenu.
         */
        private void initLayout( JComponent c ) {
            if ( layout == null ) {
                JPopupMenu parent = (JPopupMenu) c.getParent();
                layout = (MenuLayout) layouts.get( parent );

                if ( layout == null ) {
                    layout = new MenuLayout( parent );
                    layouts.put( parent, layout );
                }
            }
        }

        /**
         * Returns the preferred size given by the layout shared by the popup
         * menu of this item.
         * 
         * @param c a JComponent to render
         * @return the preferred size
         */
        protected Dimension getPreferredMenuItemSize( JComponent c, Icon checkIcon, Icon arrowIcon,
                int defaultTextIconGap ) {
            JMenuItem i = (JMenuItem) c;

            initLayout( c );
            return layout.getPreferredSize( i );
        }

        /**
         * Paints the item with the layout shared by its popup menu.
         */
        public void paint( Graphics g, JComponent c ) {
            JMenuItem i = (JMenuItem) c;
            initLayout( c );
            layout.paint( g, i );
        }
    }

    static class MyMenuItem extends JMenuItem {
        MyMenuItem( String str ) {
            super( str );
            setUI( new MyMenuItemUI() );
            setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        }
    }

    static class MyMenuItemUI extends BasicMenuItemUI {

        private MenuLayout layout;

        /**
         * Same sharing as MyMenuUI: one layout per parent popup, created by whichever item asks
         * first.
         */
        private void initLayout( JComponent c ) {
            if ( layout == null ) {
                JPopupMenu parent = (JPopupMenu) c.getParent();
                layout = (MenuLayout) layouts.get( parent );

                if ( layout == null ) {
                    layout = new MenuLayout( parent );
                    layouts.put( parent, layout );
                }
            }
        }

        /**
         * Returns the preferred size given by the layout shared by the popup
         * menu of this item.
         * 
         * @param c a JComponent to render
         * @return the preferred size
         */
        protected Dimension getPreferredMenuItemSize( JComponent c, Icon checkIcon, Icon arrowIcon,
                int defaultTextIconGap ) {
            JMenuItem i = (JMenuItem) c;
            initLayout( c );
            return layout.getPreferredSize( i );
        }

        /**
         * Paints the item with the layout shared by its popup menu.
         */
        public void paint( Graphics g, JComponent c ) {
            JMenuItem i = (JMenuItem) c;
            initLayout( c );
            layout.paint( g, i );
        }
    }

    /**
     * This class represents one row in the Launcher
     */
    class Row extends JPanel implements MouseListener {

        private Icon icon;
        private Icon rolloverIcon;
        private String command;
        private String title;
        private boolean rollover;
        private JPopupMenu popup;
        private boolean licensed = true;
        private int rowNum;
        private String popups;
        private String[] args;

        Row( String program, String iconName, String rolloverIconName, String title, String[] args,
                String popups, int licenseKey, int rowNum ) {

            // Japanese locales load the _ja variants of the row images.
            String suffix =
		    Locale.getDefault().getLanguage().equals( "ja" ) ? "_ja.gif" : ".gif";

            this.rowNum = rowNum;
            // Build a command line from path and args
            this.command = buildCommand( program, args );
            this.title = title;
            this.popups = popups;
            this.args = args;

            if ( licenseKey >= 200 ) {
                // Keys of 200 and above are looked up as key minus 200, so 218 checks entry 18;
                // the basic product never licenses them.
                licensed = isBasicProduct ? false : CacheBuffer.enumGlobalBuffer( licenseKey - 200 );
            }
            else if ( licenseKey >= 0 ) {
                licensed = CacheBuffer.enumGlobalBuffer( licenseKey );
            }

            setLayout( null );
            this.icon = IconFactory.loadIcon( iconName + suffix );
            this.rolloverIcon = IconFactory.loadIcon( rolloverIconName + suffix );

            setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
            addMouseListener( this );
        }

        /*
         * Builds the command line for a pdf manual, a URL or a program.
         */
        private String buildCommand( String pathAddress, String[] args ) {
            StringBuilder sb = new StringBuilder();

            // Only names ending in ".pdf" take this branch; they are opened through the Acrobat
            // property, empty if unset.
            if ( pathAddress.endsWith( ".pdf" ) ) {
                // If the path ends with ".pdf" then add the acrobat property and
                // construct the full path to the pdf manual with the expected file
                // name concatenated to the end of the base pdf directory.
                sb.append( System.getProperty( ACROBAT_PROPERTY, "" ) );
                sb.append( " " );
                sb.append( getHelpFileName( PDF_DIR, pathAddress ) );
            }
            else {
                /* This allows for calling external commands/programs */
                String home = System.getProperty( "unify.home" );

                // Batch files are run through cmd.exe on Windows
                if ( pathAddress.endsWith( ".bat" ) || ( pathAddress.indexOf( ".bat " ) > 0 ) ) {
                    if ( isWindows ) {
                        sb.append( "cmd.exe /C start cmd.exe /C " );
                    }
                    else {
                        // On Unix just replace the .bat extension with .sh
                        pathAddress = pathAddress.replaceFirst( ".bat", ".sh" );
                    }
                }

                // Commands under jboss/bin are resolved directly under unify.home instead of its
                // bin directory.
                if ( pathAddress.startsWith( jboss_bin_str ) ) {
                    sb.append( home );
                    sb.append( File.separator );
                }
                else if ( pathAddress.startsWith( "http:" ) ) {
                    sb.append( browser );
                    sb.append( ' ' );
                }
                // Commands not starting with the browser path are taken from
                // the bin directory under unify.home
                else if ( browser == null || !pathAddress.startsWith( browser ) ) {
                    sb.append( home );
                    sb.append( "/bin/" );
                }

                // Outside Windows the ".exe" suffix is dropped, so "nxjide.exe" runs as "nxjide".
                if ( !isWindows && pathAddress.endsWith( ".exe" ) ) {
                    pathAddress = pathAddress.substring( 0, pathAddress.length() - 4 );
                }

                sb.append( pathAddress );

                // Only the first row gets the command line arguments
                if ( rowNum == 0 ) {
                    for ( int j = 0; j < args.length; j++ ) {
                        sb.append( " " );
                        sb.append( args[j] );
                    }
                }
            }

            return sb.toString();
        }

        /**
         * Return a path for the requested base help file, altered according
         * to the language and country of the default locale.
         * 
         * @param root The root of the path
         * @param baseFile The name of the specific file in that path
         * @return The path to the language specific helpFile
         */
        public String getHelpFileName( String root, String baseFile ) {

            Locale defaultLocale = Locale.getDefault();
            String unifyHome = System.getProperty( "unify.home", "" );
            String fullFileName;

            // Look for language/country/file
            fullFileName =
                    unifyHome + File.separator + root + File.separator
                            + defaultLocale.getLanguage() + defaultLocale.getCountry()
                            + File.separator + baseFile;

            if ( ( new File( fullFileName ) ).exists() ) {
                return fullFileName;
            }
            else {
                // Look for language/file
                fullFileName =
                        unifyHome + File.separator + root + File.separator
                                + defaultLocale.getLanguage() + File.separator + baseFile;

                if ( ( new File( fullFileName ) ).exists() ) {
                    return fullFileName;
                }
                else {
                    fullFileName =
                            unifyHome + File.separator + root + File.separator + DEFAULT_LOCALE
                                    + File.separator + baseFile;

                    if ( ( new File( fullFileName ) ).exists() ) {
                        return fullFileName;
                    }
                    else { // Return default name
                        return unifyHome + File.separator + root + File.separator + baseFile;
                    }
                }
            }
        }

        /**
         * Row size is the size of its normal image, so the rollover image should match it.
         */
        public Dimension getPreferredSize() {
            return new Dimension( icon.getIconWidth(), icon.getIconHeight() );
        }

        public void mouseClicked( MouseEvent event ) {
            if ( !licensed ) {
                String errMsg = IDEMsg.getMessage( "OptionNotLicensed", new Object[] { title } );

                displayError( errMsg );
                return;
            }

            // Rows with a popup description show their popup; others launch their command directly.
            if ( popup == null && popups != null ) {
                popup = new JPopupMenu();
                StringTokenizer st = new StringTokenizer( popups, ";" );
                JMenuItem item;

                while ( ( item = parseMenuItem( st, args ) ) != null ) {
                    popup.add( item );
                }
            }

            if ( popup != null ) {
                activePopup = popup;
                popup.show( this, event.getX(), event.getY() );
            }
            else {
                try {
                    RuntimeHelper.exec( command );
                }
                catch ( Exception e ) {
                    String errMsg = IDEMsg.getMessage( "ErrorLaunching", new Object[] { title } );

                    displayError( errMsg );
                    UDebug.log( "Error in mouseClicked " + command );
                }
            }
        }

        public void mouseEntered( MouseEvent event ) {
            Component comp = event.getComponent();

            // Make sure to dismiss the active popup if it is not the same before
            // popping up another one
            if ( comp instanceof Row && activePopup != null &&
                    activePopup.isVisible() && ( activePopup != ( (Row) comp ).popup ) ) {
                activePopup.setVisible( false );
            }

            // Every sibling is cast to Row, so the parent panel must contain only rows.
            Component[] comps = getParent().getComponents();

            for ( int i = 0; i < comps.length; i++ ) {
                Row row = (Row) comps[i];

                if ( row != this ) {
                    row.rollover = false;
                    row.repaint();
                }
            }

            rollover = true;
            repaint();
        }

        public void mouseExited( MouseEvent event ) {
        }

        public void mouseReleased( MouseEvent event ) {
        }

        public void mousePressed( MouseEvent event ) {
        }

        public void paint( Graphics g ) {
            Dimension size = getSize();
            Icon iconToPaint = rollover ? rolloverIcon : icon;

            g.setColor( Color.white );
            g.fillRect( 0, 0, size.width, size.height );
            iconToPaint.paintIcon( this, g, 0, 0 );
        }

        /**
         * Recursively builds a menu or a menu item from the tokens of a
         * popup description.
         */
        private JMenuItem parseMenuItem( StringTokenizer st, String[] args ) {
            JMenuItem item;

            // Tokens ending the list or the END marker return null, which closes the enclosing
            // submenu.
            if ( !st.hasMoreTokens() ) {
                return null;
            }

            String key = st.nextToken();
            int equalIndex = key.indexOf( '=' );

            if ( key.equals( END ) ) {
                return null;
            }

            // A token without '=' opens a submenu whose items follow until END or the end of
            // tokens.
            if ( equalIndex == -1 ) {
                String s = IDEMsg.getMessage( key );
                JMenu menu = new MyMenu( s );

                while ( ( item = parseMenuItem( st, args ) ) != null ) {
                    menu.add( item );
                }

                return menu;
            }

            String title = key.substring( 0, equalIndex );
            String command = buildCommand( key.substring( equalIndex + 1 ), args );

            String actualMessage = IDEMsg.getMessage( title );
            int cr = actualMessage.indexOf( "\n" );
            // The dialog title uses only the first line of the message; the item keeps all lines
            // for the layout.
            String actualTitle = cr == -1 ? actualMessage : actualMessage.substring( 0, cr );
            item = new MyMenuItem( actualMessage );
            item.addActionListener( new CommandListener( actualTitle, command ) );
            item.setFont( MENU_FONT );
            return item;
        }
    }

    /**
     * Runs a command when its menu item is selected
     */
    class CommandListener implements ActionListener {

        String command;
        String title;

        CommandListener( String title, String command ) {
            this.title = title;
            this.command = command;
        }

        public void actionPerformed( ActionEvent actionEvent ) {
            try {
                RuntimeHelper.exec( command );
            }
            catch ( Exception e ) {
                String errMsg = IDEMsg.getMessage( "ErrorLaunching", new Object[] { title } );

                displayError( errMsg );
                UDebug.log( "Error in actionPerformed " + command );
            }
        }
    }

}

package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Node representing a Look and Feel in the AppExplorer.
 */
public class LAFNode extends BrowserNode {

    /** The LAF is open for viewing or editing */
    private AbstractAction openAction = new OpenAction();

    /** The LAF is set as the current Look and Feel for the Project */
    private AbstractAction setLAFAction = new SetLAFAction();

    /** Indicates whether or not this node is the Current Look and Feel */
    private boolean current;

    /**
     * Null entries mark separator positions in the popup menu.
     */
    private static final String POPUP_MENU[] = {
            IDE.OPEN_NODE_ACTION, 
            null,
            IDE.CUT_ACTION, 
            IDE.COPY_ACTION, 
            IDE.PASTE_ACTION, 
            null, 
            IDE.DELETE_ACTION, 
            IDE.REMOVE_ACTION, 
            IDE.RENAME_ACTION, 
            null,
            IDE.IMPORT_OBJECT_ACTION, 
            IDE.EXPORT_OBJECT_ACTION,
            null, 
            IDE.SET_LAF_ACTION
           };

    /**
     * Creates a LAFNode having the passed in relPath and fileName
     * 
     * @param relPath the relPath to this LAF file
     * @param fileName the name of the LAF file
     */
    LAFNode( String relPath, String fileName ) {
        // The icon passed here is the plain one; setCurrent and setIcon replace it once the state
        // is known.
        super( relPath, BrowserNode.getBaseName( fileName ), "images/laf.gif", false );
        actions.put( IDE.OPEN_NODE_ACTION, openAction );
        actions.put( IDE.SET_LAF_ACTION, setLAFAction );

        super.setPopupMenu( POPUP_MENU );
    }

    /**
     * Double clicking on a LAFNode opens the file for viewing
     */
    public void doDefaultAction() {
        // The event is never read by OpenAction, so passing null is acceptable here.
        openAction.actionPerformed( null );
    }

    /**
     * Returns false, since Look & Feel nodes appear without extensions in the
     * App Explorer tree
     */
    boolean isExtensionPartOfNodeName() {
        return false;
    }

    /**
     * Sets the current Look & Feel property.
     * 
     * @param current true if this is the current Look & Feel, false otherwise
     */
    void setCurrent( boolean current ) {
        this.current = current;
        setIcon();
    }

    /**
     * Sets the Hidden status of the node
     * 
     * @param hideValue true if the node should be hidden, else false
     */
    public void setHidden( boolean hideValue ) {
        super.setHidden( hideValue );
        // A hidden LAF cannot be made the current one; showing it again re-enables the action.
        setLAFAction.setEnabled( !hideValue );
    }

    /**
     * Updates the node icon from its current, modified and hidden state.
     */
    void setIcon() {
        // Without a browser there is no tree to repaint, so the icon is left unchanged.
        if ( Browser.theBrowser == null ) {
            return;
        }
        String name;
        // The modified variants are shown only while a source control system is active; otherwise
        // modification is not reflected in the icon.
        if ( isModified() && SourceControl.sourceControlSystem != null ) {
            name = current ? "images/modified_currentlaf.gif" : "images/modified_laf.gif";
        }
        else {
            name = current ? "images/currentlaf.gif" : "images/laf.gif";
        }
        ImageIcon icon = IconFactory.loadIcon( name );

        if ( isHidden() ) {
            icon = IconFactory.getHiddenIcon( icon );
        }
        // Any of the two state bits 0x20 or 0x40 adds the stippled overlay on top of the hidden
        // one.
        if ( ( state & 0x60 ) != 0 ) {
            icon = IconFactory.getSligthlyStippledIcon( icon );
        }
        setIcon( icon );
        Browser.theBrowser.repaint();
    }

    /**
     * Selecting this node opens the file for viewing.
     */
    class OpenAction extends AbstractAction {
        OpenAction() {
            super( IDE.OPEN_NODE_ACTION );
        }

        public void actionPerformed( ActionEvent event ) {
            File file = new File( path );
            // The project is resolved from the node path before the existence check, so it is
            // looked up even when the file turns out to be unreadable.
            Project project = Project.currentProject.getProject( path );

            if ( file.exists() && file.canRead() ) {
                LAFInternalFrame.display( project, path, false );

                Browser.theBrowser.updateCommandState();
                setIcon();
            }
            else {
                IDE.theFrame.displayError( IDEMsg.getMessage( "ReadError", new Object[] { path } ) );
            }
        }

        /**
         * Overrides the enabled flag so opening stays available regardless of setEnabled calls.
         */
        public boolean isEnabled() {
            return true;
        }
    }

    /**
     * Selecting this node sets the Look and Feel global property for this
     * Project.
     */
    class SetLAFAction extends AbstractAction {
        SetLAFAction() {
            super( IDE.SET_LAF_ACTION );
        }

        public void actionPerformed( ActionEvent e ) {
            String curRelPath = getRelativePath();
            // The relative path must contain a '.', otherwise lastIndexOf returns -1 and substring
            // throws; "looks/blue.laf" yields "looks/blue".
            String curLAF = curRelPath.substring( 0, ( curRelPath.lastIndexOf( '.' ) ) );
            Project.currentProject.setCurrentLAF( curLAF );
            // Properties are stored before the tree and style sheets are refreshed, so the
            // persisted project already names the new LAF when they reload.
            Project.currentProject.storeProperties();
            Browser.theBrowser.getProjectNode().setIcon();
            // mark the node of the new current laf
            Browser.theBrowser.setCurrentLAFNode( curLAF );
            IDE.theFrame.loadStyleSheets();
        }
    }
}

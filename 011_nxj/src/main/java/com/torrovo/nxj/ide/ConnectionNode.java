/*
 * Shows one database connection file as a browser tree node whose popup menu binds open, refresh
 * and set-connection to three nested actions. Opening edits the matching entry in the project's
 * connection array through a dialog, swaps in the result, keeps the project's default connection
 * name in step and saves the project and connection file. Refresh closes the matching connection.
 * Set-connection makes this node's connection the project default and rewrites only the connection
 * files whose default flag flipped. setDefault and setHidden feed setIcon, which picks the icon
 * from the default, modified, hidden and state flags and repaints the shared browser.
 */
package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public
class ConnectionNode extends BrowserNode
{
    /**
     * Held in a field so doDefaultAction fires the same action object as the popup's open entry.
     */
    private AbstractAction openAction = new OpenAction(this);

    /**
     * Held in a field so setHidden can enable or disable it.
     */
    private AbstractAction setConnectionAction = new SetConnectionAction(this);

    /**
     * Popup layout handed to setPopupMenu in the constructor; the null entries sit between groups
     * of related commands.
     */
    private static final
    String [] menuCommands =
        {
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
            IDE.REFRESH_ACTION,
            null,
            IDE.IMPORT_OBJECT_ACTION,
            IDE.EXPORT_OBJECT_ACTION,
            null,
            IDE.SET_CONNECTION_ACTION
        };

    /**
     * Only changed through setDefault, so the icon is recomputed whenever the flag changes.
     */
    private
    boolean isDefault;

    ConnectionNode(String path, String filePath)
    {
        // The label is the base name of the file; the starting icon matches what setIcon picks for
        // an unmodified, non-default connection.
        super(path, BrowserNode.getBaseName(filePath),
                "images/datasrctree.gif", false);
        // Registered under the same keys that appear in menuCommands, so the popup entries can
        // find these actions.
        actions.put(IDE.OPEN_NODE_ACTION, openAction);
        actions.put(IDE.REFRESH_ACTION, new RefreshAction(this));
        actions.put(IDE.SET_CONNECTION_ACTION, setConnectionAction);
        super.setPopupMenu(menuCommands);
    }

    public
    void doDefaultAction()
    {
        // A null event is fine because OpenAction.actionPerformed never reads its event.
        openAction.actionPerformed(null);
    }

    boolean isExtensionPartOfNodeName()
    {
        return false;
    }

    void setDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
        // Redraws at once so the default marking shows without waiting for another change.
        setIcon();
    }

    public void setHidden(boolean z){
        super.setHidden(z);
        // While hidden, the node cannot be made the project default from its menu.
        setConnectionAction.setEnabled(!z);
    }


    void setIcon()
    {
        // Without a browser there is nothing to draw into, so the icon is left as it is.
        if (Browser.theBrowser == null) 
            return;

        String iconPath;
        // The modified icons are used only when a source control system exists; for example, a
        // modified default connection gets modified_dstree.gif.
        if (isModified() && SourceControl.sourceControlSystem != null)
            iconPath = isDefault ? "images/modified_dstree.gif" : "images/modified_datasrctree.gif";
        else
            iconPath = isDefault ? "images/dstree.gif" : "images/datasrctree.gif";
        ImageIcon anIcon = IconFactory.loadIcon(iconPath);
        // Hidden and stippled treatments are applied on top of the base icon, and both can apply
        // together.
        if (isHidden())
            anIcon = IconFactory.getHiddenIcon(anIcon);
        // state flags that get a stippled icon
        if ((state & 0x60) != 0)
            anIcon = IconFactory.getSligthlyStippledIcon(anIcon);
        setIcon(anIcon);
        Browser.theBrowser.repaint();
    }

    /**
     * Edits the node's connection through ConnectionDialog and saves the project state that
     * depends on it.
     */
    static
    class OpenAction
        extends AbstractAction
    {
        private final
        ConnectionNode connectionNode;

        OpenAction(ConnectionNode connectionNode)
        {
            super(IDE.OPEN_NODE_ACTION);
            this.connectionNode = connectionNode;
        }

        public
        void actionPerformed(ActionEvent e)
        {
            String filePath = connectionNode.getFilePath();
            Project aProject;
            boolean madeChange = false;

            // The project is looked up by the node's file path, so it may be a project other than
            // the current one.
            aProject = Project.currentProject.getProject(filePath);
            String connName = connectionNode.getBaseName();
            DatabaseConnection [] conns = aProject.connections;
            for (int i = 0; i < conns.length; i++)
                {
                    DatabaseConnection conn = conns[i];
                    if (conn.name.equals(connName))
                        {
                            // The last argument is true only for a visible node; a null result
                            // means nothing changed and nothing is saved.
                            conn = ConnectionDialog.display(connectionNode.getBaseName(), conn,
                                    false, !connectionNode.isHidden());
                            if (conn != null)
                                {
                                    Browser.theBrowser.updateCommandState();
                                    // The old connection is closed before its slot is overwritten,
                                    // so it is not left open.
                                    conns[i].close();
                                    conns[i] = conn;
                                    if (conn.isDefault)
                                        {
                                            // Clears the flag on every other entry, so the edited
                                            // connection is the only default in this array.
                                            for (int j = 0; j < conns.length; j++)
                                                if (i != j)
                                                    conns[j].isDefault = false;
                                            Project.currentProject.defaultConnection =
                                                connName;
                                            madeChange = true;
                                            Browser.theBrowser.setDefaultConnectionNode(Project.currentProject.defaultConnection);
                                            Browser.theBrowser.getProjectNode().
                                                setIcon();
                                        }
                                    else
                                        if (Project.currentProject.defaultConnection.
                                            equals(connName))
                                            {
                                                Project.currentProject.defaultConnection = "";
                                                madeChange = true;
                                                Browser.theBrowser.setDefaultConnectionNode(null);
                                                connectionNode.setDefault(false);
                                            }
                                    if (madeChange)
                                        {
                                            Project.currentProject.store();
                                        }
                                    // Avoids storing the same project twice. A default change in
                                    // another project stores both projects, while an edit with no
                                    // default change stores only aProject.
                                    if (!madeChange || aProject != Project.
                                        currentProject)
                                        aProject.store();

                                    try
                                        {
                                            // The edited connection is written back to the node's
                                            // own file; a failure is reported to the user and the
                                            // loop continues.
                                            conn.saveProperties(filePath);
                                        }
                                    catch (IOException ex)
                                        {
                                            IDE.theFrame.displayError(IDEMsg.
                                                    getMessage("ErrorSavingConn",
                                                            new Object[]
                                                    {ex.getMessage()}));
                                        }
                                    Project.currentProject.storeState();
                                }
                        }
                }
        }

        public
        boolean isEnabled()
        {
            // Always reports enabled, so the open entry stays usable even for a hidden node.
            return true;
        }
    }

    /**
     * Closes the node's connection in its project, stopping at the first name match.
     */
    static
    class RefreshAction
        extends AbstractAction
    {
        private final
        ConnectionNode connectionNode;

        RefreshAction(ConnectionNode connectionNode)
        {
            super(IDE.REFRESH_ACTION);
            this.connectionNode = connectionNode;
        }

        public
        void actionPerformed(ActionEvent e)
        {
            // The project is found by the node's path field, where OpenAction uses getFilePath.
            Project aProject = Project.currentProject.getProject(connectionNode.
                    path);
            String connName = connectionNode.getBaseName();
            DatabaseConnection [] conns = aProject.connections;
            for (int i = 0; i < conns.length; i++)
                {
                    DatabaseConnection conn = conns[i];
                    if (conn.name.equals(connName))
                        {
                            conn.close();
                            break;
                        }
                }
        }
    }
    
    /**
     * Makes this node's connection the current project's default and updates the stored flags on
     * each connection to match.
     */
    static
    class SetConnectionAction
        extends AbstractAction
    {
        private final
        ConnectionNode connectionNode;
        
        SetConnectionAction(ConnectionNode connectionNode)
        {
            super(IDE.SET_CONNECTION_ACTION);
            this.connectionNode = connectionNode;
        }
        
        public
        void actionPerformed(ActionEvent e)
        {
            String connName = connectionNode.getBaseName();
            // The project default is set and stored before any connection flag is touched, so the
            // browser icons are updated first.
            Project.currentProject.defaultConnection = connName;
            Project.currentProject.store();
            Browser.theBrowser.setDefaultConnectionNode(connName);
            Browser.theBrowser.getProjectNode().setIcon();
            connectionNode.setIcon();
            DatabaseConnection [] conns = Project.currentProject.connections;
            for (int i = 0; i < conns.length; i++)
            {
                DatabaseConnection conn = conns[i];
                // Only connections whose flag flips are rewritten; switching the default from A to
                // B rewrites just A and B.
                boolean changed = false;
                if (connName.equals(conn.name))
                {
                    if (!conn.isDefault)
                    {
                        conn.isDefault = true;
                        changed = true;
                    }
                }
                else
                {
                    if (conn.isDefault)
                    {
                        conn.isDefault = false;
                        changed = true;
                    }
                }
                if (changed)
                {
                    // Each changed connection is saved to its own "<name>.cn" file, as the project
                    // reads it.
                    String filePath = Project.currentProject.getSourceDir() + "/" + Browser.getSourcePrefix(Project.CONNECTION) + "/" + conn.name + ".cn";
                    try
                    {
                        conn.saveProperties(filePath);          
                    }
                    catch (IOException ex)
                    {
                        // Each failing file is reported separately and the remaining connections
                        // are still processed.
                        IDE.theFrame.displayError(IDEMsg.
                                getMessage("ErrorSavingConn",
                                        new Object[]
                                {ex.getMessage()}));
                    }
                }
            }
        }

    }
}

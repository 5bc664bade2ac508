/*
 * Shows a Java source file as a browser tree node. Its popup menu and default action open the file
 * in an editor frame, make it or compile it. Opening first tries to bring up an editor that
 * already shows the file, and only creates a FunctionInternalFrame when the file exists and is
 * readable. Make and compile save every open editor, pass getFilePath to Make, then repopulate the
 * outline tree. Any change to flags or hidden state is pushed into the icon or into the open
 * editor's make command.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.make.Make;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * This class represents a node that refers to a script component
 */

public  class JavaSourceNode extends BrowserNode
{
    private AbstractAction openAction = new OpenAction();

    /**
     * Command keys handed to setPopupMenu by both constructors; of these keys, only open, make and
     * compile get actions bound in this class.
     */
    private static final String menuCommands[] = {
        IDE.OPEN_NODE_ACTION, null,
        IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, null,
        IDE.DELETE_ACTION, IDE.REMOVE_ACTION, IDE.RENAME_ACTION, null,
        IDE.IMPORT_OBJECT_ACTION, IDE.EXPORT_OBJECT_ACTION, null,
        IDE.MAKE_ACTION, IDE.COMPILE_FILE_ACTION};

    /**
     * Create a node representing a Java  script
     */

    JavaSourceNode(String name, String path)
    {
        this(name, path, "images/java.gif", false);
        actions.put(IDE.OPEN_NODE_ACTION, openAction);
        actions.put(IDE.MAKE_ACTION, new MakeAction());
        actions.put(IDE.COMPILE_FILE_ACTION, new CompileFileAction());
        super.setPopupMenu(menuCommands);
    }


    /**
     * Create a node representing a Java  script
     */

    protected JavaSourceNode(String name, String path,
      String image, boolean filename)
    {
        // When filename is false, as the public constructor passes it, the node gets
        // getBaseName(path) instead of the full path.
        super(name, filename ? path : getBaseName(path), image, false);
        Project proj;

        /*
            If the project cannot be written, disable the make and
            compile menu items
        */

        proj = Project.currentProject.getProject(name);
        boolean isEnabled = proj.canWrite();

        MakeAction makeAction = new MakeAction();
        CompileFileAction compileFileAction = new CompileFileAction();
        actions.put(IDE.OPEN_NODE_ACTION, openAction);
        actions.put(IDE.MAKE_ACTION, makeAction);
        actions.put(IDE.COMPILE_FILE_ACTION, compileFileAction);
        super.setPopupMenu(menuCommands);

        makeAction.setEnabled(isEnabled);
        compileFileAction.setEnabled(isEnabled);
        // Replaces the fixed starting image with the one setIcon derives from the current flags,
        // state and hidden setting.
        setIcon();
    }


    /**
     * Execute the default action for this object.
     */

    public void doDefaultAction()
    {
        openAction.actionPerformed(null);
    }


    /**
     * Is the file extension part of the node name?
     */

    boolean isExtensionPartOfNodeName()
    {
        return false;
    }


    /**
     * A package has been renamed.  Reset the names of any scripts
     * that refer to it.
     */

    void resetPackage(String oldPackage, String newPackage)
    {
        resetPackageInScript(oldPackage);
    }

    public void setFlags(int mask, boolean value)
    {
        super.setFlags(mask, value);
        setIcon();
    }


    public void setHidden(boolean value)
    {
        FunctionInternalFrame frame;

        super.setHidden(value);
        // Only an editor already open for this path is affected; hiding the node disables that
        // editor's make command, and unhiding enables it again.
        frame = (FunctionInternalFrame)IDE.theFrame.findEditorForFile(path);
        if (frame != null)
            frame.setMakeCommandEnabled(!value);
    }

    /**
     * Set the icon for this node
     */

    void setIcon()
    {
        ImageIcon icon;
        String iconName;
        int flags;

        flags = getFlags();
        // Flag bit 2 or 4 selects the service image, otherwise bit 1 selects the interface image,
        // otherwise the plain Java image; flags 5 gives the service image and flags 1 the
        // interface image.
        if ( (flags & 2) != 0 || (flags & 4) != 0)
            iconName = "service_tree.gif";
        else if ( (flags & 1) != 0)
            iconName = "interface_tree.gif";
        else
            iconName = "java.gif";
        icon = IconFactory.loadIcon("images/" + iconName);
        // When either bit of 0x60 is set in state, the stippled icon is built from normalIcon
        // rather than from the image just loaded, and the modified check below is skipped.
        if ( (state & 0x60) != 0)
            icon = IconFactory.getSligthlyStippledIcon(normalIcon);
        else if (isModified() && SourceControl.sourceControlSystem != null)
        {
            ImageIcon icon2;

            // The modified variant is the same file name with a modified_ prefix, used only when a
            // source control system is set; if it fails to load, the plain image stays.
            icon2 = IconFactory.loadIcon("images/modified_" + iconName);
            if (icon2 != null)
                icon = icon2;
        }
        if (isHidden())
            icon = IconFactory.getHiddenIcon(icon);
        // A reference comparison, so setIcon is only called when a different icon object was
        // chosen.
        if (icon != getIcon())
            setIcon(icon);
    }

    class MakeAction extends AbstractAction
    {
        MakeAction()
        {
            super(IDE.MAKE_ACTION);
        }


        /**
         * Invoked when an action occurs.
         */

        public void actionPerformed(ActionEvent e)
        {
            // All editors are saved before Make runs on this node's file path, and the outline
            // tree is repopulated only after Make returns.
            IDE.theFrame.saveAll();
            Make.makeFile(getFilePath());
            OutlineTree.theTree.repopulate();
        }


        /**
         *   This action always reports itself as enabled.
         */

        public boolean isEnabled()
        {
            return true;
        }
    }

    class CompileFileAction extends AbstractAction
    {
        CompileFileAction()
        {
            super(IDE.COMPILE_FILE_ACTION);
        }


        /**
         * Invoked when an action occurs.
         */

        public void actionPerformed(ActionEvent e)
        {
            IDE.theFrame.saveAll();
            Make.compileFile(getFilePath());
            OutlineTree.theTree.repopulate();
        }


        /**
         *   This action always reports itself as enabled.
         */

        public boolean isEnabled()
        {
            return true;
        }
    }

    class OpenAction extends AbstractAction
    {

        OpenAction()
        {
            super(IDE.OPEN_NODE_ACTION);
        }


        /**
         * Invoked when an action occurs.
         */

        public void actionPerformed(ActionEvent e)
        {
            FunctionInternalFrame newChild;

            // A non-null result means an editor for this path was found and activated, so no
            // second editor is opened.
            if (IDE.theFrame.findAndActivateEditorForFile(path) == null)
            {
                File file = new File(path);

                // A missing or unreadable file shows the ReadError message with the path and opens
                // nothing.
                if (!file.exists() || !file.canRead())
                {
                    IDE.theFrame.displayError(IDEMsg.getMessage("ReadError",
                      new Object[]
                      {path}));
                    return;
                }
                newChild = new FunctionInternalFrame(JavaSourceNode.this);
                IDE.theFrame.addInternalFrame(newChild);
            }
        }


        /**
         *   This action always reports itself as enabled.
         */

        public boolean isEnabled()
        {
            return true;
        }
    }
}

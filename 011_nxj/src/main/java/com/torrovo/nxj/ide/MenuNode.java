package com.torrovo.nxj.ide;

import com.torrovo.util.Debug;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A node that represents the Menu target
 */
public class MenuNode extends BrowserNode {
   private AbstractAction openAction = new OpenAction();
   private final static String menuCommands[] = {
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
      IDE.EXPORT_OBJECT_ACTION
   };

   /**
    * Create a new target node with the given description, and file name.
    *
    * @param description the node description
    * @param fileName the file name of the menu
    */
   MenuNode(String description, String fileName) {
      // The node label is the base name, in line with isExtensionPartOfNodeName returning false.
      super(description, BrowserNode.getBaseName(fileName), "images/portal.gif", false);
      actions.put(IDE.OPEN_NODE_ACTION, openAction);
      super.setPopupMenu(menuCommands);
   }

   /**
    * Double-clicking on a menu target opens its target descriptor dialog.
    */
   public void doDefaultAction() {
      // A null event is passed here. actionPerformed does not read the event.
      openAction.actionPerformed(null);
   }

   /**
    * Menu file name extension is not included in node name.
    *
    * @return The extensionPartOfNodeName value
    */
   boolean isExtensionPartOfNodeName() {
      return false;
   }

   /**
    * Opens the target descriptor dialog of the menu.
    */
   class OpenAction extends AbstractAction {
      /**
       * Constructor for the OpenAction object
       */
      OpenAction() {
         super(IDE.OPEN_NODE_ACTION);
      }

      /**
       * Displays the dialog for this node's menu descriptor.
       *
       * @param e the action event
       */
      public void actionPerformed(ActionEvent e) {
         String name = getRelativePath();
         MenuDescriptor desc = (MenuDescriptor) Project.currentProject.getTargetDescriptor(name);

         // A menu node is expected to have a registered MenuDescriptor under its relative path.
         Debug.NXJAssert(desc != null, "desc is null");

         TargetDescriptorDialog.display(name, desc);
         enableEntryPointActions(true);
         setIcon();
      }

      /**
       * Open is always offered, whatever state AbstractAction holds.
       */
      public boolean isEnabled() {
         return true;
      }
   }

   /**
    * Renames a menu node.
    *
    * @return true on success and false on failure
    */
   public boolean rename() {
      boolean status = super.rename();

      if (status) {
         String name = getRelativePath();
         Project prj = Project.currentProject.getProject(getFilePath());
         MenuDescriptor desc = (MenuDescriptor) prj.getTargetDescriptor(name);
         Debug.NXJAssert(desc != null, "MenuNode:rename:desc is null");
         // The descriptor path is updated only after the rename succeeds, so that later saves
         // resolve to the renamed file.
         desc.parent.path = name;
      }
      return status;
   }
}

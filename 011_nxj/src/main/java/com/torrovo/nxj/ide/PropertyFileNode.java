/*
 * Opens a property file from the tree: the default action and the open command both run
 * OpenAction, which opens an editor frame for the node's path only when
 * findAndActivateEditorForFile returns null. Before creating a FunctionInternalFrame it checks
 * that the file exists and is readable.
 */
package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
   Tree node representing a property file.
*/
public class PropertyFileNode extends FunctionNode {

  private AbstractAction openAction = new OpenAction();

  private static final String[] menuCommands = {IDE.OPEN_NODE_ACTION,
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
					 IDE.EXPORT_OBJECT_ACTION};

  PropertyFileNode(String name, String path) {
    super(name, path, "images/property.gif", false);
    actions.put(IDE.OPEN_NODE_ACTION, openAction);
    super.setPopupMenu(menuCommands);
  }

  public void doDefaultAction() {
    // The null event is harmless because OpenAction never reads its argument.
    this.openAction.actionPerformed(null);
  }

  class OpenAction extends AbstractAction {
    OpenAction() {
      super(IDE.OPEN_NODE_ACTION);
    }
    public void actionPerformed(ActionEvent ev) {
      if (IDE.theFrame.findAndActivateEditorForFile(path) == null) {
	FunctionInternalFrame fframe;
	File file = new File(path);

	// A missing or unreadable file reports ReadError with the path and opens no frame.
	if (! file.exists() || ! file.canRead()) {
	  IDE.theFrame.displayError(IDEMsg.getMessage("ReadError", new Object [] {path}));
	  return;
	}
	fframe = new FunctionInternalFrame(PropertyFileNode.this);
	IDE.theFrame.addInternalFrame(fframe);
      }
    }
    /**
     * Overridden so the open command stays enabled whatever state the action holds.
     */
    public boolean isEnabled() {
      return true;
    }
  }
}

package com.torrovo.nxj.ide;

import javax.swing.AbstractListModel;

/**
 * list model over a fixed array of object nodes, used by the
 * find dialog.
 *
 */
class ObjectNodeListModel extends AbstractListModel {
   /**
    * The array is held as given and never changes, so no list change events are fired.
    */
   private final SecurityManager.ObjectNode[] nodes;
   private final SecurityManager.FindDialog.InnerPanel panel;

   /**
    * ObjectNodeListModel
    *
    * @param panel SecurityManager.FindDialog.InnerPanel
    * @param nodes SecurityManager.ObjectNode[]
    */
   ObjectNodeListModel(SecurityManager.FindDialog.InnerPanel panel, SecurityManager.ObjectNode[] nodes) {
      this.nodes = nodes;
      this.panel = panel;
   }

   /**
    * getElementAt
    *
    * @param i int
    * @return Object
    */
   public Object getElementAt(int i) {
      return this.nodes[i];
   }

   /**
    * getSize
    *
    * @return int
    */
   public int getSize() {
      return nodes.length;

   }
}

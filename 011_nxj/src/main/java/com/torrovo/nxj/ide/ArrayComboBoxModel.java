package com.torrovo.nxj.ide;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 *  A combo box model over a fixed array of items.
**/
public class ArrayComboBoxModel extends AbstractListModel implements ComboBoxModel {
  
  /**
   * The empty array is replaced by whatever the constructor is given. The array is used as passed,
   * and a null array makes getSize throw.
   */
  private Object[] items = new String[ 0 ];
  
  private Object selectedItem;
  
  public ArrayComboBoxModel( Object[] items ) {
    this.items = items;
  }
  
  /**
   * Excuted when an item in the combo box is selected.
   *
   * @param   anObject    The new item.
   */
  public void setSelectedItem( Object anObject ) {
    selectedItem = anObject;
    // The range -1 to -1 tells listeners that the selection changed, not the items in the list.
    fireContentsChanged( this, -1, -1 );
  }
  
  /**
   *  Returns the selected item
   *
   * @return  the selected item
   */
  public Object getSelectedItem() {
    return selectedItem;
  }
  
  /**
   *  Returns the length of the list
   *
   * @return   the length of the list
   */
  public int getSize() {
    return items.length;
  }
  
  /**
   *  Returns the item at the specified position in the list.
   *
   * @param    index       the position of the item
   * @return   the item at that position
   * @exception  ArrayIndexOutOfBoundsException if
   * the index is out of bounds, that is, if the index is not in the
   * range [0,size-1].
   */
  public Object getElementAt( int index ) {
    return items[ index ];
  }
  
}

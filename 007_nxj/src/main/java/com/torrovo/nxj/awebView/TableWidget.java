/*
 * Renders a table with rows in their given order and suppresses the fieldheight and fieldwidth
 * attributes.
 */
package com.torrovo.nxj.awebView;

import java.util.ArrayList;
import java.util.HashMap;

public class TableWidget extends ContainerWidget
{
  public TableWidget()
  {
    setTag("table");
    doSort = false;
    setNewlineMask(0xff);
    suppressAttrSet.add("fieldheight");
    suppressAttrSet.add("fieldwidth");
  }

  /**
   * Gathers fields row by row and cell by cell within each row; each cell supplies its own field
   * list.
   */
  protected ArrayList getWeightedChildList(HashMap hMap)
  {
    ArrayList list = new ArrayList();
    ArrayList rows = this.components;
    for (int i=0; i<rows.size(); i++)
    {
      ArrayList cols = ((ContainerWidget) rows.get(i)).components;
      for (int j=0; j<cols.size(); j++)
      {
        list.addAll(((ContainerWidget) cols.get(j))
               .getFieldsArrayList(hMap));
      }
    }
    return list;
  }

  protected boolean isFieldOrderSortOk()
  {
    return true;
  }

}

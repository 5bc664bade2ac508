/*
 * Renders a td cell whose children keep their given order. Its field list is the weighted child
 * list. suppressTableCellHeight strips height from every cell of the enclosing table and climbs
 * through nested cells; at an absolutely positioned DivPanelWidget it marks the table for resizing
 * instead.
 */
package com.torrovo.nxj.awebView;

import java.util.ArrayList;
import java.util.HashMap;

public class TableCellWidget extends ContainerWidget
{
  boolean initBorder = false;
  String borderWidthStr = null;
  public TableCellWidget()
  {
    setTag("td");
    doSort = false;
    setNewlineMask(0xff);
  }

  protected ArrayList getFieldsArrayList(HashMap hMap)
  {
    return getWeightedChildList(hMap);
  }

  protected void suppressTableCellHeight()
  {
    // Assumes this cell's parent is a row and that row's parent is the table.
    ContainerWidget tableObj = parentWidget.parentWidget;
    tableObj.suppressAttribute("displayheight");

    // suppress the height of every cell in each row
    if (tableObj instanceof TableWidget)
    {
      ArrayList rows = tableObj.components;
      for (int i=0; i<rows.size(); i++)
      {
        ArrayList cols = ((ContainerWidget) rows.get(i)).components;
        for (int j=0; j<cols.size(); j++)
        {
          ContainerWidget cell = (ContainerWidget) cols.get(j);
          cell.suppressAttrSet.add("height");
          cell.suppressAttrSet.add("displayheight");
          cell.suppressStyle("height");
        }
      }
    }
    // Repeats the same step for the table holding the enclosing cell, so each outer nested table
    // loses its cell heights too. At an absolute DivPanelWidget the panel's current height is kept
    // as ORIG_HEIGHT.
    if (tableObj.parentWidget instanceof TableCellWidget)
    {
      TableCellWidget parentCell = (TableCellWidget)tableObj.parentWidget;
      parentCell.suppressTableCellHeight();
    }
    else if ((tableObj.parentWidget instanceof DivPanelWidget) &&
              "absolute".equals(tableObj.parentWidget.
                          getStyleAsString("position")))
    {
      tableObj.addAttribute("nxj_resize", "1");
      tableObj.parentWidget.addAttribute("ORIG_HEIGHT", tableObj.parentWidget.getStyleAsString("height"));
    }
  }
}

package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class CSSImportPanel extends PropertyDialogPanel
{ private ImportTable importTable;

  private static final String [] columnNames =
  { IDEMsg.getMessage ("CSSStyleSheets")
  };
  
  private static final int[] columnWidths =
  { 300
  };
  
  private static final int NAME_COL = 0;
  
  private static final int LABEL_GAP = 10;
  private static final int LH_GAP = 20;
  private static final int RH_GAP = 20;
  private static final int ROW_GAP = 10;
  private static final int TOP_BOTTOM_GAP = 15;
  private static final int BUTTON_GAP = 10;
  private static final int PANEL_GAP = 6;
  private static final int PROPERTY_TABLE_HEIGHT = 199+4;
  
  public CSSImportPanel ()
  { importTable = new ImportTable ();
    // With a null layout, doLayout sizes the table to fill the area inside the insets.
    setLayout (null);
    add (importTable);
  }

  public void doLayout ()
  { Insets insets = getInsets ();
    Dimension size = getSize ();
    int width = size.width - insets.left - insets.right;
    int height = size.height - insets.top - insets.bottom;
    importTable.setBounds (0, 0, width, height);
  }
  
  /**
   * The style sheet named by the text after "@import ". A url(...) wrapper is removed first.
   * Then the first and last characters, which are taken to be the quotes, are removed, unless
   * a url(...) held an unquoted name. "\"a.css\"" becomes a.css.
   */
  public static String importedName (String url)
  { boolean isUrl = url.startsWith ("url(") && url.endsWith (")");
    if (isUrl)
    { url = url.substring (4, url.length () - 1).trim ();
    }
    if (!isUrl || url.startsWith ("\"") || url.startsWith ("'"))
    { url = url.substring (1, url.length()-1);
    }
    return url;
  }

  /**
   * Returns the trimmed names in table order, skipping blank rows and dropping a leading '*',
   * which the combo values put on some names.
   */
  String [] getImports ()
  { Table table = importTable.getTable ();
    int nRows = table.getRowCount ();
    ArrayList imports = new ArrayList (nRows);
    String url;
    for (int i = 0; i < nRows; i++)
    { url = ((String)table.getValueAt (i, NAME_COL)).trim ();
      if (url.length () != 0)
      { if (url.startsWith ("*"))
        { url = url.substring (1);
        }
        imports.add (url);
      }
    }
    return (String [])imports.toArray (new String [imports.size ()]);
  }
  
  /**
   * Adds a 40-pixel margin to each dimension of the table's preferred size.
   */
  public Dimension getPreferredSize ()
  { Dimension tableSize = importTable.getPreferredSize ();
    return new Dimension 
      ( tableSize.width + 40
      , tableSize.height + 40
      );
  }

  public void apply ()
  { }
  
  /**
   * The panel is valid only if any cell edit in progress can be committed.
   */
  public boolean isPanelValid (boolean forSave)
  { return importTable.stopCellEditing ();
  }
  
  public void populate ()
  { }

  public void populate (String path) throws IOException
  { importTable.populate (path);
  }
  

  
  class ImportTable extends AddDeleteTable implements TableModelListener, ListSelectionListener
  { private String relPath;
    private String [] cssNames;
    private boolean settingModel;
    private JButton upButton = new JButton ();
    private JButton downButton = new JButton ();

    /**
     * Sorting is turned off so that the row order stays the import order that store writes and the
     * up and down buttons change. The selection listener keeps those buttons enabled or disabled.
     */
    private ImportTable ()
    { super (columnNames, columnWidths);
      Table myTable = getTable ();
      myTable.setSortingEnabled (false);
      myTable.setAutoInsert (false);
      ImageIcon upIcon = IconFactory.loadIcon ("images/up.gif");
      ImageIcon downIcon = IconFactory.loadIcon ("images/down.gif");
      upButton.setIcon (upIcon);
      upButton.setDisabledIcon (IconFactory.getStippledIcon (upIcon));
      upButton.addActionListener (new UpAction ());
      downButton.setIcon (downIcon);
      downButton.setDisabledIcon (IconFactory.getStippledIcon (downIcon));
      downButton.addActionListener (new DownAction ());
      addButton (2, upButton);
      addButton (3, downButton);
      myTable.getSelectionModel ().addListSelectionListener (this);
      String [] s = Project.currentProject.getCSSNames ();
      int sourcePrefixLength = Browser.getSourcePrefix (15).length ();
      cssNames = new String [s.length];
      for (int i = 0; i < s.length; i++)
      { cssNames [i] = s [i].substring (sourcePrefixLength+1);
      }
    }
    
    /**
     * Builds the excluded set from relPath and every other non-blank row, then strips the source
     * prefix and separator from each project name. With a prefix p, "p/a.css" gives "a.css", and
     * "*p/a.css" gives "*a.css" with its star kept in front.
     */
    protected Object [] getComboValues (int row, int col)
    { Table myTable = getTable ();
      HashSet imports = new HashSet ();
      imports.add (relPath);
      int nRows = myTable.getRowCount ();
      for (int i = 0; i < nRows; i++)
      { if (i == row || myTable.getValueAt (i, NAME_COL) == null || ((String)myTable.getValueAt (i, NAME_COL)).trim ().length () == 0)
        { continue;
        }
        imports.add (myTable.getValueAt (i, NAME_COL));
      }
      ArrayList filtered = new ArrayList ();
      String [] s = Project.currentProject.getCSSNames ();
      int sourcePrefixLength = Browser.getSourcePrefix (15).length () + "/".length ();
      String name;
      String strippedName;
      for (int i = 0; i < s.length; i++)
      { name = s [i];
        if (name.charAt (0) == '*')
        { strippedName = name.substring (sourcePrefixLength+1).trim ();
          if (!imports.contains (strippedName))
          { filtered.add ("*" + strippedName);
          }
        } else
        { strippedName = name.substring (sourcePrefixLength);
          if (!imports.contains (strippedName))
          { filtered.add (strippedName);
          }
        }
      }
      return (String [])filtered.toArray (new String [filtered.size ()]);
    }
    
    protected int getStyle (int row, int col)
    { return 5;
    }
    
    public boolean isCellValid (Object newCellValue, int row, int column)
    { String cellValue = ((String)newCellValue).trim ();
      String existingName;
      if (cellValue.length () == 0)
      { IDE.theFrame.displayError (IDEMsg.getMessage ("CSSInvalidStyleSheetName"));
        return false;
      }
      Table myTable = getTable ();
      for (int i = myTable.getRowCount () - 1; i >= 0; i--)
      { existingName = ((String)myTable.getValueAt (i, NAME_COL));
        if (newCellValue.equals (existingName) && i != row)
        { String message = IDEMsg.getMessage ("CSSDuplicateStyleSheet", new Object [] {existingName});
          IDE.theFrame.displayError (message);
          return false;
        }
      }
      Object [] cssNames = getComboValues (row, column);
      for (int i = cssNames.length - 1; i >= 0; i--)
      { if (cssNames [i].equals (newCellValue))
        { return true;
        }
      }
      if (cellValue.toLowerCase ().startsWith ("http://") && cellValue.endsWith (".css"))
      { try 
        { new URL (cellValue);
        } catch (MalformedURLException mue)
        { IDE.theFrame.displayError (IDEMsg.getMessage ("CSSNotValidURL1"));
          return false;
        }
        return true;
      }
      IDE.theFrame.displayError (IDEMsg.getMessage ("CSSNotValidURL"));;
      return false;
    }
    
    public boolean isCellEditable (int row, int column)
    { return true;
    }
    
    public void populate (String path) throws IOException
    { Project project = Project.currentProject;
      String projectDir = project.getSourceDir ();
      String cssSourcePrefix = Browser.getSourcePrefix (15);
      relPath = path.substring ((projectDir +"/" + cssSourcePrefix).length () + 1);
      boolean lastWS = false;
      int ch;
      Reader rd = null;
      StringBuilder sb = new StringBuilder ();
      try
      { rd = new FileReader (path);
        while ((ch = rd.read ()) != -1)
        { char c = (char)ch;
          if (c == '{')
          { break;
          }
          if (c == '\t' || c == ' ')
          { if (!lastWS)
            { sb.append (' ');
              lastWS = true;
            }
            continue;
          } else if (c == '\n' || c == '\r')
          { continue;
          }
          sb.append (c);
          lastWS = false;
        }
      } finally
      { try
        { rd.close ();
        } catch (Throwable t)
        { }
      }
      String rules = sb.toString ();
      ArrayList imports = new ArrayList ();
      StringTokenizer st = new StringTokenizer (rules, ";");
      String token;
      while (st.hasMoreTokens ())
      { token = st.nextToken ();
        if (token.startsWith ("@import "))
        { imports.add (importedName (token.substring ("@import ".length ()).trim ()));
        }
      }
      String [] names = (String [])imports.toArray (new String [imports.size ()]);
      
      Table myTable = getTable ();
      DefaultTableModel model = new DefaultTableModel (columnNames, 0);
      for (int i = 0; i < names.length; i++)
      { String name = names[i];
        model.addRow (new String [] {names[i]});
      }
      // The listener is attached only after the loaded rows are in the new model, so populating
      // does not mark the panel modified.
      settingModel = true;
      myTable.setModel (model);
      settingModel = false;
      model.addTableModelListener (this);
      // Up starts disabled because row 0 is selected first; valueChanged sets both buttons again
      // on each selection change.
      upButton.setEnabled (false);
      if (names.length == 0)
      { downButton.setEnabled (false);
      } else
      { myTable.selectCell (0,0);
        downButton.setEnabled (true);
      }
    }
    
    public void tableChanged (TableModelEvent tme)
    { CSSImportPanel.this.setModified (true);
    }
    
    /**
     * Up needs a selected row below the first, and down needs one above the last; both also need
     * the inherited editable flag.
     */
    public void valueChanged (ListSelectionEvent e)
    { Table myTable = table.getTable ();
      DefaultTableModel model = (DefaultTableModel)myTable.getModel ();
      int selectedRow = myTable.getSelectedRow ();
      int nRows = model.getRowCount ();
      upButton.setEnabled (editable && nRows > 0 && selectedRow > 0);
      downButton.setEnabled (editable && nRows > 0 && selectedRow >= 0 && selectedRow < nRows - 1);
    }
    
    /**
     * Commits any pending edit first, then removes the selected row and reinserts it one place
     * lower, keeping the same column selected. oldRow+1 stays in range only because the button is
     * disabled on the last row.
     */
    class DownAction extends AbstractAction
    { public void actionPerformed (ActionEvent ae)
      { Table myTable = table.getTable ();
        if (!myTable.stopCellEditing ())
        { return;
        }
        DefaultTableModel model = (DefaultTableModel)myTable.getModel ();
        int oldColumn = myTable.getSelectedColumn ();
        int oldRow = myTable.getSelectedRow ();
        Object [] row = new Object [1];
        row [0] = model.getValueAt (oldRow, 0);
        myTable.removeRow (oldRow);
        myTable.insertRow (oldRow+1, row);
        myTable.selectCell (oldRow+1, oldColumn);
      }
    }
    
    /**
     * Mirrors DownAction, reinserting one place higher; the button is disabled on row 0, so
     * oldRow-1 is never negative.
     */
    class UpAction extends AbstractAction
    { public void actionPerformed (ActionEvent ae)
      { Table myTable = table.getTable ();
        if (!myTable.stopCellEditing ())
        { return;
        }
        DefaultTableModel model = (DefaultTableModel)myTable.getModel ();
        int oldColumn = myTable.getSelectedColumn ();
        int oldRow = myTable.getSelectedRow ();
        Object [] row = new Object [1];
        row [0] = model.getValueAt (oldRow, 0);
        myTable.removeRow (oldRow);
        myTable.insertRow (oldRow-1, row);
        myTable.selectCell (oldRow-1, oldColumn);
      }
    }
  }

}

/*
 * Shows a table of source-control arguments for check-in, one row per argument, with columns for a
 * check-in tick, a binary flag, the action, the display name and a comment. populate fills
 * namesToArgs and builds the table model, and the user then edits ticks, binary flags and
 * comments. updateArguments or updateInitialArguments copies the ticked rows back into the
 * arguments, and repopulate afterwards marks rows as checked in or failed. Row selection enables
 * the merge, auto-merge and review buttons, which hand the selected non-binary arguments to
 * SourceControl. Most lookups go through namesToArgs by display name, so populate must run before
 * repopulate, editing, selection or any button action.
 */
package com.torrovo.nxj.ide;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class CheckinDetailPanel extends JPanel implements ApplyHook {

  // constants
  private static final int MIN_PANEL_WIDTH = 500;
  private static final int MIN_PANEL_HEIGHT = 275;
  private static final int INITIAL_CHECKIN_HEIGHT = 400;
  private static final int BOTTOM_INSET = 20;
  private static final int DIALOG_TITLE_GAP = 25;
  private static final int LH_GAP = 20;
  private static final int RH_GAP = 20;
  private static final int TOP_BOTTOM_GAP = 20;
  private static final int LABEL_GAP = 20;
  private static final int BUTTON_GAP = 20;
  private static final int BUTTON_WIDTH = 90;
  private static final int BUTTON_HEIGHT = 25;
  private static final int TEXT_WIDTH = 250;
  private static final int TEXT_HEIGHT = 150;
  private static final int ROW_GAP = 20;
  
  /**
   * Model column indexes; each row array built in populate is indexed by these, and view columns
   * are mapped back to them with getModelColumn.
   */
  private static final int CHECKIN_COL = 0;
  private static final int BINARY_COL = 1;
  private static final int ACTION_COL = 2;
  private static final int NAME_COL = 3;
  private static final int COMMENT_COL = 4;
  
  private static final String CHECKED_IN = IDEMsg.getMessage("CheckedInAction");
  private static final String FAILED = IDEMsg.getMessage("FailedAction");
  private static final String DELETE = IDEMsg.getMessage("DeleteAction");
  private static final String ADD = IDEMsg.getMessage("AddAction");
  private static final String UPDATE = IDEMsg.getMessage("UpdateAction");
  
  private static final String[] columnNames = new String[] {
    IDEMsg.getMessage("CheckInTitle"),
    IDEMsg.getMessage("BinaryTitle"),
    IDEMsg.getMessage("ActionTitle"),
    IDEMsg.getMessage("Name"),
    IDEMsg.getMessage("Comment")
  };
  
  /**
   * Per-column style values passed to the Table superclass and returned by getStyle, one entry per
   * model column.
   */
  private static final int[] styles = new int[] {2, 2, 0, 0, 11};

  // fields
  private UnfocusableTextArea messageArea = new UnfocusableTextArea();
  private MyTable table;
  private SourceControlArgument[] args;
  private ScrollingTable scroller;
  private JButton mergeButton = new JButton();
  private JButton autoMergeButton = new JButton();
  private JButton reviewButton = new JButton();
  private SourceControlException exception;
  private Wizard wizard;
  private boolean showButtons;
  /**
   * Maps each display name to its argument; filled by populate and used to find the argument
   * behind a table row, so two arguments with the same display name leave only the last one
   * reachable.
   */
  private HashMap namesToArgs = new HashMap();
  private int tableWidth;

  /**
   * File extensions, each including the leading dot, copied from FileExtensions.allTypes;
   * isCellEditable refuses the binary toggle for names ending in one of them.
   */
  private static final HashSet allTypes = new HashSet();
  static {
    for(int i = 0; i < FileExtensions.allTypes.length; i++) {
      allTypes.add(FileExtensions.allTypes[i]);
    }
  }
  
  /**
   * Grey used to draw comments that still equal the general comment, so that they stand apart from
   * comments typed for a single row.
   */
  public static final Color DEFAULT_COMMENT_COLOR = new Color(125, 125, 125);

  CheckinDetailPanel(Wizard wizard, boolean showCheckinColumn, boolean showBinaryColumn, 
      boolean showButtons) {
    
    this.wizard = wizard;
    this.showButtons = showButtons;
    
    table = new MyTable(showCheckinColumn, showBinaryColumn);
    scroller = new ScrollingTable(table);
    // Each optional column adds 80 pixels to a base of 450, so with both the check-in and binary
    // columns shown the table is 610 wide.
    tableWidth = 450 + (showCheckinColumn ? 80 : 0) + (showBinaryColumn ? 80 : 0);
    
    // The panel with buttons and the initial check-in panel show different introductory text.
    String msgKey = showButtons ? "CheckinDetailMessage" : "InitialCheckinDetailMessage";
    messageArea.setText(IDEMsg.getMessage(msgKey));
    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    messageArea.setOpaque(false);
    messageArea.setFont(getFont());
    messageArea.setEditable(false);
    add(messageArea);
    
    mergeButton.setText(IDE.MERGE_ACTION);
    mergeButton.setMnemonic(IDE.mergeMM.getMnemonic());
    mergeButton.addActionListener(new MergeAction());
    // All three buttons start disabled; valueChanged enables them once a suitable row is selected.
    mergeButton.setEnabled(false);
    
    autoMergeButton.setText(IDE.AUTO_MERGE_ACTION);
    autoMergeButton.setMnemonic(IDE.autoMergeMM.getMnemonic());
    autoMergeButton.addActionListener(new AutoMergeAction());
    autoMergeButton.setEnabled(false);
    
    reviewButton.setText(IDE.REVIEW_ACTION);
    reviewButton.setMnemonic(IDE.reviewMM.getMnemonic());
    reviewButton.addActionListener(new ReviewAction());
    reviewButton.setEnabled(false);
    
    // With a null layout nothing is placed automatically, so doLayout sets every child's bounds by
    // hand.
    setLayout(null);
    add(scroller);
    
    // Buttons are only added to the panel when requested, and doLayout only places them under the
    // same flag.
    if(this.showButtons) {
      add(mergeButton);
      add(autoMergeButton);
      add(reviewButton);
    }
  }
    
  public void doLayout() {
    
    Dimension size = getSize();
    Dimension msgAreaDim = messageArea.getPreferredSize();
    Dimension mergeButtonDim = mergeButton.getPreferredSize();
    Dimension autoMergeButtonDim = autoMergeButton.getPreferredSize();
    Dimension reviewButtonDim = reviewButton.getPreferredSize();
    int x, y;

    x = LH_GAP;
    y = TOP_BOTTOM_GAP;
    // The message area spans the width minus both side gaps and keeps its preferred height at the
    // top.
    messageArea.setBounds(x, y, size.width - (LH_GAP + RH_GAP), msgAreaDim.height);
    
    // The table gets whatever height remains. For a 600x400 panel with a 40-pixel message this is
    // 400 - 40 - 40 - 20 = 300, and 255 once a 25-pixel button row and its 20-pixel gap are
    // removed.
    int scrollerHeight = size.height - 2 * TOP_BOTTOM_GAP - msgAreaDim.height - LABEL_GAP;
    if(showButtons) scrollerHeight -= (mergeButtonDim.height + ROW_GAP);
    
    // The table starts below the message and a row gap; with a 40-pixel message that is y = 20 +
    // 40 + 20 = 80.
    y += msgAreaDim.height + ROW_GAP;
    scroller.setBounds(x, y, size.width - (LH_GAP + RH_GAP), scrollerHeight);
    
    if(showButtons) {
      // The total width of the three buttons and the two gaps between them is used to centre the
      // row horizontally.
      int buttonsWidth = mergeButtonDim.width + BUTTON_GAP + autoMergeButtonDim.width + RH_GAP + 
          reviewButtonDim.width;
      x = (size.width - buttonsWidth) / 2;
      // All buttons sit on one row whose top is the panel height minus the merge button height and
      // the bottom gap, and all take the merge button's height.
      mergeButton.setBounds(x, size.height - mergeButtonDim.height - TOP_BOTTOM_GAP, 
          mergeButtonDim.width, mergeButtonDim.height);

      x += BUTTON_GAP + mergeButtonDim.width;
      autoMergeButton.setBounds(x, size.height - mergeButtonDim.height - TOP_BOTTOM_GAP, 
          autoMergeButtonDim.width, mergeButtonDim.height);

      x += BUTTON_GAP + autoMergeButtonDim.width;
      reviewButton.setBounds(x, size.height - mergeButtonDim.height - TOP_BOTTOM_GAP, 
          reviewButtonDim.width, mergeButtonDim.height);
    }

    scroller.validate();
  }

  /**
   * Width is the table width plus both side gaps, for example 20 + 610 + 20 = 650 with both
   * optional columns shown, and the height is fixed.
   */
  public Dimension getPreferredSize() {
    return new Dimension(LH_GAP + tableWidth + RH_GAP, 
        INITIAL_CHECKIN_HEIGHT);
  }

  /**
   * The panel counts as valid when the table is empty or at least one row is ticked for check-in;
   * it is invalid only when rows exist and none is ticked.
   */
  public boolean isPanelValid() {
    TableModel model = table.getModel();
    int nrows = model.getRowCount();
    if (nrows == 0)
      return true;
    for (int j = 0; j < nrows; j++) {
      Boolean selected = (Boolean) model.getValueAt(j, 0);
      if (selected.equals(Boolean.TRUE))
        return true;
    }

    return false;
  }

  public void populate(SourceControlArgument[] args) {
    this.args = args;
    for(int i = 0; i < args.length; i++) {
      SourceControlArgument arg = args[i];
      namesToArgs.put(arg.getDisplayName(), arg);
    }
    table.populate(args);
    // Selecting the first cell right after populating gives the table an initial selection, which
    // triggers valueChanged.
    table.selectCell(0, 0);
  }

  public void repopulate() {
    table.repopulate(args);
  }

  void setGeneralComment(String generalComment) {
    table.setGeneralComment(generalComment);
  }

  SourceControlArgument[] updateArguments(SourceControlArgument[] args, String defaultComment) {
    return table.updateArguments(args, defaultComment);
  }

  SourceControlArgument[] updateInitialArguments(SourceControlArgument[] args, String defaultComment,
      String topLevel, String repository) {
    return table.updateInitialArguments(args, defaultComment, topLevel, repository);
  }

  /**
   * Table that holds the check-in rows; it listens to its own selection to enable the buttons and
   * to its model to keep comments filled and the wizard buttons current.
   */
  class MyTable extends Table implements ListSelectionListener {

    /**
     * Suppresses wizard.setButtonState while populate swaps in a new model, so that replacing the
     * model does not count as a user edit.
     */
    private boolean settingModel; // true while setting table model
    /**
     * Set only after the superclass constructor returns, so model events fired during construction
     * do not reach the wizard.
     */
    private boolean initialized;
    
    private boolean showCheckinColumn;
    
    private boolean showBinaryColumn;
    private boolean showBinaryButtons;
    
    /**
     * Comment shown in rows that have no comment of their own; setGeneralComment changes it and
     * updates the rows that still follow it.
     */
    private String generalComment = "";
    
    // true if this class is changing the table.
    private boolean changing;
    
    MyTable(boolean showCheckinColumn, boolean showBinaryColumn) {
      
      super(columnNames, styles);
      
      this.showCheckinColumn = showCheckinColumn;
      this.showBinaryColumn = showBinaryColumn;
      
      // add table listener
      initialized = true;
      getSelectionModel().addListSelectionListener(this);
      setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    
    protected void configureCellRenderer(Component renderer, Object value,
				       int row, int col, boolean isSelected) {
      int thisStyle = Font.PLAIN;
      Color thisColor = Color.black;
      // Only the comment column varies: a comment equal to the general comment is drawn plain in
      // grey, and any other comment is drawn italic in black.
      if(getModelColumn(col) == COMMENT_COL) {
        if ( ((String)model.getValueAt(row, COMMENT_COL)).equals(generalComment) ) {
          thisStyle = Font.PLAIN;
          thisColor = DEFAULT_COMMENT_COLOR;
        } else {
          thisStyle = Font.ITALIC;
        }
      }
      renderer.setFont(renderer.getFont().deriveFont(thisStyle));
      
      // Selected rows always use white text, whatever colour the comment rule picked.
      Color color = isSelected ? Color.white : thisColor;
      renderer.setForeground(color);
    }

    public void addNotify() {
      super.addNotify();
      // Widths are applied once the table is added to a displayed hierarchy, as well as after each
      // new model.
      setColumnWidths();
    }

    protected int getStyle(int row, int col) {
      int modelCol = getModelColumn(col);
      return styles[modelCol];
    }

    protected String getTextBoxTitle(int row, int col) {
      return IDEMsg.getMessage("Comment");
    }

    public boolean isCellEditable(int row, int colIndex) {
      TableModel model = getModel();
      int modelCol = getModelColumn(colIndex);

      // The binary flag cannot be changed for a node whose state is not 4, which populate lists as
      // an add. For other rows a name without a dot is editable, and a name with one is editable
      // only when its extension, such as ".txt" from "a.txt", is not in allTypes.
      if (modelCol == BINARY_COL) {
        String name = (String)model.getValueAt(row, NAME_COL);
        SourceControlArgument arg = (SourceControlArgument)namesToArgs.get(name);
        
        if(arg.node != null && arg.node.getState() != 4) return false;

        int pos = name.lastIndexOf('.');
        if(pos == -1) return true;        
        
        String extension = name.substring(pos);
        return !allTypes.contains(extension);
      } else if (modelCol == CHECKIN_COL) {
        return !((String)model.getValueAt(row, ACTION_COL)).equals(FAILED);
      } else if (modelCol == COMMENT_COL) {
        return true;
      } else {
        return false;
      }
    }

    // fill table with the arguments to check in
    void populate(SourceControlArgument[] args) {
      
      // constant stuff for added rows.
      Object[] rowList = new Object[5];
      // Nodes already listed for deletion; later rows whose node lies below one of them are also
      // shown as a delete.
      HashSet deletedNodes = new HashSet();
      
      // default table model for items
      DefaultTableModel model = new DefaultTableModel(columnNames, 0);

      // add rows
      for(int i = 0; i < args.length; i++) {
        SourceControlArgument arg = args[i];
        BrowserNode node = arg.node;
        // state 4 is listed as an add, 0x20 and 0x40 as a delete
        int state = node == null ? 4 : arg.node.getState();
        
        // skip folder args unless they are deleted or to be added
        if((arg.node instanceof FolderNode) && ((state & 0x20) == 0) && 
            state != 4) {
          continue;
        }
        
        String action;
        
        // The 0x20 delete bit is checked before the 0x40 one, and only nodes with 0x20 are
        // remembered as deleted parents for later rows.
        if((state & 0x20) != 0) {
          action = DELETE;
          deletedNodes.add(arg.node);
        } else if((state & 0x40) != 0) {
          action = DELETE;
        } else if(state == 4) {
          action = ADD;
        } else {
          action = UPDATE;
        }
        
        // set state according to deleted node
        if(!action.equals(DELETE)) {
          // Walks up the parents, so a file whose folder was listed as deleted earlier in args
          // also shows as a delete; a folder listed after its children does not affect them.
          for(BrowserNode n = arg.node; n != null; n = (BrowserNode)n.getParent()) {
            if(deletedNodes.contains(n)) {
              action = DELETE;
              break;
            }
          }
        }

        // set comment
        String comment;
        // Blank or missing comments show the general comment, so configureCellRenderer draws them
        // grey.
        if(arg.comment == null || arg.comment.trim().length() == 0) {
          comment = generalComment;
        } else {
          comment = arg.comment;
        }
        
        // Without a node the binary flag is worked out from the display name through MimeTypes.
        boolean isBinary = (node == null) ? MimeTypes.isBinary(arg.getDisplayName()) : node.isBinary;
        
        // Every row starts ticked. The same array is reused for all rows, which works because
        // addRow copies the values into a new row.
        rowList[CHECKIN_COL] = Boolean.TRUE;
        rowList[BINARY_COL] = new Boolean(isBinary);
        rowList[ACTION_COL] = action;
        rowList[NAME_COL] = arg.getDisplayName();
        rowList[COMMENT_COL] = comment;

        model.addRow(rowList);
      }
      
      settingModel = true;
      setModel(model);
      settingModel = false;

      setColumnWidths();
    }

    void repopulate(SourceControlArgument[] args) {

      // Selection is rebuilt from scratch, and only rows whose node has state 16 are selected
      // again.
      clearSelection();
      TableModel model = getModel();
      int nrows = model.getRowCount();

      for (int i = 0; i < nrows; i++) {
        String name = (String) model.getValueAt(i, NAME_COL);
        SourceControlArgument arg = 
          (SourceControlArgument) namesToArgs.get(name);

        // Action code 3 marks the row as failed. Otherwise, a node that is no longer modified
        // marks the row as checked in. Either way the row is unticked. A row whose arg.node is
        // null is only changed when it failed.
        if (arg.checkinAction == 3) {
          model.setValueAt(Boolean.FALSE, i, CHECKIN_COL);
          model.setValueAt(FAILED, i, ACTION_COL);
        } else if (arg.node != null && !arg.node.isModified()) {
          model.setValueAt(Boolean.FALSE, i, CHECKIN_COL);
          model.setValueAt(CHECKED_IN, i, ACTION_COL);
        }
        
        // Reselecting fires valueChanged, so the buttons follow the new selection.
        if (arg.node != null && arg.node.getState() == 16)
          addRowSelectionInterval(i, i);
      }
    }

    private void setColumnWidths() {

      // column widths
      TableColumnModel colModel = getColumnModel();
      TableColumn col;
      int width;
      
      // column 0, checkin
      col = colModel.getColumn(CHECKIN_COL);
      width = col.getPreferredWidth();
      // A hidden column keeps its place in the model but is squeezed to zero width; a shown one
      // may shrink to 20 pixels and never grows beyond its preferred width.
      if(showCheckinColumn) {
        col.setMinWidth(20);
        col.setMaxWidth(width);
      } else {
        col.setMinWidth(0);
        col.setMaxWidth(0);
      }
      
      // column 1, binary
      col = colModel.getColumn(BINARY_COL);
      width = col.getPreferredWidth();
      if(showBinaryColumn) {
        col.setMinWidth(20);
        col.setMaxWidth(width);
      } else {
        col.setMinWidth(0);
        col.setMaxWidth(0);
      }
      
      col = colModel.getColumn(ACTION_COL);
      // The action column has a fixed width of 50 pixels.
      final int ACTION_COLUMN_WIDTH = 50;
      
      col.setMinWidth(ACTION_COLUMN_WIDTH);
      col.setMaxWidth(ACTION_COLUMN_WIDTH);
    }

    /**
     * A new model rebuilds the table's columns, so the width limits must be applied again each
     * time.
     */
    public void setModel(DefaultTableModel model) {
      super.setModel(model);
      setColumnWidths();
    }
    
    private void setGeneralComment(String generalComment) {
      
      TableModel model = getModel();
      int nrows = model.getRowCount();
      
      for (int i = 0; i < nrows; i++) {

        String origComment = (String)model.getValueAt(i, COMMENT_COL);
        // Rows that are blank or still equal the old general comment take the new one, and rows
        // with their own text keep it. With old "fix" and new "tidy", a row reading "fix" becomes
        // "tidy" and a row reading "typo" is unchanged.
        if( origComment == null || origComment.trim().length() == 0 || 
            origComment.equals(this.generalComment)) {
          model.setValueAt(generalComment, i, COMMENT_COL);
        }
      }
      // The field is updated only after the loop, because the loop compares each row against the
      // previous value.
      this.generalComment = generalComment;
    }

    public void tableChanged(TableModelEvent e) {
      super.tableChanged(e);

      // Any edit to the model, outside a model swap, lets the wizard re-check its buttons, for
      // example after a tick is cleared.
      if (initialized && !settingModel)
        wizard.setButtonState();
      
      int row = e.getFirstRow();
      // A negative first row means the event is not about a specific row, so there is no comment
      // to check.
      if(row < 0) return;
      
      // if comment column is empty, set to general Comment.
      if(!changing) {
        changing = true;

        // Emptying a comment cell, or leaving only whitespace, puts the general comment back; the
        // changing flag keeps this setValueAt from re-entering here.
        if(((String)model.getValueAt(row, COMMENT_COL)).trim().length() == 0) {
          model.setValueAt(generalComment, row, COMMENT_COL);
        }
        
        changing = false;
      }
    }
    
    private SourceControlArgument[] updateArguments(SourceControlArgument[] args, String defaultComment) {

      HashMap nameToArgument = new HashMap();
      ArrayList newList = new ArrayList();

      for(int i = 0; i < args.length; i++) {
        SourceControlArgument arg = args[i];
        // Backslashes become forward slashes on both the argument names and the row names, so a
        // row matches its argument whichever separator either uses.
        String name = arg.getDisplayName().replace('\\', '/');
        nameToArgument.put(name, arg);
      }
      
      TableModel model = getModel();
      int nrows = model.getRowCount();

      HashMap fixedComments = new HashMap(nrows);

      for (int i = 0; i < nrows; i++) {

        String name = ((String) model.getValueAt(i, NAME_COL)).replace('\\', '/');
        
        SourceControlArgument arg = 
          (SourceControlArgument)nameToArgument.get(name);
        
        if(arg == null) {
          UDebug.log("no arg name = " + name + "\n" + "\n" + nameToArgument.keySet());
        }
        
        String comment = (String)model.getValueAt(i, COMMENT_COL);
        Boolean selected = (Boolean)model.getValueAt(i, CHECKIN_COL);
        Boolean isBinary = (Boolean)model.getValueAt(i, BINARY_COL);
        
        // Only ticked rows are returned. Each matching argument is changed in place, taking the
        // row's comment, or defaultComment when the comment is empty, and the row's binary flag.
        // The result follows table order.
        if(selected.equals(Boolean.TRUE)) {
          arg.comment = (comment == null || comment.length() == 0) ? defaultComment : comment;
          arg.binary = isBinary;
          newList.add(arg);
        }
      }
      
      return (SourceControlArgument[])
          newList.toArray(new SourceControlArgument[newList.size()]);
    }
    
    SourceControlArgument[] updateInitialArguments(SourceControlArgument[] args, String defaultComment,
        String topLevel, String repository) {
      
      HashMap nameToArgument = new HashMap();
      ArrayList newList = new ArrayList();
      SourceControlArgument prjArg = null;
      SourceControlArgument secArg = null;
      
      for(int i = 0; i < args.length; i++) {
        SourceControlArgument arg = args[i];
        String name = arg.getDisplayName();
        // Argument names lose the topLevel prefix and one separator character before matching;
        // with topLevel "C:/proj", "C:/proj/src/A.java" becomes "src/A.java".
        name = name.substring(topLevel.length() + 1).replace('\\', '/');
        nameToArgument.put(name, arg);
        
        // Names ending in .prj or .sec are remembered separately; when several exist, the last one
        // in args is used.
        if(name.endsWith(".prj")) {
          prjArg = arg;
        } else if(name.endsWith(".sec")) {
          secArg = arg;
        }
      }
      
      TableModel model = getModel();
      int nrows = model.getRowCount();

      HashMap fixedComments = new HashMap(nrows);

      for (int i = 0; i < nrows; i++) {

        String name = "";
        String fullName = ((String) model.getValueAt(i, NAME_COL)).replace('\\', '/');
        SourceControlArgument arg;
        
        // Rows for .prj and .sec files use the remembered arguments directly, and other rows are
        // stripped of the topLevel prefix and looked up.
        if(fullName.endsWith(".prj")) {
          arg = prjArg;
        } else if(fullName.endsWith(".sec")) {
          arg = secArg;
        } else {
          name = fullName;
          arg = (SourceControlArgument)nameToArgument.get(name.substring(topLevel.length() + 1));
        }
        
        String comment = (String)model.getValueAt(i, COMMENT_COL);
        Boolean selected = (Boolean)model.getValueAt(i, CHECKIN_COL);
        Boolean isBinary = (Boolean)model.getValueAt(i, BINARY_COL);
        
        // Ticked rows whose argument was not found are skipped; found ones also get the interned
        // repository name.
        if(selected.equals(Boolean.TRUE) && arg != null) {
          arg.comment = (comment == null || comment.length() == 0) ? defaultComment : comment;
          arg.binary = isBinary;
          arg.repository = repository.intern();
          newList.add(arg);
        }
      }
      
      return (SourceControlArgument[])
          newList.toArray(new SourceControlArgument[newList.size()]);
    }
    
    public void valueChanged(ListSelectionEvent e) {

      super.valueChanged(e);

      // get model data
      TableModel model = getModel();
      int nrows = model.getRowCount();

      // Button state is not touched during construction or while populate swaps the model.
      if (initialized && !settingModel && model != null) {
        
        boolean enabled = false;
        int[] sel = table.getSelectedRows();

        // The loop stops at the first selected row that qualifies, so a single suitable row
        // enables all three buttons.
        for (int i = 0; i < sel.length && !enabled; i++) {
          int index = sel[i];
          // Selected indexes are checked against the row count in case the selection still refers
          // to rows that are no longer in the model.
          if (index >= 0 && index < nrows) {
        	  String name = (String) model.getValueAt(index, NAME_COL);
            String action = (String) model.getValueAt(index, ACTION_COL);
            Boolean isBinary = (Boolean)model.getValueAt(index, BINARY_COL);
            
            SourceControlArgument arg = 
              (SourceControlArgument) namesToArgs.get(name);
            
            int state = (arg.node == null) ? 4 : arg.node.getState();
            // A row qualifies only if its node is not an add (state 4, or no node), carries
            // neither delete bit (0x20 or 0x40, together 0x60), is not binary and has not already
            // been checked in.
            enabled = (state != 4 &&
                       (state & 0x60) == 0 &&
                       !isBinary.booleanValue() &&
                       !action.equals(CHECKED_IN));
          }
        }

        mergeButton.setEnabled(enabled);
        autoMergeButton.setEnabled(enabled);
        reviewButton.setEnabled(enabled);
      }
    }
  }

  /**
   * Passes copies of the selected non-binary arguments to SourceControl.merge, each copy marked as
   * top level so the original arguments stay unchanged.
   */
  class MergeAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      SourceControlArgument[] newargs = null;
      ArrayList args = new ArrayList();
      Table table = CheckinDetailPanel.this.table;

      TableModel model = table.getModel();
      int[] sel = table.getSelectedRows();

      // Every selected row is used here, including ones that would not have enabled the button on
      // their own; only binary rows are left out.
      for (int i = 0; i < sel.length; i++) {
        int index = sel[i];

        String name = (String) model.getValueAt(index, NAME_COL);
        Boolean isBinary = (Boolean)model.getValueAt(index, BINARY_COL);
        
        SourceControlArgument arg = 
          (SourceControlArgument) namesToArgs.get(name);
        
        if (!isBinary.booleanValue()) {
          SourceControlArgument newArg = new SourceControlArgument(arg);
          newArg.topLevel = true;
          args.add(newArg);
        }
      }

      newargs = (SourceControlArgument[])
        args.toArray(new SourceControlArgument[args.size()]);
      
      SourceControl.merge(newargs);
    }
  }
  
  /**
   * Does the same as MergeAction, copying the selected non-binary arguments and marking them top
   * level, but calls SourceControl.autoMerge with a null second argument.
   */
  class AutoMergeAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      SourceControlArgument[] newargs = null;
      ArrayList args = new ArrayList();
      Table table = CheckinDetailPanel.this.table;

      TableModel model = table.getModel();
      int[] sel = table.getSelectedRows();

      for (int i = 0; i < sel.length; i++) {
        int index = sel[i];

        String name = (String) model.getValueAt(index, NAME_COL);
        Boolean isBinary = (Boolean)model.getValueAt(index, BINARY_COL);
        
        SourceControlArgument arg = 
          (SourceControlArgument) namesToArgs.get(name);
        
        if (!isBinary.booleanValue()) {
          SourceControlArgument newArg = new SourceControlArgument(arg);
          newArg.topLevel = true;
          args.add(newArg);
        }
      }

      newargs = (SourceControlArgument[])
        args.toArray(new SourceControlArgument[args.size()]);
      
      SourceControl.autoMerge(newargs, null);
    }
  }
  
  /**
   * Sends the selected non-binary arguments to SourceControl.review as they are, without copying
   * them or marking them top level.
   */
  class ReviewAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      SourceControlArgument[] newargs = null;
      ArrayList args = new ArrayList();
      Table table = CheckinDetailPanel.this.table;

      TableModel model = table.getModel();
      int[] sel = table.getSelectedRows();

      for (int i = 0; i < sel.length; i++) {
        int index = sel[i];

        String name = (String) model.getValueAt(index, NAME_COL);
        Boolean isBinary = (Boolean)model.getValueAt(index, BINARY_COL);
        
        SourceControlArgument arg = 
          (SourceControlArgument) namesToArgs.get(name);
        
        if (!isBinary.booleanValue()) {
          args.add(arg);
        }
      }

      newargs = (SourceControlArgument[])
        args.toArray(new SourceControlArgument[args.size()]);
      
      SourceControl.review(newargs);
    }
  }

  /**
   * Read-only message text that focus traversal skips, so tabbing goes straight to the table and
   * the buttons.
   */
  class UnfocusableTextArea extends JTextArea {
    public boolean isFocusTraversable() {
      return false;
    }
  }
}

package com.torrovo.nxj.controlcenter.servlet;

/**
 * Represents an HTML table and the widgets comprising the table. The
 * width of each column can be specified using the width array.
 */
public class TableWidget
extends HtmlTableWidget {
  /**
   * Constructor for derived classes.
   */
  protected TableWidget() { }

  /**
   * Creates a table with the provided column widths, the provided
   * header widgets, and no title.
   * 
   * @param headerRow - The widths of the columns.
   * @param rows - The widgets of the header row.
   */
  public TableWidget(String[] headerRow, Widget[] rows) {
    // Every constructor runs the protected no-arg constructor first, then does all its setup in
    // initTable.
    this();
    CompoundWidget compoundWidget = new CompoundWidget(rows);
    // The title span equals the number of header widgets, e.g. 3 widgets gives colspan 3.
    initTable(null, headerRow, compoundWidget, null, rows.length);
  }

  /**
   * Creates a table bound to the named form with the provided column widths
   * and no header widgets or title.
   * 
   * @param formName - The name of the form to bind to, or null.
   * @param widthArray - The widths of the columns.
   */
  public TableWidget(String formName, String[] widthArray) {
    this();
    // With no header widgets and no title the span is 0, which is harmless because no title row is
    // added.
    initTable(formName, widthArray, null, null, 0);
  }

  /**
   * Creates a table bound to the named form with the provided column widths,
   * the provided header widgets, and no title.
   * 
   * @param formName - The name of the form to bind to, or null.
   * @param headerRow - The widths of the columns.
   * @param rows - The widgets of the header row.
   */
  public TableWidget(String formName, String[] headerRow, Widget[] rows) {
    this();
    CompoundWidget compoundWidget = new CompoundWidget(rows);
    initTable(formName, headerRow, compoundWidget, null, rows.length);
  }

  /**
   * Creates a table with the provided column widths, the provided header
   * widgets, and the provided title.
   * 
   * @param headerRow - The widths of the columns.
   * @param rows - The widgets of the header row.
   * @param title - The title for the table, or null.
   */
  public TableWidget(String[] headerRow, Widget[] rows, String title) {
    this();
    CompoundWidget compoundWidget = new CompoundWidget(rows);
    initTable(null, headerRow, compoundWidget, title, rows.length);
  }

  /**
   * Creates a table bound to the named form with the provided column widths,
   * the provided header widgets, and the provided title.
   * 
   * @param formName - The name of the form to bind to, or null.
   * @param headerRow - The widths of the columns.
   * @param rows - The widgets of the header row.
   * @param title - The title for the table, or null.
   */
  public TableWidget(String formName, String[] headerRow, Widget[] rows, String title) {
    this();
    CompoundWidget compoundWidget = new CompoundWidget(rows);
    initTable(formName, headerRow, compoundWidget, title, rows.length);
  }

  /**
   * Creates a table bound to the named form with the provided column widths
   * and the provided title, but no header widgets.
   * 
   * @param formName - The name of the form to bind to, or null.
   * @param headerRow - The widths of the columns.
   * @param title - The title for the table, or null.
   */
  public TableWidget(
    String formName,
    String[] headerRow,
    String title
  ) {
    this();
    // With no header widgets, the title spans one column for each width entry.
    initTable(formName, headerRow, null, title, headerRow.length);
  }

  /**
   * Initializes the table widget.
   * 
   * @param formName - The name of the form to which this table should be
   * bound. May be null.
   * @param headerText - The widths of the columns. May be null; null entries
   * are skipped.
   * @param widgets - The widgets of the header row. May be null.
   * @param title - The title for the table. May be null.
   * @param columns - The number of columns the title spans.
   */
  protected void initTable(
    String formName,
    String[] headerText,
    CompoundWidget widgets,
    String title,
    int columns
  ) {
    if (formName != null) setHtmlFormWidget(new HtmlFormWidget(formName));
    addClass("SpreadSheet");
    addAttribute("cellpadding", "4");
    addAttribute("cellspacing", "0");
    setHeaderRowClassName("SpreadSheetHeaderRow");
    setRowClassName("SpreadSheetRow");
    setAlternateRowClassName("SpreadSheetAlternateRow");
    // An interval of 1 alternates the row style on every row.
    setAlternateRowInterval(1);

    // Width emitters go on row 0 when there is no title, or on row 1 when the title row occupies
    // row 0.
    int startCol = 0;
    if (title == null) {
      // The header row count must match the rows added below, or the first data row would be
      // styled as a header.
      setHeaderRowCount(widgets != null ? 1 : 0);
    }
    else {
      // The title row is added first, so the header widgets become the second header row.
      startCol = 1;
      CellEmitter ce = new CellEmitter("th");
      ce.addStyle("text-align", "center");
      ce.setColspan(columns);
      // The count is 2 with header widgets (title plus widgets) and 1 with the title alone.
      setHeaderRowCount(widgets != null ? 2 : 1);
      addRow(new Widget[] {
        new StaticTextWidget(title)
      }, ce);
    }

    if (widgets != null) addRow(widgets, new CellEmitter("th"));

    // Set the width of each column.
    for (int i = 0; headerText != null && i < headerText.length; i++) {
      String w = headerText[i];
      // A null entry leaves that column with its default emitter and no width.
      if (w != null) {
        CellEmitter ce = new CellEmitter("th");
        ce.addAttribute("width", w);
        // Width is applied per cell of the header row, indexed by row startCol and column i.
        setCellEmitter(startCol, i, ce);
      }
    }
  }

  /**
   * Adds a row of buttons using the correct CSS class for a subordinate table.
   * 
   * @param buttons - The buttons (or other widgets) to emit in a row.
   * @return This object.
   */
  public TableWidget addButtonRow(Widget[] buttons) {
    // The return value of the two-argument overload is ignored; this table is returned for
    // chaining.
    addButtonRow(buttons, "SpreadSheet");
    return this;
  }
}

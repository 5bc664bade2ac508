package com.torrovo.nxj.controlcenter.servlet;

public class FormWidget extends HtmlTableWidget {
	/**
	 * Labels in the first column get a trailing ":" and the FormLabel class; all other cells use
	 * the value emitter.
	 */
	final static private CellEmitter labelCellEmitter = (CellEmitter) new CellEmitter().setBodySuffix(new StaticTextWidget(":")).addClass("FormLabel");
	final static private CellEmitter valueCellEmitter = (CellEmitter) new CellEmitter().addClass("FormValue");

	public FormWidget() {
		super(valueCellEmitter);
		setColumnCellEmitters(new CellEmitter[]{labelCellEmitter});
		// Mask 3 is passed on unchanged to the table.
		setNewlineMask(3);
		addClass("Form");
		addAttribute("cellpadding", "4");
		addAttribute("cellspacing", "0");
	}

	public FormWidget(final String formName) {
		this(formName, null);
	}

	public FormWidget(final String formName, final String title) {
		this();
		// A null form name gives a table with no enclosing HTML form.
		if (formName!=null) setHtmlFormWidget(new HtmlFormWidget(formName));
		if (title!=null) {
			// The title cell spans both columns and skips the label emitter, so it gets no ":"
			// suffix.
			final CellEmitter cellEmitter = new CellEmitter("th");
			cellEmitter.addClass("FormHeading");
			cellEmitter.setColspan(2);
			cellEmitter.suppressColumnCellEmitter();
			addRow(new Widget[]{new StaticTextWidget(title)}, cellEmitter);
			addRowSeparator();
		}
	}

	/**
	 * Adds a prompt/label and value to the Form
	 * 
	 * @param label
	 *            text or widget to be rendered in the left cell (label column)
	 * @param value
	 *            text or widget to be rendered in the right cell (value
	 *            column)
	 */
	public void addRow(final Widget label, final Widget value) {
		addRow(label, value, false);
	}

	/**
	 * Adds a prompt/label and value to the Form
	 * 
	 * @param label
	 *            text or widget to be rendered in the left cell (label column)
	 * @param value
	 *            text or widget to be rendered in the right cell (value
	 *            column)
	 * @param valignTop
	 *            if true, the label cell is aligned to the top
	 */
	public void addRow(final Widget label, final Widget value, final boolean valignTop) {
		// size() is the index the next row will take, so the top-alignment emitter must be set on
		// column 0 before the row is added.
		if (valignTop) {
			setCellEmitter(size(), 0, HtmlFormWidget.valignToTopCellEmitter);
		}
		addRow(new Widget[] { label, value });
	}

	public void addRowSeparator() {
		// A row with no cells is used as a visual separator.
		addRow(new Widget[] {});
	}
}

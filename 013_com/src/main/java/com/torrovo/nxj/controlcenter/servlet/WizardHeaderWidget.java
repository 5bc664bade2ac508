package com.torrovo.nxj.controlcenter.servlet;

/** 
 * A borderless table of label, value rows shown as a header.
 * 
 * @see HtmlFormWidget
 */

public class WizardHeaderWidget extends HtmlTableWidget {
	/**
	 * The label column is given a 1% width so that it shrinks to its content, and a ":" is
	 * appended after each label.
	 */
	private static final CellEmitter labelCellEmitter = 
	        (CellEmitter)(new CellEmitter().setBodySuffix(new StaticTextWidget(":"))).addStyle("width", "1%");
	private static final CellEmitter valueCellEmitter = HtmlFormWidget.valignToTopCellEmitter;
	
	public WizardHeaderWidget() {
		super(valueCellEmitter);
		// Only the first column gets the label emitter; the other columns fall back to the
		// top-aligned emitter passed to super.
		setColumnCellEmitters(new CellEmitter[]{labelCellEmitter});
		setNewlineMask(bTagMask | eTagMask);
		setClass("NoBorder");
		addAttribute("cellpadding", "2");
		addAttribute("cellspacing", "0");
		return;
	}
	
	/** 	
	 * Add a single widget label, value HTML table row.
	 */
	public void addRow(Widget label, Widget value) {
		addRow(new Widget[]{label, value});
		return;
	}
	
	/** 
	 * Add a  single string label, value HTML table row.
	 */
	public void addRow(String label, String value) {
		addRow(new StaticTextWidget(label), new StaticTextWidget(value));
		return;
	}
}

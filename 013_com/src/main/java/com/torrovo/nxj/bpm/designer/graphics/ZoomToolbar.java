package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;

/**
 * The zoom box of the designer: fixed factors, factors typed by the user (kept per drawing)
 * and "zoom to fit", applied to the drawing shown.
 */
public class ZoomToolbar extends JToolBar implements ActionListener {

	public static final String ZOOM_TO_FIT_STR = DesignerMsg.getMessage("zoom_toFit_txt");

	private static final String[] FACTORS = { "25%", "50%", "75%", "100%", "150%", "200%", "400%" };

	private JComboBox combo = new JComboBox();
	private Vector customZoom = new Vector();
	private DrawingPanel currentDrawingPane;
	/**
	 * This is true while code changes the combo, so the resulting action events do not zoom again.
	 */
	private boolean updating = false;

	public ZoomToolbar() {
		setFloatable(false);
		combo.setEditable(true);
		combo.setMaximumSize(new Dimension(90, 24));
		fillCombo();
		combo.setSelectedItem("100%");
		combo.addActionListener(this);
		add(combo);
	}

	private void fillCombo() {
		updating = true;
		// The selection is kept across the refill; removeAllItems fires events, which the updating
		// flag suppresses.
		Object selected = combo.getSelectedItem();
		combo.removeAllItems();
		for (int i = 0; i < FACTORS.length; i++)
			combo.addItem(FACTORS[i]);
		for (int i = 0; i < customZoom.size(); i++)
			combo.addItem(customZoom.get(i));
		combo.addItem(ZOOM_TO_FIT_STR);
		if (selected != null)
			combo.setSelectedItem(selected);
		updating = false;
	}

	/** The drawing's own typed factors (the vector is shared with the drawing and grows here). */
	public void setCustomZoom(Vector factors) {
		// The vector is kept, not copied, so factors typed later grow the drawing's own list.
		customZoom = factors;
		fillCombo();
	}

	public void setZoomFactor(String factor) {
		updating = true;
		combo.setSelectedItem(factor);
		updating = false;
	}

	public void setCurrentDrawingPane(DrawingPanel drawingPanel) {
		currentDrawingPane = drawingPanel;
	}

	public void actionPerformed(ActionEvent e) {
		if (!updating)
			doZoom();
	}

	/** Applies the chosen factor to the current drawing. */
	public void doZoom() {
		if (currentDrawingPane == null || combo.getSelectedItem() == null)
			return;
		String factor = combo.getSelectedItem().toString().trim();
		Editor editor = currentDrawingPane.getEditor();
		double scale;
		if (factor.equals(ZOOM_TO_FIT_STR)) {
			scale = fitScale(editor);
		} else {
			try {
				// "150%" and "150" both give 1.5. Non-numeric text, or a zero or negative factor,
				// is ignored and the scale stays unchanged.
				scale = Double.parseDouble(factor.endsWith("%") ? factor.substring(0, factor.length() - 1) : factor) / 100.0;
			} catch (NumberFormatException e) {
				return;
			}
			if (scale <= 0)
				return;
			// The factor is stored with "%", so typing "150" matches the fixed "150%" and is not
			// added again.
			if (!factor.endsWith("%"))
				factor = factor + "%";
			if (!customZoom.contains(factor) && !java.util.Arrays.asList(FACTORS).contains(factor)) {
				customZoom.add(factor);
				fillCombo();
				// Refilling the combo keeps the old selection; reselecting makes the box show the
				// typed factor.
				setZoomFactor(factor);
			}
		}
		editor.setScale(scale);
		currentDrawingPane.setCurrentZoomFactor(factor);
	}

	/** The scale at which all figures fill the visible part of the drawing. */
	private static double fitScale(Editor editor) {
		Rectangle content = null;
		for (Enumeration e = editor.figs(); e.hasMoreElements();) {
			Fig f = (Fig) e.nextElement();
			if (content == null)
				content = f.getBounds();
			else
				content.add(f.getBounds());
		}
		JComponent c = editor.getJComponent();
		// With no figures, no component or an empty area, the scale falls back to 1.0.
		if (content == null || c == null || content.width <= 0 || content.height <= 0)
			return 1.0;
		Rectangle view = c.getVisibleRect();
		if (view.width <= 0 || view.height <= 0)
			return 1.0;
		// This fits the content measured from the origin, plus a 10-unit margin, not just its
		// bounding box. For example, a 800×600 view with content ending at 590,290 gives min(1.33,
		// 2.0) = 1.33.
		double sx = (double) view.width / (content.x + content.width + 10);
		double sy = (double) view.height / (content.y + content.height + 10);
		return Math.min(sx, sy);
	}
}

package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.editor.OutlineTree;
import java.awt.Rectangle;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class LayoutPanel extends JPanel implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener {

	public ContentPane contentPane;
	public JComponent topLevelComponent;
	public int type;
	public String path;
	AbstractAction selectRowAction;
	AbstractAction selectColumnAction;
	AbstractAction dbWizardAction;
	AbstractAction activityWizardAction;
	public boolean htmlValid;
	TablePanel selectedTable;
	boolean editable;
	boolean loading;
	boolean characterMode;
	InternalFrame frame;
	private HashMap componentAttributes = new HashMap();
	private HashMap classToDefaultBorder = new HashMap();

	private int selectedTableRow;
	private int selectedTableCol;

	private LayoutPanel otherView;
	
	public static LayoutPanel thePanel = null;

	public static void setDBWizardState() {
		if (thePanel != null) {
			Set selection = thePanel.contentPane.getSelection();
			thePanel.setDBWizardStateInternal(selection);
		}
	}

	private void setDBWizardStateInternal(Set selection) {
		// The wizards depend on exactly one selected component; with zero or several selected, the
		// database wizard is disabled and the activity wizard keeps its state.
		if (selection.size() == 1) {
			JComponent c = (JComponent) selection.toArray()[0];
			AttributeSet atts = getAttributes(c);
			JComponent region = PropertyTable.getDataRegion(c);
			atts.getAttribute(StyleConstants.NameAttribute);
			String kind = (String) atts.getAttribute(XAttribute.KIND);
			// The wizard may be placed on the content pane, on the top level component when type
			// is 0 or 47, or inside a data region, group box or notebook page.
			boolean okPlace = c == contentPane ||
			    (c == topLevelComponent && type == 0) ||
			    (c == topLevelComponent && type == 47) ||
			   "data_region".equals(kind) || "group_box".equals(kind) || "notebook_page".equals(kind);
			// For type 47 on the content pane only the activity wizard applies, and it also needs
			// a current project with at least one process.
			if ((type == 47) && (c == contentPane)) {
				dbWizardAction.setEnabled(false);
				activityWizardAction.setEnabled(okPlace && editable && htmlValid && Project.currentProject != null && Project.currentProject.getAllProcesses(true).length != 0);
			} else {
				dbWizardAction.setEnabled(okPlace && editable && htmlValid && !containsRepeatingArea(region));
			}
		} else {
			dbWizardAction.setEnabled(false);
		}
	}

	void setDefaultBorder(Class cls, Border bdr) {
		if (bdr != null) {
			classToDefaultBorder.put(cls, bdr);		
		}
	}
	
	void setLoading(boolean b) {
		loading = b;
	}
	
	public void setOtherView(LayoutPanel layoutPanel) {
		otherView = layoutPanel;
	}

	public void setPath(String s) {
		path = s;
	}
	
	/**
	 * Any previous selection is cleared first, so the top level component ends up as the only
	 * selection. It is only reselected while the HTML is valid.
	 */
	public void selectForm() {
		if (frame != null) {
			PropertyTable.thePropertyTable.clear();
		}
		contentPane.deselectAll();
		if (htmlValid && ((topLevelComponent != null))) {
			contentPane.select(topLevelComponent);
		}
	}

    /**
     * The row and column are stored before the action runs, because the action is invoked with a
     * null event and has no other source for the target cell.
     */
    void selectTableColumn(TablePanel table, int row, int col) {
		selectedTable = table;
		selectedTableCol = col;
		selectedTableRow = row;
		selectColumnAction.actionPerformed(null);

	}

	void selectTableRow(TablePanel table, int row, int col) {
		selectedTable = table;
		selectedTableRow=row;
		selectedTableCol=col;
		selectRowAction.actionPerformed(null);
	}

	void setAttributesFromWidth(JComponent comp, int w) {

		NXJAttributeSet atts = getAttributes(comp);
		Object name = atts.getAttribute(StyleConstants.NameAttribute);
		if (name == HTML.Tag.TEXTAREA) {
			JScrollPane sp = (JScrollPane)comp;
			NXJTextArea tc = (NXJTextArea)sp.getViewport().getComponent(0);
			int cw = tc.doGetColumnWidth();
			Rectangle vpbb = sp.getViewportBorderBounds();
			int sb = sp.getBounds().width - vpbb.width;
			// Columns are the width left after the scroll pane's border and bars, divided by the
			// character width, and at least 1; e.g. w=200, sb=20, cw=9 gives 20 columns.
			int cols = Math.max(1, (w - sb) / cw);
			atts.addAttribute(HTML.Attribute.COLS, Integer.toString(cols));
			tc.setColumns(cols);
		} else if (name == HTML.Tag.HR) {
			atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(w));
		} else if (name == HTML.Tag.A) {
				atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(w));
		} else if (comp instanceof ImageObject) {
			ImageObject ipc = (ImageObject)comp;
			// The explicit width attributes are written only when the width differs from the
			// image's natural width; the image is resized either way.
			if (ipc.getUnscaledSize().width != w) {
				atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(w));
				atts.addAttribute(XAttribute.IMAGE_WIDTH, Integer.toString(w));
			}
			ipc.setWidth(w);
		} else if (name == HTML.Tag.INPUT) {
			String type = (String)atts.getAttribute(HTML.Attribute.TYPE);
			if (type == null || type.equals("text")) {
				SizeableTextField wtc = (SizeableTextField)comp;
				int sz = wtc.getSizeFromWidth(w);
				atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(sz));
				wtc.setSize(sz);
			} else if (type.equals("password")) {
				SizeablePasswordField wpc = (SizeablePasswordField)comp;
				int sz = wpc.getSizeFromWidth(w);
				atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(sz));
				wpc.setSize(sz);
			}
		} else if (comp instanceof RepeatingAreaPanel) {
			JComponent tc = comp;
			// The new size is stored only when a TablePanel sits above the repeating area before
			// this panel is reached; otherwise nothing changes.
			while (tc != null && tc != this && !(tc instanceof TablePanel)) {
				tc = (JComponent)tc.getParent();
			}
			if (tc instanceof TablePanel) {
				TablePanel tp = (TablePanel)tc;
				atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(w));
				setComponentAttributes(comp, atts);
				tp.resizeToPreferredSize();
				contentPane.doLayout();
			}
		}

	}

	void setAttributesFromHeight(JComponent comp, int h) {
		NXJAttributeSet atts = getAttributes(comp);
		// Handled differently depending on the component.
		Object name = atts.getAttribute(StyleConstants.NameAttribute);
		if (name == HTML.Tag.TEXTAREA) {
			JScrollPane sp = (JScrollPane)comp;
			NXJTextArea tc = (NXJTextArea)sp.getViewport().getComponent(0);
			int rh = tc.doGetRowHeight();
			Rectangle vpbb = sp.getViewportBorderBounds();
			int sb = sp.getBounds().height - vpbb.height;
			// Rows follow the same rule as columns: height minus the scroll pane chrome, divided
			// by row height, at least 1.
			int rows = Math.max(1, (h - sb) / rh);
			atts.addAttribute(HTML.Attribute.ROWS, Integer.toString(rows));
			tc.setRows(rows);
		} else if (name == HTML.Tag.A) {
			atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(h));
		} else if (comp instanceof ImageObject) {
			ImageObject ipc = (ImageObject)comp;
			if (ipc.getUnscaledSize().height != h) {
				atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(h));
				atts.addAttribute(XAttribute.IMAGE_HEIGHT, Integer.toString(h));
			}
			ipc.setHeight(h);
		} else if (name == HTML.Tag.SELECT && (comp instanceof JList)) {
			// A list's size is taken as one row per 8 pixels of height, e.g. 64 pixels gives size
			// 8.
			atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(h / 8));
		} else if (comp instanceof RepeatingAreaPanel) {
			JComponent tc = comp;
			while (tc != null && tc != this && !(tc instanceof TablePanel)) {
				tc = (JComponent)tc.getParent();
			}
			if (tc instanceof TablePanel) {
				TablePanel tp = (TablePanel)tc;
				atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(h));
				setComponentAttributes(comp, atts);
				tp.resizeToPreferredSize();
				contentPane.doLayout();
			}
		}
				
	}

	void setComponentAttribute(JComponent comp, Object key, Object value) {
		NXJAttributeSet atts = getAttributes(comp);
		Object oldValue = atts.getAttribute(key);
		String oldName = (String)atts.getAttribute(XAttribute.DISPLAY_NAME);
		// No changes.
		if (value == null && oldValue == null) {
			return;
		}
		// Set to the same, already defined value.
		if (value != null && value.equals(oldValue) && atts.isDefined(key)) {
			// There is an exception to this.  If we are dealing with a localized attribute, then we'll try to
			// affect the global attribute again.
			
			if (!TagManager.isLocalizedAttribute(comp, key)) {
				return;
			}
		}
		
		// If we are editing an inherited subcomponent, then we'll save off the
		// setting in the instance.
		if (isInheritedSubcomponent(comp)) {
			saveAttributeInInstance(comp, key, value);
		 }

		// If this is going to resize a table cell we need to handle.
		if (comp instanceof TableCellPanel && key == HTML.Attribute.WIDTH) {
			TableCellPanel tcp = (TableCellPanel)comp;
			TablePanel tp = (TablePanel)tcp.getParent();
			int w = 0;
			try {
				w = Integer.parseInt((String)value);
			} catch (Exception e) {
				UDebug.log(e);
				return;
			}
			tp.setCellWidth(tcp, w);
			return;
		} else if (comp instanceof TableCellPanel && key == HTML.Attribute.HEIGHT) {
			TableCellPanel tcp = (TableCellPanel)comp;
			TablePanel tp = (TablePanel)tcp.getParent();
			int h = 0;
			try {
				h = Integer.parseInt((String)value);
			} catch (Exception e) {
				UDebug.log(e);
				return;
			}
			tp.setCellHeight(tcp, h);
			return;
		}
		
		// The display keys are compared with == against string literals, so only interned keys
		// such as other literals match; a key built at runtime with the same text falls through to
		// the generic add/remove path below.
		if (value == null && (key == "displaywidth" || key == "displayheight")) {
			// Use inherited value
			value = (String)atts.getInheritedAttributes().getAttribute(key);
		}

		// A width change first reshapes by the pixel difference between old and new value, then
		// stores the text and derives tag attributes from the new pixels. The last reshape flag is
		// false for percentage values, which end with "%".
		if (key == "displaywidth" && value != null) {
			int newVal = diplayMeasurementToPixels(comp, "displaywidth", (String)value);
			int oldVal = diplayMeasurementToPixels(comp, "displaywidth", (String)oldValue);
			contentPane.doReshapeUnconditional(comp, 0, 0, newVal - oldVal, 0, false, !((String)value).endsWith("%"));
			atts.addAttribute(key, value);
			setAttributesFromWidth(comp, newVal);
			propagateToClones(comp, atts, false);
			setModified();
			return;
		} else if (key == "displayheight" && value != null) {
			int newVal = diplayMeasurementToPixels(comp, "displayheight", (String)value);
			int oldVal = diplayMeasurementToPixels(comp, "displayheight", (String)oldValue);
			// Height passes true before the percentage flag, where width passes false; the first
			// three numbers are the x, y and width deltas and stay zero here.
			contentPane.doReshapeUnconditional(comp, 0, 0, 0, newVal - oldVal, true, !((String)value).endsWith("%"));
			atts.addAttribute(key, value);
			setAttributesFromHeight(comp, newVal);
			propagateToClones(comp, atts, false);
			setModified();
			return;
		} else if (key == "displaytop") {
			int newVal = diplayMeasurementToPixels(comp, "displaytop", (String)value);
			int oldVal = diplayMeasurementToPixels(comp, "displaytop", (String)oldValue);
			contentPane.doReshapeUnconditional(comp, 0, newVal - oldVal, 0, 0, true, !((String)value).endsWith("%"));
			atts.addAttribute(key, value);
			propagateToClones(comp, atts, false);
			setModified();
			return;
		} else if (key == "displayleft") {
			int newVal = diplayMeasurementToPixels(comp, "displayleft", (String)value);
			int oldVal = diplayMeasurementToPixels(comp, "displayleft", (String)oldValue);
			contentPane.doReshapeUnconditional(comp, newVal - oldVal, 0, 0, 0, true, !((String)value).endsWith("%"));
			atts.addAttribute(key, value);
			propagateToClones(comp, atts, false);
			setModified();
			return;
		}


		// An empty string counts as clearing the attribute, the same as null.
		if (value == null || value.equals("")) { 
			atts.removeAttribute(key);
		} else {
			atts.addAttribute(key, value);
		}
		if (key == HTML.Attribute.SIZE && (comp instanceof SizeableTextField)) {
			// Carry the size over into the field width.
			try {
				// The field width is the size in columns times the column width of a fresh
				// SizeableTextField, e.g. size 10 with a 7 pixel column gives "70". A size that
				// does not parse is ignored and no field width is written.
				atts.addAttribute("fieldwidth", Integer.toString(Integer.parseInt((String)value) * (new SizeableTextField()).getColWidth()) );
			} catch (Exception e) {}
		}
		if (key == XAttribute.DISPLAY_NAME &&
			HTML.Tag.DIV == atts.getAttribute(StyleConstants.NameAttribute) &&
			"data_region".equals(atts.getAttribute(XAttribute.KIND))) {
			// Renaming a data region
			ArrayList list = new ArrayList();
			PropertyTable.getDataRegions(topLevelComponent, list, false);
			int cnt = list.size();
			for (int i = 0; i < cnt; i++) {
				JComponent sub = (JComponent)list.get(i);
				NXJAttributeSet satts = getAttributes(sub);
				String master = (String)satts.getAttribute(XAttribute.MASTER_REGION);
				if (master != null && master.equals(oldName)) {
					satts.addAttribute(XAttribute.MASTER_REGION, value);
				}
			}
		}
		// If this key is a field name, then we need to fix the definition combo in the property panel.
		if (FormInfo.isPartOfFieldKey(key)) {
			// The field name is read before and after fieldRenamed so the matching token in the
			// semicolon-separated field order can be swapped, e.g. "a;b;c" with b renamed to x
			// becomes "a;x;c". If there is no order yet, an empty string is stored.
			Object fldKey = HTMLParser.getAttributeForKey(atts.getAttribute(StyleConstants.NameAttribute));
			String oldFldName = (String)atts.getAttribute(fldKey);
			fieldRenamed(comp);
			populatePropertyPanelComboBox();

			// Find if there is a field order attribute and modify it.
			String newFldName = (String)atts.getAttribute(fldKey);

			NXJAttributeSet ratts = getAttributes(contentPane);
			StringBuilder newFldOrder = new StringBuilder();
			boolean first = true;
			XAttribute key1 = characterMode ? XAttribute.CHARACTER_FIELD_ORDER : XAttribute.FIELD_ORDER;
			String fo = (String)ratts.getAttribute(key1);
			if (fo != null) {
				StringTokenizer tk = new StringTokenizer(fo, ";");
				while (tk.hasMoreTokens()) {
					String tkStr = tk.nextToken();
					if (tkStr.equals(oldFldName)) {
						tkStr = newFldName;
					}
					if (!first) {
						newFldOrder.append(";");
					}
					first = false;
					newFldOrder.append(tkStr);
				}
			}
			ratts.addAttribute(key1, newFldOrder.toString());
			String kind = (String)atts.getAttribute(XAttribute.KIND);
			if (kind != null && kind.equals("data_region")) {
				// Renamed a data region, so we need to check and change any dependents.
				Set subs = new HashSet();
				// The keys are copied first because the recursive setComponentAttribute calls
				// below may change the component map during iteration.
				subs.addAll(componentAttributes.keySet());
				String newName = (String)atts.getAttribute(XAttribute.DISPLAY_NAME);
				// Go through and fix up data view reference from another region, dblclick references from a button,
				// and outer scope bindings from other regions.
				for (Iterator it = subs.iterator() ; it.hasNext() ; ) {
					JComponent sub = (JComponent)it.next();
					AttributeSet satts = getAttributes(sub);
					Object dataView = satts.getAttribute(XAttribute.COMMAND_DATA_VIEW);
					if (dataView != null && oldName.equals(dataView)) {
						setComponentAttribute(sub, XAttribute.COMMAND_DATA_VIEW, newName);
					}
					dataView = satts.getAttribute("nxj_dblclick_dv");
					if (dataView != null && oldName.equals(dataView)) {
						setComponentAttribute(sub, "nxj_dblclick_dv", newName);
					}
					dataView = satts.getAttribute("nxj_tabselect_dv");
					if (dataView != null && oldName.equals(dataView)) {
						setComponentAttribute(sub, "nxj_tabselect_dv", newName);
					}
					// If the outer scope is the old name, then change it to the new one
					String scope = (String)satts.getAttribute(XAttribute.BINDING_OUTER);
					// Only an exact match or a prefix followed by "." is rewritten, so "Orders.id"
					// becomes "NewName.id" while "OrdersX" stays as it is.
					if (scope != null && scope.startsWith(oldName + ".")) {
						String newScope = newName + scope.substring(oldName.length());
						setComponentAttribute(sub, XAttribute.BINDING_OUTER, newScope);
					} else if (scope != null && scope.equals(oldName)) {
						setComponentAttribute(sub, XAttribute.BINDING_OUTER, newName);
					}
				}
			} // end kind is data region
		} // partOfFieldKey
		setComponentAttributes(comp, atts);
		// If this sets the find count, then refresh the occurrences property.
		if (key == XAttribute.FIND_COUNT) {
			RepeatingAreaPanel rap = PropertyTable.getRepeatingArea(comp);
			if (rap != null) {
				rap.updateOccurrencesProperty();
			}
		}
		// Update the table view
		if (comp instanceof TableCellPanel && (key == HTML.Attribute.WIDTH || key == HTML.Attribute.HEIGHT ||
		    key == HTML.Attribute.COLSPAN || key == HTML.Attribute.ROWSPAN)) {
			((TablePanel)comp.getParent()).resizeToPreferredSize();
		}
		// If this is set on a page item, move the css attribute to the blank page so it will take effect everywhere.
		
		if (key == "stylesheets" && comp != contentPane) {
			
			NXJAttributeSet ratts = getAttributes(contentPane);
			if (value == null || value.equals("")) { 
				ratts.removeAttribute(key);
			} else {
				ratts.addAttribute(key, value);
			}
		}
		// Repopulate the outline tree when a binding changes
		if (DataSourceDescriptor.isBindingAttribute(key)) {
			OutlineTree.theTree.repopulate();
		}

	}
	void setComponentAttributes(JComponent comp, NXJAttributeSet atts) {

		setComponentAttributes(comp, atts, false);

	}

}

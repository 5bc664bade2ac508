package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.editor.OutlineTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.FocusListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class LayoutPanel extends JPanel implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener {

	public ContentPane contentPane;
	public String path;

	HTMLParser parser;
	FormInfo formInfo;
	private HashMap componentAttributes = new HashMap();
	private HashMap namesToComponents = new HashMap();
	private HashMap uidsToComponents = new HashMap();
	private HashMap delegates;

	UndoLog undoLog;

	AbstractAction insertComponentAction;
	private AbstractAction deleteAction;

	boolean isForm;

	public boolean isToolBar;

	private static Cache theCache = new Cache();

	InternalFrame frame;

	public static LayoutPanel thePanel, activePanel;
	public static final char BASE_CLASS_DELIMITER_CHAR = ";".charAt(0);

	/**
	 * Builds the form-info field key for a component name. Examples: "Name" gives "Name.";
	 * "Grid[3]" gives "Grid._3"; "Grid[r, c]" gives "Grid._r_c". The text after the comma is read
	 * from two characters on, so a single space after the comma is expected, and the name must end
	 * with the closing bracket.
	 */
	static String buildFieldKey(String componentName) {

		int openBracket = componentName.indexOf('[');
		if (openBracket == -1)
			return componentName + ".";

		String controlName = componentName.substring(0, openBracket);

		String row = componentName.substring(openBracket + 1, componentName.length() - 1);
		int comma = row.indexOf(',');
		if (comma == -1)
			return controlName + "._" + row;

		String rowName = row.substring(0, comma);
		// Skips the comma and the one character after it.
		String cellName = row.substring(comma + 2);

		return controlName + "._" + rowName + "_" + cellName;
	}

	/**
	 * Fills names with full display names mapped to qualified names, and
	 * figuresToNames with components mapped to their full display names, for
	 * the component and all its descendants that have attributes.
	 */
	public void buildNameMap(JComponent component, HashMap names, HashMap figuresToNames) {

		if (component == contentPane) {
			String s = path.replace('\\', '/');
			int l = s.lastIndexOf('/') + 1;
			String projectName = s.substring(l, s.lastIndexOf('.'));
			names.put("", "");//$NON-NLS-1$ $NON-NLS-2$
			figuresToNames.put(component, "");//$NON-NLS-1$
		} else {
			NXJAttributeSet attributes = getAttributes(component);
			String name = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);

			JComponent owner = (JComponent) component.getParent();

			// The qualifier of the new outline owner is what prefixes the qualified name below; a
			// ContentPane owner leaves the name unqualified.
			JComponent figure = getNewOutlineComponent(owner);

			JComponent outlineParent = (JComponent) component.getParent();
			// Climbs to the nearest ancestor that was in the old outline, since only such
			// ancestors have an entry in figuresToNames; reaching no such ancestor walks past the
			// root and fails on a null parent.
			while (!isOutlineComponentInOldOutline(outlineParent)) {
				outlineParent = (JComponent) outlineParent.getParent();
			}
			String parentName = (String) figuresToNames.get(outlineParent);
			// Parents are always mapped before their children, so parentName is never null here;
			// the content pane maps to "", which keeps top-level names free of a leading dot.
			String fullName = parentName.length() == 0 ? name : parentName + "." + name;//$NON-NLS-1$
			names.put(fullName, (figure instanceof ContentPane) ? name : (getNewQualifier(figure).replace(':', '.') + name));
			figuresToNames.put(component, fullName);
		}

		Component components[] = component.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JComponent) {
				JComponent c = (JComponent) components[i];
				// A Grabber only wraps the real component, so the wrapped component is the one
				// named and recursed into.
				if (c instanceof Grabber) {
					c = (JComponent) ((Grabber) c).getComponent();
				}
				if (hasAttributes(c)) {
					buildNameMap(c, names, figuresToNames);
				}
			}
		}
	}

	boolean canInsertComponents() {
		return insertComponentAction.isEnabled();
	}

	/**
	 * Decides whether new components may be dropped into the given component. The order of the
	 * checks matters: toolbars and inherited parts are refused first, then closed kinds, then
	 * known containers are allowed before the DivPanel refusal.
	 */
	boolean canInsertComponents(JComponent component) {

		if (isToolBar) {
			return false;
		}

		if (isInheritedSubcomponent(component)) {
			return false;
		}

		NXJAttributeSet attributes = getAttributes(component);
		String kind = (String) attributes.getAttribute(XAttribute.KIND);
		Object name = attributes.getAttribute(StyleConstants.NameAttribute);

		if (HTMLParser.IFRAME_TAG.equals(name)
				|| "date".equals(kind)
				|| "dialog_field".equals(kind)
				|| "rich_text".equals(kind)
				|| "javascript".equals(kind)
				|| "javascript_field".equals(kind)
				|| "menu".equals(kind)
				|| "tree".equals(kind)
				|| "navigation_bar".equals(kind)) {
			return false;
		}

		if ((component instanceof BasePanel)
				|| (component instanceof TableCellPanel)
				|| (component instanceof ContentPane)
				|| (component instanceof RepeatingAreaGrid)) {
			return true;
		}

		if (component instanceof DivPanel) {
			return false;
		}

		Container parent = component.getParent();
		// A DivPanel between the component and a RepeatingAreaGrid is looked through.
		if (parent instanceof DivPanel) {
			parent = ((DivPanel) parent).getParent();
		}

		if (parent instanceof RepeatingAreaGrid) {
			return true;
		}

		JComponent cur = component;

		// the nearest ancestor with a display name decides
		while (true) {
			NXJAttributeSet curAttr = thePanel.getAttributes(cur);
			String curDn = (String) curAttr.getAttribute(XAttribute.DISPLAY_NAME);
			if (curDn != null) {
				return (curDn.indexOf("UnifyRepeatingArea") != -1);
			}
			cur = (JComponent) cur.getParent();
		}

	}

	private void clearAllListeners() {

		if (contentPane != null) {
			// this cascades down through the whole tree
			clearListeners((Grabber) contentPane.getParent());
		}
		removeFocusListener(this);
	}

	/**
	 * Children are cleared before the parent. A JTabbedPane's pages are taken from its tabs,
	 * because its child list also holds tab-related components that are not pages.
	 */
	private void clearListeners(JComponent parent) {

		Component components[];
		if (parent instanceof JTabbedPane) {
			JTabbedPane tabbedPane = (JTabbedPane) parent;
			int n = tabbedPane.getTabCount();
			components = new Component[n];
			for (int i = 0; i < n; i++) {
				components[i] = tabbedPane.getComponentAt(i);
			}
		} else {
			components = parent.getComponents();
		}
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof JComponent) {
				clearListeners((JComponent) component);
			}
		}

		parent.removeMouseListener(contentPane);
		parent.removeMouseMotionListener(contentPane);
		parent.removeKeyListener(contentPane);
		parent.removeFocusListener(this);
	}

	public void close() {

		TextPane.stopEditingCurrentTextPane();
		UnstyledTextPane.stopEditingCurrentTextPane();
		Label.stopEditingCurrentLabel();
		clearAllListeners();

		if (isModified()) {
			if (getParent() != null) {
				// A modified panel is dropped from the cache so a later open reloads it from the
				// file rather than reusing unsaved edits.
				theCache.remove(this);
			}
		}

		delegates.clear();
		undoLog.clear();
		// Clears the shared action delegates so IDE actions no longer reach this closed panel.
		IDEActions.setDelegates(new HashMap());

		if (thePanel == this) {
			thePanel = null;
		}
		if (activePanel == this) {
			activePanel = null;
		}

	}

	/**
	 * Reloads the cached panel for the given path and writes its text back to
	 * the file, keeping the file's modification time. An IOException is
	 * ignored; the current panel is restored in any case.
	 * 
	 * @param path the path of the layout file
	 */
	public static void cleanupAfterMerger(String path) {

		// This saves the static current panel, because reloading may replace it; the finally block
		// restores it on every path, including an IOException.
		LayoutPanel thePanel = LayoutPanel.thePanel;
		try {

			LayoutPanel panel = getFromCache(path);
			if (panel.frame == null) {
				panel.reload();
			} else {
				panel.frame.reload();
			}

			Writer writer = null;
			BufferedOutputStream bos = null;

			String text = panel.getText();
			File file = new File(panel.path);
			// The file time is read before writing and restored afterwards, even when the write
			// fails, so this rewrite does not show the file as changed.
			long lastModified = file.lastModified();

			try {
				FileOutputStream fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				writer = new OutputStreamWriter(bos, "UTF8");//$NON-NLS-1$
				writer.write(text);
			} finally {
				try {
					// If the stream could not be opened, writer is null; the resulting exception
					// is swallowed here, and bos is then not closed.
					writer.close();
					bos.close();
				} catch (Throwable ignore) {
					// ignored
				}
				file.setLastModified(lastModified);
			}

			if (panel.frame != null) {
				panel.frame.markUpToDate();
			}

		} catch (IOException e) {
			return;
		} finally {
			LayoutPanel.thePanel = thePanel;
		}

	}

	/**
	 * Runs the repeating area cleanups, including setting the titles, on a
	 * cloned instance and its descendants.
	 */
	private void cleanupRepeatingAreaForInstance(JComponent component) {

		RepeatingAreaPanel.componentAdded(component, false);
		TablePanel.componentAdded(component, false);

		// Tab pages are the only children handled for a tabbed pane; the other children are
		// skipped by returning.
		if (component instanceof JTabbedPane) {
			JTabbedPane tabbedPane = (JTabbedPane) component;
			for (int i = 0, n = tabbedPane.getTabCount(); i < n; i++) {
				JComponent child = (JComponent) tabbedPane.getComponentAt(i);
				cleanupRepeatingAreaForInstance(child);
			}
			return;
		}

		Component components[] = component.getComponents();

		for (int i = 0; i < components.length; i++) {
			Component c = components[i];
			if (componentAttributes.get(c) != null) {
				cleanupRepeatingAreaForInstance((JComponent) c);
			} else if (components[i] instanceof RepeatingAreaGrid) {
				RepeatingAreaGrid grid = (RepeatingAreaGrid) components[i];
				JComponent panels[] = grid.getSortedComponentsAndSetTitles();
				for (int j = 0; j < panels.length; j++) {
					cleanupRepeatingAreaForInstance(panels[j]);
				}
				grid.cleanupRepeatingAreaForInstance();
			}
		}

		if (component instanceof RepeatingAreaPanel) {
			RepeatingAreaPanel ra = (RepeatingAreaPanel) component;
			TablePanel table = ra.getTable();
			// A repeating area that holds a table has the table rebuild its clones instead of the
			// area cleaning itself.
			if (table == null) {
				ra.cleanupRepeatingAreaForInstance();
			} else {
				table.buildClones();
			}
		}

	}

	/*
	 * Clones a component of another panel, together with its children, as an
	 * inherited subcomponent of this panel.
	 */
	private JComponent cloneInstance(String fqName, JComponent originalComponent, LayoutPanel layoutPanel, String parentCiPath) {

		NXJAttributeSet originalAttributes = layoutPanel.getAttributes(originalComponent);
		JComponent component;
		if (originalComponent instanceof DivPanel) {
			component = new DivPanel();
		} else if (originalComponent instanceof Grabber) {
			component = new Grabber();
		} else {
			component = parser.createComponent(originalAttributes);
			Border b = component.getBorder();
			setDefaultBorder(component.getClass(), b);
		}

		// Text panes and labels get no design listeners here.
		if (!(component instanceof TextPane) && !(component instanceof Label) && !(component instanceof UnstyledTextPane)) {
			component.addMouseListener(contentPane);
			component.addKeyListener(contentPane);
			component.addMouseMotionListener(contentPane);
			component.addComponentListener(contentPane);
			component.addFocusListener(this);
		}

		// The view and both scroll bars of a scroll pane cover the pane itself, so they need the
		// same listeners to reach the content pane.
		if (component instanceof JScrollPane) {
			JScrollPane sp = (JScrollPane) component;
			JScrollBar v = sp.getVerticalScrollBar();
			JScrollBar h = sp.getHorizontalScrollBar();
			Component view = sp.getViewport().getView();
			view.addMouseListener(contentPane);
			view.addKeyListener(contentPane);
			view.addMouseMotionListener(contentPane);
			view.addComponentListener(contentPane);
			view.addFocusListener(this);
			v.addMouseListener(contentPane);
			v.addMouseMotionListener(contentPane);
			v.addComponentListener(contentPane);
			h.addMouseListener(contentPane);
			h.addMouseMotionListener(contentPane);
			h.addComponentListener(contentPane);
		}

		NXJAttributeSet a2 = new NXJAttributeSet();
		Object name = originalAttributes.getAttribute(StyleConstants.NameAttribute);
		Object type = originalAttributes.getAttribute(HTML.Attribute.TYPE);
		Object kind = originalAttributes.getAttribute(XAttribute.KIND);
		Object isDynamic = originalAttributes.getAttribute(XAttribute.IS_DYNAMIC);
		a2.addAttribute(StyleConstants.NameAttribute, name);
		if (type != null)
			a2.addAttribute(HTML.Attribute.TYPE, type);
		if (kind != null)
			a2.addAttribute(XAttribute.KIND, kind);
		if (isDynamic != null)
			a2.addAttribute(XAttribute.IS_DYNAMIC, isDynamic);
		a2.setResolveParent(originalAttributes, true);

		String key = null;
		Object attributeKey = HTMLParser.getAttributeForKey(originalAttributes.getAttribute(StyleConstants.NameAttribute));
		String id = (String) originalAttributes.getAttribute(attributeKey);
		String displayName = (String) originalAttributes.getAttribute(XAttribute.DISPLAY_NAME);
		String repRow = (String) originalAttributes.getAttribute(XAttribute.REP_ROW);
		boolean isRepeatingArea = repRow != null && repRow.length() != 0;
		String uid = (String) originalAttributes.getAttribute(XAttribute.UID);

		String baseClass = getShortBaseClass(fqName);

		if (id != null && !(component instanceof DivPanel)) {

			String ownerCiPath;
			// Example: parent "Base;Form" and id "x:Name" give the key "Base;Form:Base;Name" when
			// the short base class is "Base". An id already holding ";" is kept without the base
			// class.
			ownerCiPath = parentCiPath.length() == 0 ? "" : parentCiPath + ":";//$NON-NLS-1$ //$NON-NLS-2$

			String controlName;
			int colon = id.lastIndexOf(":");
			if (colon == -1)
				controlName = id;
			else
				controlName = id.substring(colon + 1);

			if (controlName.indexOf(";") == -1) {
				key = ownerCiPath + baseClass + ";" + controlName;
			} else {
				key = ownerCiPath + controlName;
			}

			a2.addAttribute(attributeKey, key);
			a2.addAttribute(XAttribute.KEY, key);
			// Repeating-area rows are left out of the name table and keep no UID, so the row
			// copies do not share one entry.
			if (!isRepeatingArea) {
				addComponentToNameTable(key, component);
			}
		}

		if (displayName != null) {

			// qualify the display name with the base class
			if (displayName.indexOf(BASE_CLASS_DELIMITER_CHAR) == -1) {
				displayName = baseClass + "." + displayName;
			}

			a2.addAttribute(XAttribute.DISPLAY_NAME, displayName);
			// The display name, qualified with the base class, is also kept as the display base
			// class.
			a2.addAttribute(XAttribute.DISPLAY_BASE_CLASS, displayName);
		}
		if (uid != null && uid.length() != 0) {
			if (!isRepeatingArea) {
				a2.addAttribute(XAttribute.UID, uid);
			}
		}

		a2.addAttribute(XAttribute.IS_INHERITED_SUB_COMPONENT, "true");//$NON-NLS-1$

		componentAttributes.put(component, a2);

		String childCiPath;
		// Only outline components with a display name begin a new key path for their children;
		// other components pass on the parent's.
		if (displayName != null && isOutlineComponent(component)) {
			childCiPath = key;
		} else {
			childCiPath = parentCiPath;
		}

		String assignUid;
		if (displayName != null && isOutlineComponent(component)) {
			// Passes the key less its last dotted part to the children; a key without a dot is
			// passed as it is. key is set only when the original had an id; an outline component
			// with a display name but no id fails here.
			int dot = key.lastIndexOf('.');
			assignUid = dot == -1 ? key : key.substring(0, dot);
		} else {
			assignUid = parentCiPath;
		}

		// The table is sized to the original's grid before its cells are cloned, and is marked
		// initialized only after they are all placed.
		if (component instanceof TablePanel) {
			((TablePanel) component).setInitialSize(((TablePanel) originalComponent).getRowCount(), ((TablePanel) originalComponent).getColumnCount());
		}

		cloneInstanceChildren(fqName, originalComponent, component, layoutPanel, assignUid);

		if (component instanceof TablePanel) {
			((TablePanel) component).setInitialized();
		}

		return component;

	}

	private void cloneInstanceChildren(String fqName, JComponent originalComponent, JComponent component, LayoutPanel layoutPanel, String parentCiPath) {

		Component originalChildren[];
		if (originalComponent instanceof RepeatingAreaPanel) {
			RepeatingAreaPanel rap1 = (RepeatingAreaPanel) originalComponent;
			RepeatingAreaPanel rap2 = (RepeatingAreaPanel) component;
			int mode = rap1.getStyle();
			// only styles 2 and 3 are carried over to the clone
			if (mode == 2 || mode == 3) {
				rap2.setStyle(mode);
			}
			originalChildren = rap1.getChildrenToClone();
		} else {
			originalChildren = originalComponent.getComponents();
		}

		for (int i = 0; i < originalChildren.length; i++) {

			Component originalChild = originalChildren[i];
			JComponent child;
			// Only children with attributes, or Grabbers wrapping one, are cloned; all other
			// children are skipped.
			if (layoutPanel.componentAttributes.get(originalChild) != null) {
				child = cloneInstance(fqName, (JComponent) originalChild, layoutPanel, parentCiPath);
			}
			// grabber case
			else if (originalChild instanceof Grabber) {
				JComponent content = cloneInstance(fqName, ((Grabber) originalChild).getComponent(), layoutPanel, parentCiPath);
				child = new Grabber(content);
			}
			else {
				continue;
			}

			// A cloned cell is placed at the original's coordinates; a Point holds the column in x
			// and the row in y.
			if (originalChild instanceof TableCellPanel) {
				TablePanel p1 = (TablePanel) originalComponent;
				TablePanel p2 = (TablePanel) component;
				TableCellPanel tcp1 = (TableCellPanel) originalChild;
				TableCellPanel tcp2 = (TableCellPanel) child;
				Point p = p1.getCellCoordinates(tcp1);
				NXJAttributeSet attributes = getAttributes(tcp2);
				p2.setCell(tcp2, attributes, p.y, p.x);
			} else if (component instanceof RepeatingAreaPanel) {
				((RepeatingAreaPanel) component).addComponent(child, getAttributes(child), true);
			} else {
				component.add(child);
			}

			RepeatingAreaPanel.componentAdded(child, true);
		}

	}

	boolean containsRepeatingArea(JComponent component) {

		if (component instanceof RepeatingAreaPanel) {
			return true;
		}

		Component components[] = component.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JComponent) {
				JComponent c = (JComponent) components[i];
				NXJAttributeSet a = getAttributes(c);
				String kind = (String) a.getAttribute(XAttribute.KIND);
				// Data regions are not searched, so a repeating area inside one does not count.
				if ("data_region".equals(kind)) {
					continue;
				}
				if (containsRepeatingArea(c)) {
					return true;
				}

			}

		}

		return false;

	}

	void delete() {
		deleteAction.actionPerformed(null);
	}

	void delete(JComponent component) {

		contentPane.deselectAll();
		// Deleting a single component uses the delete action on a selection made of only that
		// component.
		contentPane.select(component);
		deleteAction.actionPerformed(null);

	}

	void deleteComponentFromFormInfo(JComponent component) {

		NXJAttributeSet attributes = getAttributes(component);

		if (attributes != null) {

			if (attributes.isDefined(XAttribute.KEY)) {

				String key = (String) attributes.getAttribute(XAttribute.KEY);

				if (key != null) {
					formInfo.removeField(key);
				}
			}

		}

		Component components[] = component.getComponents();

		for (int i = 0; i < components.length; i++) {
			Component c = components[i];
			if (c instanceof JComponent) {
				deleteComponentFromFormInfo((JComponent) c);
			}
		}

	}

	void deleteComponentFromOutline(JComponent component) {

		if (!isForm)
			return;

		if (isOutlineComponent(component)) {

			NXJAttributeSet attributes = getAttributes(component);
			String repRow = (String) attributes.getAttribute(XAttribute.REP_ROW);

			// This null check comes after repRow was already read from attributes.
			if (attributes != null) {

				if (attributes.isDefined(XAttribute.KEY)) {

					String key = (String) attributes.getAttribute(XAttribute.KEY);

					if (key != null) {
						formInfo.removeField(key);
					}
				}

			}

			// Repeating-area rows have no entry of their own in the outline tree. Below an outline
			// component, only form-info entries are removed.
			if (repRow == null || repRow.length() == 0) {
				OutlineTree.theTree.deleteField(component);
			}

			Component components[] = component.getComponents();

			for (int i = 0; i < components.length; i++) {
				Component c = components[i];
				if (c instanceof JComponent) {
					deleteComponentFromFormInfo((JComponent) c);
				}
			}

		} else {

			Component components[] = component.getComponents();

			for (int i = 0; i < components.length; i++) {
				Component c = components[i];
				if (c instanceof JComponent) {
					deleteComponentFromOutline((JComponent) c);
				}
			}

		}

	}

	private void disableContentPane() {

		namesToComponents.clear();
		uidsToComponents.clear();
		contentPane.removeAll();
		contentPane.setBackground(Color.gray);
		IDE.theFrame.palette.setEnabled(false);
		StyleBar.theStyleBar.setSelection(new HashSet());

	}

	private int diplayMeasurementToPixels(JComponent component, NXJAttributeSet attributes, Object key) {
		String s = (String) attributes.getAttribute(key);
		int i = diplayMeasurementToPixels(component, key, s);
		return i;
	}

	/**
	 * Converts "12px", "50%" or "12" to pixels, with 0 for null or an unparsable value. A
	 * percentage is taken from the parent's width for displayleft and displaywidth, and from its
	 * height for other keys; a Grabber parent is looked through. Example: "50%" of a 300-wide
	 * parent gives 150.
	 */
	private int diplayMeasurementToPixels(JComponent component, Object key, String s) {

		try {

			if (s == null)
				return 0;

			String ls = s.toLowerCase();

			if (ls.endsWith("px"))//$NON-NLS-1$
				return Integer.parseInt(s.substring(0, s.length() - 2));

			if (ls.endsWith("%"))//$NON-NLS-1$
			{
				JComponent c = (JComponent) component.getParent();
				if (c instanceof Grabber) {
					c = (JComponent) c.getParent();
				}
				Dimension d = c.getSize();

				int ii = Integer.parseInt(s.substring(0, s.length() - 1));
				int w = key.equals("displayleft") || key.equals("displaywidth") ? d.width : d.height;//$NON-NLS-1$ //$NON-NLS-2$

				return ii == 0 ? 0 : w * ii / 100;
			}

			return Integer.parseInt(s);

		} catch (NumberFormatException e) {
			UDebug.log(e);
		}

		return 0;

	}

}

package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Canvas class that displays a form identified by a file path; maintains undo history.
 */

public class LayoutPanel extends JPanel implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener {
    /** The absolute or relative path of the layout we're representing - may not map directly to a real filesystem path, though it usually will. */
    public String path;
    public int type;
    /** ContentPane is typically the body element, but sometimes not. */
    public ContentPane contentPane;
    HTMLParser parser;
    UndoLog undoLog;
    TablePanel selectedTable;

    private boolean rowOrColumnSelected;

    private HashMap delegates;

    /**
     * Keeps soft references to layout panels by normalized path, plus an LRU list of strong
     * references. Once the list grows past 10, panels that are not on screen and not modified drop
     * their listeners so the GC can reclaim them. The thread drains the reference queue so cleared
     * references leave both maps.
     */
    static class Cache extends Thread {
        private HashMap pathToRef = new HashMap();
        private HashMap refToPath = new HashMap();
        private ArrayList lru = new ArrayList();
        private ReferenceQueue queue = new ReferenceQueue();
        Cache() {
            start();
        }
        private synchronized void add(LayoutPanel p) {
            // Keys always use forward slashes, so the same layout reached through '\' or '/' paths
            // shares one entry. get() does no normalizing, so callers must pass the slash form.
            String key = p.path.replace('\\', '/');
            Reference r = (Reference) pathToRef.get(key);
            // Re-adding the panel already stored under this key only refreshes its LRU position. A
            // different panel under the same key replaces the map entries, but the old panel stays
            // in lru until it is trimmed.
            if (r != null && (p == (LayoutPanel) r.get())) {
                raisePriority(p);
                return;
            }
            r = new SoftReference(p, queue);
            refToPath.put(r, key);
            pathToRef.put(key, r);
            // add to end of lru queue
            lru.add(p);
            clearLRU(p); //then clear all others to make room
        }
        private synchronized void clearLRU(LayoutPanel p) {
            int size = lru.size();
            int i = 0;
            // The loop stops once at most 10 entries remain or every entry has been checked.
            // Skipped entries advance i, and removals shrink size without moving i, because the
            // next entry shifts into slot i.
            while ((i < size) && (size > 10)) {
                LayoutPanel curr = (LayoutPanel) lru.get(i);
                // The panel just added, panels with a parent (shown in an editor), and unsaved
                // panels are never trimmed. When all of them qualify, the list can stay above 10.
                if (curr == p || curr.getParent() != null || curr.isModified()) { //if it's the top-level, it can't be purged
                    i++;
                    continue;
                }
                // Removing the panel from lru drops the strong reference, but the map entry stays.
                // A later get() still returns the panel until the GC clears the soft reference.
                lru.remove(curr);
                if (curr.contentPane != null) { //if it doesn't have a contentPane, it's been close()d, no point doing any more.
                    curr.clearAllListeners();
                    // Dropping listeners and delegates removes outside references that would
                    // otherwise keep the panel reachable.
                    curr.delegates.clear();
                }
                size -= 1;
            }
        }
        private synchronized LayoutPanel get(String path) {
            Reference r = (Reference) pathToRef.get(path);
            if (r == null)
                return null;
            LayoutPanel app = (LayoutPanel) r.get();
            // A reference cleared by the GC may still be mapped if the queue thread has not
            // handled it yet, so the entry is removed here too.
            if (app == null) { //it's been garbage collected
                pathToRef.remove(path);
                refToPath.remove(r);
            } else {
                raisePriority(app);
            }
            return app;
        }
        private synchronized Set getAll() {
            HashSet out = new HashSet();
            // getAll and getKeys skip cleared references, so they report only panels that are
            // still alive.
            for (Iterator iter = refToPath.keySet().iterator() ; iter.hasNext() ; ) {
                Reference r = (Reference) iter.next();
                LayoutPanel a = (LayoutPanel) r.get();
                if (a != null)
                    out.add(a);
            }
            return out;
        }
        private synchronized Set getKeys() {
            HashSet out = new HashSet();
            for (Iterator iter = refToPath.keySet().iterator() ; iter.hasNext() ; ) {
                Reference r = (Reference) iter.next();
                LayoutPanel a = (LayoutPanel) r.get();
                if (a != null)
                    out.add(a.path.replace('\\', '/'));
            }
            return out;
        }
        private synchronized void clearCache() {
            for (Iterator iter = getAll().iterator() ; iter.hasNext() ; ) {
                lowerPriority((LayoutPanel) iter.next());
            }
            // This is only a GC request. Panels that are open or unsaved still have strong
            // references elsewhere and survive.
            System.gc();
        }
        private synchronized void lowerPriority(LayoutPanel p) { //make it more available for garbage collection
            String path = p.path.replace('\\', '/');
            Reference r = (Reference) pathToRef.get(path);
            // take it off the lru queue
            int size = lru.size();
            lru.remove(p);
            // A panel still shown in an editor is only taken off the LRU list. Its map entries
            // stay, so get() can still find it.
            if (p.getParent() == null) { //approximately equivalent to is not open in an editor panel
                p.close();
                refToPath.remove(r);
                pathToRef.remove(path);
            }
        }
        private synchronized void raisePriority(LayoutPanel p) { //allow it to stay in queue longer
            int i = lru.indexOf(p);
            if (i == -1) {
                lru.add(p);
                clearLRU(p); //then clear all others to make room
            } else if (i != (lru.size() - 1)) {
                // move it to the end of the queue
                lru.remove(i);
                lru.add(p);
            }
        }
        private synchronized void remove(LayoutPanel p) { //force its removal from cache
            // remove() always drops the map and LRU entries, but only closes panels that are not
            // shown. A shown panel stays open and is simply no longer cached.
            if (p.getParent() == null) { //approximately equivalent to is not open in an editor panel
                p.close();
            }
            String path = p.path.replace('\\', '/');
            Reference r = (Reference) pathToRef.get(path);
            refToPath.remove(r);
            lru.remove(p);
            pathToRef.remove(path);
        }
        private synchronized void rename(String oldPath, String newPath) {
            oldPath = oldPath.replace('\\', '/');
            newPath = newPath.replace('\\', '/');
            // Renaming moves the same reference object to the new key, so GC clearing and LRU
            // position carry over. With no entry under the old path, nothing changes and the
            // panel's path is not updated.
            Reference r = (Reference) pathToRef.get(oldPath);
            LayoutPanel p = null;
            if (r != null) {
                p = (LayoutPanel) r.get();
                refToPath.put(r, newPath);
                pathToRef.put(newPath, r);
                pathToRef.remove(oldPath);
                if (p != null)
                    p.path = newPath;
            }
        }
        public void run() {
            while (true) {
                try {
                    // Blocks until the GC enqueues a cleared SoftReference. Interrupts are ignored
                    // and the loop waits again, so this thread runs for the whole life of the JVM.
                    Reference r = queue.remove(); //blocks
                    synchronized (this) {
                      //take r off pathToRef and refToPath
                        String oldPath = (String) refToPath.get(r);
                        pathToRef.remove(oldPath);
                        refToPath.remove(r);
                    }
                } catch (InterruptedException ie) {
                }
            }
	}
    }
    /**
     * The field-size and undo calls near the end of ChangeAction go through this static panel, not
     * the enclosing one. They only hit the same object when thePanel is this panel.
     */
    static public LayoutPanel thePanel;

    /**
     * Replaces every selected field with a new component of tag/type. Attributes are carried over
     * where the new kind supports them, position is kept, and all deletes and inserts form one
     * undo batch so one undo restores the old fields.
     */
    class ChangeAction extends AbstractAction {
        private Object tag;
        private String type;
        private String name;
        ChangeAction(String name, Object tag, String type) {
            super(name);
            this.tag = tag;
            this.type = type;
            this.name = name;
        }
        public void actionPerformed(ActionEvent evt) {
            // The selection is read before deselectAll(), which would otherwise empty it.
            Set set = contentPane.getSelection();
            HTMLParser parser = LayoutPanel.this.parser;
            contentPane.deselectAll();
            undoLog.startBatch();
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                JComponent grabber = (JComponent) comp.getParent();
                NXJAttributeSet attrs = getAttributes(comp);
                JComponent newComp = null;
                Rectangle bounds = null;
                // Finds the attribute under which the old tag stores its form id, so the id can be
                // moved to the new tag's key further down.
                Object nameAttribute = HTMLParser.getAttributeForKey(attrs.getAttribute(StyleConstants.NameAttribute));
                String newFormID = (String) attrs.getAttribute(nameAttribute);

                JComponent stylePanel = (JComponent) grabber.getParent();
                int col = -1;
                if (stylePanel instanceof RepeatingAreaGrid) {
                    RepeatingAreaGrid grid = (RepeatingAreaGrid) stylePanel;
                    col = grid.getColumnForComponent(comp);
                }
                if (grabber instanceof DivPanel) {
                    // When the field sits in a DivPanel, the whole div is logged for undo, because
                    // the div itself is removed below.
                    undoLog.deleteField("fields:" + parser.getText(grabber, true, false), grabber, stylePanel, col);
                } else {
                    undoLog.deleteField("fields:" + parser.getText(comp, true, false), grabber, stylePanel, col);
                }
                JComponent partner = RepeatingAreaPanel.getPartner(comp);
                if (partner != null && partner instanceof Label) {
                    Label partnerLabel = (Label) partner;
                    // The paired label's text is saved as "partnertitle", which passes the
                    // attribute filter below, so the new component can keep the title.
                    attrs.addAttribute("partnertitle", partnerLabel.getText());
                }
                if (stylePanel instanceof RepeatingAreaGrid) {
                    RepeatingAreaGrid grid = (RepeatingAreaGrid) stylePanel;
                    grid.componentWillChange(comp);
                }
                RepeatingAreaPanel.componentRemoved(comp);
                TablePanel.componentRemoved(comp);
                removeAttributes(comp);
                // After this step, comp is the outermost wrapper to remove, either a DivPanel or a
                // Grabber, and grabber is that wrapper's container. Only the DivPanel case records
                // bounds, and those bounds pick the placement branch below.
                if (grabber instanceof DivPanel) {
                	bounds = ((DivPanel) grabber).getAbsoluteBounds();
                    comp = grabber;
                    grabber = (JComponent) comp.getParent();
                } else if (grabber instanceof Grabber) {
                	comp = grabber;
                    grabber = (JComponent) comp.getParent();
                }
                grabber.remove(comp);
                attrs.addAttribute(StyleConstants.NameAttribute, this.tag);
                if (this.tag == HTML.Tag.INPUT) {
                    //add in for input types
                    attrs.addAttribute(HTML.Attribute.TYPE, this.type);
                } else if (this.tag == HTML.Tag.DIV) {
                    attrs.addAttribute(XAttribute.KIND, this.type);
                }
                // Only attributes valid for the new tag survive, plus partnertitle and UID.
                // Columns of a RepeatingAreaGrid also keep headertitle.
                Set validNames = PropertyTable.getSupportedAttributes(attrs);
                SimpleAttributeSet newAttrs = new SimpleAttributeSet();
                if (stylePanel instanceof RepeatingAreaGrid) {
                    validNames.add("headertitle");
                }
                for (Enumeration en = attrs.getAttributeNames() ; en.hasMoreElements() ; ) {
                    Object name = en.nextElement();
                    if (validNames.contains(name.toString()) || (name.equals("partnertitle")) || (name == XAttribute.UID))
                        newAttrs.addAttribute(name, attrs.getAttribute(name));
                }
                // The old form id is stored again under the new tag's id attribute.
                newAttrs.addAttribute(HTMLParser.getAttributeForKey(this.tag), attrs.getAttribute(nameAttribute));
                newAttrs.addAttribute(StyleConstants.NameAttribute, this.tag);
                if (this.tag == HTML.Tag.INPUT) {
                    //add in for input types
                    newAttrs.addAttribute(HTML.Attribute.TYPE, this.type);
                } else if (this.tag == HTML.Tag.DIV) {
                    newAttrs.addAttribute(XAttribute.KIND, this.type);
                }
                if (this.tag == HTML.Tag.TEXTAREA)
                    newAttrs.addAttribute(XAttribute.FIELD_LENGTH, "0");
                //these are only allowed in textareas
                if (this.tag == HTML.Tag.TEXTAREA) {
                    newAttrs.addAttribute(XAttribute.FIELD_LENGTH, "0");
                }
                if (this.tag == HTML.Tag.SELECT) {
                	// Switching to a dropdown gives size 1. Any other select is a list box of size
                	// 5. The old buttons list becomes the select's options.
                	newAttrs.addAttribute(HTML.Attribute.SIZE, name.equals(IDE.CHANGE_TO_DROPDOWN_ACTION)?"1":"5");
                    Object buttons = attrs.getAttribute(XAttribute.BUTTONS);
                    if (buttons != null)
                        newAttrs.addAttribute(XAttribute.OPTIONS, buttons);
                }
                if (this.tag == HTML.Tag.DIV) {
                    // The reverse of the select case: options become radio buttons, and the form
                    // id is put back as ID.
                    if (this.type.equals("radio_group")) {
                        Object options = attrs.getAttribute(XAttribute.OPTIONS);
                        if (options != null)
                            newAttrs.addAttribute(XAttribute.BUTTONS, options);
                        newAttrs.addAttribute(XAttribute.KIND, this.type);
                        newAttrs.addAttribute(HTML.Attribute.ID, newFormID);
                    }
                }
                // Size attributes are stripped so the new component takes its natural preferred
                // size. Zero placeholders are added afterwards only in the non-div branch.
                newAttrs.removeAttribute("fieldwidth");
                newAttrs.removeAttribute("fieldheight");
                newAttrs.removeAttribute("displaywidth");
                newAttrs.removeAttribute("displayheight");
                newComp = parser.createComponent(this.tag, newAttrs, false);
                Dimension newSize = newComp.getPreferredSize();
                if (bounds == null) {
                    //add it directly to the grabber's parent
                    if (grabber instanceof Grabber) {
                        grabber = (JComponent) grabber.getParent();
                    }
                    newAttrs.addAttribute("fieldwidth", "0");
                    newAttrs.addAttribute("fieldheight", "0");
                    newAttrs.addAttribute("displaywidth", "0");
                    newAttrs.addAttribute("displayheight", "0");
                    parser.addComponent(grabber, newComp, newAttrs, false);
                } else {
                    //place a DivPanel behind it
                    DivPanel dp = new DivPanel();
                    SimpleAttributeSet divAttrs = new SimpleAttributeSet();
                    divAttrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.DIV);
                    divAttrs.addAttribute("bounds", bounds);
                    //if the grabber is a RepeatingAreaGrid, stick the div on its parent
                    if (grabber instanceof RepeatingAreaGrid) {
                        grabber = (JComponent) grabber.getParent();
                    }
                    parser.addComponent(grabber, dp, divAttrs, true);
                    parser.addComponent(dp, newComp, newAttrs, true);
                    dp.setConfigured(false, false, false);
                    Rectangle rect = new Rectangle(bounds.x, bounds.y, newSize.width, newSize.height);
                    // The width and height changes are the preferred size minus the old bounds.
                    // For example, a 120x20 field replaced by a 100x60 list gives -20 and +40. The
                    // reshape only happens when the new rectangle at the old origin fits in the
                    // content pane.
                    if (contentPane.isPositionValid(comp, rect, false, false)) { //it's within the content pane, resize selectively
                        contentPane.doReshapeUnconditional(newComp, 0, 0, newSize.width - bounds.width, newSize.height - bounds.height);
                    }
                }
                Object colTitle = "";
                Object dropTitle = "";
                // Widths the content pane controls keep the old display size. Other widths report
                // the new component's preferred size.
                if (thePanel.contentPane.canControlWidth(newComp))
                	colTitle = attrs.getAttribute("displaywidth");
                else
                	colTitle = Integer.toString(newSize.width);
                if (thePanel.contentPane.canControlHeight(newComp))
                	dropTitle = attrs.getAttribute("displayheight");
                else
                	dropTitle = Integer.toString(newSize.height);
                  
                thePanel.setComponentAttribute(newComp, "displaywidth", colTitle);
                thePanel.setComponentAttribute(newComp, "displayheight", dropTitle);
                thePanel.undoLog.insertField(newComp);
                contentPane.select(newComp);
            }
            undoLog.endBatch();
        }

        private String getName() {
        	return this.name;
        }
        private String getType() {
        	return this.type;
        }
          
    }

    class CopyAction extends AbstractAction {
        CopyAction() {
            super(IDE.COPY_ACTION);
        }
        public void actionPerformed(ActionEvent evt) {
            if (rowOrColumnSelected) {
                // When a table row or column is selected, it takes over the copy.
                selectedTable.copy();
            } else {
                Set set = getFilteredSelection();
                // A single text widget in edit mode copies its own selected text instead of the
                // widget markup.
                if (set.size() == 1) {
                    JComponent comp = (JComponent) set.toArray()[0];
                    if (comp instanceof TextPane) {
                        TextPane tp = (TextPane) comp;
                        if (tp.isEditing()) {
                            tp.copy();
                            return;
                        }
                    } else if (comp instanceof UnstyledTextPane) {
                        UnstyledTextPane tp = (UnstyledTextPane) comp;
                        if (tp.isEditing()) {
                            tp.copy();
                            return;
                        }
                    } else if (comp instanceof Label) {
                        Label lab = (Label) comp;
                        if (lab.isEditing()) {
                            lab.copy();
                            return;
                        }
                    }
                }
                set = fixCutCopySelection(set);
                String clipString = getHTMLForClipboard(set);
                setClipboardContents(clipString);
            }
        }
    }

    class AlignRightAction extends AbstractAction {
        AlignRightAction() {
            super(IDE.ALIGN_RIGHT_ACTION);
        }
        public void actionPerformed(ActionEvent evt) {
            int maxRight = -1;
            Set set = contentPane.getSelection();
            // minLeft is really the smallest right edge of any container, so no field may be
            // aligned past its tightest container. It starts at 10000, which assumes coordinates
            // stay below that.
            int minLeft = 10000;
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                Grabber grabber = (Grabber) comp.getParent();
                JComponent stylePanel = (JComponent) grabber.getParent();
                Rectangle stylePanelRect = getContentPaneBounds(stylePanel);
                int right = stylePanelRect.x + stylePanelRect.width - 1;
                minLeft = Math.min(minLeft, right);
            }
            // first pass: find maxRight
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                Dimension dim = comp.getSize();
                Point pt = getContentPanePoint(comp);
                int right = pt.x + dim.width - 1;
                // The candidate is the largest right edge that every selected field can reach by a
                // valid reshape. For example, right edges 50 and 80 inside a container ending at
                // 99 give 80 if the first field can shift 30.
                if ((right <= maxRight) || (right > minLeft))
                    continue;
                boolean valid = true;
                for (Iterator iter2 = set.iterator() ; iter2.hasNext() && valid ; )  {
                    JComponent comp2 = (JComponent) iter2.next();
                    Dimension dim2 = comp2.getSize();
                    pt = getContentPanePoint(comp2);
                    int right2 = pt.x + dim2.width - 1;
                    int dx = right - right2;
                    valid = contentPane.isReshapeValid(comp2, dx, 0, 0, 0);
                }
                if (valid)
                    maxRight = right;
            }
            // -1 means no right edge works for all fields, so nothing is moved.
            if (maxRight < 0) {
                IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                return;
            }
            // sanity check: is maxRight within all widget bounds?
            // if so, do it, and do it for everybody:
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                // The name aside, this holds the field's own bounds in its parent, which are
                // checked against the container's width.
                Rectangle stylePanelRect = comp.getBounds();
                Grabber grabber = (Grabber) comp.getParent();
                JComponent stylePanel = (JComponent) grabber.getParent();
                Rectangle bounds = stylePanel.getBounds();
                Point pt = getContentPanePoint(comp);
                int right = pt.x + stylePanelRect.width - 1;
                int dx = maxRight - right;
                if ((stylePanelRect.x + dx < 0) || (stylePanelRect.x + stylePanelRect.width + dx - 1 > bounds.width)) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                    return;
                }
            }
            // The batch opens only when some field really moves, so a no-op align leaves no empty
            // undo entry.
            boolean batchOpen = false;
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                Point pt = getContentPanePoint(comp);
                Dimension dim = comp.getSize();
                int right = pt.x + dim.width - 1;
                int dx = maxRight - right;
                if (dx == 0)
                    continue;
                if (!batchOpen) {
                	undoLog.startBatch();
                	batchOpen = true;
                }
                undoLog.reshapeField(comp);
                contentPane.doReshape(comp, dx, 0, 0, 0);
                setModified();
            }
            if (batchOpen)
            	undoLog.endBatch();
        }
    }

    class AlignTopAction extends AbstractAction {
        AlignTopAction() {
            super(IDE.ALIGN_TOP_ACTION);
        }
        public void actionPerformed(ActionEvent evt) {
        	// The mirror of right-align. minTop is the smallest top edge that every field can
        	// reach. leastBottom is the lowest container top, so no field can rise above the
        	// container that sits lowest.
        	int minTop = 10000;
            Set set = contentPane.getSelection();
            int leastBottom = 0;
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                Grabber grabber = (Grabber) comp.getParent();
                JComponent stylePanel = (JComponent) grabber.getParent();
                Point stylePanelPoint = getContentPanePoint(stylePanel);
                leastBottom = Math.max(leastBottom, stylePanelPoint.y);
            }
            // first pass: find minTop
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                int top = getContentPanePoint(comp).y;
                if ((top >= minTop) || (top < leastBottom))
                    continue;
                boolean valid = true;
                for (Iterator iter2 = set.iterator() ; iter2.hasNext() && valid ; )  {
                    JComponent comp2 = (JComponent) iter2.next();
                    Point pt = getContentPanePoint(comp2);
                    int dy = top - pt.y;
                    valid = contentPane.isReshapeValid(comp2, 0, dy, 0, 0);
                }
                if (valid)
                	minTop = top;
            }
            // sanity check: is minTop within all widget bounds?
            // if so, do it, and do it for everybody:
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                Rectangle compRect = getContentPaneBounds(comp);
                Grabber grabber = (Grabber) comp.getParent();
                JComponent stylePanel = (JComponent) grabber.getParent();
                Rectangle bounds = getContentPaneBounds(stylePanel);
                int top = getContentPanePoint(comp).y;
                int dy = minTop - top;
                int bottom = compRect.y + compRect.height + dy - 1;
                int absBottom = bounds.y + bounds.height - 1;
                // dy moves each field to minTop. The check rejects the whole align if any field
                // would leave its container's content-pane rectangle, and this happens before any
                // field moves.
                if ((compRect.y + dy < 0) || (bottom > absBottom)) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                    return;
                }
            }
            boolean batchOpen = false;
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                int top = getContentPanePoint(comp).y;
                int dy = minTop - top;
                if (dy == 0)
                    continue;
                if (!batchOpen) {
                	undoLog.startBatch();
                	batchOpen = true;
                }
                undoLog.reshapeField(comp);
                contentPane.doReshape(comp, 0, dy, 0, 0);
                setModified();
            }
            if (batchOpen)
            	undoLog.endBatch();
        }
    }
}

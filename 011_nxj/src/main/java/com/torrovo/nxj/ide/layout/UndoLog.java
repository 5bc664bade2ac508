/*
 * Records each layout-editor change as a LogEntry on a stack and reverts those changes on request.
 * Each recording method runs only when no undo is running: it captures the state before the change
 * (component key, old attribute values, saved HTML, bounds, table coordinates) and pushes it.
 * undo() pops one entry, or a whole START_BATCH..END_BATCH group, and hands each entry to the
 * private undo(LogEntry), which restores state through LayoutPanel, the parser and the table
 * classes. Entries name components by string keys (getComponentKey out, getNamedComponent back),
 * and renameKeys rewrites those keys when a name changes. Markers let a caller test for changes
 * since a point and roll back to it, and text edits arrive through undoableEditHappened after
 * setDocumentEventInfo has named the component.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.undo.UndoableEdit;

public class UndoLog implements UndoableEditListener {
    /**
     * Display names used only by LogEntry.toString, indexed by the type codes below, so the order
     * here must match the code values 0 to 19.
     */
    private static final String typeNames[] = { 
        "CHANGE_ATTRIBUTE", "DELETE_FIELD", "END_BATCH", "INSERT_FIELD ", 
        "RESHAPE_FIELD", "START_BATCH", "TEXTBOX_UPDATE", "MARKER",
        "DELETE_ROW", "COMPLEX_TABLE", "INSERT_ROW", "INSERT_COL",
        "SPLIT_VERTICALLY", "SPLIT_HORIZONTALLY", "MERGE_CELLS",
        "CHANGE_LOCALIZED", "RELOAD_FRANES", "MOVE_TAB", "REPARENT",
        "EDIT_TEXTPANE" };

    /**
     * Type codes stored in LogEntry.type; each value is also the index of its name in typeNames.
     */
    private static final int CHANGE_ATTRIBUTE = 0;
    private static final int DELETE_FIELD = 1;
    private static final int END_BATCH = 2;
    private static final int INSERT_FIELD = 3;
    private static final int RESHAPE_FIELD = 4;
    private static final int START_BATCH = 5;
    private static final int TEXTBOX_UPDATE = 6;
    private static final int MARKER = 7;
    private static final int DELETE_ROW = 8;
    private static final int COMPLEX_TABLE_OP = 9;
    private static final int INSERT_ROW = 10;
    private static final int INSERT_COL = 11;
    private static final int SPLIT_VERTICALLY = 12;
    private static final int SPLIT_HORIZONTALLY = 13;
    private static final int MERGE_CELLS = 14;
    private static final int CHANGE_LOCALIZED = 15;
    private static final int RELOAD_FRAMES = 16;
    private static final int MOVE_TAB = 17;
    private static final int REPARENT = 18;
    private static final int EDIT_TEXT_PANE = 19;
    
    /**
     * One undo record; a recording method sets only the fields its type needs, and the rest keep
     * their defaults (null, 0, false).
     */
    class LogEntry {
        private int type;
        /**
         * Component key from getComponentKey, resolved again at undo time with getNamedComponent;
         * renameKeys may rewrite it.
         */
        private String key;
        /**
         * Attribute key for CHANGE_ATTRIBUTE, CHANGE_LOCALIZED and TEXTBOX_UPDATE entries.
         */
        private Object attrkey;
        /**
         * Old attribute value for CHANGE_ATTRIBUTE, the boolean[] row layout for DELETE_ROW, or
         * the previous text for EDIT_TEXT_PANE.
         */
        private Object value;
        /**
         * The component's "fieldwidth"/"fieldheight" attributes at record time; CHANGE_LOCALIZED
         * undo parses them as integers and skips resizing if they do not parse.
         */
        private Object fieldWidth;
        private Object fieldHeight;
        /**
         * Child position in the parent for DELETE_FIELD (-1 when the widget was not found among
         * the children), or the original tab position for MOVE_TAB.
         */
        private int index;
        private int  row;
        private int col;
        /**
         * Width of a deleted DivPanel, or -1, used to restore a repeating-area column width.
         */
        private int resizeWidth;
        private String parentKey;
        private String htmlString;
        private UndoableEdit textEdit;
        private boolean absolute;
        private Rectangle bounds;
        /**
         * Cells to reselect after a merge is undone; x is the column and y the row, as read by
         * getCellAt(p.y, p.x).
         */
        private Point cells[];
        private String pageKey;
        private int gridCol;
        private String command;
        /**
         * For CHANGE_LOCALIZED, oldTag is the value written back as the attribute, while newTag
         * and oldValueForNewTag are the two arguments given to TagManager.setValue.
         */
        private String oldTag;
        private String newTag;
        private String oldValueForNewTag;
        private String script;
        private String displayLeft;
        private String displayTop;
        private String displayHeight;
        private String displayWidth;
        
        public String toString() {
            return "Undo-" + typeNames[type];
        }
    };
    
    /**
     * Raw stack of LogEntry objects; the top is the most recent change.
     */
    private Stack stack = new Stack();
    private LayoutPanel layoutPanel;
    /**
     * True while entries are being reverted, so recording methods called by the revert code push
     * nothing; push asserts that it is false.
     */
    private boolean undoInProgress;

	/**
	 * Component and attribute that the next undoableEditHappened call records against; set by
	 * setDocumentEventInfo.
	 */
	private JComponent documentEventComponent;
    private Object documentEventAttribute;
    
    static private final boolean TRACE = false;

    public UndoLog(LayoutPanel layoutPanel) {
        this.layoutPanel = layoutPanel;
    }

    /**
     * Pushes a marker even inside a batch and returns it as an opaque token, which
     * isChangedSinceMarker and undoToMarker compare by identity.
     */
    Object addMarker() {
        LogEntry entry = new LogEntry();
        entry.type = MARKER;
        push(entry);
        return entry;
    }

	/**
	 * Must be called before the attribute changes; it saves the old value together with the
	 * current field size so that undo can restore both.
	 */
	void changeAttribute(JComponent component, Object key, Object oldValue) {
		if (!undoInProgress) {
			LogEntry entry = new LogEntry();
	
			NXJAttributeSet attrs = layoutPanel.getAttributes(component);
	
			entry.type = CHANGE_ATTRIBUTE;
			entry.key = getComponentKey(component);
			entry.attrkey = key;
			entry.value = oldValue;
			entry.fieldWidth = attrs.getAttribute("fieldwidth");
			entry.fieldHeight=  attrs.getAttribute("fieldheight");
			push(entry);
		}
	}

	/**
	 * Reads each attribute's current value, so it must run before the caller changes them, and
	 * wraps the entries in a batch so one undo reverts them all. An empty key array still pushes a
	 * START_BATCH/END_BATCH pair, which undo() removes without doing anything.
	 */
	void changeAttributes(JComponent component, Object attrKeys[]) {
        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(component);

        startBatch();        
        for (int i = 0; i < attrKeys.length; i++) {
            Object attrVal = attrs.getAttribute(attrKeys[i]);
            changeAttribute(component, attrKeys[i], attrVal);
        }
        endBatch();
    }

	void changeLocalizedAttribute(JComponent component, Object key, String oldLocalizedValue, String oldValue, String tag) {
		if (!undoInProgress) {
			LogEntry entry = new LogEntry();
	
			NXJAttributeSet attrs = layoutPanel.getAttributes(component);
	
			entry.type = CHANGE_LOCALIZED;
			entry.key = getComponentKey(component);
			entry.attrkey = key;
			entry.oldTag = oldLocalizedValue;
			entry.newTag = oldValue;
			entry.oldValueForNewTag = tag;
			entry.fieldWidth = attrs.getAttribute("fieldwidth");
			entry.fieldHeight=  attrs.getAttribute("fieldheight");
			push(entry);
		}
	}

    /**
     * Replaces the stack instead of emptying it, so markers handed out earlier are no longer found
     * and undoToMarker just returns false for them.
     */
    void clear() {
        stack = new Stack();
    }

	/**
	 * Must run while the widget is still in its parent, because its index is found by scanning the
	 * parent's children; the position is used to paste the saved HTML back in the same place.
	 */
	void deleteField(String html, JComponent widget, JComponent parent, int col) {
		if (!undoInProgress) {
			LogEntry entry = new LogEntry();
	
			Component[] children;
	
            children = parent.getComponents();
	
			entry.type = DELETE_FIELD;
			// A Grabber only wraps the real component, so the key is taken from the wrapped one.
			if (widget instanceof Grabber) {
                entry.key = getComponentKey(((Grabber)widget).getComponent());
			} else {
                entry.key = getComponentKey(widget);
            }
			
            entry.parentKey = getComponentKey(parent); 
			entry.htmlString = html;
			entry.index = -1;
			entry.gridCol = col;
			if (widget instanceof DivPanel) {
			    Rectangle r = ((DivPanel)widget).getAbsoluteBounds();
			    entry.resizeWidth = r.width;
			}
			else {
			    entry.resizeWidth = -1;
			}
			// If the widget is not a direct child, index stays -1 and the paste at undo time uses
			// -1 as its position.
			for (int i = 0; i < children.length; i++) {
				if (children[i] == widget) {
					entry.index = i;
					break;
				}
			}
			
			push(entry);
		}
	}

	/**
	 * Saves the whole table's HTML; undo deletes the live table, pastes this HTML into the parent
	 * of the table's Grabber and selects the cell at row, col.
	 */
	void complexTableOperation(String html, TablePanel widget, int row, int col) {
        if (!undoInProgress) {
            LogEntry entry = new LogEntry();   
            entry.type = COMPLEX_TABLE_OP;
            NXJAttributeSet set = LayoutPanel.thePanel.getAttributes(widget);
            Object nameAttr = set.getAttribute(StyleConstants.NameAttribute);
            String mapname = (String)set.getAttribute(HTMLParser.getAttributeForKey(nameAttr));
            // A table without a map name gets a null key.
            entry.key = mapname == null ? null : LayoutPanel.parseFieldKey(mapname);
            entry.htmlString = html;
            entry.row = row;
            entry.col = col;
            push(entry);
        }       
    }

	/**
	 * Saves the deleted row's HTML and the table's row layout for that row; undo pastes the HTML
	 * back into the table with that layout in place.
	 */
	void deleteRow(String html, TablePanel widget, int row, int col) {
        if (!undoInProgress) {
            LogEntry entry = new LogEntry();   
            entry.type = DELETE_ROW;
            NXJAttributeSet set = LayoutPanel.thePanel.getAttributes(widget);
            Object nameAttr = set.getAttribute(StyleConstants.NameAttribute);
            String mapname = (String)set.getAttribute(HTMLParser.getAttributeForKey(nameAttr));
            entry.key = mapname == null ? null : LayoutPanel.parseFieldKey(mapname);
            entry.htmlString = html;
            entry.row = row;
            entry.col = col;
            entry.value = widget.getRowLayout(row);
            push(entry);
        }       
	}

	/**
	 * Saves the pane's text and bounds before the edit; undo restores the text and reshapes the
	 * pane back to these bounds.
	 */
	void editTextPane(JComponent widget, String text, Rectangle r) {
        if (!undoInProgress) {
            LogEntry entry = new LogEntry();   
            entry.type = EDIT_TEXT_PANE;
            NXJAttributeSet set = LayoutPanel.thePanel.getAttributes(widget);
            Object nameAttr = set.getAttribute(StyleConstants.NameAttribute);
            String mapname = (String)set.getAttribute(HTMLParser.getAttributeForKey(nameAttr));
            entry.key = LayoutPanel.parseFieldKey(mapname);
            entry.value = text;
            entry.bounds = r;
            push(entry);
        }
    }       

	void endBatch() {
		if (!undoInProgress) {
			LogEntry entry= new LogEntry();
			entry.type = END_BATCH;
			push(entry);
		}
	}
	
	/**
	 * Only the key is needed, because undoing an insert removes the component.
	 */
	void insertField(JComponent field) {
		if (!undoInProgress) {
			LogEntry entry = new LogEntry();
			entry.type = INSERT_FIELD;
            NXJAttributeSet set = LayoutPanel.thePanel.getAttributes(field);
            Object nameAttr = set.getAttribute(StyleConstants.NameAttribute);
            String mapname = (String)set.getAttribute(HTMLParser.getAttributeForKey(nameAttr));
            entry.key = LayoutPanel.parseFieldKey(mapname);
            push(entry);
		}
	}

    /**
     * Turns a component into a string that survives reparsing. LayoutPanel and ContentPane get
     * fixed placeholder keys, the top-level component uses its display name, and the rest use the
     * parsed value of the attribute named by their NameAttribute.
     */
    private String getComponentKey(JComponent component) {
        if (component instanceof LayoutPanel) {
            return "<LayoutPanel>";
        }
        else if (component == layoutPanel.topLevelComponent) {
            return LayoutPanel.thePanel.getTopLevelDisplayName();
        }
        else if (component instanceof ContentPane) {
            return "<ContentPane>";
        }
        // A RepeatingAreaGrid takes the key of its parent.
        if (component instanceof RepeatingAreaGrid) {
            component = (JComponent)component.getParent();
        }
        NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(component);
        Object nameAttr = attributes.getAttribute(StyleConstants.NameAttribute);
        String mapname = (String)attributes.getAttribute(HTMLParser.getAttributeForKey(nameAttr));
        return LayoutPanel.parseFieldKey(mapname);
    }
    
    /**
     * Reverses getComponentKey: the two placeholder keys map to the panel and its content pane,
     * and any other key is looked up by LayoutPanel.
     */
    private JComponent getNamedComponent(String key) {
        if (key.equals("<LayoutPanel>")) {
            return layoutPanel;
        }
        else if (key.equals("<ContentPane>")) {
            return layoutPanel.contentPane;
        }
        return LayoutPanel.thePanel.getNamedComponent(key);
    }
    
	/**
	 * The command records whether the column went before or after; undo uses it to pick which cell
	 * to select once the column is removed.
	 */
	void insertColumn(TablePanel table, int row, int col, String command) {
		if (!undoInProgress) {
			LogEntry entry = new LogEntry();
			entry.type = INSERT_COL;
			entry.parentKey = getComponentKey(table);
			entry.row = row;
			entry.col = col;
			entry.command = command;
			push(entry);
		}
	}

		
	void insertRow(TablePanel table, int row, int col, String command) {
		if (!undoInProgress) {
			LogEntry entry = new LogEntry();
			entry.type = INSERT_ROW;
			entry.parentKey = getComponentKey(table);
			entry.row = row;
			entry.col = col;
			entry.command = command;
			push(entry);
		}
	}

    /**
     * True when the stack is empty or something lies above the marker. Example: after addMarker()
     * with no later edits, this returns false; after one changeAttribute it returns true.
     */
    boolean isChangedSinceMarker(Object marker) {
        return (stack.isEmpty() || stack.peek() != marker);
    }

    boolean isEmpty() {
        return stack.isEmpty();
    }

	
	/**
	 * Scans down from the top, and the nearest batch boundary decides. Example: [START_BATCH,
	 * CHANGE] gives true, [START_BATCH, CHANGE, END_BATCH] gives false, and a stack with no
	 * boundary gives false.
	 */
	boolean isInBatch() {
		int index;
		
		for (index = stack.size() - 1; index >= 0; index--) {
			LogEntry entry = (LogEntry)stack.get(index);	

			if (entry.type == END_BATCH) {
				return false;
			}
			if (entry.type == START_BATCH) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Saves the table's HTML before the merge and the merged cell positions; undo pastes the table
	 * back into the parent and reselects those cells.
	 */
	void mergeCells(JComponent widget, JComponent parent, String html, Point[] pts) {
		if (!undoInProgress) {
		    LogEntry entry = new LogEntry();
		    entry.type = MERGE_CELLS;
		    entry.key = getComponentKey(widget); 
		    entry.parentKey = getComponentKey(parent); 
		    entry.htmlString = html;
		    entry.cells = pts;
		    push(entry);      
		}               
    }

	/**
	 * index is the tab's position before the move; undo reinserts the page there.
	 */
	void moveTab(Notebook notebook, int index, NotebookPage page) {
        if (!undoInProgress) {
            LogEntry entry = new LogEntry();
            entry.type = MOVE_TAB;
            entry.key = getComponentKey(notebook); 
            entry.pageKey = getComponentKey(page); 
            entry.index = index;
            push(entry);      
        }               
    }

    /**
     * Every entry goes through here; pushing while an undo runs trips the assertion.
     */
    private void push(LogEntry entry) {
    	UDebug.NXJAssert(!undoInProgress);
        stack.push(entry);
    }

	void reloadFrames() {
        if (!undoInProgress) {
            LogEntry entry = new LogEntry();
            entry.type = RELOAD_FRAMES;
            push(entry);
        }               
    }	

    /**
     * Both keys are parsed as getComponentKey parses them, so they match stored keys. The scan
     * goes down from the top and stops at the first END_BATCH, so it covers the entries of the
     * batch now being undone and any unbatched entries above it. Only key is rewritten, not
     * parentKey.
     */
    void renameKeys(String oldKey, String newKey) {
        oldKey = LayoutPanel.parseFieldKey(oldKey);
        newKey = LayoutPanel.parseFieldKey(newKey);
        for (int i = stack.size() - 1; i >= 0; i--) {
            LogEntry entry = (LogEntry)stack.get(i); 
            if (entry.type == END_BATCH) {
                break;
            }
            if (oldKey.equals(entry.key)) {
                entry.key = newKey;
            }
        }
    }

    /**
     * Must be called before the move; it records the parent (skipping a Grabber wrapper), the
     * SCRIPT attribute and, for a child of a DivPanel, a copy of its absolute bounds.
     */
    void reparent(JComponent component) {
        if (!undoInProgress) {
            LogEntry entry = new LogEntry();
            JComponent parent = (JComponent)component.getParent();
            if (parent instanceof Grabber) {
                parent = (JComponent)parent.getParent();
            }
            NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(component);
            entry.type = REPARENT;
            entry.key = getComponentKey(component);
            entry.parentKey = getComponentKey(parent); 
            entry.script = (String)attrs.getAttribute(XAttribute.SCRIPT);
            if (component.getParent() instanceof DivPanel) {
                DivPanel divPanel = (DivPanel)component.getParent();
                entry.absolute = true;
                entry.bounds = new Rectangle(divPanel.getAbsoluteBounds()); 
            }
            push(entry);
        }   
    }

    /**
     * Records where the field is before the reshape: a copy of the DivPanel's absolute bounds when
     * there is one (with absolute set), otherwise the field's own bounds, plus the four display*
     * attributes and the parent key.
     */
    void reshapeField(JComponent field) {
		if (!undoInProgress) {
			LogEntry entry = new LogEntry();
			JComponent parent = (JComponent)field.getParent();
            NXJAttributeSet attrs = layoutPanel.getAttributes(field);
			entry.type = RESHAPE_FIELD;
            entry.key = getComponentKey(field);
            if ((parent instanceof DivPanel)) {
                Rectangle r = ((DivPanel)parent).getAbsoluteBounds();
                if (r != null) {
                    entry.bounds = new Rectangle(r);
                    entry.absolute = true;
                }
                else {
                    entry.bounds = field.getBounds();                    
                }
            }
            else {
                entry.bounds = field.getBounds();                    
            }
        	entry.displayWidth = (String)attrs.getAttribute("displaywidth");
        	entry.displayHeight = (String)attrs.getAttribute("displayheight");
        	entry.displayTop = (String)attrs.getAttribute("displaytop");
        	entry.displayLeft = (String)attrs.getAttribute("displayleft");
        	// The parent key skips a Grabber wrapper, as in reparent.
        	if (parent instanceof Grabber) {
		        parent = (JComponent)parent.getParent();
		    }
            entry.parentKey = getComponentKey(parent); 
            push(entry);
        }
	}

    /**
     * Recursively copies attribute sets into attrs, keyed by component, and does not descend below
     * a component that has no attribute set.
     */
    private void saveAttributes(HashMap attrs, JComponent widget) {
        NXJAttributeSet set = layoutPanel.getAttributes(widget);  
        
        if (set == null) {
            return;
        }
        attrs.put(widget, set.copyAttributes());

        Component[] children;

        children = widget.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) {
                saveAttributes(attrs, (JComponent)children[i]);
            }
        }
    }

    /**
     * Must be called before the text component's document fires edits, because
     * undoableEditHappened records against these values.
     */
    void setDocumentEventInfo(JComponent component, Object attributeKey) {
        documentEventComponent = component;
        documentEventAttribute = attributeKey;
    }

    
    /**
     * Undo merges the cell at (row, col) with the one to its right at (row, col + 1).
     */
    void splitCellHorizontally(TablePanel widget, int row, int col) {
        if (!undoInProgress) {
            LogEntry entry = new LogEntry();
            entry.type = SPLIT_HORIZONTALLY;
            entry.key = getComponentKey(widget); 
            entry.row = row;
            entry.col = col;
            push(entry);      
        }               
    }

    /**
     * Undo merges the cell at (row, col) with the one below it at (row + 1, col).
     */
    void splitCellVertically(TablePanel widget, int row, int col) {
        if (!undoInProgress) {
            LogEntry entry = new LogEntry();
            entry.type = SPLIT_VERTICALLY;
            entry.key = getComponentKey(widget); 
            entry.row = row;
            entry.col = col;
            push(entry);      
        }               
    }

	void startBatch() {
		if (!undoInProgress) {
			LogEntry entry= new LogEntry();
			entry.type = START_BATCH;
			push(entry);
		}
	}
	
    /**
     * Reopens the last batch by removing its END_BATCH, so later entries join it until the next
     * endBatch. Example: [START, A, END], then combineBatch, B and endBatch, gives [START, A, B,
     * END], which one undo reverts.
     */
    boolean combineBatch() {
        if (!undoInProgress && !stack.isEmpty()) {
            LogEntry entry = (LogEntry)stack.peek();
            if (entry.type == END_BATCH) {
                stack.pop();
                return true;
            }
        }
        return false;
    }

	/**
	 * Returns true if any non-marker entry is still on the stack, which tells the caller whether
	 * another undo is possible.
	 */
	boolean undo() {
		if (stack.isEmpty()) {
			return false;
		}
		LogEntry entry = (LogEntry)stack.pop();
		// Set before anything is reverted, so recording methods triggered by the revert push
		// nothing.
		undoInProgress = true;
        // Markers are popped and lost here. A stack holding only markers is emptied and nothing
        // is undone.
        while (entry.type == MARKER) {
            if (stack.isEmpty()) {
                undoInProgress = false;
                return false;
            }
            entry = (LogEntry)stack.pop();
        }
		// A batch is reverted newest first, entry by entry, until its START_BATCH is popped;
		// markers inside it are dropped.
		if (entry.type == END_BATCH) {
	        while (true) {
                entry = (LogEntry)stack.pop();
                if (entry.type == START_BATCH) {
                    break;
                }
                else if (entry.type == MARKER) {
                    continue;
                }
	            undo(entry);
	        }
	    }
        else {
	        undo(entry);
        }
		undoInProgress = false;
		// The result counts only non-marker entries; a stack holding only markers reports false.
		int size = stack.size();
		for (int i = 0; i < size; i++) {
            if (((LogEntry)stack.get(i)).type != MARKER) {
                return true;
            }
        }
        return false;
	}
	
	/**
	 * Applies the inverse of one entry; components are found again by key because earlier undos or
	 * reparses may have replaced them.
	 */
	private void undo(LogEntry entry) {
		switch(entry.type) {
        case  REPARENT:
        {
            JComponent child = getNamedComponent(entry.key); 
            if (child == null) {
                break;
            }
            
            // The child sits in a wrapper, so its current container is its grandparent; it is
            // moved back only when that differs from the recorded parent.
            JComponent oldParent = (JComponent)child.getParent().getParent();
            JComponent newParent = getNamedComponent(entry.parentKey); 
            if (oldParent != null && newParent != null && oldParent != newParent) {
                NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(child);
                // A null saved script means the component had none, so the attribute is removed
                // instead of set.
                if ( entry.script == null) {
                	attrs.removeAttribute( XAttribute.SCRIPT);
                }
                else {
                	attrs.addAttribute( XAttribute.SCRIPT, entry.script);
                }
                layoutPanel.contentPane.reparentForUndo(child, oldParent, newParent, null);
                oldParent.repaint();
            }
            
            // The child is back inside a DivPanel; its recorded absolute bounds are reapplied and
            // its left/top stored as string attributes.
            if (entry.absolute) {
                DivPanel panel = (DivPanel)child.getParent();
                NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(child);
                panel.setAbsoluteBounds(entry.bounds);
                attrs.addAttribute("fieldleft", Integer.toString(entry.bounds.x));
                attrs.addAttribute("fieldtop", Integer.toString(entry.bounds.y));
            }
            
            layoutPanel.revalidate();
            break;
        }
        case CHANGE_ATTRIBUTE:
        {
            JComponent component = getNamedComponent(entry.key);
            NXJAttributeSet set = layoutPanel.getAttributes(component);
            // The current display name is read before the old value is restored, so the outline
            // can rename from the current name back to the old one.
            String oldDisplayName = (String)set.getAttribute(XAttribute.DISPLAY_NAME);
            layoutPanel.setComponentAttribute(component, entry.attrkey, entry.value);
            if (entry.attrkey == XAttribute.DISPLAY_NAME) {
                layoutPanel.renameComponentInOutline(component, oldDisplayName, (String)entry.value);
            }
            // Restoring the naming attribute can change the key; older entries are rewritten so
            // that they still find the component.
            String newKey = getComponentKey(component);
            if (!newKey.equals(entry.key)) {
                renameKeys(entry.key, newKey);
            }
            set.addAttribute("fieldwidth", entry.fieldWidth);
            set.addAttribute("fieldheight", entry.fieldHeight);
            // For changes other than the four display position/size attributes, the div size is
            // recomputed; an image whose restored src does not start with "=" is first reset to
            // its unscaled size.
            if (entry.attrkey != "displaywidth" && entry.attrkey != "displayheight"
                &&  entry.attrkey  !=  "displaytop" && entry.attrkey != "displayleft"){
                if (component instanceof ImageObject && entry.attrkey == HTML.Attribute.SRC) {
                    ImageObject imageObject = (ImageObject)component;
                    Dimension dim = imageObject.getUnscaledSize();
                    String str = (String)entry.value;
                    boolean isExpression = (str != null && str.startsWith("="));
                    if (!isExpression) {
                        imageObject.setWidth(dim.width);
                        imageObject.setHeight(dim.height);
                    }
                }
                layoutPanel.setDivSize(component);
            }
            // For table cells, a width or height change only needs the table laid out again, while
            // colspan/rowspan need a full reparse, which replaces components, so the cell is
            // looked up again by key.
            if (component instanceof TableCellPanel) {
                if (entry.attrkey == HTML.Attribute.WIDTH || entry.attrkey == HTML.Attribute.HEIGHT) {
                    TablePanel table = (TablePanel)component.getParent();
                    table.clearSelection();
                    table.revalidate();                        
                } else
                if (entry.attrkey == HTML.Attribute.COLSPAN || entry.attrkey == HTML.Attribute.ROWSPAN) {
                    LayoutPanel.thePanel.reparse();
                    component = getNamedComponent(entry.key);
                    TablePanel table = (TablePanel)component.getParent();
                    table.resizeToPreferredSize();                        
                }
                else {
                    TablePanel table = (TablePanel)component.getParent();
                    if (table.isInRepeatingArea()) {
                        table.buildClones();
                    }
                }
            }
            PropertyTable.thePropertyTable.populate();
            IDE.theFrame.styleBar.refresh();
            // A stylesheet change is applied by reparsing the whole layout.
            if (entry.attrkey == "stylesheets") {
                LayoutPanel.thePanel.getAttributes(LayoutPanel.thePanel.contentPane);
                LayoutPanel.thePanel.reparse();
            }
            break;
		}
		case DELETE_FIELD:
		{
			JComponent parent;
			// A null parent key stands for the top-level component.
			if (entry.parentKey == null) {
			    parent = LayoutPanel.thePanel.topLevelComponent;
			}
			else {
			    parent = getNamedComponent(entry.parentKey);
			}
			if (parent  instanceof RepeatingAreaPanel) {
			    ((RepeatingAreaPanel)parent).componentWillChange(entry.gridCol);                
			}
            LayoutPanel.thePanel.contentPane.deselectAll();
            // Pastes the saved HTML back at the recorded child index.
            LayoutPanel.thePanel.parser.paste(parent, entry.htmlString, false, 0, 0, entry.index);				
            // The column width is restored after the paste, because only then does the restored
            // widget exist to be looked up by key.
            if (parent instanceof RepeatingAreaPanel && entry.resizeWidth != -1) {
                ((RepeatingAreaPanel)parent).setColumnWidth(getNamedComponent(entry.key), entry.resizeWidth);
            }
			break;
		}
		case END_BATCH:
			break;
		case INSERT_FIELD:
		{
		    JComponent component = getNamedComponent(entry.key);
			// A component that no longer exists has nothing to remove.
			if (component == null) {
			    break;
            }
			layoutPanel.contentPane.deselectAll();
			// Bookkeeping in the outline, repeating areas and tables is cleared before the
			// component leaves its parent; a Grabber wrapper is removed together with what it
			// wraps.
			layoutPanel.deleteComponentFromOutline(component);
			RepeatingAreaPanel.componentRemoved(component);
			TablePanel.componentRemoved(component);
			layoutPanel.contentPane.deselect(component);
			JComponent parent = (JComponent)component.getParent();
			if (parent instanceof Grabber) {
				component = parent;
				parent = (JComponent)parent.getParent();
			}
			layoutPanel.removeAttributes(component);	
			parent.remove(component);	
			// Removing from a table cell changes table sizing and its repeating clones; from a
			// RepeatingAreaGrid, the grid's parent is selected instead.
			if (parent instanceof TableCellPanel) {
                TablePanel table = (TablePanel)parent.getParent();
                table.calculateSizes(true);
                table.buildClones();
            }
            else if (parent instanceof RepeatingAreaGrid) {
                parent = (JComponent)parent.getParent();
            }
			layoutPanel.contentPane.select(parent);	
			layoutPanel.revalidate();
			layoutPanel.repaint();							
			break;
		}
		case RESHAPE_FIELD:
		{
            JComponent child = getNamedComponent(entry.key); 
			if (child == null) {
			    break;
            }
            // The content pane is resized through its Grabber, and the form and field size
            // attributes are set to match as strings; this branch ends the case.
            if (child instanceof ContentPane) {
                Grabber parent = (Grabber)child.getParent(); 
                NXJAttributeSet attrs = layoutPanel.getAttributes(child);
                parent.setBounds(entry.bounds);
                attrs.addAttribute( XAttribute.FORM_WIDTH,
                    Integer.toString(entry.bounds.width));
                attrs.addAttribute( XAttribute.FORM_HEIGHT,
                    Integer.toString(entry.bounds.height));
                attrs.addAttribute("fieldwidth",
                    Integer.toString(entry.bounds.width));
                attrs.addAttribute("fieldheight",
                    Integer.toString(entry.bounds.height));
                parent.setSize(entry.bounds.width, entry.bounds.height);
                parent.revalidate();
                layoutPanel.contentPane.adjustChildren(child);                
                LayoutPanel.thePanel.revalidate();
                break;
            }
            // A moved field is put back under its recorded parent, but table cells and the
            // top-level component are never reparented.
            if (!(child instanceof TableCellPanel)) {  
                JComponent oldParent = (JComponent)child.getParent().getParent();
                JComponent newParent = getNamedComponent(entry.parentKey); 
                if (oldParent != null && newParent != null && oldParent != newParent && child != LayoutPanel.thePanel.topLevelComponent) {
                    layoutPanel.contentPane.reparentForUndo(child, oldParent, newParent, null);
                    oldParent.repaint();
                }
            }
        	
       		NXJAttributeSet attrs = layoutPanel.getAttributes(child);
       		attrs.addAttribute("displaywidth", entry.displayWidth);
       		attrs.addAttribute("displayheight", entry.displayHeight);
       		attrs.addAttribute("displayleft", entry.displayLeft);
       		attrs.addAttribute("displaytop", entry.displayTop);
                
            if (entry.absolute) {
                DivPanel panelParent = (DivPanel)child.getParent();
                Rectangle parentBounds = panelParent.getAbsoluteBounds();
                NXJAttributeSet parentAttrs = layoutPanel.getAttributes(panelParent);
                // The top-level component is reshaped by deltas from its current bounds. Example:
                // saved x=50 and current x=30 give a dx of 20; saved width=200 and current 180
                // give +20.
                if (child == layoutPanel.topLevelComponent && !(child instanceof ContentPane)) {
                    layoutPanel.contentPane.doReshapeUnconditional(child,
                            entry.bounds.x - parentBounds.x, entry.bounds.y - parentBounds.y,
                            entry.bounds.width - parentBounds.width,
                            entry.bounds.height - parentBounds.height, false, false);
                }
                else {
                    // Otherwise the DivPanel gets the saved bounds outright, and the field
                    // attributes are rewritten as strings to match.
                    parentAttrs.addAttribute("bounds", entry.bounds);
                    panelParent.setBounds(entry.bounds);
                    panelParent.doLayout();
                    attrs.addAttribute("fieldwidth", Integer.toString(entry.bounds.width));
                    attrs.addAttribute("fieldheight", Integer.toString(entry.bounds.height));
                    attrs.addAttribute("fieldleft", Integer.toString(entry.bounds.x));
                    attrs.addAttribute("fieldtop", Integer.toString(entry.bounds.y));
                    layoutPanel.contentPane.adjustChildren(child);
                    if (child instanceof RepeatingAreaPanel) {
                        // make sure master field resizes
                        ((RepeatingAreaPanel)child).adjustMasterPositions(0, entry.bounds.height - parentBounds.height);
                    }
                    panelParent.revalidate();
                }
            }
            // The saved width and height are applied to every reshaped field, absolute or not;
            // tables also resize their cells to match.
            layoutPanel.setComponentSize(child, entry.bounds.width, entry.bounds.height, false, false);
            RepeatingAreaPanel.componentReshaped(child);
            if (child instanceof TablePanel) {
                ((TablePanel)child).adjustCellSizes(entry.bounds.width, entry.bounds.height);
            }
            layoutPanel.revalidate();
		    break;
        }
		case TEXTBOX_UPDATE:
		{
			// Swing reverts the text first; the resulting text is then copied into the attribute
			// so the model matches the widget.
			entry.textEdit.undo();
			JTextComponent component = (JTextComponent)getNamedComponent(entry.key); 
			String str = component.getText();
			
			layoutPanel.getAttributes(component).addAttribute(entry.attrkey, str);
            PropertyTable.thePropertyTable.populate();
			break;
		}
		case EDIT_TEXT_PANE:
		{
			UnstyledTextPane pane = (UnstyledTextPane)getNamedComponent(entry.key);
            JComponent grabber = (JComponent)pane.getParent();
            NXJAttributeSet attrs1 = LayoutPanel.thePanel.getAttributes(pane);
            // The rich-text flag comes from ALLOW_RICH_TEXT, compared with "true" ignoring case,
            // so null means plain text.
            String n = (String)attrs1.getAttribute(XAttribute.ALLOW_RICH_TEXT);           
            String str1 = (String)entry.value;
            // Bounds are restored as deltas from the current ones, taken from the Grabber's normal
            // bounds when the pane is wrapped. Example: saved height 120 and current height 100
            // give +20.
            Rectangle r = grabber instanceof Grabber ? ((Grabber)grabber).getNormalBounds() : pane.getBounds();
            pane.setValue(str1, "true".equalsIgnoreCase(n));
            LayoutPanel.thePanel.contentPane.doReshapeUnconditional(pane,  
                    entry.bounds.x - r.x, entry.bounds.y - r.y, entry.bounds.width - r.width, entry.bounds.height - r.height);
            break;
		}
		case INSERT_COL:
		{
			TablePanel table = (TablePanel)getNamedComponent(entry.parentKey);
			// Removes the inserted column (selected from row 0), then picks a nearby cell to
			// select.
			LayoutPanel.thePanel.selectTableColumn(table, 0, entry.col);
			table.removeSelectedColumn();
			int row;

			// The index worked out here is a column. For an "after" insert at col 3 it is 2,
			// clamped to the last column that remains; for example, with 2 columns left, min(2, 1)
			// = 1.
			if (entry.command.equals(IDE.ADD_COLUMN_AFTER_ACTION)) {
				row = Math.min(entry.col - 1, table.getColumnCount() - 1);
			} else {
				row = Math.min(entry.col, table.getColumnCount() - 1);
			}
			LayoutPanel.thePanel.contentPane.deselectAll();
			TableCellPanel cell = table.getCellAt(entry.row, row);
			// Steps left past positions that getCellAt reports as null until a cell is found or
			// column 0 is reached.
			while (cell == null && row > 0) {
				row--;
				cell = table.getCellAt(entry.row, row);
			}
			if (cell != null) {
				LayoutPanel.thePanel.contentPane.select(cell);
			}
			break;
		}
		case INSERT_ROW:
		{
			TablePanel table = (TablePanel)getNamedComponent(entry.parentKey);
			// Mirrors INSERT_COL with rows and columns swapped: the inserted row is removed, the
			// index is a row clamped to the last row, and it walks upward past null cells.
			LayoutPanel.thePanel.selectTableRow(table, entry.row, 0);
			table.removeSelectedRow();
			int col;

			if (entry.command.equals(IDE.ADD_ROW_AFTER_ACTION)) {
				col = Math.min(entry.row - 1, table.getRowCount() - 1);
			} else {
				col = Math.min(entry.row, table.getRowCount() - 1);
			}
			LayoutPanel.thePanel.contentPane.deselectAll();
			TableCellPanel cell = table.getCellAt(col, entry.col);
			while (cell == null && col > 0) {
				col--;
				cell = table.getCellAt(col, entry.col);
			}
			if (cell != null) {
				LayoutPanel.thePanel.contentPane.select(cell);
			}
			break;
		}
		case SPLIT_HORIZONTALLY:
		{
		    TablePanel table = (TablePanel)getNamedComponent(entry.key);
		    // Merging the two cells that the split produced restores the original single cell.
		    TableCellPanel p1 = table.getCellAt(entry.row, entry.col);
		    TableCellPanel p2 = table.getCellAt(entry.row, entry.col +1);
		    HashSet newSelection = new HashSet();
		    newSelection.add(p1);
		    newSelection.add(p2);
		    table.mergeCells(newSelection);
		    break;
		}
		case SPLIT_VERTICALLY:
		{
		    TablePanel table = (TablePanel)getNamedComponent(entry.key);
		    TableCellPanel p1 = table.getCellAt(entry.row, entry.col);
		    TableCellPanel p2 = table.getCellAt(entry.row + 1, entry.col);
		    HashSet newSelection = new HashSet();
		    newSelection.add(p1);
		    newSelection.add(p2);
		    table.mergeCells(newSelection);
		    break;
		}
		case MERGE_CELLS:
		{
		    TablePanel table = (TablePanel)getNamedComponent(entry.key);
		    JComponent parent = getNamedComponent(entry.parentKey); 
		    // Replaces the merged table with the saved HTML; the paste leaves the new table as the
		    // first selected item, which is taken before the selection is cleared.
		    LayoutPanel.thePanel.delete(table);                          
		    LayoutPanel.thePanel.contentPane.deselectAll();
		    LayoutPanel.thePanel.parser.paste(parent, entry.htmlString, false, 0, 0, -1);		
		    table = (TablePanel)LayoutPanel.thePanel.contentPane.getSelection().toArray()[0];
		    LayoutPanel.thePanel.contentPane.deselectAll();
            for (int i = 0; i < entry.cells.length; i++) {
                Point p = entry.cells[i]; 
                TableCellPanel cell = table.getCellAt(p.y, p.x);
                LayoutPanel.thePanel.contentPane.select(cell);              
            }
		    break;
		}
        case COMPLEX_TABLE_OP:
        {
            TablePanel table = (TablePanel)getNamedComponent(entry.key); 
            // The parent is taken from the live table's Grabber before the table is deleted, since
            // the table and its Grabber are gone afterwards.
            Grabber grabber = (Grabber)table.getParent(); 
            JComponent parent = (JComponent)grabber.getParent();
            LayoutPanel.thePanel.delete(table);                          
            LayoutPanel.thePanel.contentPane.deselectAll();
            LayoutPanel.thePanel.parser.paste(parent, entry.htmlString, false, 0, 0, -1);        
            table = (TablePanel)LayoutPanel.thePanel.contentPane.getSelection().toArray()[0]; 
            LayoutPanel.thePanel.contentPane.deselectAll();
            TableCellPanel cell = table.getCellAt(entry.row, entry.col);
            LayoutPanel.thePanel.contentPane.select(cell);
            break;
        }
        case DELETE_ROW:
        {
            TablePanel table = (TablePanel)getNamedComponent(entry.key); 
            // The row is selected to place the paste, and the saved row layout is active only
            // during the paste and cleared right after.
            LayoutPanel.thePanel.selectTableRow(table, entry.row, entry.col);
            table.setRowLayout((boolean[])entry.value);
            LayoutPanel.thePanel.parser.paste(table, entry.htmlString, false, 0, 0, -1);        
            table.setRowLayout(null);
            table.validate();
            table.resizeToPreferredSize();
            TableCellPanel cell = table.getCellAt(entry.row, entry.col);
            LayoutPanel.thePanel.contentPane.deselectAll();
            LayoutPanel.thePanel.contentPane.select(cell);
            break;
        }
        case CHANGE_LOCALIZED:
        {
            JComponent component1 = getNamedComponent(entry.key);
            // If the tag store update fails, an error is shown and the attribute is left
            // unchanged.
            try {
            	TagManager.setValue( entry.newTag, entry.oldValueForNewTag);
            } catch (IOException e) {
            	IDE.theFrame.displayError( IDEMsg.getMessage( "ErrorUndoingProperties"));
            	return;
            }
            layoutPanel.setComponentAttribute(component1, entry.attrkey, entry.oldTag);
            // Integer.parseInt throws NumberFormatException for null or non-numeric sizes, so in
            // those cases the resize is skipped.
            try {
                layoutPanel.setComponentSize(component1, 
                        Integer.parseInt((String)entry.fieldWidth),
                        Integer.parseInt((String)entry.fieldHeight));
            }
            catch (NumberFormatException ex) {
            }
            layoutPanel.setDivSize(component1);
            PropertyTable.thePropertyTable.populate();
            IDE.theFrame.styleBar.refresh();
            break;
        }
        case RELOAD_FRAMES:
        {
        	TagManager.reloadFrames( true);
            break;
        }
        case MOVE_TAB:
        {
            JComponent notebook = getNamedComponent(entry.key);
            NotebookPage page = (NotebookPage)getNamedComponent(entry.pageKey); 
            Grabber grabber = (Grabber)page.getParent();
            // The key may name the notebook or something else; in that case the notebook is taken
            // as the parent of the page's Grabber.
            Notebook tabbedPane = notebook instanceof Notebook ? (Notebook)notebook : (Notebook)grabber.getParent();
            int oldIndex = tabbedPane.indexOfComponent(grabber);
            String title = tabbedPane.getTitleAt(oldIndex);
            // The tab is removed and reinserted at the saved index with the same title, then
            // selected.
            tabbedPane.removeTabAt(oldIndex);
            tabbedPane.insertTab(title, null, grabber, "", entry.index);
            tabbedPane.setSelectedIndex(entry.index);
            grabber.setVisible(true);
            layoutPanel.contentPane.deselectAll();
            layoutPanel.contentPane.select(notebook);
        }
		}
	}

    /**
     * Records a text edit of the current document component on the undo stack.
     */
    public void undoableEditHappened(UndoableEditEvent e) {
        // Recorded against the component and attribute last given to setDocumentEventInfo, and
        // only when no undo is running.
        if (!undoInProgress) {
            LogEntry entry = new LogEntry();   
            entry.type = TEXTBOX_UPDATE;
            entry.textEdit = e.getEdit();
            entry.key = getComponentKey(documentEventComponent);
            entry.attrkey = documentEventAttribute;
            push(entry);
        }
    }

    /**
     * Reverts everything above the marker, one entry at a time. If the marker is missing, nothing
     * is undone and the result only reports whether the stack is non-empty.
     */
    boolean undoToMarker(Object marker) {
        if (stack.search(marker) == -1) {
            return !stack.isEmpty();
        }
        
        // The marker is known to be on the stack, so this loop stops at it; batch boundaries and
        // other markers are discarded without action.
        while (stack.peek() != marker) {
            LogEntry entry = (LogEntry)stack.pop();
            if (entry.type != MARKER && entry.type != START_BATCH && entry.type != END_BATCH) {
                // The flag is set around each reverted entry so that the revert code records
                // nothing.
                undoInProgress = true;
                undo(entry);
                undoInProgress = false;
            }
        }
        // Removes the marker itself; the result counts any entry left, markers included, unlike
        // undo().
        stack.pop();
        return !stack.isEmpty();
    }
    
}

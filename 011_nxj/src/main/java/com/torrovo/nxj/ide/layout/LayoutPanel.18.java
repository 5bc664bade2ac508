package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.IDE;
import java.awt.Point;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.util.Comparator;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;

public class LayoutPanel extends JPanel implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener {
    public ContentPane contentPane;
    UndoLog undoLog;
    
    AbstractAction moveTabUpAction;
    AbstractAction moveTabDownAction;

    public static LayoutPanel   thePanel;

    static final Comparator POSITION_COMPARATOR = new PositionComparator();

    private boolean             doingRename = false;


    static class XComparator implements Comparator {

        public int compare(Object obj1, Object obj2) {

            // Comparing two components for showing in the layout panel

            JComponent comp1 = (JComponent)obj1;
            JComponent comp2 = (JComponent)obj2;

            // The attributes are fetched only for their effect inside getAttributes; the returned
            // values are not used.
            thePanel.getAttributes(comp1);
            thePanel.getAttributes(comp2);

            JComponent parent1 = (JComponent) comp1.getParent();
            JComponent parent2 = (JComponent) comp2.getParent();

            // A component inside a DivPanel is ordered by its DivPanel's location, so all members
            // of one div sort together. A DivPanel itself keeps its own location.
            if (parent1 instanceof DivPanel && !(comp1 instanceof DivPanel))
                comp1 = parent1;

            if (parent2 instanceof DivPanel && !(comp2 instanceof DivPanel))
                comp2 = parent2;

            Point pt1 = comp1.getLocation();
            Point pt2 = comp2.getLocation();

            // Subtracting coordinates gives the order; for example x of 10 and 40 gives -30, so
            // the first component sorts to the left.
            return pt1.x - pt2.x;       
        }

        public boolean equals(Object object1, Object object2) {
            return compare(object1, object2) == 0;
        }
    }

    static class YComparator implements Comparator {

        public int compare(Object obj1, Object obj2) {

            // Comparing two components for showing in the layout panel

            JComponent comp1 = (JComponent)obj1;
            JComponent comp2 = (JComponent)obj2;

            thePanel.getAttributes(comp1);
            thePanel.getAttributes(comp2);

            JComponent parent1 = (JComponent) comp1.getParent();
            JComponent parent2 = (JComponent) comp2.getParent();

            if (parent1 instanceof DivPanel && !(comp1 instanceof DivPanel))
                comp1 = parent1;

            if (parent2 instanceof DivPanel && !(comp2 instanceof DivPanel))
                comp2 = parent2;

            Point pt1 = comp1.getLocation();
            Point pt2 = comp2.getLocation();

            return pt1.y - pt2.y;       
        }

        public boolean equals(Object object1, Object object2) {
            return compare(object1, object2) == 0;
        }
    }
    
    static class DefaultWeightComparator implements Comparator {

    	public int compare(Object obj1, Object obj2) {

    		// Comparing two grabbers

    		JComponent comp1 = (JComponent)obj1;
    		JComponent comp2 = (JComponent)obj2;

    		// Weights are compared only when both are inherited subcomponents; any other pair
    		// falls back to position order.
    		if (thePanel.isInheritedSubcomponent(comp1) && thePanel.isInheritedSubcomponent(comp2))
    		{
    			AttributeSet attr1 = thePanel.getAttributes(comp1);
    			AttributeSet attr2 = thePanel.getAttributes(comp2);

    			String str1 = (String)attr1.getAttribute(XAttribute.FIELD_WEIGHT);
    			String str2 = (String)attr2.getAttribute(XAttribute.FIELD_WEIGHT);

    			int num1 = -1;
    			int num2 = -1;

    			// If either weight is missing or not an integer, for example null or "abc", the
    			// pair counts as equal rather than failing.
    			try {
    				num1 = Integer.parseInt(str1);
    				num2 = Integer.parseInt(str2);
    			} catch (Exception e) {
    				return 0;
    			}

    			// For example weights 3 and 7 give -4, so the lower weight sorts first.
    			return num1 - num2;
    		}
    		else
    		{
    			return POSITION_COMPARATOR.compare(comp1, comp2);
    		}
    	}

    	public boolean equals(Object object1, Object object2) {
    		return compare(object1, object2) == 0;
    	}

    }

    /**
     * Moves the tab holding the selection one place left. Assumes the selection is non-empty and
     * its first element is a Notebook or sits in a Grabber whose parent is a Notebook; otherwise
     * the casts or array access throw.
     */
    class MoveTabUpAction extends AbstractAction {

        MoveTabUpAction() {
            super(IDE.MOVE_TAB_UP_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            Notebook notebook;
            int index;
            Grabber grabber;

            JComponent component = (JComponent)(contentPane.getSelection().toArray()[0]);
            if (component instanceof Notebook) {
                // Move the currently selected tab
                notebook = (Notebook)component;
                index = notebook.getSelectedIndex();
                grabber = (Grabber)notebook.getSelectedComponent();
            }
            else {
                // Move the tab that holds the selected component
                grabber = (Grabber)component.getParent();
                notebook = (Notebook)grabber.getParent();
                index = notebook.indexOfComponent(grabber);
            }

            // The move is logged for undo before the tab is changed, using the index it had before
            // the move.
            thePanel.undoLog.moveTab(notebook, index, (NotebookPage)grabber.getComponent());
            String title = notebook.getTitleAt(index);
            notebook.removeTabAt(index);
            // Re-inserted at index-1, so index must be at least 1; at index 0 insertTab gets -1
            // and throws.
            notebook.insertTab(title, null, grabber, "", index-1);
            notebook.setSelectedIndex(index-1);
            grabber.setVisible(true);

            // After moving from index 1 the tab is now first, so moving up is disabled; moving
            // down is always possible after a move up.
            moveTabUpAction.setEnabled(index != 1);
            moveTabDownAction.setEnabled(true);

            setModified();
        }

    }
    
    /** This comparator compares the Strings as normal, but puts Strings w/o colons ahead of those with them. */
    static class NameComparator implements Comparator {
    	public int compare(Object object1, Object object2) {
    		String s1 = (String)object1;
    		String s2 = (String)object2;
    		
    		// A colon marks a shortened name. Any name with a colon sorts after every name without
    		// one, whatever their letters.
    		boolean shortened1 = s1.indexOf(':') != -1;
    		boolean shortened2 = s2.indexOf(':') != -1;
    		
    		if (shortened1 && !shortened2) {
    			return 1;
    		}
    		else if (!shortened1 && shortened2) {
    			return -1;
    		}
    		
            return s1.compareTo(s2);
    	}
    	
    	public boolean equals(Object object1, Object object2) {
    		return object1.equals(object2);
    	}

    }

    /** Records whether a rename is being taken care of in the LayoutPanel. */
    public void setDoingRename(boolean flag) {
    	this.doingRename = flag;
    }

}

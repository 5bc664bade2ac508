/*
 * Draws each row of the designer's ProcessTree as an icon and label chosen from the node's user
 * object: operands, policies, statuses, ACEs, processes and string folders each get their own
 * icon. The icons are loaded into static fields from the given icon folder on each constructor
 * call. For every row, getTreeCellRendererComponent works out the highlight, either the drag
 * target or the focused selection. It also gives an unfocused selection a pale background and
 * decides whether the hovered row is underlined, storing that flag in paintUnderscore for the
 * nested RendererUI to read while painting the text. setMouseRow feeds in the hovered row, and the
 * getters expose the same icons to other views.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerTransferable;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.processMediation.Decision;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.tigris.gef.util.ResourceLoader;

	/**
	 * ProcessTreeRenderer displays artifacts based on their type: <br> 
	 * - Artifact operands are represented by icon. 
	 * - Artifact Policies are represented by icon.
	 * - Artifact Status objects are represented by icon
	 * - Artifact ACEs are represented by icon.
	 * - Processes are represented by an activity, decision or process icon based on their type.
	 */
public class ProcessTreeRenderer extends DefaultTreeCellRenderer {

   
    
    /**
     * Icons are static, so all renderer instances share them and each constructor call overwrites
     * them; the static folder getters return null until a renderer has been built.
     */
    private static ImageIcon operandGrp;
    private static ImageIcon policyGrp;
    private static ImageIcon statusGrp;
    private static ImageIcon aceGrp;
    private static ImageIcon subProcessGrp;
    private static ImageIcon operand;
    private static ImageIcon policy;
    private  static ImageIcon timerToolPolicy;
    private static ImageIcon status;
    private static ImageIcon ace;
    
    private static ImageIcon activity;
    private static ImageIcon decision;
    private static  ImageIcon process;
    private static ImageIcon tfolder_col ;
    private static ImageIcon tfolder_exp ;
    private static ImageIcon tfolder_grayed;
    
    /**
     * Folder rows are italic when the node has no children and plain otherwise; every other row is
     * plain.
     */
    private static Font plain=  new Font("Dialog", Font.PLAIN, 11);
    private static Font italic=  new Font("Dialog", Font.ITALIC, 11);
    /**
     * When false, string folder rows are drawn with no icon at all.
     */
    boolean showGroupIcon=true;

    private boolean                 recursion;
	private Color                   defaultBackgroundSelectionColor;
	/**
	 * Set on each render call and read by RendererUI while painting that same row; one renderer
	 * draws every row, so it must be recomputed each time.
	 */
	private boolean paintUnderscore;
	private final static String     XP_THEME_ACTIVE = "win.xpstyle.themeActive";
	private final static String     XP_COLOR_NAME = "win.xpstyle.colorName";
	private static final Color      SELECTION_BACKGROUND = new Color(49, 106, 197);
	/**
	 * Row under the mouse, shared by all renderers; only this row is underlined, and only while an
	 * XP theme is active.
	 */
	private static int              mouseRow;


    public ProcessTreeRenderer(String imgExtension, String iconFolder,
            boolean showGroupIcon) {
        // Extension and folder are registered before the lookups below so the named icons can be
        // resolved.
        ResourceLoader.addResourceExtension(imgExtension);
		ResourceLoader.addResourceLocation(iconFolder);
		// load standard icons
		operand=ResourceLoader.lookupIconResource("toperand");
		policy=ResourceLoader.lookupIconResource("tpolicy");
		status=ResourceLoader.lookupIconResource("tstatus");
		ace=ResourceLoader.lookupIconResource("tace");
		activity=ResourceLoader.lookupIconResource("tactivity");
		
		process=ResourceLoader.lookupIconResource("tprocess");
		decision=ResourceLoader.lookupIconResource("diamond24");
		timerToolPolicy=ResourceLoader.lookupIconResource("tpolicy_timer");
		
		tfolder_col=ResourceLoader.lookupIconResource("folder_closed");
		tfolder_exp=ResourceLoader.lookupIconResource("folder_opened");
		tfolder_grayed=ResourceLoader.lookupIconResource("folder_grayed");
		
		this.showGroupIcon=showGroupIcon;
		// Installs RendererUI so the hovered row's text can be underlined.
		setUI(new RendererUI(this));
	    setBackgroundSelectionColor(SELECTION_BACKGROUND);
		setTextSelectionColor(Color.white);
	    
	    this.defaultBackgroundSelectionColor=SELECTION_BACKGROUND;
	}

	static void setMouseRow(int r) {
		mouseRow = r;
	}

	/**
	 * Returns the XP color scheme name only when the desktop reports an active XP theme, and null
	 * otherwise, including where these desktop properties are not set; null turns hover
	 * underlining off.
	 */
	public  String getXPThemeName() 
	   {
		  Toolkit toolkit = Toolkit.getDefaultToolkit();
		  Boolean themeActive = (Boolean)toolkit.getDesktopProperty(XP_THEME_ACTIVE);
		  String  colorName   = (String)toolkit.getDesktopProperty(XP_COLOR_NAME);
		  if(themeActive != null && themeActive.booleanValue())
			  return colorName;
		  return null;
	   }
	
 
	
    /**
        * @return component
        * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
        */
    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean sel,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus) {
   		// With no drag in progress, a row is highlighted when it is selected and the tree has
   		// focus. During a drag, only the row whose node is the drag-over node (compared by
   		// identity) is highlighted, whatever the selection.
   		boolean dropTargetSelected = false;
   		ProcessTree ptree=(ProcessTree)tree;
   		TreePath path = tree.getPathForRow(row);
   		if (ptree.dragOverNode == null) 
   			dropTargetSelected = (sel && ptree.hasFocus()) ? true :false;
   		else
   			dropTargetSelected =((path==null)||(path.getLastPathComponent() != ptree.dragOverNode)) ?false : true;
   		
        // The computed highlight is passed instead of sel, so the default renderer paints
        // selection colors only in that case. Opacity and border are reset here because the same
        // renderer is reused for every row.
        JComponent comp = (JComponent)super.getTreeCellRendererComponent(tree, value, dropTargetSelected, expanded, leaf, row,hasFocus);
        comp.setOpaque(false);
		// A selected row in an unfocused tree still looks selected, with a pale blue opaque
		// background.
		if (sel && !ptree.hasFocus()) {
			comp.setBackground(new Color(210, 230, 255));
			comp.setOpaque(true);
			comp.setBorder(null);
		} else {
			comp.setBorder(null);
		}

   		// Runs after super, so the blue replaces the default text color on an unselected hovered
   		// row.
   		if (row == mouseRow && getXPThemeName() != null) {
			paintUnderscore = true;
			if (!sel)
				setForeground(Color.blue);
		} else
			paintUnderscore = false;


        // Every node is treated as a DefaultMutableTreeNode; user objects that match none of the
        // branches below keep the icon set by super.
        Object user = ((DefaultMutableTreeNode) value).getUserObject();

        setFont(ProcessTreeRenderer.plain);
        
        if (user instanceof Operand) {
			setIcon(operand);
			setToolTipText(((Operand) user).getLabel());
		} else if (user instanceof Policy) {
			// Every Policy reaching this branch is cast to DesignerPolicy; one with a timer tool
			// node gets the timer icon.
			if ( ((DesignerPolicy)user).getTimerToolNode()!=null ) 
				setIcon(timerToolPolicy);
			else
				setIcon(policy);
			setToolTipText(((Policy) user).getLabel());
		} else if (user instanceof Status) {
			setIcon(status);
			setToolTipText(((Status) user).getLabel());
		} else if (user instanceof ACE) {
			setIcon(ace);
			setToolTipText(((ACE) user).toString());
		} else if (user instanceof com.torrovo.nxj.bpm.engine.processMediation.Process) {
			// First match wins. No subprocesses, not the root and a Decision gives the diamond; no
			// subprocesses and not the root gives the activity icon. Anything else, such as a root
			// with no subprocesses or any node with subprocesses, gives the process icon.
			if (((com.torrovo.nxj.bpm.engine.processMediation.Process) user).getSubprocesses()
					.isEmpty()
					&& !((DefaultMutableTreeNode) value).isRoot() && (user instanceof Decision)) {
				setIcon(decision);
			}
			else if (((com.torrovo.nxj.bpm.engine.processMediation.Process) user).getSubprocesses()
					.isEmpty()
					&& !((DefaultMutableTreeNode) value).isRoot()) {
				setIcon(activity);
			}
			 else{
			 		setIcon(process);
			}
			 setToolTipText(((com.torrovo.nxj.bpm.engine.processMediation.Process) user).getLabel());
		} else if (user instanceof String) {
            // String user objects are group folders; a folder with no children is italic and, when
            // it is a leaf or collapsed, gets the grayed icon.
            final String  folderStr = (String) user;

            boolean hasChildren = ((DefaultMutableTreeNode) value)
                    .getChildCount() > 0;
            setFont(hasChildren ? ProcessTreeRenderer.plain : ProcessTreeRenderer.italic);
            // A leaf that still reports children gets the closed folder; a non-leaf that is
            // expanded gets the open folder.
            if (leaf) {
                if (showGroupIcon)
                	setIcon(hasChildren ? tfolder_col : tfolder_grayed );

                else
                	setIcon(null);
            }
            else if (expanded) {
                if (showGroupIcon)
                	setIcon(tfolder_exp);
                else
                	setIcon(null);
            }
            else {
            	if (showGroupIcon)
            		setIcon(hasChildren ? tfolder_col : tfolder_grayed);
            	else
            		setIcon(null);
            }
            
            
            
        }
        
        
        DesignerTransferable dataitem=(DesignerTransferable)DesignerFrameListener.getLocalClipboard().getContents(this);
        
       

        // The renderer itself is returned; comp above is that same object, as handed back by the
        // default renderer.
        return this;
    }
    
    /**
     * @return ImageIcon image used to represent a collapsed folder
     */
    public static ImageIcon getCollapseFolderImg()  {
    	return tfolder_col;
    }

    public static ImageIcon getExpandedFolderImg()  {
    	return tfolder_exp;
    }

    public static ImageIcon getGrayedFolderImg()  {
    	return tfolder_grayed;
    }
    
    /**
     * @return ImageIcon image used to represent activity
     */
    public  ImageIcon getActivityImg()  {
    	return activity;
    }

    /**
     * @return ImageIcon image used to represent process
     */
    public  ImageIcon getProcessImg()  {
    	return process;
    }
    /**
     * @return ImageIcon image used to represent operand
     */
    public  ImageIcon getOperandImg()  {
    	return operand;
    }
    
    /**
     *@return ImageIcon image used to represent policy
     */
    public  ImageIcon getPolicyImg()  {
    	return policy;
    }
    
    /**
     *@return ImageIcon image used to represent status
     */
    public  ImageIcon getStatusImg()  {
    	return status;
    }
    
    /**
     *@return ImageIcon image used to represent ace
     */
    public  ImageIcon getACEImg()  {
    	return ace;
    }

    /**
     *@return ImageIcon image used to represent decision
     */
    public  ImageIcon getDecisionImg()  {
    	return decision;
    }

    /**
     * Label UI that draws the text as usual and then, when the owning renderer's paintUnderscore
     * is set, a line along the baseline as wide as the string.
     */
    static class RendererUI extends BasicLabelUI {

		private final ProcessTreeRenderer tree;

		RendererUI(ProcessTreeRenderer tree) {
			this.tree = tree;
		}

		protected void paintEnabledText(JLabel label, Graphics g, String s, int textX, int textY) {
			int mnemIndex = label.getDisplayedMnemonic();
			FontMetrics metrics = g.getFontMetrics();

			int strLength = metrics.stringWidth(s);
			// Uses the label's current foreground, so the blue hover color set during rendering
			// applies here.
			g.setColor(label.getForeground());
			BasicGraphicsUtils.drawString(g, s, mnemIndex, textX, textY);
			// Example: text drawn at x 20 and measured 60 pixels wide gets a line from x 20 to x
			// 80 at the baseline y.
			if (tree.paintUnderscore)
				g.drawLine(textX, textY, textX + strLength, textY);
		}
	}

	
}

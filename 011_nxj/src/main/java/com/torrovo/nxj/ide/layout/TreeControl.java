/*
 * Shows a tree component inside a layout editor and also writes out the HTML, script include,
 * stylesheet link and JavaScript start-up code for the same tree at runtime. A tab-delimited node
 * string is parsed recursively into Node objects, which become the model of an inner Swing tree
 * held in a scroll pane that fills the panel. Listener registration, colors and font are forwarded
 * to the tree, the scroll pane and its scroll bars, so the whole panel acts as one component.
 * Every output method reads this component's attributes from LayoutPanel.thePanel, so the
 * component must already be registered there. The tree's default action opens MenuEditor on the
 * node definition, logs the old value for undo and writes the edited value back.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.NamedTreeNode;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

class TreeControl extends JPanel implements InternalJavaScriptObject {
    /**
     * Replaced whenever setNodes runs; it is also the model root of the tree.
     */
    private Node root = new Node();
    /**
     * Must be declared before scroller, because field initializers run in order and the scroll
     * pane wraps this tree.
     */
    private Tree tree = new MyTree (new NamedTreeNode ("")); 
    private JScrollPane scroller = new HTMLParser.MyScrollPane (tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    /**
     * Loaded lazily by getFileIcon and shared by all instances.
     */
    private static ImageIcon fileIcon;
    private static final int HORIZONTAL_ITEM_GAP = 30;
    private static final int MISC_GAP = 4;
    private static final String[] MENUBAR_SELECTORS = {".menu-bar"};
    private static final String[] MENUBAR_BUTTON_SELECTORS = {".menu-bar .menu-button", ".menu-bar"};
    private static final Color TRANSPARENT = new Color (0,0,0,0);
    private static final Color XP_BACKGROUND = new JButton().getBackground();
    /**
     * Each serialized node takes 8 tab-separated tokens: a skipped flag, title, command, data
     * view, icon, two skipped tokens and a child count, matching what parseNode consumes.
     */
    private static final int TOKENS_PER_NODE = 8;
    /**
     * Position of the icon token within a node's 8-token record.
     */
    private static final int IMAGE_TOKEN_INDEX = 4;
    private static final String EMPTY_TREE = "f\tNew\t\t\t\t0";
    private static String COMPONENTS_DIR;
    private static final String GET_CONTEXT_PATH = "<%=((HttpServletRequest)request).getContextPath()%>";
    static {
        // Builds the directory used for file URLs in preview mode; backslashes become forward
        // slashes so the path works in a file URL. When unify.maint is absent, unify.home must be
        // set, because its value is dereferenced directly.
        final String UNIFY_MAINT = "unify.maint";
        String maint = System.getProperty (UNIFY_MAINT);
        if (null == maint) {
            maint = System.getProperty ("unify.home").replace ('\\','/')+ "/web-app/unify";
        } else {
            maint = maint.replace('\\','/') + "/sierra/web-app/unify";
        }
        COMPONENTS_DIR = maint;
    }

    /**
     * With a null layout, doLayout sizes the scroll pane to the full panel; setNodes("") installs
     * the default single-node tree.
     */
    public TreeControl () {
        setLayout (null);
        add (scroller);
        setRequestFocusEnabled (false);
        tree.setRequestFocusEnabled(false);
        setNodes ("");
    }
    
    @Override
	public void addFocusListener(FocusListener f) {
        super.addFocusListener (f);
        // The tree is still null if this override runs from the superclass constructor, before
        // field initializers have run; the null check covers that case.
        if (tree != null) {
            // Registering on the scroll pane and both bars as well lets a listener see focus
            // changes on every visible part of the panel.
            JScrollBar vert = scroller.getVerticalScrollBar();
            JScrollBar horiz = scroller.getHorizontalScrollBar();
	        tree.addFocusListener (f);
	        scroller.addFocusListener (f);
	        vert.addFocusListener (f);
	        horiz.addFocusListener (f);
        }
    }

    @Override
	public void addMouseListener(MouseListener m) {
        super.addMouseListener (m);
        // Same forwarding as addFocusListener, so a click anywhere on the tree or its scroll bars
        // reaches the listener.
        if (tree != null) {
            JScrollBar vert = scroller.getVerticalScrollBar();
            JScrollBar horiz = scroller.getHorizontalScrollBar();
	        tree.addMouseListener (m);
	        scroller.addMouseListener (m);
	        vert.addMouseListener (m);
	        horiz.addMouseListener (m);
        }
    }

    @Override
	public void addMouseMotionListener(MouseMotionListener mm) {
        super.addMouseMotionListener (mm);
        // Same forwarding as for mouse listeners, so drags over inner parts reach the listener.
        if (tree != null) {
            JScrollBar vert = scroller.getVerticalScrollBar();
            JScrollBar horiz = scroller.getHorizontalScrollBar();
	        tree.addMouseMotionListener (mm);
            scroller.addMouseMotionListener (mm);
        	vert.addMouseMotionListener (mm);
        	horiz.addMouseMotionListener (mm);
        }
    }

    @Override
    public void doLayout() {
        Dimension d = getSize();
        scroller.setBounds(0,0,d.width,d.height);
    }

    private ImageIcon getFileIcon () {
        if (null == fileIcon) {
            fileIcon = IconFactory.loadIcon("images/file.gif");
        }
        return fileIcon;
    }

    public String getIncludes(boolean wysiwyg) {
        // Preview mode points at the local script file; otherwise a JSP expression is written,
        // which the server evaluates to the common script URL.
        String src = wysiwyg ? ("file:///" + COMPONENTS_DIR + "/" + "NXJTree.js") :
            "<%=com.torrovo.nxj.awebServlet.Runtime.getClientJSCommonURL((HttpServletRequest)request)%>/unify/NXJTree.js";
        String[] tags ={src};
        
        StringBuilder sb = new StringBuilder();
        // The array holds one entry, so exactly one script tag is produced.
        for (int i = 0; i < tags.length; i++) {
            sb.append ("<script language=\"javascript\" src=\"");
            sb.append (tags [i]);
            sb.append ("\"> </script>\n");
        }
        
        return sb.toString();
    }
    

    public String getInitializationCall(boolean wysiwyg) {
        // In preview mode this returns one JavaScript statement that creates an NXJTree and
        // registers it in window.namesToComponents under the tree's id; otherwise it only produces
        // an initTree_ call in toolbar mode, and an empty string in every other case.
        NXJAttributeSet as = LayoutPanel.thePanel.getAttributes(this);
        // Appended to the script unquoted, so a missing attribute appears in the output as the
        // text null.
        String showTreeSelection = (String)as.getAttribute (XAttribute.SHOW_TREE_SELECTION);
        String name = getRuntimeTreeName (wysiwyg);
        StringBuilder sb = new StringBuilder();
        
        if (wysiwyg) {
            String base = "file:///" + COMPONENTS_DIR;
            String treeNodes = (String)as.getAttribute (XAttribute.TREE_NODES);
            if (null == treeNodes) {
                // Used when no node definition has been set on the component.
                treeNodes = EMPTY_TREE;
            }
            if (wysiwyg) {
                /*
                 * image tokens are replaced by their preview URLs
                 */ 
                Tokenizer tk = new Tokenizer (treeNodes, '\t');
                StringBuilder sb2 = new StringBuilder();
                // Nodes are stored in preorder with fixed 8-token records, so the flat token index
                // modulo 8 finds each icon token; for a root with one child, the child's icon is
                // token 12, and 12 % 8 = 4. Blank icon tokens are left unchanged.
                for (int i=0; tk.hasMoreTokens(); i++) {
                    String next = tk.nextToken();
                    if ((next.trim().length() != 0) && (i%TOKENS_PER_NODE == IMAGE_TOKEN_INDEX)) {
                        next = HTMLParser.getPreviewURL (next);
                    }
                    sb2.append (next);
                    // Tabs are written back only between tokens, so the rebuilt string keeps the
                    // original separators.
                    if (tk.hasMoreTokens()) sb2.append("\t");
                }
                treeNodes = sb2.toString();
            }
            sb.append ("window.namesToComponents[\"");
            sb.append (name);
            sb.append ("\"] = new NXJTree(\"");
            sb.append (name);
            sb.append ("\", \"");
            sb.append (treeNodes);
            sb.append ("\", \"");
            sb.append (base);
            sb.append ("\", ");
            sb.append (showTreeSelection);
            sb.append (");");
            return sb.toString();
        } 
        else {
            if(LayoutPanel.thePanel.isToolBar){
                // A trailing dot is removed so the generated function name is initTree_ followed
                // by the bare id.
                if (name.endsWith(".")) {
                    name=name.substring(0, name.length()-1);
                }
                sb.append("initTree_");
                sb.append(name);
                sb.append("();\n");
            }
            return sb.toString();
        }        
    }

    public String getLinks(boolean wysiwyg) {
        // Same local-file versus server-expression choice as getIncludes, here for the stylesheet.
        String name = wysiwyg ? ("file:///" + COMPONENTS_DIR + "/NXJTree.css") :
            "<%=com.torrovo.nxj.awebServlet.Runtime.getClientJSCommonURL((HttpServletRequest)request)%>/unify/NXJTree.css";
        StringBuilder sb = new StringBuilder();
        sb.append ("<link href=\"");
        sb.append (name);
        sb.append ("\" rel=\"stylesheet\" type=\"text/css\">\n");
        return sb.toString();
    }
   
    @Override
    public Dimension getPreferredSize () {
        // fieldwidth and fieldheight override the Swing preferred size when they are defined. A
        // value that does not parse is ignored silently, and because width is parsed first, a bad
        // width also stops the height from being applied.
        Dimension response = super.getPreferredSize ();
        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes (this);
        if (attrs != null) {
            try {
              String pw = (String)attrs.getAttribute ("fieldwidth");
                String ph = (String)attrs.getAttribute ("fieldheight");
                if (attrs.isDefined ("fieldwidth")) {
                    response.width = Integer.parseInt (pw);
                }
                if (attrs.isDefined ("fieldheight")) {
                    response.height = Integer.parseInt (ph);
                }
            } catch (Throwable t) {}
        }
        return response;
    }

    /**
     * Writes one statement per style or attribute, each calling a method on the object named name
     * plus toolBarName. Border style is written only when the border width is non-empty and not
     * "0", or when the style is "none"; a one-character style is never written. For example, width
     * "2" with "solid" writes both, while width "0" with "solid" writes only the width.
     */
    public void appendAttributeSetters(StringBuilder sb, String name, AttributeSet as, String toolBarName, Dimension d) {
        sb.append(name);        
        sb.append(toolBarName);
        sb.append (".suppressAttribute(\"name\");\n");
        sb.append(name);        
        sb.append(toolBarName);
        // Declares the script and stylesheet this tree needs, matching getIncludes and getLinks.
        sb.append (".addAttribute(\"jsinclude\",\"NXJTree.js\");\n");
        sb.append(name);        
        sb.append(toolBarName);
        sb.append (".addAttribute(\"jslinks\",\"NXJTree.css\");\n");
        
        sb.append(name);        
        sb.append(toolBarName);
        sb.append (".addStyle(\"overflow\",\"auto\");\n");
        sb.append(name); 
        sb.append(toolBarName);
        sb.append (".addStyle(\"width\",\"");     
        sb.append (d.width);
        sb.append ("\");\n");
        sb.append(name); 
        sb.append(toolBarName);
        sb.append (".addStyle(\"height\",\"");     
        sb.append (d.height);
        sb.append ("\");\n");

        if (as.getAttribute (StyleConstants.Background) != null) {
            Color bg = (Color)as.getAttribute (StyleConstants.Background);
            sb.append(name); 
            sb.append(toolBarName);
            sb.append (".addStyle(\"background-color\",\"");      
            sb.append (ColorChooser.colorToString (bg));
            sb.append ("\");\n");
        }
              
        if (as.getAttribute (StyleConstants.Foreground) != null) {
            Color bg = (Color)as.getAttribute (StyleConstants.Foreground);
            sb.append(name); 
            sb.append(toolBarName);
            sb.append (".addStyle(\"foreground-color\",\"");      
            sb.append (ColorChooser.colorToString (bg));
            sb.append ("\");\n");
        }
        
        String style = (String)as.getAttribute ("border-style");
        boolean doStyle = false;
        
        String width = (String)as.getAttribute ("border-width");
        if (as.isDefined ("border-width")) {
           if (width != null && width.length() != 0) {
               sb.append(name); 
               sb.append(toolBarName);
               sb.append (".addStyle(\"border-width\",\"");       
               sb.append (width);
               sb.append ("\");\n");
               if (!width.equals ("0")) {
                   doStyle = true;
               }
            }
        }
        if (as.isDefined ("border-style")) {
           if (style != null && style.length() > 1 && (doStyle || style.equalsIgnoreCase ("none"))) {
               sb.append(name); 
               sb.append(toolBarName);
               sb.append (".addStyle(\"border-style\",\"");       
               sb.append (style);
               sb.append ("\");\n");
           }
        }
    }
 
    /**
     * Builds the placeholder div that the runtime script fills. Colors use defined-or-inherited
     * values, while border properties count only when set on this component. For example, a red
     * background and a 1px solid border give "overflow: auto; background-color: …;
     * border-width:1;border-style:solid".
     */
    public String getRuntimeHTML (boolean wysiwyg, Dimension d) {
        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes (this);
        String name = getRuntimeTreeName (wysiwyg);
        String style = "overflow: auto";
        if (attrs.isDefinedOrInherited (StyleConstants.Background)) {
            Color b = (Color)attrs.getAttribute (StyleConstants.Background);
            style += "; background-color: " + ColorChooser.colorToString (b);
        }
        if (attrs.isDefinedOrInherited (StyleConstants.Foreground)) {
            Color b = (Color)attrs.getAttribute (StyleConstants.Foreground);
            style += "; color: " + ColorChooser.colorToString (b);
        }
        String style2 = (String)attrs.getAttribute ("border-style");
        boolean doStyle = false;
      
        String width = (String)attrs.getAttribute ("border-width");
        Color c = (Color)attrs.getAttribute ("border-color");
        if (attrs.isDefined ("border-width")) {
            if (width != null && width.length() != 0) {
                style += "; border-width:" + width;
                if (!width.equals ("0")) {
                    doStyle = true;
                }
            }
        }
        if (attrs.isDefined ("border-style")) {
            // Same border rule as appendAttributeSetters: style is applied only with a non-zero
            // width, or when the style is "none".
            if (style2 != null && style2.length() > 1 && (doStyle || style2.equalsIgnoreCase ("none"))) {
                style += ";border-style:" + style2;
            }
        }
        if (attrs.isDefined("border-color")) {
            if (c != null) {
                style += ";border-color:" + ColorChooser.colorToString (c);
            }
        }
        String hideRoot = "";
        // Any value of hideroot other than "true" (case ignored) leaves the root shown.
        if (attrs.isDefinedOrInherited("hideroot")) {
            if(attrs.getAttribute("hideroot").toString().equalsIgnoreCase("true"))
                hideRoot = "hideroot=\"true\"";
        }

        return "<div id=\"" + name + "\"" +  hideRoot + " style=\"" + style + "\"> </div>";
    }


    /**
     * The wysiwyg flag does not affect the result; the name is always the component's HTML id
     * attribute.
     */
    public String getRuntimeTreeName (boolean wysiwyg) {
        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes (this);
        return (String)attrs.getAttribute (HTML.Attribute.ID);
    }

    /**
     * Reads one node record and then, recursively, the number of child records its count token
     * gives, so tokens must be in preorder. The tokenizer returns "" past the end of the string,
     * so a truncated string yields empty fields and an empty count.
     */
    private Node parseNode (Tokenizer tokens) {
        tokens.nextToken();
        Node response = new Node (tokens.nextToken(), tokens.nextToken(), tokens.nextToken(),  tokens.nextToken());
        tokens.nextToken();
        tokens.nextToken();
        String numChildrenStr = tokens.nextToken();
        try {
            // A count that does not parse is logged, and the node is returned with whatever
            // children were read before the failure.
            int numChildren = Integer.parseInt(numChildrenStr);
            for (int i = 0; i < numChildren; i++) {
                response.add (parseNode (tokens));
            }
            // Leaves without their own icon get the shared file icon; nodes with children keep
            // whatever icon the UI chooses.
            if (numChildren == 0 && response.getIcon() == null) {
                response.setIcon(getFileIcon ());
            }
        }  catch (Exception e) {
            UDebug.log (e);
        }
        return response;
    }
   

    @Override
	public void removeFocusListener(FocusListener f) {
        // Unlike the add methods, these have no null check on tree, so they expect the fields to
        // be initialized.
        JScrollBar vert = scroller.getVerticalScrollBar();
        JScrollBar horiz = scroller.getHorizontalScrollBar();
        super.removeFocusListener (f);
        tree.removeFocusListener (f);
        scroller.removeFocusListener (f);
        vert.removeFocusListener (f);
        horiz.removeFocusListener (f);
    }

    @Override
	public void removeMouseListener(MouseListener m) {
        JScrollBar vert = scroller.getVerticalScrollBar();
        JScrollBar horiz = scroller.getHorizontalScrollBar();
        super.removeMouseListener (m);
        tree.removeMouseListener (m);
        scroller.removeMouseListener (m);
        vert.removeMouseListener (m);
        horiz.removeMouseListener (m);
    }

    @Override
	public void removeMouseMotionListener(MouseMotionListener mm) {
        JScrollBar vert = scroller.getVerticalScrollBar();
        JScrollBar horiz = scroller.getHorizontalScrollBar();
        super.removeMouseMotionListener (mm);
        tree.removeMouseMotionListener (mm);
        scroller.removeMouseMotionListener (mm);
        vert.removeMouseMotionListener (mm);
        horiz.removeMouseMotionListener (mm);
    }

    @Override
	public void setBackground(Color c) {
        super.setBackground (c);
        if (tree != null) {
            tree.setBackground (c);
            // Selected and unselected backgrounds get the same color, so selection does not change
            // the background. The cast requires the renderer to be a DefaultTreeCellRenderer.
            DefaultTreeCellRenderer r = (DefaultTreeCellRenderer)tree.getCellRenderer();
            r.setBackgroundNonSelectionColor (c);
            r.setBackgroundSelectionColor (c);
        }
    }

    @Override
	public void setForeground(Color c) {
        super.setForeground (c);
        if (tree != null) {
            tree.setForeground (c);
            scroller.setForeground (c);
            DefaultTreeCellRenderer r = (DefaultTreeCellRenderer)tree.getCellRenderer();
            // Selected and unselected text get the same color, so selected text does not change
            // color.
            r.setTextSelectionColor (c);
            r.setTextNonSelectionColor (c);
        }
    }

    @Override
	public void setFont(Font f) {
        super.setFont (f);
        if (tree != null) {
            tree.setFont (f);
        }
    }

    public void setHideRoot(boolean hideRoot) {
        // Root handles are turned off together with the root, so top-level children do not show
        // expand handles either.
        tree.setShowsRootHandles(!hideRoot);        
        tree.setRootVisible(!hideRoot);
    }

    void setNodes (String nodeStr) {
        // Null or empty input gives the default root labeled "Root" with the file icon.
        if (null == nodeStr || nodeStr.length() == 0) {
            root = new Node();
        }
        else {
            root = parseNode (new Tokenizer (nodeStr, '\t'));
        }
        // A new model is installed each time, replacing the previous tree contents completely.
        tree.setModel (new DefaultTreeModel (root));
    }

    class MyTree extends Tree {

        MyTree(NamedTreeNode root) {
            super(root);
            // The renderer comes from the custom UI and is set before that UI is installed.
            MyTreeUI ui = new MyTreeUI();
	    	setCellRenderer (ui.createRenderer());
 	        setUI (ui);
 	        setDefaultAction (new EditTreeAction());
    	}
        
        class EditTreeAction extends AbstractAction {        
            public void actionPerformed (ActionEvent e) {
                // The current definition is read first, so it can be passed to the editor and also
                // recorded for undo.
                String treedef = (String)LayoutPanel.thePanel.getAttributes (TreeControl.this).getAttribute (XAttribute.TREE_NODES);
                String edited;
                // The editor returns null when nothing should change, and then the component is
                // left as it was.
                if ((edited = MenuEditor.display (treedef, false)) != null) {
                    // The old value is logged before the new one is written, so undo restores the
                    // definition as it was before the edit.
                    LayoutPanel.thePanel.undoLog.changeAttribute (TreeControl.this, XAttribute.TREE_NODES, treedef);
                    LayoutPanel.thePanel.setComponentAttribute  (TreeControl.this, XAttribute.TREE_NODES, edited);
                    // The div size is recalculated and the property table refreshed after the new
                    // definition is stored.
                    LayoutPanel.thePanel.setDivSize (TreeControl.this);
                    PropertyTable.thePropertyTable.refresh ();
                }
            }
        } /* end of class EditTreeAction */
        

        class MyTreeUI extends Tree.TreeUI {
        	
            MyTreeUI () {
            	super();
        	}
            
		    @Override
			protected TreeCellRenderer createRenderer () {
		    	return new MyTreeCellRenderer();
		    }
	        
            @Override
		    public void update(Graphics g, JComponent c) {
                if (c.isOpaque()) {
                    // use the background of the nearest opaque ancestor outside the scroll pane
                    JComponent tmp = c;
                    Color bg;
                    while (((bg = tmp.getBackground()) == null
                            || TRANSPARENT.equals (bg))
                            || ! tmp.isOpaque()
                            || tmp instanceof JViewport
                            || tmp instanceof JScrollPane) {
                        tmp = (JComponent)tmp.getParent();
                    }
                    g.setColor (bg);
                    g.fillRect (0,0, c.getWidth(), c.getHeight());
                }
                paint(g, c);
            }
		    
	        @Override
			protected MouseListener createMouseListener() {
	            return new MyMouseHandler ();
	        }

    		/**
    		 * The empty press and release handlers replace the base MouseHandler's behavior, so
    		 * mouse clicks do not select or expand nodes in the editor preview.
    		 */
    		class MyMouseHandler extends BasicTreeUI.MouseHandler {

    			@Override
				public void mousePressed (MouseEvent e) {
            	}

    	        @Override
				public void mouseReleased (MouseEvent e) {
            	}
        	} /* end of class MyMouseHandler */
    	} /* end of class MyTreeUI */
    } /* end of MyTree class */
        
    class Node extends NamedTreeNode {
    	/**
    	 * title keeps the raw text, while the label passed to the superclass may be its localized
    	 * form.
    	 */
    	String title = "";
    	String command = "";
    	String dataView = "";
        String icon = "";
        
        Node [] children = new Node [0];
    	/**
    	 * Default root used when no definition exists; it also gets the shared file icon.
    	 */
    	Node() {
    		this ("Root","","","");
	        setIcon(getFileIcon ());
    	}
    	
    	Node(String title, String command, String dataView, String icon) {
    		super (LayoutPanel.thePanel.localized ? TagManager.getLocalizedString (title) : title);
    		this.title = title;
    		this.command = command;
    		this.dataView = dataView;
    		this.icon = icon;
    		// A blank icon token leaves the icon unset, which lets parseNode give leaves the file
    		// icon.
    		if (icon != null && icon.trim().length() != 0) {
    		    setIcon (LayoutPanel.getIcon (icon));
    		}
      	}
    }

    /**
     * Splits on a single character and, unlike StringTokenizer, keeps empty tokens between
     * adjacent delimiters: "a\t\tb" gives "a", "", "b". A trailing delimiter yields no final empty
     * token, because start then equals the length.
     */
    class Tokenizer {
        char delim;
        String string;
        int start;
        Tokenizer (String s, char d) {
            string = s;
            delim = d;
            start = 0;
        }
        boolean hasMoreTokens () {
            return start < string.length();
        }
        
        String nextToken () {
            String response;
            // Once the string is used up, every call returns "" instead of throwing, which
            // parseNode depends on for short input.
            if (start < string.length ()) {
                int end = string.indexOf (delim, start);
                if (end == -1)  {
                    response = string.substring (start);
                    start = string.length();
                }
                else {
                    response = string.substring (start, end);
                    start = end + 1;
                }
            }
            else {
                response = "";
            }
            return response;
        }
    }
}

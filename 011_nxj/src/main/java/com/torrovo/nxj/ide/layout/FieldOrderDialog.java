package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FieldOrderDialog 
    extends JDialog
    implements ListSelectionListener
{

	/* dialog components */
    
    private JScrollPane scroller 			= new JScrollPane();
    private JButton upButton = new JButton(), downButton = new JButton(), defaultButton = new JButton(), inheritButton = new JButton(), 
	okButton = new JButton(), cancelButton = new JButton();
    private JList list = new JList();
    private DefaultListModel listModel = new DefaultListModel();
    
    /* Dialog result and title */
    String title = IDEMsg.getMessage("FieldOrder");
    private String result;
    private boolean modified = false;
    
    /* dialog actions */  
    private AbstractAction 
        okAction 			= new OKAction(), 
        cancelAction 		= new CancelAction(), 
    	upAction			= new UpAction(),
    	downAction			= new DownAction(),
    	defaultAction		= new DefaultAction(),
        inheritAction        = new InheritAction();

	// dimensions
    private static final int WIDTH 		 	= 400;
    private static final int HEIGHT 		= 400;
    private static final int BUTTON_INSET 	= 10;
    private static final int DIALOG_TITLE_GAP = 25;
    private static final int LH_GAP 		= 15;
    private static final int RH_GAP 		= 15;
    private static final int TOP_BOTTOM_GAP = 15;
    private static final int LABEL_FIELD_GAP= 10;
    private static final int BUTTON_GAP     = 20;

    // if the field order has just been inherited
    private boolean doInherit = false;
    
    /** FieldOrderDialog Constructor */
    public FieldOrderDialog(Frame frame) {
        super(frame,true);
        Container content = getContentPane();
        setTitle( title );
        content.setLayout(null);
        setSize(WIDTH,HEIGHT);
        
        title = title;
        
        scroller.setBorder(new TitledBorder(IDEMsg.getMessage("Fields")));
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        content.add(scroller);  
        scroller.getViewport().setBackground(Color.white);
        scroller.getViewport().setOpaque(true);
        scroller.setOpaque(true);
        scroller.getViewport().add(list);
        
        // load the icons
      ImageIcon upIcon		 = IconFactory.loadIcon("images/up.gif");
      upButton.setIcon(upIcon);
      upButton.setDisabledIcon(IconFactory.getStippledIcon(upIcon));
      content.add(upButton);
      upButton.addActionListener(upAction);
      upButton.setEnabled(false);
      
      ImageIcon downIcon		 = IconFactory.loadIcon("images/down.gif");
      downButton.setIcon(downIcon);
      downButton.setDisabledIcon(IconFactory.getStippledIcon(downIcon));
      content.add(downButton);
      downButton.addActionListener(downAction);
      downButton.setEnabled(false);
      
      defaultButton.setText(IDEMsg.getMessage("Default"));
      content.add(defaultButton);
      defaultButton.addActionListener(defaultAction);
      
      inheritButton.setText(IDEMsg.getMessage("Inherit"));
      content.add(inheritButton);
      inheritButton.addActionListener(inheritAction);
      
      MnemonicMessage message = IDEMsg.getMnemonicMessage("OkMM");
      okButton.setText(message.getText());
      okButton.setMnemonic(message.getMnemonic());
      okButton.setActionCommand(message.getText());
      content.add(okButton);
      okButton.addActionListener(okAction);
        
      message = IDEMsg.getMnemonicMessage("CancelMM");
      cancelButton.setText(message.getText());
      cancelButton.setActionCommand(message.getText());
      cancelButton.setMnemonic(message.getMnemonic());
      content.add(cancelButton);
      cancelButton.addActionListener(cancelAction);
        
        // handle close action
        addWindowListener(new WindowHandler());
        
        // disable close icon and use cancel instead
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
        // react to list selection changes
        ListSelectionModel lmodel = list.getSelectionModel();
        lmodel.addListSelectionListener(this);
      
      // get the current field order of the dialog
      // If the field order attribute is defined, use it. Otherwise, use the inherited default
      populateListFromFieldOrderString(LayoutPanel.thePanel.getAttributes(LayoutPanel.thePanel.topLevelComponent).isDefined(XAttribute.FIELD_ORDER) ?
        LayoutPanel.thePanel.getWeightedFieldOrder() :
        LayoutPanel.thePanel.getDefaultWeightedFieldOrder(),listModel
      );
      list.setModel(listModel);
        
        // Register an enter key to press the ok button and escape to cancel
        Component[] components = content.getComponents();
      // Each content child is assumed to be a JComponent. Enter and Escape are bound on all of
      // them so the keys work whichever child has focus.
      for (int i = 0; i < components.length; i++) {
          JComponent jc = (JComponent)components[i];
          jc.registerKeyboardAction(okAction,"",KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
          jc.registerKeyboardAction(cancelAction,"",KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,true),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      }
    }

  /**
   * Load a listbox with entries in a fieldOrder attribute, with indentation
   */
  void populateListFromFieldOrderString(String attrVal,DefaultListModel listModel) {
    // Entries are separated by "?". Each token is turned back into a component name by
    // parseFieldKey, and OKAction reverses this with buildFieldKey.
    StringTokenizer st = new StringTokenizer(attrVal,"?");
    int level = 0;
    // add fields. introduce a component stack to decide indentation
    JComponent currentComponent = LayoutPanel.thePanel.topLevelComponent;
    Stack parentStack = new Stack();
    parentStack.push(currentComponent);
    while (st.hasMoreTokens()) {
      final String nextField = LayoutPanel.parseFieldKey(st.nextToken());
      JComponent parent = LayoutPanel.thePanel.getNamedComponent(nextField);
      // Pops back up the component stack until the current container holds this entry. The stack
      // starts with the top level component and is only pushed for non-fields, so it is expected
      // to unwind no further than that.
      while (!LayoutPanel.thePanel.isComponentChildOf(parent,currentComponent)) {
        level--;
        parentStack.pop();
        currentComponent = (JComponent)parentStack.peek();
      }
      
      // indent control info. leading spaces indicate level
      if (!PropertyTable.isField(parent)) {
        currentComponent = parent;
        parentStack.push(parent);
        level++;
      }
      String s = nextField;
      for (int i = 0; i < level; ++i)
        s  = "  " + s; 
      // Fields get two extra spaces on top of the level indent, so a field always sits deeper than
      // the container line above it. The move helpers rely on this leading-space depth.
      if (PropertyTable.isField(parent)) 
        s = "  " + s; // fields have an extra indent
      listModel.addElement(s);
    }
  }

  public static String display() {
		
        // Create the dialog
        FieldOrderDialog dialog = new FieldOrderDialog(IDE.theFrame);
				
        // display it
        Rectangle bounds = IDE.theFrame.getBounds();
        Dimension size = dialog.getPreferredSize();
        // Centres the dialog over the IDE frame, with each coordinate clamped to zero or more.
        // show() blocks because the dialog is modal, so result is read only after it closes.
        dialog.setLocation(
            Math.max(0,bounds.x+(bounds.width-size.width)/2),
            Math.max(0,bounds.y+(bounds.height-size.height)/2)
        );
        dialog.show();
        
        // return result
      if (dialog.result != null) {
        LayoutPanel.thePanel.assignAllFieldOrderWeights(dialog.result);
        LayoutPanel.thePanel.setComponentAttribute(LayoutPanel.thePanel.topLevelComponent,XAttribute.FIELD_ORDER,dialog.result);
      }
      return dialog.result;
  }

    /* implement layout manager since not using default */
  
    public void doLayout() {

        Dimension d = getSize();
        
        // compute width of buttons
        Component components[] = getContentPane().getComponents();
        int w = 0, h = 0;
        for (int i = 0; i < components.length; i++) {
            if (!(components[i] instanceof JButton)) continue;
          Dimension bd = components[i].getPreferredSize();
          w = Math.max(w,bd.width);
          h = Math.max(h,bd.height);
        }
        int left = LH_GAP;
        int top = TOP_BOTTOM_GAP;
      
        // set scroller bounds
        scroller.setBounds(left,top, d.width-left-w-BUTTON_INSET-RH_GAP,
            d.height-h-(DIALOG_TITLE_GAP+BUTTON_GAP)-BUTTON_GAP);
                    
        // position the up/down buttons on right edge of scroller
        left += scroller.getBounds().width+BUTTON_INSET;
        // Centres the stack of four buttons on the scroller. Example: a height of 300 and h = 26
        // gives 150 - 26 - 13 - 10 = 101.
        top = scroller.getBounds().height/2-h-h/2-BUTTON_INSET;
        upButton.setBounds(left,top,w,h);
        
        top = top+h+BUTTON_INSET;
        downButton.setBounds(left,top,w,h);        

        top = top+h+BUTTON_INSET;
        defaultButton.setBounds(left,top,w,h);        
        
        top = top+h+BUTTON_INSET;
        inheritButton.setBounds(left,top,w,h);
		
        // put the ok and cancel buttons on bottom right
        left = d.width - w - w - RH_GAP-BUTTON_INSET;
        top = TOP_BOTTOM_GAP+
                scroller.getBounds().height + BUTTON_INSET; 
        okButton.setBounds(left,top,w,h);
        left += w + BUTTON_INSET;
        cancelButton.setBounds(left,top,w,h);
        
        super.doLayout();
    }
    
    public Dimension getPreferredSize() {
        
        Insets insets = getInsets();
            
        // Zero top insets are taken to mean that no window decorations were reported yet. A title
        // bar height is assumed so the preferred height still allows for it.
        if (insets.top == 0) {
            // hack to approximate a manager on unix
            insets.top = DIALOG_TITLE_GAP-1;
            insets.bottom = 4;
        }
        int w = 120;
        int h = Math.max(scroller.getPreferredSize().height,250);
                
        // get height and width of each button
      Component components[] = getContentPane().getComponents();
      int bw = 0, bh = 0;
      for (int i = 0; i < components.length; i++) {
          if (!(components[i] instanceof JButton))
          	continue;
          Dimension bd = components[i].getPreferredSize();
          bw = Math.max(bw,bd.width);
        bh = Math.max(bh,bd.height);
      }
        
        // compute preferred size
        w = insets.left+LH_GAP+w+BUTTON_INSET+bw+RH_GAP+insets.right;
        h = insets.top+TOP_BOTTOM_GAP+h+bh+BUTTON_INSET+TOP_BOTTOM_GAP*2+insets.bottom;
        return new Dimension(w,h);
    }
  
    private void setModified(boolean fromUser) {
      modified = fromUser;
      setTitle(modified ? title + "*" : title);
    }
        
    // run when list selection changes. expand
    // selection to include child subcomponents
    public void valueChanged(final ListSelectionEvent e) {
      int indices[] = list.getSelectedIndices();
      int selectStart = list.getSelectedIndex();
      int size = listModel.getSize();
      
      /* if one selection, expand to children */
      if (!e.getValueIsAdjusting()&&indices.length == 1) {
        int sel = list.getSelectedIndex();
        String s = (String)listModel.getElementAt(sel);
        int level = 0;
        // Counts leading spaces to get the depth. Every entry has at least two spaces, so the loop
        // ends before the end of the string.
        for (level = 0; s.charAt(level) == ' '; ++level);
        
        // expand section to all child nodes 
        for (int i = sel + 1; i < size; ++i) {
          s = (String)listModel.getElementAt(i);
          int cLevel = 0;
          for (cLevel = 0; s.charAt(cLevel) == ' '; ++cLevel);            
          if (cLevel <= level) break;
          list.addSelectionInterval(i,i);
        }
      }
        
        /* don't allow multiple selection of fields */

      /* if multiple selection, remove rightmost selection */
      else if (e.getValueIsAdjusting()&&indices.length > 1) {
        list.removeSelectionInterval
        (indices[indices.length-1],indices[indices.length-1]);
        return;
      }
      
      /* update up and down buttons based on new selection */
      
      // disable up button is either nothing selected or 
      // selection is at top of column, at top of list, or is preceded 
      // by only controls, which are not to be moved
      upButton.setEnabled(selectStart > 0&&
          	getPrevTargetIndex(selectStart) >= 0);
      
      // disable down button if nothing selected, or 
      // selection is at bot of column
      downButton.setEnabled(selectStart < size-1&&
          getNextTargetIndex(selectStart) > 0);
    }
    
    /* window close handling */
    class WindowHandler extends WindowAdapter {
        
        public void windowClosing(WindowEvent e) {
          
          int answer = JOptionPane.YES_OPTION;
          
          if (modified) {
            
            final String m = IDEMsg.getMessage("SaveChangesTitle");
            answer = 
              JOptionPane.showConfirmDialog(
                	FieldOrderDialog.this, m,  m,
                	/*buttons */ JOptionPane.YES_NO_CANCEL_OPTION,
                	/*message type */ JOptionPane.QUESTION_MESSAGE, /*icon */ null
              );
          
            // YES runs OKAction, which disposes the dialog, and then falls through to NO to hide
            // it. CANCEL leaves the dialog open.
            switch (answer) {
	            case JOptionPane.YES_OPTION:
	            	okAction.actionPerformed(null);
	            case JOptionPane.NO_OPTION:
	            	setVisible(false);
	            	break;
	            case JOptionPane.CANCEL_OPTION:
	              // no op
	            	break;
	            default:
	            	return;
            }
            return;
          }
          
          setVisible(false);
        }
    }

    /* ---------------------- action handlers --------------------------------------- */
    
    /* cancel action */
    class CancelAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
          result = null;
          setVisible(false);
          dispose();
        }
    }
    
    /* default button handling */
    class DefaultAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
          String s = LayoutPanel.thePanel.getDefaultFieldOrder();
          DefaultListModel model = new DefaultListModel();
          populateListFromFieldOrderString(s, model);
          listModel = model;
          list.setModel(model);
          setModified(true);
          doInherit = false;
        }
    }
    
    /* inherit button handling */
    class InheritAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
          String s = LayoutPanel.thePanel.getDefaultWeightedFieldOrder();
          DefaultListModel model = new DefaultListModel();
          populateListFromFieldOrderString(s, model);
          listModel = model;
          list.setModel(model);
          setModified(true);
          doInherit = true;
        }
    }
    
    /* down arrow handling */
    class DownAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
          JList lst = list;
          DefaultListModel model = listModel;
          int size = model.getSize();
          Object selections[] = list.getSelectedValues();
          int indices[] = list.getSelectedIndices();
          
          int downIndex = FieldOrderDialog.this.getNextTargetIndex(indices[0]);
          if (downIndex < 0) return; // no move is allowed
          
          // move indices down. With a column of buttons, once
          // a button has been moved, the next button is now in the
          // same spot. So delta is offset between last selection
          // and new index     

          int newDelta = downIndex-indices[selections.length-1];

          // remove and reinsert to move
          list.clearSelection();
          // Items are moved from the last one backwards, so each removal leaves the indices of the
          // earlier, not yet moved items unchanged.
          for (int i = selections.length-1; i >= 0; --i) {
              int j = indices[i];
              if (j < size-1) {
                model.removeElementAt(j);
                model.add(j+newDelta,selections[i]);
                lst.addSelectionInterval(j+newDelta,j+newDelta);
              }
          }
          
          setModified(true);
          doInherit = false;

        }
    }
    
  /* ok action */
  class OKAction extends AbstractAction {
      public void actionPerformed(ActionEvent ae) {
        // get fieldOrder string
        if (doInherit) {
          // delete field order attribute if inheriting
          LayoutPanel.thePanel.setComponentAttribute(LayoutPanel.thePanel.topLevelComponent, XAttribute.FIELD_ORDER,null);
        } else {
          StringBuilder resultBuf = new StringBuilder();
          DefaultListModel model = listModel;
          int siz = model.getSize();
          for (int i = 0; i < siz; ++i) {
            String s = (String)model.getElementAt(i);
            // Trimming removes the indentation before the name is turned back into a field key.
            // Joining with "?" matches the format that populateListFromFieldOrderString parses.
            s = s.trim();
            s = LayoutPanel.buildFieldKey(s);
            resultBuf.append(s);
            if (i < siz-1) resultBuf.append("?");
          }
          result = resultBuf.toString();
        }
          setVisible(false);
          dispose();
      }
  }

  /* up arrow handling */
    class UpAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
          JList lst = list;
          DefaultListModel model = listModel;
          int size = model.getSize();
          Object selections[] = list.getSelectedValues();
          int indices[] = list.getSelectedIndices();
          
          int upIndex = FieldOrderDialog.this.getPrevTargetIndex(indices[0]);
          if (upIndex < 0) return; // no move is allowed
          
          
          // move indices up. With a column of buttons, once
          // a button has been moved, the next button is now in the
          // same spot. So delta is offset between first selection
          // and new index     
          
          int newDelta = indices[0]-upIndex;

          // remove and reinsert to move
          list.clearSelection();
          for (int i = 0; i < selections.length; ++i) {
              int j = indices[i];
              if (j > 0) {
                model.removeElementAt(indices[i]);
                model.add(indices[i]-newDelta,selections[i]);
                lst.addSelectionInterval(j-newDelta,j-newDelta);
              }
          }
          
          setModified(true);
          doInherit = false;

        }
    }
    
    /** helper function for moving fields in list. Return the index
     * of the item preceding it or -1 if move cannot be performed
     * (index is at top level). For speed, does not check index and
     * assumes index is legal index in the list.
     */
    private int getPrevTargetIndex(int index) {
      DefaultListModel model = listModel;
      String s = (String)model.getElementAt(index);
      int level = 0;
      // This counts every space in the entry, not just the leading ones. getNextTargetIndex counts
      // only leading spaces.
      for (int i = 0; i < s.length(); ++i)
        if (s.charAt(i) == ' ') ++level;
      int cLevel = 0;
      int target = -1;
      for (int i = index-1; i >= 0; --i) {
        s = (String)model.getElementAt(i);
        cLevel = 0;
        for (int j = 0; j < s.length(); ++j)
          if (s.charAt(j) == ' ') ++cLevel;
        // Reaching a shallower entry means the item is the first child of its parent, so it cannot
        // move up.
        if (cLevel < level) {
          target = -1; 
          break;
        } else if (cLevel == level) {
          target = i; 
          break;
        } 
      }
      return target;
    }
    
    /** helper function for moving fields in list. Return the index
     * of the last entry of the following item at the same level, or
     * -1 if move cannot be performed (index is at bottom level). 
     */
    private int getNextTargetIndex(int index) {
      if (index < 0) return -1;
      DefaultListModel model = listModel; 
      String s = (String)model.getElementAt(index);
      int level = 0;
      for (level = 0; s.charAt(level) == ' '; ++level);
      int cLevel = 0;
      
      // position index at next target or determine there isn't one
      boolean haveNext = false;
      for (int i = index+1; i < model.size(); ++i) {
        s = (String)model.getElementAt(i);
        cLevel = 0;
        for (cLevel = 0; s.charAt(cLevel) == ' '; ++cLevel);
        if (cLevel < level) {
          index = -1; 
          break;
        } else if (cLevel == level) {
          index = i; 
          haveNext = true;
          break;
        } 
      }
      
      // determine next source
      if (!haveNext) 
        index = -1; 
      else {
        // Moves the index forward to the last entry of the next sibling's subtree, so a moved
        // block lands after that whole subtree.
        for (int i = index+1; i < model.size(); ++i) {
          s = (String)model.getElementAt(i);
          cLevel = 0;
          for (cLevel = 0; s.charAt(cLevel) == ' '; ++cLevel);
          if (cLevel <= level) {
            index = i-1; 
            break;
          }
          index = i;
        }
      }
      return index;
    }
}

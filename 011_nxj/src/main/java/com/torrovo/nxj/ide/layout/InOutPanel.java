package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for including and excluding items from
 * a list.
 * You can optionally add Up and Down buttons
 * to move items up and down in the included list.
 */
public class InOutPanel extends JPanel implements ListSelectionListener {

	 private JScrollPane includeScroller;
	 private JScrollPane excludeScroller;
	 private JList excludeList;

	 private JButton includeButton;
	 private JButton excludeButton;
	 private JButton upButton;
	 private JButton downButton;
	
    private JLabel includeLabel;
    private JLabel excludeLabel;
    
	 private JList includeList;
	 private DefaultListModel includeListModel;
	 private DefaultListModel excludeListModel;
	
    protected String result;
    private boolean modified = false;

    private AbstractAction excludeAction = new ExcludeAction();
    private AbstractAction includeAction = new IncludeAction();
    private AbstractAction upAction = new UpAction();
    private AbstractAction downAction = new DownAction();
    
    private boolean showUpDown;
    
    private static final String SEMICOLON = ";";

    //  Inset constants
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;
	 private static final int TOP_BOTTOM_GAP = 20;
	 private static final int LABEL_FIELD_GAP = 10;
	 private static final int BUTTON_GAP = 20;
	 
	 //  Default list size
	 private static final int DEFAULT_LIST_WIDTH = 150;
    private static final int DEFAULT_LIST_HEIGHT = 170;
      
	public InOutPanel( boolean upDown ) {

		showUpDown = upDown;
		
	   includeScroller = new JScrollPane();
	   excludeScroller = new JScrollPane();
	   excludeList = new JList();
	    
	   includeButton = new JButton();
	   excludeButton = new JButton();
	   upButton = new JButton();
	   downButton = new JButton();
		
		includeLabel = new JLabel();
		excludeLabel = new JLabel();

	   includeList = new JList();
      includeListModel = new DefaultListModel();
	   excludeListModel = new DefaultListModel();

	   setLayout(null);
	   
		includeLabel.setText(IDEMsg.getMessage( "IncludeLabel" ));
		add(includeLabel);
		
		//  Set up include list.
		//
		includeScroller.setVerticalScrollBarPolicy( 
			                                   JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		add(includeScroller);

		includeScroller.getViewport().setBackground( Color.white );
		includeScroller.getViewport().setOpaque( true );
		includeScroller.setOpaque( true );
		includeScroller.getViewport().add(includeList);
		
      excludeLabel.setText(IDEMsg.getMessage( "ExcludeLabel" ));
		add(excludeLabel);

		//  Set up exclude list.
		//
		excludeScroller.setVerticalScrollBarPolicy( 
			                                   JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		excludeScroller.setOpaque(true);
		add(excludeScroller);
		excludeScroller.getViewport().add(excludeList);
		
      //  Set up buttons.

      //  Button used to include entries in the list
      //
      final ImageIcon leftArrow = IconFactory.loadIcon("images/left.gif");
      includeButton.setIcon(leftArrow);
      includeButton.setActionCommand("<");
      add(includeButton);
      
      //  Button used to exclude entries from the list
		//
		final ImageIcon rightArrow = IconFactory.loadIcon("images/right.gif");
		excludeButton.setIcon(rightArrow);
		excludeButton.setActionCommand(">");
      add(excludeButton); 
      
		//  Buttons used to move included entries up and down.	
		//
		if( upDown ) { 
		   final ImageIcon upIcon = IconFactory.loadIcon("images/up.gif");
		   upButton.setIcon(upIcon); 
		   add(upButton);
		   
		   final ImageIcon downIcon = IconFactory.loadIcon("images/down.gif");
		   downButton.setIcon(downIcon); 
		   downButton.setActionCommand(">");
		   add(downButton); 
		}
		
		//  Now activate all of the components.
		//
		includeButton.setEnabled(false);
		includeButton.addActionListener(includeAction);

		excludeButton.setEnabled(false);
		excludeButton.addActionListener(excludeAction);

		upButton.setEnabled(false);
		upButton.addActionListener(upAction);
		
		downButton.setEnabled(false);
		downButton.addActionListener(downAction);
		
		//  Listen to both lists so we can update the state
		//  of the Up/Down and in/exclude buttons.
		//
		includeList.getSelectionModel().addListSelectionListener(this);
		excludeList.addListSelectionListener(this);
	}
			
	/**
	 * Uses absolute positioning, since the layout manager is null; both lists get the same width,
	 * half of what is left after the margins and the button column.
	 */
	public void doLayout() {
	
	   //  Split the remaining width in halves between the
		//  include and exclude scrollers, with the column
		//  of buttons in the middle.
		//
		Dimension size = getSize();
      
		//  Set up the top margin
		//
		int left = LH_GAP;
		int top = TOP_BOTTOM_GAP ;

		Dimension includeSize = includeLabel.getPreferredSize();
		includeLabel.setBounds(left, top, includeSize.width, includeSize.height);
      
		//  Get the size of the various components
		// 
		int buttonWidth = 0;
		
		Component[] children = this.getComponents();
		for( int count = 0; count < children.length; count++ ) {
		   if( children[ count ] instanceof JButton ) {
			   JButton b = (JButton)children[count];
			   buttonWidth = Math.max( buttonWidth, b.getPreferredSize().width );
		   }
		}

		//  Now set up the labels and scroll panes
		//
		int buttonHeight = upButton.getPreferredSize().height;
      top += includeSize.height + 5;
      
		includeScroller.getPreferredSize();
		Insets insets = getInsets();
		// The same height is given to both scrollers so the two lists line up.
		int panelHeight = size.height - buttonHeight - BUTTON_GAP*2
                                    - insets.top - insets.bottom;
        
      includeSize = includeButton.getPreferredSize();
      
		int panelWidth = size.width - LH_GAP - insets.left - insets.right
		                   - includeSize.width - BUTTON_GAP
		                   - RH_GAP;	
		                             
		panelWidth = panelWidth / 2;
		
		includeScroller.setBounds(left, top, panelWidth, panelHeight);

		//  Set up the middle column of buttons.
		//
		left += panelWidth + LABEL_FIELD_GAP;
		int containerButtonCount = 2;
		if( showUpDown ) { containerButtonCount = 4; }
		// The leftover vertical space is divided into three gaps. With four buttons, each gap
		// follows a button; with two, one gap comes before the Include button and two come between
		// the buttons.
		int gap = (panelHeight - 
		        containerButtonCount*includeSize.height )/3;
		if( showUpDown ) {
	      includeButton.setBounds(left, top, includeSize.width, includeSize.height);
	      top += includeSize.height + gap;
	      
			excludeButton.setBounds(left, top, 
							includeSize.width,  includeSize.height);
				         
	      top += includeSize.height + gap;
	      upButton.setBounds(left, top, includeSize.width, 
	                                      includeSize.height);
	      top += includeSize.height + gap;
	      
	      downButton.setBounds(left, top, includeSize.width, 
	                                        includeSize.height);
	   } else { 
	   	top += gap;
	         
	      includeButton.setBounds(left, top, includeSize.width, 
	                                               includeSize.height);
	                                         
			top += includeSize.height + gap + gap;
			excludeButton.setBounds(left, top, 
							includeSize.width,  includeSize.height);
				         
		}

		//  Set up the horizontal positioning for the
		//  exclude scroller and label.
		//
		left += includeSize.width + LABEL_FIELD_GAP;
		// The exclude label is reset to the top margin so that it lines up with the include label.
		top = TOP_BOTTOM_GAP;
		Dimension excludeSize = excludeLabel.getPreferredSize();
		excludeLabel.setBounds(left, top, excludeSize.width, excludeSize.height);
				        		
		top += excludeSize.height + 5;
		
		//  Finally the scroller.
		//
		excludeScroller.setBounds(left, top, panelWidth, panelHeight);
		
		super.doLayout();
	}
	
	/**
	 * Sized for two lists of the default size with the widest button between them, so that
	 * doLayout has room even when Up and Down are hidden.
	 */
	public Dimension getPreferredSize() {

      //  This figures out a rough idea of the minimum
      //  space that we need to show the panel
		//
		Dimension buttonSize = includeButton.getPreferredSize();
		int buttonWidth = buttonSize.width;
		int buttonHeight = buttonSize.height;
		
		buttonWidth = Math.max( buttonWidth, excludeButton.getPreferredSize().width ); 
		buttonWidth = Math.max( buttonWidth, upButton.getPreferredSize().width );
		buttonWidth = Math.max( buttonWidth, downButton.getPreferredSize().width ); 
		
		int width = LH_GAP + (2*DEFAULT_LIST_WIDTH) 
		              + 2*LABEL_FIELD_GAP + buttonWidth + RH_GAP;
		              
		int height = 2*TOP_BOTTOM_GAP + includeLabel.getPreferredSize().height
		            + 5 + DEFAULT_LIST_HEIGHT + 2*BUTTON_GAP + buttonHeight;
		            
		return new Dimension(width,height);
	}
	
   /**
    * Entries are joined in list-model order with ";" between them and none after the last, so "a",
    * "b" gives "a;b" and an empty list gives an empty string.
    */
   String getIncludedEntries() {
   
   	//  Return a semi-colon delimited list of entries
   	//  that are in the include list model.
   	//
   	StringBuilder s = new StringBuilder();
   	DefaultListModel model = includeListModel;
   	
   	int size = model.getSize();
   			
		for( int index = 0; index < size; index++ ) {
			s.append( model.getElementAt(index) );
			if( index < (size - 1) ) { 
				s.append( SEMICOLON );
			}
		}	
			
		return s.toString();
	}
	
	void populate( String includedEntries, String[] allEntries ) {
	
		//  Populate the model for the include list and exclude lists
		//  based on the semi-colon delimited elements in list.
		//
	   StringTokenizer tokens = new StringTokenizer(includedEntries, SEMICOLON);
	   
	   //  Remove everything from the all entries list that is
	   //  mentioned in the included entries.  Leaves the list
	   //  of entries that should be excluded.
	   //
	   Set<String> excluded = new HashSet<String>();
	   for( int index = 0; index < allEntries.length; index++ ) {
	   	excluded.add(allEntries[index]);
	   }
	   
		ArrayList<String> included = new ArrayList<String>();
	   
	   // An included token that is absent from allEntries is still shown as included, and a
	   // repeated token is added twice.
	   while( tokens.hasMoreTokens() ) {
	   	String next = tokens.nextToken();
	   	excluded.remove( next );
	   	included.add( next );
	   }
		
		Object[] includedArray = included.toArray();
		
		//  Order the included array if we're not using
		//  the up/down control to change order of 
		//  the included items.
		//
		if( !showUpDown ) {
			Arrays.sort(includedArray);
		}
	   
		// Fresh models replace the old ones, and every action reads these fields, so the fields
		// and the JList models must stay the same objects.
		includeListModel = new DefaultListModel();
	   excludeListModel = new DefaultListModel();
	   
		for( int index = 0; index < includedArray.length; index++ ) {
			includeListModel.addElement(includedArray[index]);
		}
		
		//  Populate the list and reset array.
		//
		includeList.setModel(includeListModel);
		included.clear();
		
		//  Populate the exclude list with list of entries not
		//  in the includeList
		//
		for( int index = 0; index < allEntries.length; index++ ) {
			String s = allEntries[index];
			
			//  Only add this if it's not already in the
			//  include list
			//
			if( excluded.contains(s) ) {
		      excludeListModel.addElement(s);
			}
		}
		
		//  Finally, populate the list
		//
		excludeList.setModel(excludeListModel);
	}
	
	/**
	 * Include selections are reported by the selection model; any other source is taken to be the
	 * exclude list.
	 */
	public void valueChanged(ListSelectionEvent e) {
			
		if( e.getSource() == includeList.getSelectionModel() ) {
			int selectionIndices[] = includeList.getSelectedIndices();
			int lastIncludeIndex = includeList.getSelectedIndex();
			int elementCount = includeListModel.getSize();
			excludeButton.setEnabled( selectionIndices.length != 0 );
			
			boolean canMoveUp = false, canMoveDown = false;
			
			//  Only a single selection can be moved, and not
			//  past the top or bottom.
			//
			if( selectionIndices.length == 1 ) {
				canMoveUp = lastIncludeIndex > 0;
				canMoveDown = (lastIncludeIndex + 1) < elementCount;
			}
			
			upButton.setEnabled( canMoveUp );
			downButton.setEnabled( canMoveDown );
		} else {
		   includeButton.setEnabled( !excludeList.isSelectionEmpty() );
		}
	}
   	  
   //  Moves down by one element
   //
   class DownAction extends AbstractAction {
   	public void actionPerformed( ActionEvent e ) {
   		JList list = includeList;
   		DefaultListModel model = includeListModel; 
   		int elementCount = model.getSize();
   		
   		//  According to the documentation, index list will always
   		//  be in the range 0..n-1 where n is the number of items in
   		//  in the list
   		//
   		Object selections[] = includeList.getSelectedValues();
   		int indices[] = includeList.getSelectedIndices();
	      includeList.clearSelection();
	      	      
   		// The selected indices come back in ascending order, and each row swaps with the row below
   		// it, so two adjacent selected rows do not keep their order.
   		for( int count = 0; count < selections.length; count++ ) {
   			int index = indices[count];
   			if( index < (elementCount - 1 )) {
   				model.removeElementAt( index );
   				model.add( index+1, selections[count] );
   				list.addSelectionInterval( index+1, index+1 );
   			}
   		}
   	}
   }
   
   //  Move selected entries from 
   //  the include to the exclude list.
   //
   class ExcludeAction extends AbstractAction {
   	public void actionPerformed(ActionEvent e) {
   		   		     	   
   	   Object selections[] = includeList.getSelectedValues();
   	   includeList.getSelectedIndices();
   	   
   	   int lastIndex = excludeListModel.getSize();
   	   includeList.clearSelection();
   	   excludeList.clearSelection();
   	   
   	   // removeElement drops the first equal element, so duplicate entries move by value and not
   	   // by position.
   	   for( int count = 0; count < selections.length; count++ ) {
   	   	excludeListModel.addElement(selections[count]);
         includeListModel.removeElement(selections[count]);
   	   }
   	   
   	   //  Select the elements that have just been
   	   //  added to the exclude list
   	   //
   	   excludeList.addSelectionInterval(lastIndex, lastIndex + selections.length-1);
   	   	
	      // The selection just made leaves the exclude list non-empty and the include list
	      // unselected, so the buttons are set to match.
	      includeButton.setEnabled(true);
		   excludeButton.setEnabled(false);
   	}
  	}
   
   //  Move selected entries from 
   //  the exclude to the include list.
   //
   class IncludeAction extends AbstractAction {
   	public void actionPerformed(ActionEvent e) {
   		
   	   Object selections[] = excludeList.getSelectedValues();
   	   excludeList.getSelectedIndices();
   	   
   	   int lastIndex = includeListModel.getSize();
   	   includeList.clearSelection();
   	   excludeList.clearSelection();
   	   
   	   for( int count = 0; count < selections.length; count++ ) {
   	   	includeListModel.addElement(selections[count]);
         excludeListModel.removeElement(selections[count]);
   	   }
   	   
   	   //  Select the elements that have just been
   	   //  added to the include list
   	   //
   	   includeList.addSelectionInterval(lastIndex, lastIndex + selections.length-1);
   	   	
		   excludeButton.setEnabled(true);
   	   includeButton.setEnabled(false);
   	}
  	}
   
   //  Moves up by one element
   //
   class UpAction extends AbstractAction {
   	public void actionPerformed( ActionEvent e ) {
   		JList list = includeList;
   		DefaultListModel model = includeListModel; 
   		model.getSize();
   		
   		//  According to the documentation, index list will always
   		//  be in the range 0..n-1 where n is the number of items in
   		//  in the list
   		//
   		Object selections[] = includeList.getSelectedValues();
   		int indices[] = includeList.getSelectedIndices();
	      includeList.clearSelection();
	      	      
   		for( int count = 0; count < selections.length; count++ ) {
   			int index = indices[count];
   			// Row 0 has no row above it and is left in place; any other selected row swaps with
   			// the row above and stays selected.
   			if( index > 0 ) {
   				model.removeElementAt( indices[count] );
   				model.add( indices[count]-1, selections[count] );
   				list.addSelectionInterval( index-1, index-1 );
   			}
   		}	
   	}
   }
}

/*
 * Shows a modal dialog listing source-control levels in a two-column table of status and level
 * name, and applies the dialog's source-control arguments to the selected level. Pressing apply
 * merges with that level in the background and passes any arguments still needing a merge to
 * MergeDialog. It then checks in and writes Applied, Aborted or Failed into the row's status cell.
 * Outcomes that reach cleanup narrow the arguments, check them out again and reload editors. The
 * dialog closes itself once every row reads Applied.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

 class PortToLevelsDialog extends JDialog {

	/**
	 * Pixel gaps used by InnerPanel.doLayout and getPreferredSize to place the message, the holder
	 * panel and the buttons.
	 */
	private static final int TOP_GAP = 20;
	private static final int BUTTON_WIDTH = 80;
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 10;
	private static final int BUTTON_GAP = 10;
	private static final int ROW_GAP = 10;
	private static final int TOP_BOTTOM_GAP = 20;
	private static final int LABEL_GAP = 20;
	private static final int FIELD_WIDTH = 255;
	
	/**
	 * Fixed size used by display to center the dialog; display adds the window's top and bottom
	 * insets to HEIGHT, while WIDTH is used as is.
	 */
	private static final int WIDTH = 500;
	private static final int HEIGHT = 300;
	private InnerPanel innerPanel;
	/**
	 * Arguments being ported; cleanup replaces this array with a narrower subset, so a later apply
	 * in the same dialog works on fewer arguments.
	 */
	private SourceControlArgument[] args;
	
	/**
	 * getPreferredSize raises the scroller's preferred size to at least these values, 500 wide and
	 * 200 high.
	 */
	private static final int MAX_SCROLLER_HEIGHT = 200;
	private static final int MAX_SCROLLER_WIDTH = 500;
	 
	/**
	 * Column indices into the table model; the level name read from LEVEL_COL is the level passed
	 * to the merge.
	 */
	private static final int STATUS_COL = 0;
	private static final int LEVEL_COL = 1;
	/**
	 * The status cell holds one of these localized strings, and areAllLevelsApplied and
	 * valueChanged compare cells to APPLIED with equals, so the displayed text is also the status
	 * value.
	 */
	private static final String APPLIED = IDEMsg.getMessage("Applied");
	private static final String NOT_APPLIED = IDEMsg.getMessage("NotApplied");
	private static final String ABORTED = IDEMsg.getMessage("Aborted");
	private static final String FAILED = IDEMsg.getMessage("Failed");
	
	private static final String[] columnNames = {
	    IDEMsg.getMessage("Status"),
	    IDEMsg.getMessage("Level"),
	};

	/**
	 * One style per column, read by MyTable.getStyle through the model column index, so its length
	 * has to match columnNames.
	 */
	private static final int[] styles = 
	{
	    0,
	    0,
	};

	
	public PortToLevelsDialog(SourceControlArgument[] args, String[] levels) {
           // Passing true makes the dialog modal, so display stays in setVisible until the done
           // action or a fully applied table hides it.
           super(IDE.theFrame, IDEMsg.getMessage("ApplyCheckIn"), true);
           innerPanel = new InnerPanel(levels);
           this.args = args;
           Container contentPane = getContentPane();
           contentPane.add(innerPanel);
	}
	
	/**
	 * Centers the dialog over the IDE frame and clamps the corner at 0. Example: a frame at x=100
	 * that is 800 wide gives left = 100 + (800-500)/2 = 250; a frame 400 wide at x=0 gives -50,
	 * which becomes 0.
	 */
	public static void display(SourceControlArgument[] args, String[] levels) {
           Rectangle r = IDE.theFrame.getBounds();
           PortToLevelsDialog dialog = new PortToLevelsDialog(args, levels);
           Insets insets = dialog.getInsets();
           int left = r.x + (r.width - WIDTH) / 2;
           int top = r.y + (r.height - HEIGHT) / 2;
           dialog.setBounds(Math.max(0, left), Math.max(0, top),
               WIDTH, HEIGHT + insets.top + insets.bottom);
           // Lays out InnerPanel for the new bounds before the dialog is shown.
           dialog.validate();
           dialog.setVisible(true);
	}
	
	/**
	 * Keeps the read-only message out of focus traversal, so Tab skips it and moves among the
	 * table and buttons.
	 */
	class UnfocusableTextArea extends JTextArea {
		    public UnfocusableTextArea() {
		        super();
		    } 
		    public boolean isFocusTraversable() {
		        return false;
		    }
	}
	
	/**
	 * Shows a message, the table of levels with an apply button below it,
	 * and a done button at the bottom of the dialog.
	 */
	class InnerPanel extends JPanel {
	  
		   private UnfocusableTextArea messageArea = new UnfocusableTextArea();
		   private MyTable table = new MyTable();
		   private JPanel holder = new JPanel();
		   private ScrollingTable scroller = new ScrollingTable(table);
		   private JButton doneButton = new JButton();
		   private JButton applyButton = new JButton();
		   private AbstractAction okAction = new OKAction();
		   private AbstractAction applyAction = new ApplyAction();
		   
		   public InnerPanel(String[] levels) {
			MnemonicMessage mmApply = IDEMsg.getMnemonicMessage("ApplyCheckInMM");
			MnemonicMessage mmOk = IDEMsg.getMnemonicMessage("DoneMM");
			
			// With a null layout, doLayout below places every child explicitly; holder also has a
			// null layout, and its children are placed relative to the holder.
			setLayout(null);
			
			messageArea.setText(IDEMsg.getMessage("ApplyCheckInMessage"));
			messageArea.setLineWrap(true);
			messageArea.setWrapStyleWord(true);
			// Non-opaque, read-only and using the panel's font, the text area reads as a wrapping
			// label.
			messageArea.setOpaque(false);
			messageArea.setFont(getFont());
			messageArea.setEditable(false);
			add(messageArea);
			
			applyButton.setText(mmApply.getText());
			applyButton.setMnemonic(mmApply.getMnemonic());
			applyButton.addActionListener(applyAction);

			holder.setLayout(null);
			holder.add(scroller);
			holder.add(applyButton);
			add(holder);
			
			doneButton.setText(mmOk.getText());
			doneButton.setMnemonic(mmOk.getMnemonic());
			doneButton.addActionListener(okAction);
			add(doneButton);

			// Enter and Escape both run okAction, so either key closes the dialog without applying
			// while focus is anywhere inside this panel.
			registerKeyboardAction(okAction, "", 
			    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(okAction, "", 
                        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);		

			table.populate(levels);
		   }
		   /**
		    * Stacks the message, the holder and the done button from top to bottom, with the done
		    * button 20 above the bottom edge and the holder taking the height left over. Example
		    * with a 500 by 300 panel, a message 32 high and buttons 26 high: bottom = 300-26-20 =
		    * 254, the message sits at y 20, top becomes 62, holderBottom = 254-30 = 224, so the
		    * holder is 460 by 162 at (20,62).
		    */
		   public void doLayout() {
		      Dimension optimalDoneSize = doneButton.getPreferredSize();
		      Dimension optimalApplySize = applyButton.getPreferredSize();
		      Dimension size = getSize();
		      
		      int top = TOP_GAP;
		      
		      Dimension optimalMessageSize = messageArea.getPreferredSize();
		      
		      int bottom = size.height - optimalDoneSize.height - TOP_GAP;
		      messageArea.setBounds(LH_GAP, top, size.width - 2 * LH_GAP, 
                          optimalMessageSize.height);
		      top += optimalMessageSize.height + ROW_GAP;

		      // BOUNDARY AROUND HOLDER PANEL
		      
		      int holderBottom = bottom - (ROW_GAP + TOP_BOTTOM_GAP);
		      int w = size.width - 2 * LH_GAP;
		      int h = holderBottom - top;		      
		      holder.setBounds(LH_GAP, top, w, h);
		      
		      //  BOUNDARY AROUND SCROLLING TABLE
		      w = size.width - 2 * LH_GAP;
		      h = holderBottom - top;
		      // The scroller fills the holder from its corner and leaves room for the apply button
		      // plus a gap; in the example its height is 162-26-20 = 116.
		      scroller.setBounds(0, 0, w, h - optimalApplySize.height - TOP_GAP);
		      
		      //  APPLY BUTTON NEAR BOTTOM OF "HOLDER" PANEL
		      w = (size.width - 2 * LH_GAP - optimalApplySize.width) / 2;
		      // Apply is centered in the holder's width, ROW_GAP above the holder's bottom; in the
		      // example y = 162-26-10 = 126, leaving 10 pixels below the scroller.
		      h = holderBottom - top - optimalApplySize.height - ROW_GAP;
		      applyButton.setBounds(w, h, optimalApplySize.width, optimalApplySize.height);
		      

		      // DONE BUTTON NEAR BOTTOM OF DIALOG
		      w = (size.width - optimalDoneSize.width) / 2;
		      // The done button is centered across the whole panel rather than within the holder.
		      doneButton.setBounds(w, bottom, optimalDoneSize.width, optimalDoneSize.height);  	  
		      

                      // Revalidates the scroller so the table inside follows the scroller's new
                      // bounds.
                      scroller.validate();
		   }
		   /**
		    * Follows doLayout's vertical stack: TOP_GAP, message, ROW_GAP, holder, TOP_GAP, done
		    * button. Example: a scroller wanting 300 by 150 is raised to 500 by 200; with buttons
		    * 26 high and 90 and 70 wide and a message 32 high, h = 200+26+20 = 246, w =
		    * max(2*90+40+10, 540) = 540, and the height is 20+32+10+246+20+26 = 354.
		    */
		   public Dimension getPreferredSize() {
		      Dimension size;
		      Dimension optimalMessageSize = messageArea.getPreferredSize();	    	      			   
		      Dimension optimalDoneSize = doneButton.getPreferredSize();
			  Dimension optimalScrollpaneSize = scroller.getPreferredSize();
			  Dimension optimalApplySize = applyButton.getPreferredSize();
			   
			  int maximumButtonWidth = Math.max(optimalDoneSize.width, 
				    	                      optimalApplySize.width);
			  optimalScrollpaneSize.width = Math.max(optimalScrollpaneSize.width, MAX_SCROLLER_WIDTH);
			  optimalScrollpaneSize.height = Math.max(optimalScrollpaneSize.height,
					  					MAX_SCROLLER_HEIGHT);
			  
			  // This is the size of the holder panel with the table and the apply button.
			  int w = optimalScrollpaneSize.width;
			  int h = optimalScrollpaneSize.height + optimalApplySize.height + TOP_GAP;
			  
			  w = Math.max(2 * maximumButtonWidth + 2 * LH_GAP + BUTTON_GAP, w + 2 * LH_GAP);
		      size = new Dimension(w, TOP_GAP + optimalMessageSize.height +
		    		  ROW_GAP + h + TOP_GAP + optimalDoneSize.height);

		      return size;
		   }
		   /**
		    * Acts both as the apply button's listener and as the Runnable that BackgroundHandler
		    * runs. doBackground records the command in backgroundCommand for run to read, and run
		    * reports a failure through exception, which doBackground rethrows.
		    */
		   class ApplyAction extends AbstractAction implements Runnable {
		        
		        /**
		         * A command failed to execute.  See exception.
		         */
		        private SourceControlException exception;
		      
		        private int backgroundCommand;
		        /**
		         * Filled by scs.checkin during a CHECKIN run; an empty list after check-in is what
		         * marks the level Applied.
		         */
		        private ArrayList conflicts = new ArrayList();
			/**
			 * Set from the selected row before the merge and read by run for the MERGE command.
			 */
			private String level;		       
		        
		         /**
		          * Command codes compared in run; any value other than MERGE or CHECKIN runs a
		          * checkout.
		          */
		         private final int CHECKIN = 0;
		         private final int CHECKOUT = 1;
                          private final int MERGE = 2;

		         /**
		          * Works only on the selected row, in the order merge, interactive merge if
		          * needed, check-in, then cleanup. Each exit point first writes a status into that
		          * row.
		          */
		         public void actionPerformed(ActionEvent ae) {
                             SourceControlArgument[] args = null;

                              Table table = InnerPanel.this.table;
                              TableModel model = table.getModel();
                              int row = table.getSelectedRow();
                              level = (String)model.getValueAt(row, LEVEL_COL);
                             try {
				// OK, make sure we've reloaded our SCC information and are
                               	// up-to-date.
				SourceControl.reloadPending();
				// if something fails, we want to put the status in our
                                // table and indicate "FAILED" in the status column.
                                boolean state =  doBackground(IDEMsg.getMessage("Merge"), 
                                                IDEMsg.getMessage("Merged"), MERGE);
                                
                                // A false merge result marks the row Failed without an exception,
                                // and cleanup still checks out and reloads editors.
                                if (!state) {
                                    model.setValueAt(FAILED, row, STATUS_COL);
                                    cleanup();
                                    return;
                                }
                                
                                // If we need to merge, invoke the MergeDialog with an appropriate args
				// subset.
                                args = getMergeArgs(args);
				// An empty subset skips MergeDialog entirely and goes straight to check-in.
				if (args.length != 0) {
					MergeDialog.display(args, IDE.AUTO_MERGE_ACTION);
					// Arguments still needing a merge mean the merge
					// was not completed.
					args = getMergeArgs(args);
					if (args.length != 0) {
						// We cancelled the merge.
						model.setValueAt(ABORTED, row, STATUS_COL);
						cleanup();
						return;
					}
				}
                                
                                // Check in the results; if there are no conflicts, we've
                                // successfully applied to this level.
                                conflicts.clear();
                                state = doBackground(IDEMsg.getMessage("CheckInTitle"), 
                                               IDEMsg.getMessage("CheckedIn"), CHECKIN);
                                // A false check-in result returns at once, leaving the status cell
                                // and args unchanged and skipping both cleanup and the close
                                // check.
                                if (!state) {
                                    return;
                                }
                                
                                // When conflicts remain, the status keeps its earlier text, so
                                // areAllLevelsApplied stays false for this row.
                                if (conflicts.size() == 0) {
                                    model.setValueAt(APPLIED, row, STATUS_COL);
                                }
                                cleanup();
                            } catch (SourceControlException sce) {
                            	// Check-in or merge did not succeed, so mark the level as FAILED.
                                model.setValueAt(FAILED, row, STATUS_COL);
                                // Authorization errors still mark the row Failed but show no
                                // message; other errors show multi-line text in MultilineNoticeBox
                                // or a single error message otherwise. The return skips cleanup
                                // and the close check.
                                if (!(sce instanceof SourceControlException.AuthorizationError)) {
                                	if (sce.isMultiline()) {
                                	       MultilineNoticeBox.display(sce);
                                	  
                                	   }
                                	   else {
                                	        IDE.theFrame.displayError(sce.getMessage());
                                	   }
                                }
				return;
                            }

                           
                            // Closes only when every row, including the starting active level,
                            // reads Applied; hiding the dialog lets the modal display call return.
                            if (InnerPanel.this.table.areAllLevelsApplied()) {
                               PortToLevelsDialog.this.setVisible(false);
                               PortToLevelsDialog.this.dispose();
                            }
                            

                         }
                         
                        /**
                         * Keeps the arguments whose checkinAction is not 2 and stores them as the
                         * dialog's new args. It checks them out in the background and reloads
                         * their editors. If none remain, args is left as it was and nothing is
                         * checked out or reloaded.
                         */
                        private void cleanup() {
                            ArrayList list = new ArrayList();
                            SourceControlArgument arg;
                            for (int i = 0; i < PortToLevelsDialog.this.args.length; i++) {
                                arg = PortToLevelsDialog.this.args[i];
                                if (arg.checkinAction != 2) {
                                    list.add(arg);
                                }
                            }

                            int size = list.size();
                            if (size != 0) {
                                PortToLevelsDialog.this.args = (SourceControlArgument[])
                                    list.toArray(new SourceControlArgument[size]);
                                try {
                                    doBackground(IDEMsg.getMessage("CheckOut"), 
                                               IDEMsg.getMessage("CheckedOut"), CHECKOUT);
				} catch (SourceControlException.AuthorizationError ae) {
					// We are not authorized and this check out is not
					// allowed.
				} catch (SourceControlException sce) {
                                    // Any other checkout failure shows one generic message, and
                                    // reloadEditors still runs afterwards.
                                    IDE.theFrame.displayError(IDEMsg.getMessage(
                                         "CantReloadVersion"));
                                }
                                
                                SourceControl.reloadEditors(PortToLevelsDialog.this.args);
                            
                            }
                        }

		         /**
		          * Sets backgroundCommand before handing this action to BackgroundHandler, because
		          * run reads it to pick the command; the argument count goes along with it. The
		          * wait cursor shows for the duration, and an exception captured by run is
		          * rethrown here, so callers see a SourceControlException rather than just the
		          * boolean.
		          */
		         private boolean doBackground(String title, String description, 
		                               int bgCommand) throws SourceControlException {
		            
                            backgroundCommand = bgCommand;
                            Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
                            PortToLevelsDialog.this.setCursor(cursor);
                            boolean status = BackgroundHandler.doBackground(this, title, description,
		               PortToLevelsDialog.this.args.length);
		            PortToLevelsDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		            if (exception != null) {
		               throw exception;
		            }
		            return status;
		         }

		         /**
		          * Filters the dialog's args field to the entries whose node state is 16, keeping
		          * their order; an empty array means nothing needs a merge.
		          */
		         private SourceControlArgument[] getMergeArgs(SourceControlArgument[] args) {
                                ArrayList list = new ArrayList();
		                SourceControlArgument arg;
		            
				for (int i = 0; i < PortToLevelsDialog.this.args.length; i++) {
                                    arg =  PortToLevelsDialog.this.args[i];
		                    if (arg.node.getState() == 16) {
                                        list.add(arg);
				    }
		                }
            
		           return 
                               (SourceControlArgument[])list.toArray(new SourceControlArgument[list.size()]);
		         }
               
		         /**
		          * Runs the command chosen by doBackground against the current args. Clearing
		          * exception first keeps a failure from an earlier command from being rethrown
		          * after a later success. Checkout gets a new empty HashSet on each run.
		          */
		         public void run() {
		            SourceControlSystem scs = SourceControl.sourceControlSystem;
			   SourceControlArgument[] a = PortToLevelsDialog.this.args;
	
                           exception = null;
                           try {						 
		               if (backgroundCommand == MERGE) {
			          scs.mergeChangeWithLevel(a, level);
		               }
		               else if (backgroundCommand == CHECKIN){
		                   scs.checkin(a, conflicts, null, "", false, true);
		               }
		               else {
		                  scs.checkoutLatest(a, new HashSet());
		               }
		
		           } catch(SourceControlException sce) {
		               exception = sce;         
		           }
		         }
		    
		   }		   
		   
		   /**
		    * Hides and disposes the dialog whatever the row statuses are, which ends the modal
		    * display call.
		    */
		   class OKAction extends AbstractAction {
		      public void actionPerformed(ActionEvent ae) {  
		         PortToLevelsDialog.this.setVisible(false);
		         PortToLevelsDialog.this.dispose();
		      }
		   }
		   
	           class MyTable extends Table {
	  
	                  /**
	                   * Stays false until populate finishes, so valueChanged ignores selection
	                   * events fired while the rows are being built.
	                   */
	                  private boolean populated;
                          
	                  MyTable() {
	                     super(columnNames, styles);
	                  }
                          /**
                           * Returns true for an empty table, because the loop has no row to
                           * reject.
                           */
                          private boolean areAllLevelsApplied() {
                            TableModel model = getModel();
                             int last = model.getRowCount();
                             for (int i = 0; i < last; i++) {
                                if (!((String)model.getValueAt(i, STATUS_COL)).equals(APPLIED)) {
                                   return false;
                                }
                             }
                             return true;
                          }		   		   
	                  /**
	                   * Maps the view column to the model column first, so the style stays with
	                   * the column's data if view and model order differ.
	                   */
	                  protected int getStyle(int row, int col) {
	                     int modelCol = getModelColumn(col);
	                     return styles[modelCol];
	                  }
	                  public boolean isCellEditable(int row, int col) {
	                     return false;
	                  }
	                  public boolean isCellEditable(Object item, int row, int col) {
	                     return true;
	                  }
	                  
	                  /**
	                   * Marks the active level Applied, marks every other level Not Applied, and
	                   * selects the first Not Applied row. Example: levels L1, L2, L3 with active
	                   * level L1 give Applied, Not Applied, Not Applied and select row 1. If no
	                   * level equals the active one, including a null active level, all rows are
	                   * Not Applied and row 0 is selected. If every level equals it, nothing is
	                   * selected.
	                   */
	                  void populate(String[] levels) {
				 // The same rowData array serves every row; DefaultTableModel.addRow copies its
				 // contents into a new row Vector, so later rows don't overwrite earlier ones.
				 Object[] rowData = new Object[columnNames.length];
				 DefaultTableModel model = new DefaultTableModel(columnNames, 0);
				 int firstNotAppliedRow = -1;
				 String currentLevel = SourceControl.getActiveLevel();
	                         for (int row = 0; row < levels.length; row++) {
					rowData[STATUS_COL] = (levels[row].equals(currentLevel)) ? APPLIED : NOT_APPLIED;
					rowData[LEVEL_COL] = levels[row];
					model.addRow(rowData);
					if (firstNotAppliedRow == -1 && !levels[row].equals(currentLevel)) {
						firstNotAppliedRow = row;
					}
		                 }
		                 		                 
				 setModel(model);
		      
		                 // fix the status column at its preferred width
		                 TableColumn amount = columnModel.getColumn(STATUS_COL);
		                 int nw = amount.getPreferredWidth();
		                 amount.setMinWidth(nw);
		                 amount.setMaxWidth(nw);
		                 
		                  if (firstNotAppliedRow != -1) {
		                     selectCell(firstNotAppliedRow, STATUS_COL);
		                  }
		                 populated = true;
	                  }   
	                  
	                  /**
	                   * Enables apply only when the selected row is not Applied, so a level
	                   * already applied cannot be applied again from the button.
	                   */
	                  public void valueChanged(ListSelectionEvent evt) {
	                         super.valueChanged(evt);
	                  
	                        if (populated) {
	                              // Only levels not yet applied can be applied.
	                              TableModel model = getModel();
	                              int row = getSelectedRow();  
	                              String selectedStatus = (String)model.getValueAt(row, STATUS_COL);
	                              boolean okEnabled = (!selectedStatus.equals(APPLIED));
	                              applyButton.setEnabled(okEnabled);
	                         }
	                 }
		    }
		   
		}
}

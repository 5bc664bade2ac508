package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.editor.EditorPanel;
import com.torrovo.nxj.ide.layout.DataSourceDescriptor;
import com.torrovo.nxj.ide.layout.FormInfo;
import com.torrovo.nxj.ide.layout.Label;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.PropertyPanel;
import com.torrovo.nxj.ide.layout.PropertyTable;
import com.torrovo.nxj.ide.layout.TextPane;
import com.torrovo.nxj.ide.layout.UnstyledTextPane;
import com.torrovo.nxj.ide.make.NXJMake;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.MutableAttributeSet;

/**
 * An internal frame for editing a service: a source tab and, optionally,
 * tabs for the generated code and the WSDL.
 */
public class ServiceInternalFrame extends InternalNotebookFrame 
{
    // actions (save is disabled when not needed)
	private AbstractAction saveAction = new SaveAction();
	private AbstractAction saveAsAction = new SaveAsAction();

	// tabs
    private EditorPanel editorPanel;
    private EditorPanel generatedCodeEditor;    
    private EditorPanel wsdlEditor;    

	// modification detection
	private long[] loadTimes;

    private FormInfo formInfo;
    // flag for form info dirty bit
    private boolean formInfoModified;
    // set when the last write did not complete
    private boolean writeFailed;
	// modification detection
	private long generatedCodeTime, wsdlTime;
	
    // view identifiers
    public static final int SCRIPT_VIEW = 0;
    public static final int INFO_VIEW = 1;
    public static final int OUTPUT_VIEW = 2;
    public static final int WSDL_VIEW = 3;
    /**
     * Only the script and info views are timestamped, saved and backed up; the generated Java and
     * WSDL are tracked separately through generatedCodeTime and wsdlTime.
     */
    private static final int[] views = { SCRIPT_VIEW, INFO_VIEW };
    /**
     * Indexed by view id, so SCRIPT_VIEW maps to ".fj" and INFO_VIEW to ".fx"; OUTPUT_VIEW and
     * WSDL_VIEW never reach this table because getPathForView handles them first.
     */
    private static final String[] extensions = {".fj", ".fx", ".java"};
    /**
     * Tab positions assume the source tab sits at 0 and the generated-code and WSDL tabs are added
     * right after it, in that order.
     */
    private static final int GENERATED_CODE_INDEX = 1;
    private static final int WSDL_INDEX = 2;
	    
    /**
     * Create a new internal frame with the contents of a given browser
     * node.
     */
    ServiceInternalFrame(BrowserNode node) throws IOException {
    	super(node);
    	
    	delegates.put(IDE.SAVE_ACTION, saveAction);
    	delegates.put(IDE.SAVE_AS_ACTION, new SaveAsAction());
    	
    	formInfo = new FormInfo(getPathForView(INFO_VIEW), true);
    	try {
    		formInfo.load();
        }
        // report load failure
        catch (Exception e) {
        	UDebug.log(e);
            IDE.theFrame.displayError(IDEMsg.getMessage("StoreAttributeError"));
        }

        editorPanel = new EditorPanel(getPathForView(SCRIPT_VIEW), this,
        	delegates, false, true);
        addTab(IDEMsg.getMessage("SourcetabTitle"), null, editorPanel, 
        	IDEMsg.getMessage("SourcetabTitle"));

        if (IDEPreferences.showGeneratedCode) {
        	setShowGeneratedCode(true);
        }
    	
   		// Load times are captured only after the editor panel exists, so the script file's time is
   		// included.
   		loadTimes = getModificationTimes();
   		setMakeCommandEnabled(!node.isHidden());
   		// Called last so the title loses any '*' that building the tabs may have left.
   		saveAction.setEnabled(false);
    }

    public void checkModified() {
    	saveAction.setEnabled(editorPanel.isModified() || formInfoModified);
    }
    
    public EditorPanel getEditorPanel() {
    	return editorPanel;
    }
    
    /**
     * Return modification times for the views.
     */
    private long[] getModificationTimes() {
    	long[] times = new long[views.length];
    	
    	for (int i = 0; i < views.length; i++) {
    		// The script time is read only once the editor panel exists; during construction the
    		// panel is not yet built, but the time is taken after it is.
    		if (views[i] != SCRIPT_VIEW || editorPanel != null) {
		    	String pathName = getPathForView(views[i]);
		    	File file = new File(pathName);
		    	if (file.exists()) {
                    times[i] = file.lastModified();
                }
    		}
    	}

    	return times;
    }

    /**
     * Return file path for a given view.
     */
    private String getPathForView(int view) {
		return getPathForView(getBrowserNode().getFilePath(), view);
    }

    /**
     * Return file path for a given view.
     */
    private String getPathForView(String path, int view) {
		// The extension is stripped so that each view can append its own, e.g. "a/b/svc.fj" gives
		// "a/b/svc.fx" for INFO_VIEW.
		int dot = path.lastIndexOf('.');
		String basePath = dot == -1 ? path : path.substring(0, dot);
		
    	if (view == OUTPUT_VIEW) {
    		String sourceDir = Project.currentProject.getSourceDir();
    		String prefixDir = sourceDir + '/' + Browser.getSourcePrefix(0);
    		// The base name relative to the source prefix directory, e.g. source dir "src", prefix
    		// "p" and base "src/p/x/Svc" give "x/Svc"; a path no longer than the prefix gives "".
    		String baseName = 
    			basePath.length() > prefixDir.length() ? 
    					basePath.substring(prefixDir.length()+1) : "";
    		String outputDir = 
    			NXJMake.getCompilationDir(Project.currentProject.getOutputDir());
    	
        	return outputDir + '/' + baseName + ".java";
    	}
    	else if (view == WSDL_VIEW) {
    		String sourceDir = Project.currentProject.getSourceDir();
    		String prefixDir = sourceDir + '/' + Browser.getSourcePrefix(0);
    		String baseName = 
    			basePath.length() > prefixDir.length() ? basePath.substring(prefixDir.length()+1) : "";
    		String outputDir = 
    			NXJMake.getCompilationDir(Project.currentProject.getOutputDir());
        	// WSDL files go to a sibling directory whose name is the compilation directory plus
        	// "_services".
        	return outputDir + "_services/" + baseName + ".wsdl";
    	}
    	else {
    		return basePath + extensions[view];
    	}
    }
    
    /**
     * Return a set of attributes for this form.  The set is modifiable but you
     * should call {@link #setProperty} to make sure the dirty bit is set.
     */
    public MutableAttributeSet getProperties() {
   		return formInfo.getFormAttributes();
    }
    
    /**
	 * See whether a view needs to be re-loaded.  Checks on
	 * modification state, returning an indication of merging
	 * required (0: no reload, 1: reload, 2: reload with merging).
	 */
	int getReloadMode() {
		if (getBrowserNode() == null) 
			return 0;
		else {
   			long[] times = getModificationTimes();
   			int result = 0;
   		
   			// script file changed on disk
   			if (times[SCRIPT_VIEW] > loadTimes[SCRIPT_VIEW]) 
   				result = Math.max(result, 
   					editorPanel.isModified() ? 2 : 1);

    		if (times[INFO_VIEW] > loadTimes[INFO_VIEW]) {
                    result = Math.max(result, 
    	    		formInfoModified ? 2 : 1);
            }
    	    
   			return result;
		}
	}

    /**
     * Called when an internal frame is activated, so we can build the component tree
     * in the tab view.
     */
    public void internalFrameActivated() {
    	// remove non-fixed properties since they are part of outine tree
        PropertyTable pt = PropertyTable.thePropertyTable;
        pt.removeAll();

        editorPanel.populateOutline();

        pt.setServiceFrame(this);

    	PropertyPanel.thePropertyPanel.populateComboBox(new String[0]);
        super.internalFrameActivated();
     }

    /**
     * Called when the frame is closed.
     */
    public void internalFrameClosed() {
    	// The panel is nulled after closing; any later call that uses editorPanel on this frame
    	// will fail.
    	editorPanel.close();
    	editorPanel = null;
        
    	super.internalFrameClosed();
    }

    /**
     * Return whether any of the views are modified.
     */
    boolean isModified() {
    	// The save action's enabled state serves as the frame's single dirty flag.
    	return saveAction.isEnabled();
    }
    
    /**
     * Mark the current file(s) as up-to-date.
     */
    public void markUpToDate() {
    	loadTimes = getModificationTimes();
    }
    
	/**
	 * Reload generated code
	 */
	void reloadGeneratedCode() {
		long time = 0;
		// make sure there is a current project
		if (Project.currentProject != null 
			&& generatedCodeEditor != null
			&& getBrowserNode() != null) {
	    	String pathName = getPathForView(OUTPUT_VIEW);
	    	File file = new File(pathName);
	    	if (file.exists()) {
	    		time = file.lastModified();
	    		// Reload only when the timestamp differs from the one last seen, so repeated calls
	    		// on an unchanged file cost nothing.
	    		if (time != generatedCodeTime) {
		    		generatedCodeEditor.reload();
		    		generatedCodeTime = time;
	    		}
	    	}
	    	else {
				// A missing generated file clears the tab instead of leaving stale output on
				// screen.
				generatedCodeEditor.setText("");
	    	}
		}

	    if (Project.currentProject != null && 
	    	wsdlEditor != null &&
			getBrowserNode() != null) {
	    	String pathName = getPathForView(WSDL_VIEW);
	    	File file = new File(pathName);
	    	
	    	if (file.exists()) {
	    		time = file.lastModified();
	    		if (time != wsdlTime) {
	    			wsdlEditor.reload();
	    			wsdlTime = time;
	    		}
	    	}
	    	else
	    		wsdlEditor.setText("");
		}
    }

    /**
     * Re-load the source and the form information from the file system,
     * and refresh the property table if this frame is selected.
     */
    public void reload() {
    	if (getBrowserNode() == null) 
    		return;
    	
     	// Times are refreshed before reading, so a write that lands during the reload shows up as
     	// a later change.
     	loadTimes = getModificationTimes();
     	
    	editorPanel.reload();
    	try {
    		formInfo.load();
    	}
    	catch (Exception ex) {
    		IDE.theFrame.displayError(ex.getMessage());
    	}

      	if (this == IDE.theFrame.getSelectedFrame()) {
    		// update the property table
        	PropertyTable pt = PropertyTable.thePropertyTable;
			pt.clear();
    		pt.setServiceFrame(this);
    	}
    }
    
    /**
     * Write out information for both views.
     */
    void save() {
        PropertyTable pt = PropertyTable.thePropertyTable;
        // A cell edit that cannot be committed aborts the save, so a half-typed property value is
        // never lost silently.
        if (!pt.stopCellEditing())
        	return;
        
		// Pending in-place edits are committed first so their text reaches the data that is
		// written.
		TextPane.stopEditingCurrentTextPane();
		UnstyledTextPane.stopEditingCurrentTextPane();
		Label.stopEditingCurrentLabel();

		int i;
		try {
	    	for (i = 0; i < views.length; i++) {
	    		String pathName = getPathForView(views[i]);
	    		String backupName = pathName + ".bak";
	    		File file = new File(pathName);
	    		
	    		// Each existing file is copied to ".bak" first; where there is no file, any stale
	    		// backup is removed so it cannot be mistaken for a fresh one.
	    		if (file.exists()) {
	    			FileUtils.copyFile(pathName, backupName);
	    		}
	    		else {
	    			file = new File(backupName);
	    			file.delete();
	    		}
			}
		}
		catch (IOException e) {
			IDE.theFrame.displayError(IDEMsg.getMessage("BackupError"));
			// If any backup fails, nothing is written.
			return;
		}
    	
    	String pathName;
    	pathName = getPathForView(SCRIPT_VIEW);

    	Project.currentProject.getRelativePath(pathName);
    	write(pathName, editorPanel.getText());
    	if (writeFailed)
    		return;
        editorPanel.markSaved();
     	DataSourceDescriptor.setFlags(getBrowserNode(), true);

        if (formInfoModified) {
        	try {
        		formInfo.store(getPathForView(INFO_VIEW));
            }
            catch (IOException e) {
            	IDE.theFrame.displayError(IDEMsg.getMessage("StoreAttributeError"), e);
            }
            // The flag is cleared even when storing fails, so that failure is reported only once.
            formInfoModified = false;
        }
     		
    	// delete backups
    	for (i = 0; i < views.length; i++) {
    		String backupName = getPathForView(views[i]) + ".bak";    		
    		File file = new File(backupName);
    		if (file.exists() && !file.delete()) {
    			IDE.theFrame.displayError(IDEMsg.getMessage("BackupError"));
    			break;
    		}
    	}
        
        saveAction.setEnabled(false);
        // New timestamps keep this save from later being seen as an outside change.
        loadTimes = getModificationTimes();
        
        Browser.theBrowser.updateCommandState();
		getBrowserNode().setIcon();        
    }
    
    /**
     * Save As event
     */
    void saveAs() {
    	PropertyTable pt = PropertyTable.thePropertyTable;
        if (!pt.stopCellEditing())
        	return;
        
		TextPane.stopEditingCurrentTextPane();
		UnstyledTextPane.stopEditingCurrentTextPane();
		Label.stopEditingCurrentLabel();

		JFileChooser fileChooser = new JFileChooser();
		String path = Project.currentProject == null ? 
				System.getProperty("user.home") :
					Project.currentProject.getSourceDir();
		File file = new File(path);
		
    	MnemonicMessage msg = IDEMsg.getMnemonicMessage("SAVE_ACTION");
		fileChooser.setApproveButtonMnemonic(msg.getMnemonic());
		fileChooser.setApproveButtonText(msg.getText());
		fileChooser.setApproveButtonToolTipText(msg.getText());
		fileChooser.setDialogTitle(IDEMsg.getMessage("SaveTitle"));
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setCurrentDirectory(file);

		int result = fileChooser.showDialog(IDE.theFrame, msg.getText());
		if (result != JFileChooser.APPROVE_OPTION)
			return;
		
		// strip the extension from the chosen file
		String filePath = fileChooser.getSelectedFile().getAbsolutePath();
		int dot = filePath.lastIndexOf('.');
		String basePath = dot == -1 ? filePath : filePath.substring(0, dot);
		
    	String pathName = getPathForView(filePath, SCRIPT_VIEW);

    	write(pathName, editorPanel.getText());
    	if (writeFailed)
    		return;
        editorPanel.markSaved();

        if (formInfoModified) {
        	try {
        		// Form info goes to the chosen base path with ".fx", matching
        		// extensions[INFO_VIEW]; the frame's own paths are not changed.
        		formInfo.store(basePath + ".fx");
            }
            catch (IOException e) {
            	IDE.theFrame.displayError(IDEMsg.getMessage("StoreAttributeError"), e);
            }
            formInfoModified = false;
        }
    }
    
    /**
     * Set a property and mark the frame dirty.
     * @param att the attribute to set
     * @param value the value of the attribute, or null to remove
     */
    public void setProperty(Object att, Object value) {
        MutableAttributeSet fas = formInfo.getFormAttributes();
        if (value == null) {
            fas.removeAttribute(att);
        }
        else {
            fas.addAttribute(att, value);
        }
        // Every attribute change marks the form info dirty and enables save, which is why callers
        // should use this method instead of editing getProperties directly.
        this.formInfoModified = true;
        saveAction.setEnabled(true);
    }
   
	/**
	 * Set whether generated code tab is visible.  
	 * 
	 * @param flag true for a shown tab, false for hidden
	 */
	void setShowGeneratedCode(boolean flag) {
		// Both read-only tabs are built together and only when a project exists, since their paths
		// come from the project's output directory.
		if (flag && generatedCodeEditor == null &&
				Project.currentProject != null) {
			String pathName = getPathForView(OUTPUT_VIEW);
			String wsdlPath = getPathForView(WSDL_VIEW);
			generatedCodeEditor = new EditorPanel(pathName, this, delegates, false, false);
			generatedCodeEditor.setEditable(false);
			
			addTab(IDEMsg.getMessage("EJBCode"), null, 
					generatedCodeEditor,
					IDEMsg.getMessage("EJBCode"));
			File file = new File(pathName);
			generatedCodeTime = file.exists() ? file.lastModified() : 0;			
			
			wsdlEditor = new EditorPanel(wsdlPath, this, delegates, false, false);
			wsdlEditor.setEditable(false);
			
			addTab("WSDL", null, 
					wsdlEditor,
					"WSDL");
			file = new File(wsdlPath);
			wsdlTime = file.exists() ? file.lastModified() : 0;
		}
		else if (!flag && generatedCodeEditor != null) {
			// The higher index is removed first so the lower index still points at the
			// generated-code tab.
			removeTabAt(WSDL_INDEX);
			removeTabAt(GENERATED_CODE_INDEX);
			IDE.theFrame.showPropertyTable();
			generatedCodeEditor = null;
			wsdlEditor = null;
		}
	}

	/**
	 * Set whether 'Make' is available in the source editor.
	 * @param value true to enable the command
	 */
	void setMakeCommandEnabled(boolean value) {
		editorPanel.setMakeCommandEnabled(value);
	}
	
    /**
     * Point this frame's files at a new path.
     */
    void setPath(String filePath) {
    	formInfo.setPath(getPathForView(filePath, INFO_VIEW));
    	editorPanel.setPath(getPathForView(filePath, SCRIPT_VIEW));
    }
    
    /**
     * Write out a file.
     */
    private void write(String localPathName, String text) {
    	Writer fileWriter = null;
    	BufferedOutputStream os = null;
    	writeFailed = false;

    	try {
    		File file = new File(localPathName);
			FileOutputStream fos = new FileOutputStream(file);
			os = new BufferedOutputStream(fos);
			// Files are always written as UTF-8, whatever the platform default is.
			fileWriter = new OutputStreamWriter(os, "UTF8");
    		fileWriter.write(text);
    	}
    	catch (IOException e) {
			writeFailed = true;
			IDE.theFrame.displayError(IDEMsg.getMessage(
				"IOErrorWritingFile", new Object[] { localPathName }), e);
    	}
    	finally {
    		try {
		    	// Closing the writer also flushes the buffered stream; the second close is
		    	// harmless.
		    	if (fileWriter != null)
					fileWriter.close();
				if (os != null)				
					os.close();
    		}
    		catch (Throwable t) {
    			if (!writeFailed) {
    				writeFailed = true;
    				IDE.theFrame.displayError(IDEMsg.getMessage(
    					"IOErrorWritingFile", new Object[] { localPathName }));
    			}
    		}
	    }
    }
    
    /**
     * A work around to pass key strokes to the layout panel.
     */
    class MyScrollPane extends JScrollPane {
        private LayoutPanel panel;
        
        // construct
        MyScrollPane(LayoutPanel panel) {
            super(panel);
            
            getVerticalScrollBar().setUnitIncrement(16);
        	getHorizontalScrollBar().setUnitIncrement(16);
            this.panel = panel;
        }
        
        /**
         * Let go of all items so they GC.
         */
        void close() {
        	setViewportView(new JPanel());
        	panel = null;
        }
        
        // forward key presses to the layout panel
        public void processKeyEvent(KeyEvent e) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                // The event is re-created with the layout panel as its source and a zero
                // timestamp; only key presses are forwarded.
                KeyEvent ev = new KeyEvent(panel, e.getID(), 0, 
                    e.getModifiers(), e.getKeyCode(), e.getKeyChar());
                
                LayoutPanel.thePanel.contentPane.keyPressed(ev);
            }
        }
    }

	class SaveAction extends AbstractAction {
		SaveAction() {
			super(IDE.SAVE_ACTION);
			setEnabled(false);
		}
		
		public void actionPerformed(ActionEvent evt) {
			save();
		}
		
		public void setEnabled(boolean value) {
			super.setEnabled(value);
			BrowserNode node = getBrowserNode();
			if (node != null) {
				// modify file title with '*' if modified
				String t = value ? node.getWindowTitle() + "*" : node.getWindowTitle();
				// The title is reset only when it changes, which avoids repeated updates of the
				// main window title.
				if (!t.equals(getTitle())) {
					setTitle(t);
					// modify main title 
					if (IDE.theFrame.getSelectedFrame() == ServiceInternalFrame.this) {
						IDE.theFrame.setTitle(IDE.TITLE + " - " + t + IDE.theFrame.getLevelForTitle());
					}
				}
			}
		}
	}
	
	class SaveAsAction extends AbstractAction {
		SaveAsAction() {
			super(IDE.SAVE_AS_ACTION);
		}
		
		/**
		 * Save As is always available, even when nothing is modified.
		 */
		public boolean isEnabled() {
			return true;
		}
		
		public void actionPerformed(ActionEvent evt) {
			saveAs();
		}
	}
}

/*
 * Edits one form, or one plain HTML/JSP page, as a set of tabs, each tied to a sibling file whose
 * path is the node's path with a different extension. The constructor builds the panels from the
 * node type, the project's target bits and the form type. checkModified folds the panels' dirty
 * states into the save action, which also adds a '*' to the window title. save backs up the
 * existing files, writes each panel's text, removes the backups and records modification times in
 * loadTimes; getReloadMode compares fresh times against loadTimes. The web layout and the HTML
 * source editor pass text to each other through two flags and the synch methods.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.editor.EditorPanel;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.layout.FormInfo;
import com.torrovo.nxj.ide.layout.Label;
import com.torrovo.nxj.ide.layout.LayoutPanel;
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
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FormInternalFrame extends InternalNotebookFrame {
		
	/**
	 * Enabled state doubles as the frame's dirty flag: isModified reads it, checkModified sets it,
	 * and save and the constructor clear it.
	 */
	private AbstractAction saveAction = new SaveAction();
	private AbstractAction saveAsAction = new SaveAsAction();
	
	private EditorPanel editorPanel;
	private EditorPanel generatedCodeEditor;
    private EditorPanel htmlEditor; 
	private MyScrollPane webScroller;
	private MyScrollPane charScroller;
	
	private EditorPanel beanEditor;       // java - optional
	private EditorPanel beanInfoEditor;
	private EditorPanel javaScriptEditor;	
		
	private LayoutPanel webView;
	private LayoutPanel charView;
	
	private FormInfo formInfo;
    
    private boolean webLayoutModified;
    private boolean htmlSourceModified;
			
	/**
	 * File modification times at the last load or save, indexed by view constant; 0 for a missing
	 * or skipped file.
	 */
	private long[] loadTimes;
	/**
	 * Modification time of the generated Java file when reloadGeneratedCode last loaded it; 0 if
	 * it was absent when the tab was created.
	 */
	private long generatedCodeTime;
	
	// views
	
	public static final int SCRIPT_VIEW = 0;
	/**
	 * Each constant is also an index into extensions and loadTimes, so the values must stay equal
	 * to their positions.
	 */
	public static final int INFO_VIEW = 1;
	public static final int WEB_VIEW = 2;
	public static final int CHAR_VIEW = 3;
	public static final int BEAN_VIEW = 4;
	public static final int BEAN_INFO_VIEW = 5;
	public static final int JAVA_SCRIPT_VIEW = 6;
	public static final int OUTPUT_VIEW = 7;
			
	/**
	 * Each entry equals its own index (views[i] == i), which lets getModificationTimes fill its
	 * result by position and callers read it by view constant. OUTPUT_VIEW is left out, so the
	 * generated file is neither backed up nor timestamped here.
	 */
	private static final int[] views = { SCRIPT_VIEW, INFO_VIEW, WEB_VIEW, CHAR_VIEW, 
		BEAN_VIEW, BEAN_INFO_VIEW, JAVA_SCRIPT_VIEW };
	/**
	 * Indexed by view constant; for example CHAR_VIEW (3) gives ".fc". The SCRIPT_VIEW entry is
	 * never read because getPathForView returns ".fj" for that view.
	 */
	private static final String[] extensions = { ".fs", ".fx", ".jsp", 
	  ".fc", ".java", ".java" ,".js", ".java" };
	private static final String[] languageExtensions = { ".fj", ".fs" };
		
	/**
	 * Form nodes get script, layout and optional bean tabs; any other node is treated as a single
	 * HTML/JSP page with a web layout and a source tab. Panels that are not built stay null, and
	 * every other method checks them for null before use.
	 */
	FormInternalFrame(BrowserNode browserNode) throws IOException {

		super(browserNode);
		
		delegates.put(IDE.SAVE_ACTION, saveAction);
		delegates.put(IDE.SAVE_AS_ACTION, new SaveAsAction());
		formInfo = new FormInfo(getPathForView(INFO_VIEW));
		if (browserNode instanceof FormNode) {
			
			// A load failure is reported but construction goes on with whatever formInfo holds.
			if (NXJConverter.isConvertingFrom91C()) {
			
				try {

					formInfo.load();

				} catch (Exception e) {

					IDE.theFrame.displayError(IDEMsg.getMessage("StoreAttributeError"));
				}
			}
									
			editorPanel = new EditorPanel(getPathForView(SCRIPT_VIEW), this, delegates, false, true);
			// With no current project, the target mask defaults to 1, which gives a web layout
			// only.
			final int targets = Project.currentProject == null 
			  ? 1
		      : Project.currentProject.targets;
			// target bits that get a web layout
			final int webViewFlag = 5;
			final int type = ((FormNode)browserNode).getType();
			// A mask of 5 covers bits 1 and 4. Targets 1 give a web view only, 2 a character view
			// only, and 3 both, which are then linked below.
			if ((targets & webViewFlag) != 0) {
                        
                webView = new LayoutPanel(getPathForView(WEB_VIEW), formInfo, this, 
                  delegates, editorPanel, browserNode instanceof FormNode, false, type);
                htmlEditor = new EditorPanel(getPathForView(WEB_VIEW), this, delegates, false, false);
			}
			// target bit that gets a character layout
			if ((targets & 2) != 0) 
			      charView = new LayoutPanel(getPathForView(CHAR_VIEW), formInfo, this, 
			        delegates, editorPanel, true, true, type);
			// Each layout panel is told about the other only when both exist.
			if (webView != null && charView != null) {
				
			    	webView.setOtherView(charView);
				charView.setOtherView(webView);
			}
			if (webView != null) {
				
			    webScroller = new MyScrollPane(webView); 
			    addTab(IDEMsg.getMessage("WebLayoutTabTitle"), null, webScroller, IDEMsg.getMessage("WebLayoutTabTitle"));
			}
			if (charView != null) {
				
			    charScroller = new MyScrollPane(charView); 
			    addTab(IDEMsg.getMessage("CharacterLayoutTabTitle"), null, charScroller, IDEMsg.getMessage("CharacterLayoutTabTitle"));
			}
		    // Tab order is web layout, character layout, script source, JSP source, then the
		    // optional generated-code tab and the three bean tabs.
		    addTab(IDEMsg.getMessage("SourcetabTitle"), null, editorPanel, IDEMsg.getMessage("SourcetabTitle"));
		    if (webView != null) 
                  addTab(IDEMsg.getMessage("JSPSourceTabTitle"),  null, htmlEditor, IDEMsg.getMessage("JSPSourceTabTitle"));
	          if (IDEPreferences.showGeneratedCode) setShowGeneratedCode(true);
	          // Only form types 40 and 43 get the JavaScript, JavaBean and BeanInfo editors.
	          if(type == 40 || type == 43) {
	        	  javaScriptEditor = new EditorPanel(getPathForView(JAVA_SCRIPT_VIEW), this, delegates, false, false);
	        	  beanEditor = new EditorPanel(getPathForView(BEAN_VIEW), this, delegates, false, false);
	        	  beanInfoEditor = new EditorPanel(getPathForView(BEAN_INFO_VIEW), this, delegates, false, false);
	        	  addTab("JavaScript",  null, javaScriptEditor, "JavaScript");
	        	  addTab("JavaBean",  null, beanEditor, "JavaBean");
	        	  addTab("BeanInfo",  null, beanInfoEditor, "BeanInfo");
	          }
	          // The source is made read-only only when a current project and a web layout are
	          // present.
	          if (Project.currentProject != null && 
	        		  !Project.currentProject.isCompilerReuseEnabled() && 
	        		  webView != null && 
	        		  webView.type != 0 && 
	        		  webView.type != 47) 
	        	  editorPanel.setEditable(false);
            
		} else {
			
			// The layout and the source editor share the page's own path, so both read and write
			// the same file.
			webView = new LayoutPanel(browserNode.getFilePath(), formInfo, this, 
			  delegates, null, false, false,
			  17);
			htmlEditor = new EditorPanel(browserNode.getFilePath(), this, delegates, false, false);
			
			webScroller = new MyScrollPane(webView); 
	        addTab(IDEMsg.getMessage("WebLayoutTabTitle"), null, webScroller, IDEMsg.getMessage("WebLayoutTabTitle"));
	        
	        // A path ending in ".jsp" gets the JSP title; any other ending, such as ".html", gets
	        // the HTML title.
	        final String tabTitle = !browserNode.getFilePath().endsWith(".jsp") ? IDEMsg.getMessage("HTMLSourceTabTitle") : IDEMsg.getMessage("JSPSourceTabTitle");
	        addTab(tabTitle,  null, htmlEditor, tabTitle);
	        
		}
		// Hidden nodes get the make command disabled in the script and web panels.
		setMakeCommandEnabled(!browserNode.isHidden());
		// Baseline for getReloadMode. It must be taken after the panels exist, because
		// getModificationTimes skips the script file while editorPanel is null.
		loadTimes = getModificationTimes();
		// Also refreshes the window title through SaveAction.setEnabled, dropping any '*'.
		saveAction.setEnabled(false);
		
	}
	
	public void beforeClose() {
	    
		if (webView != null) webView.beforeClose();
	}
	
	/**
	 * Any one dirty panel is enough to enable save. A frame with no panels at all leaves save
	 * disabled.
	 */
	public void checkModified() {
		
		boolean modified = false;
		if (editorPanel != null) modified |= editorPanel.isModified();
		if (htmlEditor != null) modified |= htmlEditor.isModified();
		if (webView != null) modified |= webView.isModified();
		if (charView != null) modified |= charView.isModified();
		if (beanEditor != null) modified |= beanEditor.isModified();
		if (beanInfoEditor != null) modified |= beanInfoEditor.isModified();
		if (javaScriptEditor != null) modified |= javaScriptEditor.isModified();
		saveAction.setEnabled(modified);
	}
                         
    EditorPanel getBeanEditorPanel(){
		return beanEditor;
	}
	
	EditorPanel getBeanInfoEditorPanel(){
		return beanInfoEditor;
	}
      
	public EditorPanel getEditorPanel() { return editorPanel; }	
	
	/**
	 * Only the four text-editor views map to a panel; any other constant, such as WEB_VIEW, yields
	 * null.
	 */
	public EditorPanel getEditorPanel(int panelType) { 
		switch(panelType){
			case SCRIPT_VIEW: 
				return editorPanel;
			case BEAN_VIEW: 
				return beanEditor;
			case BEAN_INFO_VIEW: 
				return beanInfoEditor;	
			case JAVA_SCRIPT_VIEW: 
				return javaScriptEditor;	
		}
		return null;
	}
		
	public LayoutPanel getLayoutPanel() { return webView; }
	
	/**
	 * Returns one time per entry of views. A slot stays 0 when the file does not exist, or for
	 * SCRIPT_VIEW when there is no script editor, so that a plain page's derived ".fj" path is
	 * never consulted.
	 */
	private long[] getModificationTimes() {
		
		long[] result = new long[views.length];
		for (int i = 0; i < views.length; i++) {
			if (views[i] == SCRIPT_VIEW && editorPanel == null) continue;
			final String path = getPathForView(views[i]);
			final File file = new File(path);
			if (file.exists()) result[i] = file.lastModified();
		}
		return result;
	}
					
	private String getPathForView(int viewNumber) {
		
        return getPathForView(getBrowserNode().getFilePath(), viewNumber);
	}
	
	/**
	 * Strips the text after the last dot and appends the view's suffix. For "/a/Foo.fj": INFO_VIEW
	 * gives "/a/Foo.fx", WEB_VIEW "/a/Foo.jsp", BEAN_VIEW "/a/FooBean.java", JAVA_SCRIPT_VIEW
	 * "/a/Foo.js". A path with no dot keeps its whole text as the base.
	 */
	private String getPathForView(String path, int viewNumber) {
       
        final int dotIndex = path.lastIndexOf('.');
		final String baseName = dotIndex == - 1 ? path : path.substring(0, dotIndex);
		// The generated file lives in the project's compilation directory rather than next to the
		// source, so this branch reads Project.currentProject.
		if (viewNumber == OUTPUT_VIEW) {

            final String sourceFilePath = getBrowserNode().getFilePath();
            final String projectPath = Project.currentProject.getSourceDir(sourceFilePath);
            final String prefixToSkip = projectPath + "/" + Browser.getSourcePrefix(0);
            // Drops the source-directory prefix plus one separator character. With prefix P, a
            // base of "P/x/Foo" gives "x/Foo", and the result is "<compilationDir>/x/Foo.java". A
            // base no longer than P gives an empty short name.
            final String shortName = baseName.length() > prefixToSkip.length()
              ? baseName.substring(prefixToSkip.length() + 1)
              : "";
 			Project.currentProject.getProject(path);
            final String compilationDir;
			compilationDir = NXJMake.getCompilationDir(Project.currentProject.getOutputDir());
				
			return compilationDir + "/" + shortName + ".java";
		}
		
		// Plain pages keep their own file for the web view, so a ".html" path is not rewritten to
		// ".jsp".
		if (viewNumber == WEB_VIEW && (path.endsWith(".html") || path.endsWith(".tbr"))) 
		  return path;
		if (viewNumber == SCRIPT_VIEW) return baseName + ".fj";
		
		if(viewNumber == BEAN_VIEW) return baseName +  "Bean"  + extensions[viewNumber];
		if(viewNumber == BEAN_INFO_VIEW) return baseName +  FormNode.INFO_SUFFIX  + extensions[viewNumber];
		return baseName + extensions[viewNumber];
	}
	
	// 0: nothing changed on disk, 1: changed on disk only, 2: changed on disk and in the editor
	int getReloadMode() {
		
		// The strongest mode across all views wins. If the script changed on disk but is unedited
		// (1) and the web file changed while the layout has edits (2), the result is 2. A change
		// to the ".fx" info file counts for both layout views.
		if (getBrowserNode() == null) return 0;
		
		final long[] modificationTimes = getModificationTimes();
		
		int mode = 0;
		
		if (editorPanel != null &&  modificationTimes[SCRIPT_VIEW] > loadTimes[SCRIPT_VIEW]) 
            mode= Math.max(mode, editorPanel.isModified() 
              ? 2  : 1);
		if (webView != null && (modificationTimes[WEB_VIEW] > loadTimes[WEB_VIEW] || modificationTimes[INFO_VIEW] > loadTimes[INFO_VIEW])) {
			mode= Math.max(mode, webView.isModified() || htmlEditor.isModified() ? 2  : 1);
		}
		if (charView != null  && (modificationTimes[CHAR_VIEW] > loadTimes[CHAR_VIEW] || modificationTimes[INFO_VIEW] > loadTimes[INFO_VIEW])) 
			mode= Math.max(mode, charView.isModified() ? 2  : 1);
		if(beanEditor != null && modificationTimes[BEAN_VIEW] > loadTimes[BEAN_VIEW]) 
			mode= Math.max(mode, beanEditor.isModified() ? 2  : 1);
		if(beanInfoEditor != null && modificationTimes[BEAN_INFO_VIEW] > loadTimes[BEAN_INFO_VIEW])
			mode= Math.max(mode, beanInfoEditor.isModified() ? 2  : 1);
		if(javaScriptEditor != null && modificationTimes[JAVA_SCRIPT_VIEW] > loadTimes[JAVA_SCRIPT_VIEW])
			mode= Math.max(mode, javaScriptEditor.isModified() ? 2  : 1);
		return mode;
	}
	
	/**
	 * Clears the shared property table first so it can be refilled for this frame. Then it
	 * refreshes the web layout and the outline before the superclass activation runs.
	 */
	public void internalFrameActivated() {
		
		PropertyTable.thePropertyTable.removeAll();
		if (editorPanel != null) {
			
			// This runs only when editorPanel is set, which happens only for form nodes; a form
			// may have no web layout.
			if (webView != null) webView.stateChanged(null);
			editorPanel.populateOutline();
		}
		if (webView != null) webView.refreshDependencies(true);
		super.internalFrameActivated();
		final JComponent component = (JComponent)getSelectedComponent();
		// While a code tab is showing, the property panel's combo box is still filled from the web
		// layout, or from the character layout if there is no web view.
		if (component != webScroller && component != charScroller) {
			
			if (webView != null) {
				
			    webView.populatePropertyPanelComboBox();
			}
			else if (charView != null) {
				
			   charView.populatePropertyPanelComboBox();
			}
		}
	}
	
	/**
	 * Closes each panel and detaches the layout and HTML panels from their containers. Each field
	 * is then nulled, so later calls such as checkModified or reload skip them.
	 */
	public void internalFrameClosed() {
		
		if (webView != null) {
			
			webView.close();
			webView.getParent().remove(webView);
			webView = null;
		}
		if (charView != null) {
			
			charView.close();
		    charView.getParent().remove(charView);
		    charView = null;
		}
		if (editorPanel != null) {
			
			editorPanel.close();
			editorPanel = null;
		}
		if ( htmlEditor != null) {
			
			htmlEditor.close();
			htmlEditor.getParent().remove( htmlEditor);
			htmlEditor = null;
		}		
		if (webScroller != null) {
			
			webScroller.close();
			webScroller = null;
		}
		if (charScroller != null) {
			
			charScroller.close();
			charScroller = null;
		}
		super.internalFrameClosed();
	}
	
	/**
	 * Reflects only the last checkModified or save, not a live check of the panels.
	 */
	boolean isModified() { return saveAction.isEnabled(); }
	
	public void markUpToDate() { loadTimes = getModificationTimes(); }
		
	/**
	 * The editor is reloaded only when the file's timestamp differs from the one last seen, and is
	 * emptied when the file does not exist.
	 */
	void reloadGeneratedCode() {
		
		if (Project.currentProject == null || generatedCodeEditor == null || getBrowserNode() == null) return;
		final String path = getPathForView(OUTPUT_VIEW);
		final File file = new File(path);
		if (file.exists()) {
			final long date = file.lastModified();
			
			if (date != generatedCodeTime ) {
				 
				generatedCodeEditor.reload();
				generatedCodeTime = date;
			}
		} else {
			
			generatedCodeEditor.setText("");
		}
	}
	
	/**
	 * loadTimes is refreshed before the panels reload, so getReloadMode reports 0 afterwards.
	 * Layout reload failures are shown to the user and do not stop the other panels. Both sync
	 * flags are cleared because the panels now match disk.
	 */
	public void reload() {
		
		if (getBrowserNode() == null) return;
		
		loadTimes = getModificationTimes();
		if (editorPanel != null) editorPanel.reload();
		if (htmlEditor != null) htmlEditor.reload();
		if (beanEditor != null) beanEditor.reload();
		if (beanInfoEditor != null) beanInfoEditor.reload();
		if (javaScriptEditor != null) javaScriptEditor.reload();
		if (webView != null) {
			try {
				webView.reload();
			} catch (Exception e) {
				IDE.theFrame.displayError(e.getMessage());
			}
		}
		if (charView != null) {
			try {
				charView.reload();
			} catch (IOException ioe) {
				IDE.theFrame.displayError(ioe.getMessage());
			}
		}
        webLayoutModified = false;
        htmlSourceModified = false;
	}
   
   public void reloadStyles() {
      if (webView != null) webView.reloadStyles();
      if (charView != null) charView.reloadStyles();
   }
		
	void localize() {
		
	   if (webView != null) webView.localize();
	}
    
   public void markHTMLSourceModified() {
      
      htmlSourceModified = true;
   }
    
   public void markWebLayoutModified() {
      
      webLayoutModified = true;
   }
	
	/**
	 * Only the web layout is asked to reload icons.
	 */
	public void reloadIcons(Set usedImages) {
		
	    if (webView != null) webView.reloadIcons(usedImages);
	}

	/**
	 * Steps run in a fixed order. Pending cell and text edits are committed first, existing files
	 * are copied to ".bak", and the panel texts are written. The backups are then deleted and the
	 * timestamps recorded. A failed commit or backup aborts before anything is written.
	 */
	void save() {		
		final EditorPanel oldEditor = OutlineTree.theTree.getEditor();
		LayoutPanel panel = LayoutPanel.thePanel;
		boolean populateOutline = false;
		// If the property table refuses to stop editing, nothing is saved.
		if (!PropertyTable.thePropertyTable.stopCellEditing()) return;
		// When the outline shows another frame's editor, this frame is activated so the outline
		// and tooltip reflect this form. The old editor's outline is restored at the end.
		if (editorPanel != null && editorPanel != oldEditor) {
			
			internalFrameActivated();
			populateOutline = true;
		}
		TextPane.stopEditingCurrentTextPane();
		UnstyledTextPane.stopEditingCurrentTextPane();
		Label.stopEditingCurrentLabel();
		// A file that exists gets a ".bak" copy. A file that does not exist has any leftover
		// ".bak" removed, so the backup set matches the current files.
		for (int i = 0; i < views.length; i++) {
			
			final String viewPath = getPathForView(views[i]);
			final String backupPath = viewPath + ".bak";
			if (new File(viewPath).exists()) {  
				
				try {

					FileUtils.copyFile(viewPath, backupPath);

				} catch (IOException ioe) {

					IDE.theFrame.displayError(IDEMsg.getMessage("BackupError"));
					return;
				}
				
			} else new File(backupPath).delete();
		}
		// Command names and field order are stored only from a web layout whose HTML is valid.
		if (getBrowserNode() instanceof FormNode) {
			
			if (webView != null && webView.htmlValid) {
			    
				webView.saveCommandNames();
		        webView.saveFieldOrder();
			}
			if (charView != null) charView.saveFieldOrder();
			try {
				formInfo.store(getPathForView(INFO_VIEW));
		    } catch (IOException e) {
		    
		    	 IDE.theFrame.displayError(IDEMsg.getMessage("StoreAttributeError"), e);
		    }
		}
		// The project tooltip for this file is rebuilt from the outline description collected
		// above.
		final String path = getBrowserNode().getFilePath();
		final Project project = Project.currentProject.getProject(path);
		final String relativePath = project == null ? null : project.getRelativePath(path);
		if (project != null) project.setToolTip(relativePath,
	              OutlineTree.getTooltip(relativePath,
	                      project.getType(relativePath),
	                      project.getBaseClass(relativePath),
	                      OutlineTree.theTree.getDescription(true)), true);
		if (editorPanel != null) {
            
			write(getPathForView(SCRIPT_VIEW), editorPanel.getText());
	        editorPanel.markSaved(); 
		}
		if (beanEditor != null) {
           
			write(getPathForView(BEAN_VIEW), beanEditor.getText());
			beanEditor.markSaved();
		}
		if (beanInfoEditor != null) {
           
			write(getPathForView(BEAN_INFO_VIEW), beanInfoEditor.getText());
			beanInfoEditor.markSaved();
		}
		if (javaScriptEditor != null) {
           
			write(getPathForView(JAVA_SCRIPT_VIEW), javaScriptEditor.getText());
			javaScriptEditor.markSaved();
		}

		// LayoutPanel.thePanel is pointed at this frame's web view while its text is produced, and
		// is put back after the backups are removed.
		LayoutPanel oldPanel = null;
		if (webView != null) {
			
			oldPanel = LayoutPanel.thePanel;
			LayoutPanel.thePanel = webView;
		}
        // Edits made in the HTML source take precedence over the layout. Otherwise the layout's
        // text is written only when its HTML is valid.
        if (htmlSourceModified) write(getPathForView(WEB_VIEW),  htmlEditor.getText());
		else if (webView != null && webView.htmlValid) write(getPathForView(WEB_VIEW), webView.getText());
        // Removes the backups made above. The first deletion failure is reported and the remaining
        // backups are left in place.
        for (int i = 0; i < views.length; i++) {
			
			final String viewPath = getPathForView(views[i]);
			final String backupPath = viewPath + ".bak";
	        final File file = new File(backupPath);
	        
			if (file.exists()) {
				
				if (!file.delete()) {
					
					IDE.theFrame.displayError(IDEMsg.getMessage("BackupError"));
					break;
				}
			}
		}
		if (webView != null)  {
			
			webView.markSaved();
			LayoutPanel.thePanel = oldPanel;
		}
        if (htmlEditor != null) {
        
           htmlEditor.markSaved();
        }
		if (charView != null) {
					
			write(getPathForView(CHAR_VIEW), charView.getText());
			charView.markSaved();
		}
		
		// Clearing save and re-reading the timestamps makes getReloadMode treat the just-written
		// files as unchanged.
		saveAction.setEnabled(false);
		loadTimes = getModificationTimes();
		Browser.theBrowser.updateCommandState();
		getBrowserNode().setIcon();
		if (oldEditor != null && populateOutline) {
			
			panel.stateChanged(null);
			oldEditor.populateOutline();
		}
	}

	/**
	 * Writes copies under the base name of the chosen file. Choosing "/x/New.fj" writes
	 * "/x/New.fx", "/x/New.fj", "/x/New.jsp" and, with a character view, "/x/New.fc". Unlike save,
	 * no backups are made, loadTimes is left as is, and the frame keeps its original paths.
	 */
	void saveAs() {
		if (!PropertyTable.thePropertyTable.stopCellEditing()) return;
		TextPane.stopEditingCurrentTextPane();
		UnstyledTextPane.stopEditingCurrentTextPane();
		Label.stopEditingCurrentLabel();
		final JFileChooser chooser = new JFileChooser();
		final String startDir = Project.currentProject == null 
		  ?  System.getProperty("user.home")
		  : Project.currentProject.getSourceDir();
		final File file = new File(startDir);
		final MnemonicMessage approveButton = IDEMsg.getMnemonicMessage("SAVE_ACTION");
		chooser.setApproveButtonMnemonic(approveButton.getMnemonic());
		chooser.setApproveButtonText(approveButton.getText());
		chooser.setApproveButtonToolTipText(approveButton.getText());
		chooser.setDialogTitle(IDEMsg.getMessage("SaveTitle"));
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setCurrentDirectory(file);
	    // Cancelling or closing the dialog saves nothing.
	    if (chooser.showDialog(IDE.theFrame, approveButton.getText()) != JFileChooser.APPROVE_OPTION) return;
	    final String path = chooser.getSelectedFile().getAbsolutePath();
	    final int dotIndex = path.lastIndexOf('.');
	    final String baseName = dotIndex == - 1 ? path : path.substring(0, dotIndex);
		if (getBrowserNode() instanceof FormNode) {
			if (webView != null) {
			    webView.saveCommandNames();
			    webView.saveFieldOrder();
			}
			if (charView != null) charView.saveFieldOrder();
			try {
				formInfo.store(baseName + ".fx");
		    } catch (IOException e) {
		    	 IDE.theFrame.displayError(IDEMsg.getMessage("StoreAttributeError"), e);
		    }
		}
		if (editorPanel != null) {
			
			write(getPathForView(baseName, SCRIPT_VIEW), editorPanel.getText());
			editorPanel.markSaved(); 
		}

        // Uses the same HTML-source-first choice as save, but without the htmlValid check.
        if (htmlSourceModified)  write(getPathForView(baseName, WEB_VIEW), htmlEditor.getText());
		else if (webView != null) write(getPathForView(baseName, WEB_VIEW), webView.getText());
        if (htmlEditor != null) htmlEditor.markSaved();
        if (webView != null)  webView.markSaved();
		if (charView != null) {
					
			write(getPathForView(baseName, CHAR_VIEW), charView.getText());
			charView.markSaved();
		}
	}

	void setMakeCommandEnabled(boolean enable) {
		
		if (editorPanel != null) editorPanel.setMakeCommandEnabled(enable);
		// The constructor creates webView in the non-form branch, and for forms only when the
		// web target bit is set.
		if (webView != null) webView.setMakeCommandEnabled(enable);
	}
		
	/**
	 * The generated-code tab is created at most once, read-only, and only while a project is open.
	 * Hiding it removes the tab and drops the editor so it can be rebuilt later.
	 */
	void setShowGeneratedCode(boolean show) {
		
		if (show && generatedCodeEditor == null && Project.currentProject != null) {
			
			final String path = getPathForView(OUTPUT_VIEW);
			generatedCodeEditor = new EditorPanel(path, this, delegates, false, false);
			generatedCodeEditor.setEditable(false);
		    addTab(IDEMsg.getMessage("EJBCode"), null, generatedCodeEditor, IDEMsg.getMessage("EJBCode"));
		    final File file = new File(path);
		    generatedCodeTime = file.exists() ? file.lastModified() : 0;
		} else if (!show && generatedCodeEditor != null) {
		    removeTabAt(indexOfComponent(generatedCodeEditor));
		    generatedCodeEditor = null;			
		}
	}
	
	/**
	 * Repoints the info file and the existing script, HTML, layout and generated-code panels at
	 * files derived from baseName. For example, "/b/Bar" gives "/b/Bar.fx", "/b/Bar.fj" and
	 * "/b/Bar.jsp".
	 */
	void setPath(String baseName) {
        
        formInfo.setPath(getPathForView(baseName, INFO_VIEW));
        if (editorPanel != null) editorPanel.setPath(getPathForView(baseName, SCRIPT_VIEW));
        if (htmlEditor !=  null) htmlEditor.setPath(getPathForView(baseName, WEB_VIEW));
        if (webView != null)   webView.setPath(getPathForView(baseName, WEB_VIEW));
        if (charView != null)  charView.setPath(getPathForView(baseName, CHAR_VIEW));
        if (generatedCodeEditor != null) generatedCodeEditor.setPath(getPathForView(baseName, OUTPUT_VIEW));
    }
	
	/**
	 * Brings the web layout tab to the front.
	 */
	public void showLayoutPanel() {
		setSelectedComponent(webScroller);
	}
	 
	/**
	 * Hands over the HTML source text once after markHTMLSourceModified and clears the flag. It
	 * returns null when there is nothing new.
	 */
	public String synchFromHTMLSource() {
	    
	    if (htmlSourceModified) {
	       
	       htmlSourceModified = false; 
	       return htmlEditor.getText();
	    }
	    return null;
	}
	
	/**
	 * The counterpart of synchFromHTMLSource, for layout edits flagged by markWebLayoutModified.
	 */
	public String synchFromWebLayout() {
	    
	    if (webLayoutModified) {
	       
	       webLayoutModified = false;
	       return webView.getText();
	    }
	    return null;
	}

	 /**
	  * Overwrites the file with content encoded as UTF-8. An I/O failure is shown to the user with
	  * the path and is not rethrown, so callers continue as if the write succeeded.
	  */
	 private void write(String path, String content) {
			
			Writer writer = null;
			BufferedOutputStream stream = null;
			
			try {
				final File file = new File(path);
				final FileOutputStream fileOutputStream = new FileOutputStream(file);
				    
				stream = new BufferedOutputStream(fileOutputStream);
				writer = new OutputStreamWriter(stream, "UTF8");
				writer.write(content);
				writer.close();
				
			} catch (IOException ioe) {
				
				IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { path }), ioe);
				
			} finally {
			
				// Closing the writer also flushes the buffer; a failure of that close is reported
				// above. Any failure here, including a null writer after a failed open, is ignored.
				try { writer.close(); stream.close(); } catch (Throwable t) { }
			}
		}
	
	/**
	 * Scrolls a layout panel and forwards its key presses to the active layout panel's content
	 * pane.
	 */
	class MyScrollPane extends JScrollPane {
		
		private LayoutPanel panel;
		
		MyScrollPane(LayoutPanel panel_) {
			
			super(panel_);
			// Scrolls 16 pixels per arrow step in both directions.
			getVerticalScrollBar().setUnitIncrement(16);
			getHorizontalScrollBar().setUnitIncrement(16);
			this.panel = panel_;
		}
		
		void close() {
			
			// Swaps in an empty panel so the layout panel is no longer held by this viewport.
			setViewportView(new JPanel());
			panel = null;
		}
		
		/**
		 * Only KEY_PRESSED events are forwarded, re-targeted at the wrapped panel with a zero
		 * timestamp. Other key events are not passed to the superclass.
		 */
		public void processKeyEvent(KeyEvent e) {
			
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				
				final KeyEvent keyEvent = new KeyEvent(panel, e.getID(),  
				  0, e.getModifiers(), e.getKeyCode(), e.getKeyChar());
				
				LayoutPanel.thePanel.contentPane.keyPressed(keyEvent);
			}
		}
	}
	
	
	class SaveAction extends AbstractAction {
	    
		SaveAction() {
			
			super(IDE.SAVE_ACTION);
			setEnabled(false);
		}
		
		public void actionPerformed(ActionEvent actionEvent) {
			
			save();
		}
		
		/**
		 * Besides the enabled state, keeps the frame title in step: the node's title, plus '*'
		 * while enabled. The main window title is updated too when this frame is selected.
		 */
		public void setEnabled(boolean enable) {
		
		    super.setEnabled(enable);
			final BrowserNode formNode = getBrowserNode();
			if (formNode != null) {
   	    	
			    String title = formNode.getWindowTitle();
			    if (enable) title += "*";
			    // Comparing with the current title avoids resetting an unchanged title.
			    if (!title.equals(getTitle()))   {
			    	
			    	setTitle(title);
				if (IDE.theFrame.getSelectedFrame() == FormInternalFrame.this)
			    		IDE.theFrame.setTitle(IDE.TITLE + " - " + title + IDE.theFrame.getLevelForTitle());
			    }
			}
		}
	}
	
	
	class SaveAsAction extends AbstractAction {
	    
		SaveAsAction() {
			
			super(IDE.SAVE_AS_ACTION);
		}
		
		public void actionPerformed(ActionEvent actionEvent) {
			
			saveAs();
		}
		
		/**
		 * Save As stays enabled whether or not anything is modified.
		 */
		public boolean isEnabled() { return true; }
	}
}

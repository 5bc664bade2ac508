/*
 * Routes every menu command of the designer window to the code that carries it out, and owns the
 * file open, save, export and server check-in/check-out flows. actionPerformed switches on the
 * action command string and calls one private handler per command. The handlers share the static
 * lastAccessedFolder (the starting point of file choosers) and three dialog adapters.
 * initOtherListeners must create those adapters before any login, checkout, check-in or browse
 * command runs. After each successful save, the registered save listeners receive a "saved" event.
 */
package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.BrowserControl;
import com.torrovo.nxj.bpm.designer.BugFixer;
import com.torrovo.nxj.bpm.designer.Designer;
import com.torrovo.nxj.bpm.designer.DesignerFileFilter;
import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.ProcessMediator;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdGenEdit;
import com.torrovo.nxj.bpm.designer.exceptions.LoginException;
import com.torrovo.nxj.bpm.designer.exceptions.ProcessCreateException;
import com.torrovo.nxj.bpm.designer.graphics.DesignerFrame;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ErrorDialog;
import com.torrovo.nxj.bpm.designer.graphics.PrintDialog;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.server.ServerMediator;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.workflowconverter.WorkflowConverter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.tigris.gef.base.CmdPrint;
import org.tigris.gef.base.CmdZoom;
import org.tigris.gef.presentation.Fig;

/**
 * Generic menu listener. Fires when any menu item is selected.
 *
 */
public class DesignerMenuListener implements ActionListener {
    /**
     * The GUI event listener
     */
    protected DesignerFrameListener designerFrameListener;
    /**
     * For handling login processing
     */
    private LoginDialogAdapter loginDialogAdapter;
    /**
     * For handling checkouts/ins
     */
    private CheckoutDialogAdapter checkoutDialogAdapter;
    /**
     * For handling process browsing processing
     */
    private ProcessBrowserDialogAdapter processBrowserDialogAdapter;
    /**
     * For showing the about dialog
     */
    private AboutDialogAdapter aboutDialogAdapter;
    /**
     * Used for getting acceptable files with "xml" extensions
     */
    private DesignerFileFilter xmlOnly = new DesignerFileFilter();
    /**
     * Maintains the last accessed directory so that we can default to that location during a save/open
     */
    private static String lastAccessedFolder = null;
    /**
     * The print menu action instance
     */
    private CmdPrint printCommand = null;
    /**
     * The error return value
     */
    private static final int ERROR = 4;
    /**
     * The string for file open history
     */
    public static String STR_FILE_OPEN_HISTORY  = "file.open.history.";
    
    /**
     * The url for help contents
     */
    private final String HELP_URL = "http://help.example/online-help/site/index.html";

    /**
     * Default constructor
     */
    public DesignerMenuListener(DesignerFrameListener designerFrameListener) {
        // lastAccessedFolder is static, so each new instance overwrites it for all instances:
        // first with the history's most recent directory, then with the designer home if the
        // history has none.
        this.designerFrameListener = designerFrameListener;
        lastAccessedFolder = designerFrameListener.getFileHistoryManager()	.getMostRecentDirectory();
        lastAccessedFolder = lastAccessedFolder == null ? ProcessMediator.getDesignerHome() : lastAccessedFolder;
    }

    /**
     * Override default actionPerformed. Processes the action_id and delivers the command to the corresponding
     * action performer method
     */
    public void actionPerformed(ActionEvent e) {
        // Tree key listening stays off while a command runs and is switched back on at the end, so
        // keystrokes sent to dialogs opened by a command do not also reach the process tree.
        ProcessTree processTree = designerFrameListener.getTree();
        if(processTree != null) {
            processTree.setEnableKeyListening(false);
        }
        // Commands are compared by exact string. A command that matches no branch does nothing,
        // apart from the key-listening toggle.
        String action = e.getActionCommand();

        if (action.equals("new")) {
            doMenuFileNew();
        } else if (action.equals("login")) {
            menuServerLogin();
        } else if (action.equals("logout")) {
            menuServerLogout();
        } else if (action.equals("save")) {
            doMenuFileSave();
        } else if (action.equals("saveAs")) {
            doMenuFileSaveAs();
        } else if (action.equals("open")) {
            doMenuFileOpen();
        } else if (action.equals("close")) {
            doMenuFileClose();
        } else if (action.equals("closeAll")) {
            doCloseAll();
        } else if (action.equals("export")) {
            doMenuFileExportToHtml();
        } else if (action.equals("pagesetup")) {
            doMenuFilePageSetup();
        } else if (action.equals("print")) {
            doMenuFilePrint();
        } else if (action.equals("zoomin") || action.equals("zoomout")) {
            // zooming in and out is not handled here
        } else if (action.equals("zoomto")) {
            doMenuViewZoomTo();
        } else if (action.equals("upload")) {
            doMenuCheckInWithLogin();
        } else if (action.equals("uploadAs")) {
            doMenuCheckInAs();
        } else if (action.equals("download")) {
            doMenuCheckOut();
        } else if (action.equals("browse")) {
            doMenuBrowse();
        } else if(action.equals("contents")) {
            doShowHelpContents();
        } else if(action.equals("tutorial")) {
            doShowTutorial();
        } else if (action.equals("about")) { // show about dialog
            // A new about adapter is created on every request, so no dialog state carries over
            // between showings.
            aboutDialogAdapter = new AboutDialogAdapter();
            aboutDialogAdapter.showDialog();
        } else if (action.equals("exit")) {
            doMenuFileExit();
        } else if (action.equals("edit.drawing.edit")) {
            // Runs a single edit command with no Fig, against the current drawing panel.
            new DesignerCmdGenEdit(null,4,DesignerFrameListener.getCurrentDrawingPanel(),null).doIt();
        } else if (action.equals("edit.drawing.cut")) {
            // Builds and runs a separate command for each selected Fig, in selection order.
            Iterator iter = DesignerFrameListener.getCurrentDrawingPanel().getEditor().getSelectionManager().getFigs().iterator();
            while (iter.hasNext()) {
                Fig f = (Fig) iter.next();
                DesignerCmdGenEdit fCmdEditor = new DesignerCmdGenEdit(f,2,
                        DesignerFrameListener.getCurrentDrawingPanel(),null);
                fCmdEditor.doIt();
            }
        } else if (action.equals("edit.drawing.copy")) {
            Iterator iter = DesignerFrameListener.getCurrentDrawingPanel().getEditor().getSelectionManager().getFigs().iterator();
            while (iter.hasNext()) {
                Fig f = (Fig) iter.next();
                DesignerCmdGenEdit fCmdEditor = new DesignerCmdGenEdit(f,1,DesignerFrameListener.getCurrentDrawingPanel(),null);
                fCmdEditor.doIt();
            }
        } else if (action.equals("edit.drawing.paste")) {
            // Paste passes null as the Fig when nothing is selected. Otherwise it passes only the
            // first selected Fig, whatever else is selected.
            Vector selectedFigs =  DesignerFrameListener.getCurrentDrawingPanel().getEditor().getSelectionManager().getFigs();
            if(selectedFigs.size() == 0) {
                DesignerCmdGenEdit fCmdEditor = new DesignerCmdGenEdit(null,3,DesignerFrameListener.getCurrentDrawingPanel(),null);
                fCmdEditor.doIt();
            }
            else {
                DesignerCmdGenEdit fCmdEditor = new DesignerCmdGenEdit((Fig)selectedFigs.elementAt(0),3,DesignerFrameListener.getCurrentDrawingPanel(),null);
                fCmdEditor.doIt();
            }
        } else if (action.equals("edit.drawing.delete")) {
            Iterator iter = DesignerFrameListener.getCurrentDrawingPanel().getEditor().getSelectionManager().getFigs().iterator();
            while (iter.hasNext()) {
                Fig f = (Fig) iter.next();
                DesignerCmdGenEdit fCmdEditor = new DesignerCmdGenEdit(f,0,DesignerFrameListener.getCurrentDrawingPanel(),null);
                fCmdEditor.doIt();
            }
        } else if (action.equals("edit.drawing.clipPad")) {
            // Uses if rather than while, so only the first selected Fig is sent to the clip pad.
            Iterator iter = DesignerFrameListener.getCurrentDrawingPanel().getEditor().getSelectionManager().getFigs().iterator();
            if (iter.hasNext()) {
                Fig f = (Fig) iter.next();
                DesignerCmdGenEdit fCmdEditor = new DesignerCmdGenEdit(f,5,DesignerFrameListener.getCurrentDrawingPanel(),null);
                fCmdEditor.doIt();
            }
        } else if (action.equals("edit.tree.cut")) {
            ((TreePopupListener)designerFrameListener.getTreeAdapter().getPopupActionListener()).performCut();
        } else if (action.equals("edit.tree.copy")) {
            ((TreePopupListener)designerFrameListener.getTreeAdapter().getPopupActionListener()).performCopy();
        } else if (action.equals("edit.tree.paste")) {
            ((TreePopupListener)designerFrameListener.getTreeAdapter().getPopupActionListener()).performPaste();
        } else if (action.equals("edit.tree.delete")) {
            ((TreePopupListener)designerFrameListener.getTreeAdapter().getPopupActionListener()).performDelete();
        } else if (action.equals("edit.tree.clipPad")) {
            ((TreePopupListener)designerFrameListener.getTreeAdapter().getPopupActionListener()).performCopyToClipPad();
        } else if (action.equals("edit.tree.edit")) {
            ((TreePopupListener)designerFrameListener.getTreeAdapter().getPopupActionListener()).performEdit();
        } else if (action.equals("edit.clippad.edit") || action.equals("edit.clippad.cut")
                || action.equals("edit.clippad.copy") || action.equals("edit.clippad.paste") || action.equals("edit.clippad.delete")) {
            // Clip pad commands go to the clip viewer's own listener with the same event, so that
            // listener sees the original command string.
            DesignerFrameListener.getClipViewer().getActionListener().actionPerformed(e);
        } else if (action.startsWith(STR_FILE_OPEN_HISTORY)) {
            //user selected from the history list
            int startIndex = STR_FILE_OPEN_HISTORY.length();
            // The suffix after the prefix is the history index. For "file.open.history.3" the
            // prefix is 18 characters long, so the substring is "3" and index 3 is opened. A
            // suffix such as "x" throws NumberFormatException, and the command is then ignored.
            String strIndex = action.substring(startIndex);
            try{
                String filepath = designerFrameListener.getFileHistoryManager()	.getFilePath(Integer.parseInt(strIndex));
                doFileOpen(filepath);
                
            }catch(NumberFormatException nfe) {
                //just ignore it.
            }
            
        } else if(action.equals("toggleProcessTree")) {
            // Visibility is decided from isShowing, so a panel that exists but is not on screen is
            // treated as hidden and gets shown.
            Component component = DesignerFrame.getProcessTreePanel();
            if ( !component.isShowing() ) {
                DesignerFrameListener.getFrame().showProcessTree();
            } else {
                DesignerFrameListener.getFrame().hideProcessTree();
            }
            DesignerFrameListener.getFrame().updateViewMenu();
        } else if(action.equals("toggleGraphicLooksPanel") ) {
            Component component = DesignerFrame.getGraphicLooksComponent();
            // The new visibility is stored as the preference for the next start before it is
            // applied. The view menu is refreshed afterwards so its check marks match.
            boolean shouldShow = !component.isShowing();
            DesignerFrameListener.getFrame().setGraphicLooksComponentVisibleNextTime(shouldShow);
            DesignerFrameListener.getFrame().setGraphicLooksPanelVisible(shouldShow);
            DesignerFrameListener.getFrame().updateViewMenu();
        } else if(action.equals("toggleClipExplorer") ) {
            Component component = (Component)DesignerFrameListener.getClipViewer();
            // The clip viewer is flipped directly via setVisible, unlike the tree, which goes
            // through the frame.
            component.setVisible(!component.isShowing() );
            DesignerFrameListener.getFrame().updateViewMenu();
        }
        // The tree is fetched again instead of reusing the earlier reference, so the command just
        // run may have replaced it.
        processTree = designerFrameListener.getTree();
        if(processTree != null) {
            processTree.setEnableKeyListening(true);
        }
    }
    
    /**
     * Reads the whole file as UTF-8 text in chunks of up to 8192 chars until read returns -1. An
     * empty file yields "". A missing file throws FileNotFoundException before any reading starts.
     */
    private String readXML(File xmlFile) throws FileNotFoundException, IOException {
        FileInputStream in = new FileInputStream(xmlFile);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF8"));
        StringBuffer buf = new StringBuffer();
        int bufSize = 8192;
        char[] c = new char[bufSize];
        int chars = reader.read(c, 0, bufSize);
        while(chars != -1) {
            buf.append(c, 0, chars);
            chars = reader.read(c, 0, bufSize);
        }
        reader.close();
        return buf.toString();
    }
    
    /**
     * Attempts to open the specified file.
     * @param filepath the specified file path.
     */
    private void doFileOpen(String filepath) {
        // If a panel already shows this path, that tab is selected and the file is not read again,
        // so the same file never gets two tabs.
        DrawingPanel openedDP = isFileAlreadyOpen(filepath);
        if(openedDP != null) { //file already opened. Just focus in on it
            JTabbedPane tabbedPane = DesignerFrameListener.getFrame().getDesignerTabPanes();
            tabbedPane.setSelectedComponent(openedDP);
            return;
        }
        try {
            File fileToOpen = new File(filepath);
            String xml = readXML(fileToOpen);
            // The folder is remembered as soon as the read succeeds, even if the user then
            // declines conversion.
            lastAccessedFolder = fileToOpen.getParentFile().getAbsolutePath();
            // When the XML needs conversion, the user must confirm. Any answer other than Yes,
            // including closing the dialog, leaves the file unopened. On Yes the converter runs on
            // the file's path, and the file is read again, so the drawing is built from what is on
            // disk after conversion.
            if(XMLDrawingManager.doesProcessRequireConversion(xml)) {
                int result = JOptionPane.showConfirmDialog(
                    DesignerFrameListener.getFrame(),
                    DesignerMsg.getMessage("ConvertProcessConfirm", new Object[] {fileToOpen.getName()}),
                    DesignerMsg.getMessage("ConvertProcessTitle"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null);
                if (result != JOptionPane.YES_OPTION) {
                    return;
                }
                WorkflowConverter.convertProcess(fileToOpen.getPath());
                xml = readXML(fileToOpen);
            }
            // setSourceFile is applied to whatever getCurrentDrawingPanel returns, so it has to
            // run straight after createNewDrawingPanel, while the new panel is the current one.
            designerFrameListener.createNewDrawingPanel(xml, false);
            DesignerFrameListener.getCurrentDrawingPanel().setSourceFile(fileToOpen.getPath());
            // The absolute path goes into the history and the history menu is rebuilt, so the file
            // becomes selectable through the "file.open.history." commands.
            designerFrameListener.getFileHistoryManager().addToHistory(fileToOpen.getAbsolutePath());
            DesignerFrameListener.getFrame().refreshFileHistoryMenu(designerFrameListener.getFileHistoryManager());
            BugFixer.doFix(designerFrameListener.getTree());
        } catch(FileNotFoundException e) {
            String msg = DesignerMsg.getMessage("FileOpenError_fmt", new Object[] {filepath});
            JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(),
                msg,
                DesignerMsg.getMessage("BPMDesigner_title"),
                JOptionPane.WARNING_MESSAGE);
        } catch(IOException e) {
            String msg = DesignerMsg.getMessage("FileReadError_fmt", new Object[] {filepath});
            ErrorDialog errorDialog = new ErrorDialog(DesignerFrameListener.getFrame(), true);
            errorDialog.setMessage(msg);
            errorDialog.setDetails(e.toString());
            errorDialog.show();
            Designer.logger.error(msg, e);
        } catch(Exception e) {
            String msg = DesignerMsg.getMessage("UnknownError_txt", new Object[] {filepath});
            ErrorDialog errorDialog = new ErrorDialog(DesignerFrameListener.getFrame(), true);
            errorDialog.setMessage(msg);
            errorDialog.setDetails(e.toString());
            errorDialog.show();
            Designer.logger.error(msg, e);
        }
       
    }
    
    /**
     * Exit the designer.
     */
    private void doMenuFileExit() {
        // Exit handling, such as prompting for unsaved work, is left to the frame.
        DesignerFrameListener.getFrame().exitDesigner();
    }

    private void doMenuFileNew() {
        // Creates an empty drawing in a new tab.
        designerFrameListener.createNewDrawingPanel();
    }

    /**
     * Public entry for other classes to trigger Save. It returns the same status code as the menu
     * path.
     */
    public int menuSaveFile(){
        return doMenuFileSave();
    }
    /**
     * Saves the DrawingPanel. Prompt user for file name if file
     * is not associated with a file on the disk
     *
     */
    private int doMenuFileSave() {
        // Saving always works on the root panel of the selected tab, so a sub-drawing saves the
        // whole process it belongs to.
        DrawingPanel drawingPanel = designerFrameListener.getSelectedTabDrawingPanel();
        drawingPanel = drawingPanel.getRootDrawingPanel();
        String sourceFile = drawingPanel.getSourceFile();
        File fileToSave = sourceFile == null ? null : new File(sourceFile);
        int result = ERROR;
        // The file is overwritten in place only if the panel already has a source file that still
        // exists as a regular file. Otherwise, for example with a new drawing or a deleted file,
        // the flow falls through to Save As.
        if (drawingPanel != null && fileToSave != null && fileToSave.exists() && fileToSave.isFile()) {
            try {
                FileOutputStream out = new FileOutputStream(fileToSave);
                OutputStreamWriter writer = new OutputStreamWriter(out, "UTF8");
				writer.write(drawingPanel.getDrawingMediator().getXML(false));
                writer.close();
                drawingPanel.setSourceFile(fileToSave.getPath());
                // Clearing the should-save flag, notifying save listeners and updating the title
                // only happen after the writer has closed without error.
                drawingPanel.setShouldSave(false);
                fireSaved();
                DesignerFrameListener.getFrame().setTitle(DesignerFrame.APP_NAME + " - " + drawingPanel.getSourceFile());
                lastAccessedFolder = fileToSave.getAbsolutePath();
                designerFrameListener.getFileHistoryManager().addToHistory(fileToSave.getAbsolutePath());
                DesignerFrameListener.getFrame().refreshFileHistoryMenu(designerFrameListener.getFileHistoryManager());
            } catch (IOException e) {
                // On write failure the method returns ERROR (4) right away, so the panel keeps its
                // should-save flag and its old title.
                String msg = DesignerMsg.getMessage("FileWriteError_fmt", new Object[]{fileToSave.getName()});
                JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(), msg, DesignerMsg.getMessage("Designer_title"), JOptionPane.ERROR_MESSAGE);
                Designer.logger.error(msg, e);
                return ERROR;
            } catch (Exception e) {
                String msg = DesignerMsg.getMessage("FileWriteError_fmt", new Object[]{fileToSave.getName()});
                JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(), msg, DesignerMsg.getMessage("Designer_title"), JOptionPane.ERROR_MESSAGE);
                Designer.logger.error(DesignerMsg.getMessage("UnknownError_txt"), e);
                return ERROR;
            }
        } else {
            // With no usable source file, the result is whatever Save As returns, including its
            // cancel codes.
            result = doMenuFileSaveAs();
        }
        return result;
    }

    /**
     * Save the drawing panel to a file. This function brings up a file
     * open dialog and prompts the user to select a destination file.
     */
    private int doMenuFileSaveAs() {
        // Like Save, Save As writes the root panel of the selected tab.
        DrawingPanel drawingPanel = designerFrameListener.getSelectedTabDrawingPanel();
        drawingPanel = drawingPanel.getRootDrawingPanel();
        int result = ERROR;
        if (drawingPanel != null) {
            File fileToSave = null;
            try {
                // The suggested name is the process label plus ".xml", so a process labelled
                // "Order" is offered as "Order.xml".
                String suggested = drawingPanel.getProcessMediator().getProcess().getLabel() + ".xml";
                JFileChooser fc = new JFileChooser(lastAccessedFolder);
                fc.setFileFilter(xmlOnly);
                fc.setSelectedFile(new File(suggested));
                String title = DesignerMsg.getMessage("dialog_file_saveAs_title");
                fc.setDialogTitle(title);
                // Reads the chooser's directory, steps to its parent and then sets the directory
                // back, so the dialog opens on the directory it started with.
                File tempDir = fc.getCurrentDirectory();
                fc.changeToParentDirectory();
                fc.setCurrentDirectory(tempDir);
                int fileOverwriteReply = JOptionPane.CLOSED_OPTION;
                // The loop reopens the save dialog only when the user answers No to overwriting.
                // Cancelling the chooser returns JFileChooser.CANCEL_OPTION (1).
                do {
                    int returnValue = fc.showSaveDialog(DesignerFrameListener.getFrame());
                    if (returnValue == JFileChooser.CANCEL_OPTION) {
                        return JFileChooser.CANCEL_OPTION;
                    }
                    if (returnValue == JFileChooser.APPROVE_OPTION) {
                        fileToSave = fc.getSelectedFile();
                        // The name is forced to end in ".xml": "plan" becomes "plan.xml",
                        // "plan.txt" becomes "plan.txt.xml", and "plan.xml" is kept as is.
                        if(Utils.getFileExtension(fileToSave) != null) {
                            if (!Utils.getFileExtension(fileToSave).equals("xml")) {
                                fileToSave = new File(fileToSave.getAbsolutePath() + ".xml");
                            }
                        } else {
                            fileToSave = new File(fileToSave.getAbsolutePath() + ".xml");
                        }
                        // A name that does not exist yet needs no confirmation and leaves the loop
                        // at once.
                        if (!fileToSave.exists()) {
                            break;
                        }
                        String msg = DesignerMsg.getMessage("FileOverwrite_fmt", new Object[] {fileToSave.getName()});
                        // For an existing file the user chooses Yes, No or Cancel. Yes ends the
                        // loop and overwrites, No shows the chooser again, and Cancel or closing
                        // the box returns that reply (2 or -1) without writing.
                        fileOverwriteReply = JOptionPane.showConfirmDialog(
                                DesignerGlobals.getDesignerFrame(),
                                msg,
                                DesignerMsg.getMessage("Designer_title"),
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.WARNING_MESSAGE);
                        if (fileOverwriteReply == JOptionPane.CANCEL_OPTION || fileOverwriteReply == JOptionPane.CLOSED_OPTION || fileOverwriteReply == -1 ) {
                            return fileOverwriteReply;
                        }
                    }
                } while (fileOverwriteReply == JOptionPane.NO_OPTION);
                FileOutputStream out = new FileOutputStream(fileToSave);
                OutputStreamWriter writer = new OutputStreamWriter(out, "UTF8");
                // The source file is set before the XML is produced. If the XML comes back null or
                // blank, the association is undone, so the panel is not tied to a file holding no
                // content.
                drawingPanel.setSourceFile(fileToSave.getPath());
                String value = drawingPanel.getDrawingMediator().getXML(false);
                if(value == null || value.trim().length() == 0)
                    drawingPanel.setSourceFile(null);
                writer.write(value);
                writer.close();
                // These steps mirror a successful Save: clear the should-save flag, notify
                // listeners, set the title, and record the file in the history and its menu.
                drawingPanel.setShouldSave(false);
                fireSaved();
                DesignerFrameListener.getFrame().setTitle(DesignerFrame.APP_NAME + " - " + drawingPanel.getSourceFile());
                lastAccessedFolder = fileToSave.getAbsolutePath();
                designerFrameListener.getFileHistoryManager().addToHistory(fileToSave.getAbsolutePath());
                DesignerFrameListener.getFrame().refreshFileHistoryMenu(designerFrameListener.getFileHistoryManager());
                fc = null;
                // Success returns JFileChooser.APPROVE_OPTION (0), which callers can tell apart
                // from the cancel codes and ERROR (4).
                result = JFileChooser.APPROVE_OPTION;
            } catch (IOException e) {
                String msg = DesignerMsg.getMessage("FileWriteError_fmt", new Object[]{fileToSave.getName()});
                ErrorDialog errorDialog = new ErrorDialog(DesignerFrameListener.getFrame(), true);
                errorDialog.setMessage(msg);
                errorDialog.setDetails(e.toString());
                errorDialog.show();
                Designer.logger.error(msg, e);
                return ERROR;
            } catch (Exception e) {
                String msg = DesignerMsg.getMessage("FileWriteUnknownError_fmt", new Object[]{fileToSave.getName()});
                JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(), msg, DesignerMsg.getMessage("Designer_title"), JOptionPane.ERROR_MESSAGE);
                ErrorDialog errorDialog = new ErrorDialog(DesignerFrameListener.getFrame(), true);
                errorDialog.setMessage(msg);
                errorDialog.setDetails(e.toString());
                errorDialog.show();
                Designer.logger.error(msg, e);
                return ERROR;
            }
        }
        return result;
    }

    /**
     * Open a drawing panel. Show a file browser (JFileChooser) and let
     * the user specify the file to open.
     */
    private void doMenuFileOpen() {
        // The chooser starts in the shared last-accessed folder and allows several files to be
        // picked.
        JFileChooser fc = new JFileChooser(lastAccessedFolder);
        fc.setMultiSelectionEnabled(true);
        fc.setFileFilter(xmlOnly);
        String title = DesignerMsg.getMessage("dialog_file_open_title");
        fc.setDialogTitle(title);
        int returnValue = fc.showOpenDialog(DesignerFrameListener.getFrame());
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            File[] files = fc.getSelectedFiles();
            // Each selected file goes through doFileOpen on its own. A failing file shows its own
            // dialog and the loop continues with the next one.
            for(int i=0; i < files.length; i++) {
                String strPath = files[i].getAbsolutePath();
                doFileOpen(strPath);
            }                
        }
        fc = null;
    }

    /**
     * Close an opened DrawginPanel
     */
    private void doMenuFileClose() {
        // Whatever closeDrawing does with unsaved changes, the title is reset to the bare
        // application name afterwards.
        designerFrameListener.closeDrawing();
        DesignerFrameListener.getFrame().setTitle(DesignerFrame.APP_NAME);
    }
    /**
     * Export uses the selected tab's panel as it is, not its root. The chooser allows only
     * directories, so the chosen directory path gets ".xml" appended by the same rule as Save As
     * and is written as a file.
     */
    private void doMenuFileExportToHtml() {
        DrawingPanel drawingPanel = designerFrameListener.getSelectedTabDrawingPanel();
        JFileChooser jfc = new JFileChooser();
        try {
            jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            jfc.setDialogTitle(DesignerMsg.getMessage("ExportToHtml_title"));
            jfc.setAcceptAllFileFilterUsed(true);
            // A null parent centers the chooser on the screen rather than on the designer frame.
            int returnValue = jfc.showSaveDialog(null);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                File fileToSave = jfc.getSelectedFile();
                if(Utils.getFileExtension(fileToSave) != null) {
                    if (!Utils.getFileExtension(fileToSave).equals("xml")) {
                        fileToSave = new File(fileToSave.getAbsolutePath() + ".xml");
                    }
                } else {
                    fileToSave = new File(fileToSave.getAbsolutePath() + ".xml");
                }
                // The writer is closed in finally, so a failing getXML or write still releases the
                // file handle. The error then reaches the catch blocks below.
                FileOutputStream out = new FileOutputStream(fileToSave);
                OutputStreamWriter writer = new OutputStreamWriter(out, "UTF8");
                try {
                    writer.write(drawingPanel.getDrawingMediator().getXML(false));
                } finally {
                    writer.close();
                }
            }
        } catch (IOException e) {
            // The full stack trace is put into the dialog details by printing it into a
            // StringWriter.
            ErrorDialog errorDialog = new ErrorDialog(DesignerFrameListener.getFrame(), true);
            errorDialog.setMessage(DesignerMsg.getMessage("SaveProcessError_txt"));
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            errorDialog.setDetails(sw.toString());
            errorDialog.show();
            Designer.logger.error(DesignerMsg.getMessage("ExportProcessError_txt"), e);
        } catch (Exception e) {
            ErrorDialog errorDialog = new ErrorDialog(DesignerFrameListener.getFrame(), true);
            errorDialog.setMessage(DesignerMsg.getMessage("SaveProcessUnknownError_txt"));
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            errorDialog.setDetails(sw.toString());
            errorDialog.show();
            Designer.logger.error(DesignerMsg.getMessage("UnknownError_txt"), e);
        }
    }

    /**
     * Opens a modal print dialog for the panel held in DesignerFrameListener.currentDrawingPanel.
     */
    private void doMenuFilePrint() {
        new PrintDialog(
            DesignerGlobals.getDesignerFrame(),
            true,
            DesignerFrameListener.currentDrawingPanel).setVisible(true);
    }

    /**
     * The CmdPrint is created on first use and kept, so every page setup and later print goes
     * through the same instance.
     */
    private void doMenuFilePageSetup() {
        if (printCommand == null) {
            printCommand = new CmdPrint();
        }
        printCommand.doPageSetup();
    }

    /**
     * Set up the zoom factor
     */
    private void doMenuViewZoomTo() {
        // Each zoom-to command builds a new CmdZoom with factor 10.0 and runs it at once.
        CmdZoom cmdZoom = new CmdZoom(10.0);
        cmdZoom.doIt();
    }

    /**
     * Open the login dialog
     */
    public void menuServerLogin() {
        // loginDialogAdapter is null until initOtherListeners has run, so this call requires that
        // setup first. The true argument differs from the false used on check-in retry.
        loginDialogAdapter.showDialog(true);
    }

    /**
     * Logs out, then shows an informational box whose "don't show again" choice is stored under
     * "message.successfulLogout", and switches the frame to offline mode.
     */
    public void menuServerLogout(){
        DesignerGlobals.getDesignerFrameListener().getServerMediator().logOut();
        String message = DesignerMsg.getMessage("message_successfulLogout_txt");
        DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter("message.successfulLogout", message, false);
        adapter.showDialog();
        DesignerGlobals.getDesignerFrame().setWorkOnline(false);
    }
    /**
     * Checkout a process from the checkout dialog
     */
    private void doMenuCheckOut() {
        // If the user is not logged in, the login dialog is shown first. If the login still fails
        // or is cancelled, nothing more happens.
        boolean useIds = false;
        //check for login first
        if(!designerFrameListener.getServerMediator().isLoggedIn()) {
            menuServerLogin();
        }
        if(!designerFrameListener.getServerMediator().isLoggedIn())
            return;
        //once you're logged in work with the checkout dialog
        String xml = checkoutDialogAdapter.checkout();
        // A null result from the checkout dialog means nothing was chosen, so no panel is opened.
        if (xml != null) {
            designerFrameListener.createNewDrawingPanel(xml, false);
        }
    }
    
    /**
     * Tries one check-in. A LoginException leads to the login dialog and exactly one more try. If
     * that also throws LoginException, the error is shown through the login adapter and no further
     * retry is made.
     */
    private void doMenuCheckInWithLogin() {
        boolean retry = false;
        try{
            doMenuCheckIn();
        } catch (LoginException e){
            retry = true;
        }
        
        if(retry) {
            try{
                loginDialogAdapter.showDialog(false);
                doMenuCheckIn();
            }catch(LoginException e1){
                loginDialogAdapter.showErrorDialog(e1);
                
            }
        }
    }

    /**
     * Utilizes the GEF Mediation framework to generate the XML definition of the curent process
     * and checks it into the repository via the ServerMediator.<P>
     * @see ServerMediator
     */
    private void doMenuCheckIn() throws LoginException{
        // useIds is false throughout this method, so the server calls below identify processes by
        // label path, not by id.
        boolean useIds = false;
        DrawingPanel drawingPanel = designerFrameListener.getSelectedTabDrawingPanel();
        if (drawingPanel == null) { // button should be disabled
            return;
        }
        if(!designerFrameListener.getServerMediator().isLoggedIn()){
            menuServerLogin();
            if(!designerFrameListener.getServerMediator().isLoggedIn()){
                return;
            }
        }
        
        // A drawing never uploaded before goes to Check-in As, where the user picks a label.
        if (drawingPanel.getDrawingMediator().isNew()) {
            doMenuCheckInAs();
            return;
        }
        
        Process process = (Process) drawingPanel.getProcessMediator().getProcessNode().getUserObject();
        String processLabel = process.getLabel();
        String processAppPkg = process.getAppPackage();
        
        String qualifiedLabel;
        
        // The label shown to the user is qualified by the app package when there is one: package
        // "sales" with label "Order" gives "sales/Order", and no package gives just "Order".
        if(processAppPkg != null)
            qualifiedLabel = processAppPkg + '/' + processLabel;
        else
            qualifiedLabel = processLabel;
        
        ServerMediator serverMediator = designerFrameListener.getServerMediator();

        String username = serverMediator.getUsername();
        // The createdBy/dateCreated pair is written only when createdBy is absent, so it keeps the
        // first uploader. modifiedBy/dateModified are overwritten on every check-in. Both dates
        // use the configured pattern and time zone, which default to an ISO-like pattern in GMT.
        String value = process.getAttribute("createdBy");
        Date date = new Date();
        String dateFormat = Utils.config.getProperty("dateFormat", "yyyy-MM-dd'T'HH:mm:ss'Z'");
        String timeZone = Utils.config.getProperty("timeZone", "GMT");
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(value == null){
            process.putAttribute("createdBy", username);
            process.putAttribute("dateCreated", sdf.format(date));
        }
        
        process.putAttribute("modifiedBy", username);
        process.putAttribute("dateModified", sdf.format(date));
        try {
            // Looks for a server process with the same label and the same app package. Both
            // packages null counts as a match, as does an equal string. A match throws
            // DuplicateProcessDefException so that the overwrite handling below takes over.
            Collection processes = serverMediator.getProcesses();
            Process item = null;
            for(Iterator iter=processes.iterator(); iter.hasNext();) {
                item = (Process)iter.next();
                if(item.getLabel().compareTo(processLabel) == 0
                    && (item.getAppPackage() == processAppPkg
                    || processAppPkg != null && processAppPkg.equals(item.getAppPackage()))) {
                    throw new DuplicateProcessDefException();
                }
            }
            // When no duplicate exists, a process with an app package is refused with an error box
            // and is not uploaded. Only a package-less process is created as new.
            if(processAppPkg != null){
                String errMsg = DesignerMsg.getMessage("CannotUploadNewProcessWithAppPackageName");
                JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(),errMsg, DesignerMsg.getMessage("Error_title"), JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                String xml = drawingPanel.getDrawingMediator().getXML(useIds);
                designerFrameListener.getServerMediator().createProcess(xml, processAppPkg, useIds);
                String msg = DesignerMsg.getMessage("UploadSuccess_fmt", new Object[]{qualifiedLabel});
                JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(),msg, DesignerMsg.getMessage("Designer_title"), JOptionPane.INFORMATION_MESSAGE);
            }
        } catch(ProcessCreateException e) {
            JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(), e.getMessage(), DesignerFrame.APP_NAME, JOptionPane.ERROR_MESSAGE);
        } catch (DuplicateProcessDefException e) {
            // For a duplicate, a package-less process needs the user's Yes before it is
            // overwritten. A process with an app package is overwritten without asking.
            boolean performOverwritingUpload;
            if(processAppPkg == null){
                String msg = DesignerMsg.getMessage("ProcessReplace_fmt", new Object[] {process.getLabel()});
                int option = JOptionPane.showConfirmDialog(
                        DesignerFrameListener.getFrame(),
                        msg,
                        DesignerMsg.getMessage("CheckinWarning_title"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                if (option == JOptionPane.YES_OPTION) {
                    performOverwritingUpload = true;
                }else {
                    performOverwritingUpload = false; 
                }
            } else {
                performOverwritingUpload = true;
            }
            
            if(performOverwritingUpload) {
                try {
                    // Overwriting deletes the server copy first and then creates it again from
                    // fresh XML. Since useIds is false, the delete uses a LabelPath built from the
                    // process label. If the create fails after the delete, the error goes to
                    // handleError.
                    if (useIds) {
                        designerFrameListener.getServerMediator().deleteObject(
                                process.getId(), "process");
                    } else { 
                        designerFrameListener.getServerMediator().deleteObject(
                                new LabelPath(1, null, process.getLabel()),
                                "process");
                    }
                    // The XML is taken again from the currently selected tab, not from the
                    // drawingPanel captured at the start.
                    String xml = designerFrameListener.getSelectedTabDrawingPanel().getDrawingMediator().getXML(useIds);
                    designerFrameListener.getServerMediator().createProcess(xml, processAppPkg, useIds);
                    String msg = DesignerMsg.getMessage("UploadSuccess_fmt", new Object[]{qualifiedLabel});
                    JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(),msg, DesignerMsg.getMessage("Designer_title"), JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    handleError(e1, DesignerMsg.getMessage("CheckInInternalError_txt"));
                }
            }
        } catch (Exception e){
            // A LoginException or ConnectException raised inside the try logs the session out,
            // switches to offline mode and falls back to Check-in As. Because of this, these
            // errors do not reach the retry in doMenuCheckInWithLogin.
            if(e instanceof LoginException || e instanceof ConnectException){
                Designer.logger.debug(DesignerMsg.getMessage("Unauthorized_access_txt"), e);
                designerFrameListener.serverMediator.logOut();
                DesignerFrameListener.getFrame().setWorkOnline(false);
                doMenuCheckInAs();
            } else {
                ErrorDialog errorDialog = new ErrorDialog(DesignerFrameListener.getFrame(), true);
                errorDialog.setMessage(DesignerMsg.getMessage("UnableToCheckinError_txt"));
                errorDialog.setDetails(e.getMessage());
                errorDialog.show();
                Designer.logger.error(DesignerMsg.getMessage("CheckInInternalError_txt"), e);
            }
        }
    }

    /**
     * This method is similar to doMenuCheckIn() except that the checkout dialog is shown and the user is asked
     * to provide a label for the process being uploaded
     */
    private void doMenuCheckInAs() {
        // Same login gating as check-in: if the login dialog leaves the user logged out, nothing
        // happens.
        DrawingPanel drawingPanel = designerFrameListener.getSelectedTabDrawingPanel();
        if (drawingPanel == null) { // button should be disabled
            return;
        }
        if(!designerFrameListener.getServerMediator().isLoggedIn()){
            menuServerLogin();
            if(!designerFrameListener.getServerMediator().isLoggedIn()){
                return;
            }
        }
        // The process node's text is passed as the default label, which the user can change in the
        // dialog.
        String label = drawingPanel.getProcessMediator().getProcessNode().toString();
        checkoutDialogAdapter.checkinAs(label);
        
    }

    /**
     *  Open a Process Definition Browser Dialog
     */
    private void doMenuBrowse() {
        // Browsing requires a login. The login dialog is offered once, and the method returns if
        // the user is still not logged in.
        if(!designerFrameListener.getServerMediator().isLoggedIn())
            menuServerLogin();
        if(!designerFrameListener.getServerMediator().isLoggedIn())
            return;
        processBrowserDialogAdapter.showDialog();
    }

    private void doShowHelpContents() {
        // Opens the fixed help address held in HELP_URL in the system browser.
        BrowserControl.displayURL(HELP_URL);
    }
    private void doShowTutorial() {
        // The tutorial location is the designer home followed directly by the configured
        // "tutorialURL". No separator is added, so one of the two values must supply it.
        StringBuffer buf = new StringBuffer();
        buf.append(ProcessMediator.getDesignerHome());
        buf.append((String)Utils.config.get("tutorialURL"));
        BrowserControl.displayURL(buf.toString());
    }
    /**
     * Shows the throwable's message as the details, but logs only the message text, without the
     * throwable.
     */
    private void handleError(Throwable t, String message) {
        ErrorDialog d = new ErrorDialog(DesignerFrameListener.getFrame(), true);
        d.setMessage(message);
        d.setDetails(t.getMessage());
        d.show();
        Designer.logger.error(message);
    }
    /**
     * Gets the laste accessed folder for open/save operations
     * @return String the last accessed folder
     */
    public static String getLastAccessedFolder() {
        // Returns the shared folder used as the starting point of the open and save choosers.
        return lastAccessedFolder;
    }
    /**
     * Sets the last accessed folder (for open/save operations)
     * @param folderPath
     * @throws NullPointerException
     */
    public static void setLastAccessedFolder(String folderPath) {
        // The value is kept only if it names an existing directory; anything else is ignored. A
        // null path throws NullPointerException from the File constructor.
        File file = new File(folderPath);
        if(file.exists() && file.isDirectory()) {
            lastAccessedFolder = folderPath;
        }
    }
    
    private void doCloseAll(){
        // Only the top-level drawing panels are removed, one by one through the frame.
        Component[] openDrawings = designerFrameListener.getAllParentDrawingPanels();
        DesignerFrame frame = DesignerFrameListener.getFrame();
        for(int i=0; i < openDrawings.length; i++){
            frame.removeDrawingPanel((DrawingPanel)openDrawings[i]);
        }
    }

    public void initOtherListeners(){
        // Must run before any login, checkout, check-in or browse command, since those handlers
        // use these fields. The login adapter is also handed to the frame listener and to the
        // process browser adapter, so all three share one instance.
        loginDialogAdapter = new LoginDialogAdapter(designerFrameListener);		
        designerFrameListener.setLoginDialogAdapter(loginDialogAdapter);
        checkoutDialogAdapter = new CheckoutDialogAdapter(designerFrameListener);
        processBrowserDialogAdapter = new ProcessBrowserDialogAdapter(designerFrameListener,loginDialogAdapter);
    }
    
    private DrawingPanel isFileAlreadyOpen(String filepath) {
        // Compares the path with each top-level panel's source file, ignoring case and without
        // normalizing, so "C:\a\P.xml" matches "c:\A\p.xml" but a relative path never matches an
        // absolute one. Returns the first match, or null when there are no panels or no match.
        Component[] drawingPanels = designerFrameListener.getAllParentDrawingPanels();
        if(drawingPanels == null)
            return null;
        for(int i=0; i < drawingPanels.length; i++){
            DrawingPanel parentDP = (DrawingPanel)drawingPanels[i];
            if(parentDP.sourceFile != null) {
                if(filepath.compareToIgnoreCase(parentDP.sourceFile) == 0 ) {
                    return parentDP;
                }
            }
        }
        return null;
    }

    /** Listeners told (command "saved") after a drawing was written to its file. */
    private final java.util.Vector saveActionListeners = new java.util.Vector();

    /**
     * The listener is added only if it is not already present (checked with equals), so it is
     * notified once per save.
     */
    public void addSaveActionListener(ActionListener listener) {
        if (!saveActionListeners.contains(listener))
            saveActionListeners.add(listener);
    }

    /**
     * Each listener gets its own ActionEvent with this object as source, id 0 and command "saved",
     * in the order the listeners were added.
     */
    private void fireSaved() {
        for (int i = 0; i < saveActionListeners.size(); i++)
            ((ActionListener) saveActionListeners.get(i)).actionPerformed(new ActionEvent(this, 0, "saved"));
    }
}

/*
 * Edits a LookAndFeel in a dialog with two tabs, a format panel and a key map panel. The object
 * itself sits in the static currentObject, which the panels reach through getCurrentObject.
 * display creates or loads that object, then builds and populates the dialog, titles it after the
 * file, centres it over the main IDE frame, shows it and returns result. On apply, a new object is
 * handed back through result, while an existing one is stored and the IDE reloads its style
 * sheets.
 */
package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class presents a dialog to the user to edit a look and feel.
 * The properties are divided into several sections, each represented
 * by a JPanel.
 */
public class LAFInternalFrame extends PropertyDialog
{

    private LookAndFeelPanel LAFPanel;
    private LAFKeymapPanel keyMapPanel;
    private TabbedPane notebook = new TabbedPane();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private AbstractAction okAction = new OKAction();
    private AbstractAction cancelAction = new CancelAction();
    private static final int LH_GAP = 20;
    private static final int TOP_BOTTOM_GAP = 20;
    private static final int BUTTON_GAP = 20;
    private static final int ROW_GAP = 20;

    private static final String[] titles =
        {IDEMsg.getMessage("LAFFormatTitle"), 
        IDEMsg.getMessage("LAFKeyMapTitle")};
    private static final String[] tooltips =
        {IDEMsg.getMessage("LAFFormatTooltip"), 
        IDEMsg.getMessage("LAFKeyMapTooltip")};

    private static final int WIDTH = 500;
    private static final int HEIGHT = 350;

    private static final String[] helpFiles = {"LAFFormatPanel.html",
    "LAFKeymapPanel.html"};

    /**
     * The current object being edited by the properties sheet
     */
    private static LookAndFeel currentObject;
    private String filePath;
    private boolean isNew;
    /**
     * Stays null unless apply runs while isNew is set.
     */
    private LookAndFeel result;
    private String relPath;

    LAFInternalFrame(Project currentProject, String filePath,
            boolean isNew)
    {
        // The title uses the text between the last '/' and the last '.', so "styles/dark.laf"
        // gives "dark"; display later replaces it.
        super(IDE.theFrame,
            IDEMsg.getMessage("LAFDialogTitle") + " "
            + filePath.substring(filePath.lastIndexOf('/') + 1,
            filePath.lastIndexOf('.')), new JPanel[]
            {
                new LookAndFeelPanel(currentProject, filePath),
                new LAFKeymapPanel()
            }, titles, tooltips, helpFiles,
            WIDTH, HEIGHT);
        relPath = filePath;
        this.isNew = isNew;
        result = null;
    }


    public void apply()
    {
        // The base apply runs first; only afterwards is currentObject taken as the result or
        // stored.
        super.apply();
        if (isNew)
            result = currentObject;
        else
        {
            currentObject.store();
            IDE.theFrame.loadStyleSheets();
        }
    }

    public static LookAndFeel display(Project currentProject,
            String relPath, boolean isNew)
    {
        LAFInternalFrame dialog;
        Dimension preferredSize;
        Rectangle frameBounds;
        String shortName;

        frameBounds = IDE.theFrame.getBounds();
        try
        {
            // The shared object must be set before the dialog is built and populated, since the
            // key map table reads it through getCurrentObject.
            if (isNew)
                setCurrentObject(new LookAndFeel());
            else
                setCurrentObject(new LookAndFeel(relPath));
        }

        catch(Exception e)
        {
            // A failure to create or load the object is logged and shown as ReadError with the
            // path, and no dialog is opened.
            UDebug.log(e);
            IDE.theFrame.displayError(IDEMsg.getMessage("ReadError", new Object[]
                {
                     relPath
                }));
            return null;
        }
        dialog = new LAFInternalFrame(currentProject, relPath, isNew);
        dialog.populate();
        dialog.setModified(false);
        // Backslashes become '/' and the name is cut at its first '.', so themes\dark.v2.laf gives
        // "dark", unlike the constructor's cut at the last '.'.
        relPath = relPath.replace('\\', '/');
        shortName = relPath.substring(relPath.lastIndexOf('/') + 1);
        shortName = shortName.substring(0, shortName.indexOf('.'));
        dialog.setTitle(IDEMsg.getMessage("LAFDialogTitle") + " " + shortName);

        /*
            Determine the size of the dialog.  Keep its top left corner
            on the screen.
        */

        preferredSize = dialog.getPreferredSize();

        /*
            Center the dialog over the frame
        */


        dialog.setBounds(Math.max(0, frameBounds.x + (frameBounds.width
            - preferredSize.width) / 2), Math.max(0, frameBounds.y + (
            frameBounds.height - preferredSize.height) / 2),
            preferredSize.width, preferredSize.height);
        // The bounds just set centre the dialog over the frame, clamped at 0: a frame at x 100 and
        // width 800 with a 500-wide dialog gives x 250, and a 500-wide dialog over a 400-wide
        // frame at x 0 gets x 0 instead of -50.
        dialog.validate();
        dialog.setVisible(true);
        // Returns whatever result holds once setVisible returns.
        return dialog.result;
    }

    public static void setCurrentObject(LookAndFeel currentObject)
    {
        LAFInternalFrame.currentObject = currentObject;
    }

    public static LookAndFeel getCurrentObject()
    {
        return currentObject;
    }
}

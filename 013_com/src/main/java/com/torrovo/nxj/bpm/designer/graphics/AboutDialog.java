package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.listeners.AboutDialogAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Dialog that shows a graphical "About" 
 * including the copyright notice and application version.
 */
public class AboutDialog extends javax.swing.JDialog implements com.torrovo.nxj.bpm.designer.graphics.EnterEscapeListeningDialog
{
    private javax.swing.JPanel pane_productInfo;
    private javax.swing.JPanel pane_okCancel;
    /**
     * Receives ActionEvents with command "dialog.ok" from both the OK button and
     * doEnterKeyPressed; it is read only when those fire.
     */
    private com.torrovo.nxj.bpm.designer.listeners.AboutDialogAdapter adapter;

    /**
     * Scroller Pane for Environment Information
     */
    private javax.swing.JScrollPane pane_Environment;

    /**
     * Constructor 
     * @param frame - Parent Frame
     * @param title - Title of the Dialog
     * @param modal - whether the dialog is modal
     * @param adapter - Adapter
     */
    public AboutDialog(Frame frame, String title, boolean modal, AboutDialogAdapter adapter)
    {
        // The JDialog constructor already calls createRootPane here, so the Enter and Escape
        // bindings exist before adapter is assigned; they read it only when a key is pressed.
        super(frame, title, modal);
        this.adapter = adapter;
        try
        {
            initComponents();
            // pack runs before the size is read, since the preferred size depends on the
            // components just added.
            pack();
            Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = getContentPane().getPreferredSize();
            setResizable(false);
            // Centres using the content pane's preferred size rather than the outer dialog size.
            // For a 1280x1024 screen and a 400x300 content pane, the corner is ((1280-400)/2,
            // (1024-300)/2) = (440, 362).
            setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

   /**
    * Initialize Components of JDialog
    * @throws Exception
    */
    private void initComponents() throws Exception
    {
       // The cast relies on the default JDialog content pane being a JPanel.
       javax.swing.JPanel contentPane = (JPanel) getContentPane();
       contentPane.setLayout(new java.awt.BorderLayout());

       //Information Panel
       pane_productInfo = createMoreInfoPanel();
       contentPane.add(pane_productInfo,java.awt.BorderLayout.CENTER);
       
       //Ok Cancel
       JPanel pane_okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 4));
       pane_okCancel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));

       Insets btn_insets = new java.awt.Insets(2, 2, 2, 2);
       JButton btn_ok = new javax.swing.JButton();
       // Fixed 60x24 preferred size with 2-pixel margins on every side of the text.
       Dimension buttonSize = new Dimension(60, 24);
       btn_ok.setPreferredSize(buttonSize);
       btn_ok.setMargin(btn_insets);
       // The label comes from the message resources, with "OK" passed as the default text.
       String title = com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.btn.ok.txt", "OK");
       btn_ok.setText(title);
       btn_ok.addActionListener(adapter);
       // The adapter tells this button apart by the command "dialog.ok". doEnterKeyPressed sends
       // the same command, so a click and Enter reach the same handling.
       btn_ok.setActionCommand("dialog.ok");
       pane_okCancel.add(btn_ok);

       contentPane.add(pane_okCancel, java.awt.BorderLayout.SOUTH);
    }
    
    /**
     * Create the panel containing information about the product
     * @return JPanel
     */
    private javax.swing.JPanel createMoreInfoPanel()
    {
        java.awt.GridBagLayout gbl =new GridBagLayout();
        JPanel pane_allInfoPanel = new JPanel();
        pane_allInfoPanel.setLayout(gbl);
        GridBagConstraints gbc= new GridBagConstraints();

        JComponent component = null;
        //** Image ****************************************************************
        String filename =com.torrovo.nxj.bpm.designer.Utils.graphicsConfig.getProperty("dialog.about.picture", "about");
        // The "jpg" extension is registered before lookupIconResource runs, so it is known when
        // the name is resolved.
        org.tigris.gef.util.ResourceLoader.addResourceExtension("jpg");
        Icon icon_about = org.tigris.gef.util.ResourceLoader.lookupIconResource(filename);
         JLabel lbl_image = new JLabel(icon_about,SwingConstants.CENTER);
         component = lbl_image;
         // Opaque with a white background so the area around the icon matches the white info panel
         // below. The empty border adds 10 px above, 4 below and 5 on each side.
         lbl_image.setOpaque(true);
         lbl_image.setBackground(Color.white);
         lbl_image.setBorder(BorderFactory.createEmptyBorder(10, 5, 4, 5));
        //** end image ************************************************************
         gbc.anchor=GridBagConstraints.CENTER;
        // Row 0 gets fill BOTH and weights of 1, so the image row takes all extra space. gridwidth
        // REMAINDER makes each component end its own row.
        gbc.fill=GridBagConstraints.BOTH;
        gbc.gridheight=1;
        gbc.gridwidth=GridBagConstraints.REMAINDER; //end row!
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.insets=new Insets(0,0,0,0);
        gbc.ipadx=0;
        gbc.ipady=0;
        gbc.weightx=1;
        gbc.weighty=1;
        //JLabel
        gbc.gridx=0;
        gbc.gridy=0;
        pane_allInfoPanel.add(component);
        // GridBagLayout stores a copy of the constraints, so gbc can be changed and reused for the
        // next row without affecting the image. Setting them after add works because they are
        // looked up at layout time.
        gbl.setConstraints(component,gbc);
        //Copyright and version panel
        component = createInfoPanel();
        // The info panel fills only horizontally with zero weights, so it keeps its preferred
        // height and the image row absorbs any extra height.
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(0,0,0,0);
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.gridx=0;
        gbc.gridy=1;
        pane_allInfoPanel.add(component);
        gbl.setConstraints(component,gbc);
        return pane_allInfoPanel;
    }  

    /**
     * Maximum number of characters that we prefer to see on a single info line.
     * We compose descriptions from the words of the copyright message, but try not to exceed LINE_LIMIT chars.
     */
    private static final int LINE_LIMIT = 75;

    /**
     * Creates the panel holding the copyright notices and the product version.
     * Called from createMoreInfoPanel.
     */
    private javax.swing.JPanel createInfoPanel()
    {
        // Each notice is word-wrapped into lines of about LINE_LIMIT characters. Only the first
        // line of each notice is prefixed with "© ".
        String[] copyrightMessageSet = com.torrovo.util.VersionInfo.getCopyrights(2);
        // Twice the notice count is only an initial capacity; the list grows if a notice wraps
        // onto more lines.
        java.util.ArrayList msgs = new java.util.ArrayList(copyrightMessageSet.length * 2);
        StringBuffer formattedMsg = new StringBuffer();
        for (int idx = 0; idx < copyrightMessageSet.length; idx++)
        {
            formattedMsg.setLength(0);
            StringTokenizer msgTokenizer = new StringTokenizer(copyrightMessageSet[idx]);
            // The first word is taken without a hasMoreTokens check, so an empty or all-whitespace
            // notice throws NoSuchElementException, which the constructor catches.
            String msgWord = msgTokenizer.nextToken();
            int wordLength = msgWord.length();
            // The count starts at the word length plus 4 for the "© " prefix, two more than the
            // prefix's own length. First lines therefore wrap slightly earlier than continuation
            // lines.
            int currentLineLength = wordLength + 4;
            formattedMsg.append("© ");
            formattedMsg.append(msgWord);
            while (msgTokenizer.hasMoreTokens())
            {
                msgWord = msgTokenizer.nextToken();
                wordLength = msgWord.length();
                // One is added for the separating space before the limit test, so the test uses
                // the length the line would have with this word.
                currentLineLength += 1;
                currentLineLength += wordLength;
                // Example: at a count of 72, a 6-letter word gives 72+1+6 = 79 > 75, so the line
                // is closed and stored, and the word starts a new line with count 6. A 2-letter
                // word would give 75 and stay on the line.
                if (currentLineLength > LINE_LIMIT)
                {
                    // The newline goes at the end of the stored line. The next line begins with
                    // the word itself, with no leading space or © prefix.
                    formattedMsg.append("\n");
                    currentLineLength = wordLength;
                    msgs.add(formattedMsg.toString());
                    formattedMsg.setLength(0);
                }
                else
                {
                    formattedMsg.append(" ");
                }
                formattedMsg.append(msgWord);
            }
            String msg = formattedMsg.toString();
            // Once the first word was read, the buffer holds at least the last word here, so each
            // notice's final line is added.
            if (msg.length() > 0)
            {
                msgs.add(formattedMsg.toString());
            }
        }
        // A fixed notice and the product/version string follow the wrapped lines, so msgs has at
        // least two entries even when there are no notices.
        String oakgroveCopyRight = "© 1998-2006 Sample Software Corp.";
        msgs.add(oakgroveCopyRight);
        String verInfo = com.torrovo.util.VersionInfo.getProductAndVersion(2);
        msgs.add(verInfo);

        int msgRows = msgs.size();
        // One column with one row per string, so each line gets its own label and GridLayout gives
        // every row the same height.
        JPanel newPanel = new JPanel(new GridLayout(msgRows, 1, 0, 0));
        newPanel.setOpaque(true);
        newPanel.setBackground(Color.WHITE);

        for (int idx = 0; idx < msgRows; idx++)
        {
            JLabel copyrightSet = new JLabel();
            copyrightSet.setBackground(Color.WHITE);
            copyrightSet.setForeground(Color.BLACK);
            copyrightSet.setText((String) msgs.get(idx));
            copyrightSet.setHorizontalAlignment(SwingConstants.CENTER);
            copyrightSet.setVerticalAlignment(SwingConstants.CENTER);
            newPanel.add(copyrightSet);
        }
        return newPanel;
    }

    /**
     * Lists each label with its system property value, one per line, in a read-only monospaced
     * text area inside a scroll pane. Each row of the table pairs a display label with a property
     * key, and rows are written in table order.
     */
    private javax.swing.JScrollPane createEnvironmentPanel()
    {


        // It's a nested array: label followed by the system property key
        String strEnvironmentProperties[][] = {
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.version.txt", "Java Runtime Environment version"), "java.version" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.vendor.txt", "Java Runtime Environment vendor"), "java.vendor" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.vendor.url.txt", "Java Vendor URL"), "java.vendor.url" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.home.txt", "Java installation directory"), "java.home" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.vm.specification.version.txt", "Java Virtual Machine specification version"), "java.vm.specification.version" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.vm.specification.vendor.txt", "Java Virtual Machine specification vendor"), "java.vm.specification.vendor" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.vm.specification.name.txt", "Java Virtual Machine specification name"), "java.vm.specification.name" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.vm.name.txt", "Java Virtual Machine implementation name"), "java.vm.name" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.specification.version.txt", "Java Runtime Environment specification version"), "java.specification.version" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.specification.vendor.txt", "Java Runtime Environment specification vendor"), "java.specification.vendor" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.specification.name.txt", "Java Runtime Environment specification name"), "java.specification.name" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.class.version.txt", "Java class format version number"), "java.class.version" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.class.path.txt", "Java class path"), "java.class.path" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.library.path.txt", "List of paths to search when loading libraries"), "java.library.path" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.io.tmpdir.txt", "Default temp file path"), "java.io.tmpdir" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.compiler.txt", "Name of JIT compiler to use"), "java.compiler" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.ext.dirs.txt", "Path of extension directory or directories"), "java.ext.dirs" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.os.name.txt", "Operating system name"), "os.name" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.ext.dirs.txt", "Operating system architecture"), "java.ext.dirs" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.os.version.txt", "Operating system version"), "os.version" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.java.ext.dirs.txt", "Operating system architecture"), "java.ext.dirs" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.user.name.txt", "User's account name"), "user.name" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.user.home.txt", "User's home directory"), "user.home" },
        { com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.about.user.dir.txt", "User's current working directory"), "user.dir" } };


        // Fetched once and used as the value for any property that System.getProperty finds unset.
        String strPropertyDeafultValue = com.torrovo.nxj.bpm.designer.ResourceLoader
        .getMessage("dialog.about.notspecified.txt", "Not specified");
        //We use a text area now, because it is scrollable
        com.torrovo.nxj.bpm.designer.util.DesignerTextArea sta = new com.torrovo.nxj.bpm.designer.util.DesignerTextArea(false, true, false, false);
        sta.setFont(new Font("Monospaced", Font.PLAIN, 11));
        //Looper on all information to print
        for (int i = 0; i < strEnvironmentProperties.length; i++)
        {
            // Property name
            String strPropertyLabel = strEnvironmentProperties[i][0];
            //Property Key
            String strPropertyKey = strEnvironmentProperties[i][1];
            JLabel lbl_EnvironementProperties = new com.torrovo.nxj.bpm.designer.graphics.BlurryLabel();
            lbl_EnvironementProperties.setBackground(Color.WHITE);
            lbl_EnvironementProperties.setForeground(Color.BLACK);
            lbl_EnvironementProperties.setFont(new Font("Dialog", Font.BOLD, 11));
            lbl_EnvironementProperties.setBorder(BorderFactory.createEmptyBorder());
            lbl_EnvironementProperties.setOpaque(true);
            lbl_EnvironementProperties.setHorizontalAlignment(SwingConstants.LEFT);
            lbl_EnvironementProperties.setText(" " + strPropertyLabel + " : "
            + java.lang.System.getProperty(strPropertyKey, strPropertyDeafultValue));
            // Each entry is " label : value" followed by the platform line separator, so every
            // property appears on its own line.
            sta.append(" " + strPropertyLabel + " : "
            + java.lang.System.getProperty(strPropertyKey, strPropertyDeafultValue) + ""
            + java.lang.System.getProperty("line.separator"));
        }
        // Moving the caret to 0 keeps the view at the first entry rather than wherever appending
        // left it.
        sta.setCaretPosition(0); //at the begin
        sta.setEditable(false);
        JScrollPane scroller = new JScrollPane(sta);
        scroller.setAutoscrolls(true);
        return scroller;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.bpm.designer.graphics.EnterEscapeListeningDialog#doEnterKeyPressed()
     */
    public void doEnterKeyPressed()
    {
        // Sends the same command as the OK button with id 0, so Enter is handled exactly like a
        // click, except that the source is the dialog rather than the button.
        ActionEvent event = new ActionEvent(this, 0, "dialog.ok");
        adapter.actionPerformed(event);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.bpm.designer.graphics.EnterEscapeListeningDialog#doEscapeKeyPressed()
     */
    public void doEscapeKeyPressed()
    {
        // Escape closes the dialog without notifying the adapter.
        dispose();
    }

    /* The root pane binds the Enter and Escape keys to the dialog */
    /* (non-Javadoc)
     * @see javax.swing.JDialog#createRootPane()
     */
    protected JRootPane createRootPane()
    {
        // JDialog's constructor calls this before the subclass constructor body runs, so the
        // bindings are in place as soon as the dialog exists.
        JRootPane rootPane = new JRootPane();
        //Implementation of the Escape key
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever component in the dialog has focus.
        // The name "escPressed" links the input map entry to this action.
        rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed")
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                doEscapeKeyPressed();
            }
        });
        //Implementation of the Enter key
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
        // Enter is bound the same way. It calls doEnterKeyPressed only at press time, when adapter
        // has already been assigned.
        rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed")
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                doEnterKeyPressed();
            }
        });
        return rootPane;
    }
}

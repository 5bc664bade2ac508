/*
 * Runs a Swing frame that reads a product license key from a key file or a jar, lets the user edit
 * or paste it, and checks it through a license class loaded by name and called by reflection. It
 * can also write a valid key back. The constructor first picks the product configuration from the
 * "product" and "lickey.path" system properties. It then lays out the panel with absolute
 * positions, loads the stored key into the single key field and validates it. LicenseDocument
 * watches insertions into that field, and once the text reaches exactly the expected length it
 * calls checkForPaste, which runs validateInfo(true). validateInfo sets validLicense and
 * licenseText, and updateLicense reads both to decide whether to save.
 */
package com.torrovo.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Install License Key.
 *
 */
public class UpdateLicenseKey extends JFrame
{
    /**
     * Panel with a null layout that holds every control; createLicensePanel gives each child
     * explicit bounds and sets the panel's own size.
     */
    private JPanel licPanel;
    private JButton clearButton, updateButton, closeButton;
    /**
     * Document installed into the key field; checkForPaste reads and resets its pasted-key value.
     */
    private LicenseDocument keyText1Doc;
    /**
     * Package-visible so FieldFocusListener can move focus here; it is created in
     * createLicensePanel, so it is null before the panel is built.
     */
    JTextField m_tfieldKey;
    private JTextArea licenseInfoTextArea = new JTextArea();
    /**
     * Gate for updateLicense. It becomes true only at the last step of validateInfo, and
     * clearFields and every failed check set it back to false.
     */
    private boolean validLicense = false;
    /**
     * Trimmed field text captured by the last validateInfo call; this is what updateLicense
     * writes, not the field's current text.
     */
    private String licenseText = null;
    private boolean doTab = true;
    /**
     * Comes from the lickey.path property. Reading treats any name not ending in ".jar" as a plain
     * file, while writing treats any name not ending in ".key" as a jar.
     */
    private String m_strKeyFileName = null;
    private JDialog locDialog;
    private UProductConfig NXJ_CONFIG = new UProductConfig("NXJ", "NXJLicense.key", "com.torrovo.util.ThrottleBuffer", 180, "Update Unify NXJ License Key");
    /**
     * Configurations that setKeyFile searches, matched on product ID.
     */
    private UProductConfig[] POSSIBLE_CONFIG = { NXJ_CONFIG };
    /**
     * Stays null when no configuration matches the "product" property; the constructor then fails
     * at setTitle with a NullPointerException.
     */
    private UProductConfig m_confProduct;
    
    /**
     * Pixel sizes for the absolute layout. TITLEBAR_GAP is both the top margin and the extra frame
     * height, and MIN_LIC_PANEL_HEIGHT is used as the panel's fixed height.
     */
    static final int LH_GAP = 30;
    static final int RH_GAP = 30;
    static final int BUTTON_WIDTH = 90;
    static final int BUTTON_GAP = 30;
    static final int BUTTON_FIELD_GAP = 10;
    static final int MIN_LIC_PANEL_WIDTH = 640;
    static final int MIN_LIC_PANEL_HEIGHT = 450;
    static final int FIELD_LABEL_GAP = 10;
    static final int FIELD_SEP_GAP = 3;
    static final int TITLEBAR_GAP = 20;
    
    public UpdateLicenseKey()
    {
        super("");
        // Must run first, because setTitle and every panel routine read m_confProduct.
        setKeyFile();
        // Closing the window ends the JVM through WindowExitListener.
        addWindowListener(new WindowExitListener (this));       
        setTitle(m_confProduct.m_strFrameTitle);
        showLicensePanel();
    }

    //////////////////////////////////////////////////////////////////////////////
    // License Panel Routines
    //

    /**
     * Creates and displays the license panel
     *
     */
    private void showLicensePanel()
    {
        createLicensePanel();       
        licPanel.setVisible(true);
        
        // This size comes from the explicit setSize at the end of createLicensePanel, since a
        // null-layout panel computes none of its own.
        Dimension dim = licPanel.getSize();

        getContentPane().add(licPanel);

        // The frame is made TITLEBAR_GAP taller than the panel so the window decorations do not
        // clip the buttons.
        setBounds(200, 200, dim.width, dim.height + TITLEBAR_GAP);
        show();
        validate();
        
        // Must come after the panel exists, because splitKey writes into m_tfieldKey through the
        // installed LicenseDocument.
        getLicenseInfo();
        // Runs after the validateInfo(true) that a full-length loaded key already triggered, so
        // its message wins. Passing false skips the installation-period check for the stored key.
        validateInfo(false);
    }
    
    /**
     * Checks with the document to see if the user did a cut/paste into the
     * license key field.  If so, validate the key.
     */
    final void checkForPaste()
    {
        // keyPasted() returns the value and clears it, so each completed key is validated once. A
        // later focus-lost call finds null and does nothing.
        if (keyText1Doc.keyPasted() != null)
        {
            // If a paste took place, validate the key.
            validateInfo(true);
        }
    }

    private void clearFields()
    {
        // Setting empty text only removes characters, so LicenseDocument starts no validation
        // here.
        licenseInfoTextArea.setText("");
        m_tfieldKey.setText("");
        m_tfieldKey.requestFocus();
        // Update refuses to write until a new key passes validateInfo.
        validLicense = false;
        licenseText = null;
    }

    private void updateLicense()
    {
        // Saves licenseText as captured by the last fully successful validation, even if the field
        // has been edited since without reaching full length.
        if (validLicense)
        {   
            try
            {
                String pw = "123456" ;
                
                // The key writer is loaded by name, like the license class, so this class does
                // not depend on it when compiled.
                Class writer = new UClassLoader().loadClass("com.torrovo.util.LicenseFileToJarFile");
                // The writer's methods are invoked with a null receiver, so they must be static. A
                // ".key" name is written as a plain file with the password and key text.
                if (m_strKeyFileName.endsWith(".key")) {               
                    writer.getMethod("saveLicenseInfoToFile", new Class[] {String.class, String.class, String.class})
                        .invoke(null, new Object[] {m_strKeyFileName, pw, licenseText});             
                }
                else {                                                    
                    // Any other name is treated as a jar, and the configuration's key path is
                    // passed as the entry to write.
                    writer.getMethod("saveLicenseInfoToJarFile", new Class[] {String.class, String.class, String.class, String.class})
                        .invoke(null, new Object[] {m_strKeyFileName, m_confProduct.m_strKeyFilePath, pw, licenseText});                
                }
                
                licenseInfoTextArea.setText("License information has been installed successfully!");
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
                String excMessage = e.toString();
                // When toString ends with "(Permission denied)", getMessage is shown instead,
                // which drops the "ClassName: " prefix.
                if (excMessage.endsWith("(Permission denied)"))
                {
                    excMessage = e.getMessage();
                }
                licenseInfoTextArea.setText("Unable to update license information:" + excMessage);
            }
        }
        else
        {
            licenseInfoTextArea.setText("License information is invalid. Not updating license file...");
        }
    }
    
    private void setKeyFile()
    {
        // Both the key file path and the product ID come from JVM system properties, so the
        // program must be started with -Dlickey.path and -Dproduct.
        m_strKeyFileName = System.getProperty("lickey.path");        
        String strProductID = System.getProperty("product");
        
        for (int ii = 0; ii < POSSIBLE_CONFIG.length; ii++) {
            // The first configuration whose ID equals the property wins; a missing property
            // matches nothing.
            if (POSSIBLE_CONFIG[ii].m_strProductID.equals(strProductID)) {
                m_confProduct = POSSIBLE_CONFIG[ii];
                break;
            }
        }
    }
  
    private void splitKey(String whole)
    {
        int nNumKeyFields = m_confProduct.m_nBitSize / 36;
        int nNumKeyChars = (m_confProduct.m_nBitSize / 6) + nNumKeyFields - 1;
        
        // Setting text replaces the document contents through LicenseDocument.insertString. A key
        // of exactly the expected length therefore triggers validateInfo(true), and a longer one
        // is dropped, leaving the field empty.
        m_tfieldKey.setText(whole);
       
    }

    private void validateInfo(boolean bInstall)
    {
        // The key has one character per 6 bits plus one extra character between each pair of
        // 36-bit groups. For example, a bit size of 180 gives 5 groups and 30 + 5 - 1 = 34
        // characters.
        int nNumKeyFields = m_confProduct.m_nBitSize / 36;
        int nNumKeyChars = (m_confProduct.m_nBitSize / 6) + nNumKeyFields - 1;
                
        licenseText = m_tfieldKey.getText().trim();
        
        // An empty field returns silently and leaves validLicense and the message untouched,
        // although licenseText is now empty.
        if (licenseText == null || licenseText.length() <= 0)
        {
            return;
        }
        if (licenseText.length() != nNumKeyChars)
        {
            licenseInfoTextArea.setText("Invalid License key.");
            validLicense = false;
            return;
        }
        
        Class cLicenseKey = null;
        Object ilk = null;
        // Starts false, so a license class that declares no isValidLicenseKey is treated as
        // invalid.
        Boolean bValid = new Boolean(false);
        try
        {
            cLicenseKey = new UClassLoader().loadClass(m_confProduct.m_strLicenseClass);
        }
        catch (ClassNotFoundException cnfe)
        {
            licenseInfoTextArea.setText("License module could not be loaded into memory.");
            return;
        }
       
        try
        {
            // The first public constructor with two parameters gets "*" and the key. If none
            // exists, ilk stays null and the next block fails with "could not be executed".
            Constructor[] co = cLicenseKey.getConstructors();
            for (int ii = 0; ii < co.length; ii += 1)
            {
                if (co[ii].getParameterTypes().length == 2)
                {
                    ilk = co[ii].newInstance(new Object[] {"*", licenseText});
                    break;
                }
            }      
        }
        catch (Throwable tThrown)
        {
            licenseInfoTextArea.setText("License module could not be executed.");
            return;
        }
      
        try
        {
            // Methods are found by name among those declared on the class itself, so inherited
            // ones are not seen. Each is called with no arguments and its result cast to Boolean.
            Method [] m = ilk.getClass().getDeclaredMethods();
            for (int ii = 0; ii < m.length; ii += 1)
            {
                if (m[ii].getName().equals("isValidLicenseKey"))
                {
                    bValid = (Boolean)m[ii].invoke(ilk, (Object [])null);
                }
            }
        }

        catch (Throwable tThrown)
        {
            licenseInfoTextArea.setText("License module could not be executed.");
            return;
        }
      
        if (!bValid.booleanValue())
        {
            validLicense = false;
            licenseInfoTextArea.setText("License information is invalid.");
            return;
        }
       
    
        try
        {
        // NXJ only - check for NXJ license
           if (m_confProduct.m_strProductID.equals(NXJ_CONFIG.m_strProductID))
            {
               Method [] m = ilk.getClass().getDeclaredMethods();
               for (int j = 0; j < m.length; j += 1)
               {
                  if (m[j].getName().equals("isNXJLicense"))
                  {
                      bValid = (Boolean)m[j].invoke(ilk, (Object [])null);
                  }
               }
            }
        }    
        catch (Throwable tThrown)
        {
            licenseInfoTextArea.setText("License module could not be executed.");
           return;
        }        
    
        if (!bValid.booleanValue())
        {
            validLicense = false;
            licenseInfoTextArea.setText("License information is invalid.");
            return;
        }     
              
        try
        {
            Method [] m = ilk.getClass().getDeclaredMethods();
            for (int ii = 0; ii < m.length; ii += 1)
            {
                if (m[ii].getName().equals("isLicenseKeyExpired"))
                {
                    // Valid only if the key has not expired
                    bValid = (Boolean)m[ii].invoke(ilk, (Object [])null);
                    // The result is inverted because a true "expired" answer means invalid. A
                    // class without isLicenseKeyExpired leaves bValid true.
                    bValid = new Boolean(!(bValid.booleanValue()));
                }
            }
        }
        catch (Throwable tThrown)
        {
            licenseInfoTextArea.setText("License module could not be executed.");
            return;
        }
        
        if (!bValid.booleanValue())
        {
            validLicense = false;
            licenseInfoTextArea.setText("License key has expired.");
            return;
        }
        
        // The installation period is checked only for a newly entered key; with bInstall false,
        // bValid is still true here, so the check below passes.
        if (bInstall)
        {
            try
            {
                Method [] m = ilk.getClass().getDeclaredMethods();
                for (int ii = 0; ii < m.length; ii += 1)
                {
                    if (m[ii].getName().equals("isInInstallPeriod"))
                    {
                        bValid = (Boolean)m[ii].invoke(ilk, (Object [])null);
                    }
                }
            }
            catch (Throwable tThrown)
            {
                licenseInfoTextArea.setText("License module could not be executed.");
                return;
            }
        } 
       
        if (!bValid.booleanValue())
        {
            validLicense = false;
            licenseInfoTextArea.setText("Installation period has expired.");
            return;
        }
    
        try
        {
            // validLicense becomes true only if the class declares getLicenseInfo. Its text
            // replaces the message shown to the user.
            Method [] m = ilk.getClass().getDeclaredMethods();
            for (int ii = 0; ii < m.length; ii += 1)
            {
                if (m[ii].getName().equals("getLicenseInfo"))
                {
                    String strLicInfo = (String)m[ii].invoke(ilk, (Object [])null);
                    licenseInfoTextArea.setText(strLicInfo);
                    validLicense = true;
                }
             }
        }  
        catch (Throwable tThrown)     
        {
            // A failure in this last step leaves validLicense at whatever value it had before.
            licenseInfoTextArea.setText("License module could not be executed.");
        }       
    }
    
    public void exit()
    {
        // Hides and disposes the frame before ending the JVM with status 0; the Close button calls
        // this.
        setVisible(false);
        dispose();
        System.exit(0);	
    }
    
    public static void main(String[] args)
    {
        // The frame keeps the JVM running until exit or the window's closing listener calls
        // System.exit.
        new UpdateLicenseKey();
    }

////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Builds the license panel and lays out its components.
     */
    private void createLicensePanel()
    {
        JLabel infoLabel, keyLabel, titleLabel;
        JLabel[] sepLabels;
        JScrollPane textPane;
 
        // One label per gap between groups; 5 groups, for example, give 4.
        sepLabels = new JLabel[m_confProduct.m_nBitSize / 36 - 1];
        licPanel = new JPanel();
        licPanel.setLayout((LayoutManager)null);
        licPanel.setVisible(false);

        // Create the "Update License Key" label.
        titleLabel = new JLabel();
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 16));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Update License Key");
        

        // The width grows to fit the title plus both side gaps but never falls below 640.
        int nLicPanelWidth = Math.max(MIN_LIC_PANEL_WIDTH, LH_GAP + titleLabel.getPreferredSize().width + RH_GAP);
       
        licPanel.add(titleLabel);

        // Create the "You can paste the full license key..." label.
        infoLabel = new JLabel();
        infoLabel.setText("You can paste the full license key into the license key field.");
        infoLabel.setForeground(Color.black);
        infoLabel.setFont(new Font("Dialog", 0, 12));
       
        licPanel.add(infoLabel);

        nLicPanelWidth = Math.max(nLicPanelWidth, LH_GAP + infoLabel.getPreferredSize().width + RH_GAP);

        // Create the "License Key" label.
        keyLabel = new JLabel();
        keyLabel.setText("License Key");
        keyLabel.setForeground(Color.black);
        keyLabel.setFont(new Font("Dialog", 0, 12));
    
        licPanel.add(keyLabel);

        // Get the separator width.
        JLabel gaugeLabel = new JLabel();
        JTextField gaugeField = new JTextField();

        // Separators
        gaugeLabel.setForeground(Color.black);
        gaugeLabel.setFont(new Font("Dialog", 0, 12));
        // Six wide glyphs measure the width of one key group's field.
        gaugeField.setText("WWWWWW");
        int fieldSize = gaugeField.getPreferredSize().width;
        gaugeLabel.setText("-");
        int sepWidth = gaugeLabel.getPreferredSize().width;
         
        // The key row needs the label, a gap, five group widths, four separator widths and 24 more
        // pixels. For example, a label of 70, groups of 60 and separators of 5 give
        // 30+70+10+300+20+24+30 = 484, so the width stays 640.
        nLicPanelWidth = Math.max(nLicPanelWidth, LH_GAP + keyLabel.getPreferredSize().width + FIELD_LABEL_GAP + fieldSize * 5 + sepWidth * (5 - 1) + 24 + RH_GAP);   

        int nFieldHeight = 25;
        int nButtonHeight = 30;
        int nTextHeight = 250;
           
        // Running top edge of the next row; each row adds its own spacing below.
        int nYPos = TITLEBAR_GAP;

        titleLabel.setBounds(LH_GAP, nYPos, nLicPanelWidth - (LH_GAP + RH_GAP), titleLabel.getPreferredSize().height);
        nYPos += 40;
               
        infoLabel.setBounds(LH_GAP, nYPos, nLicPanelWidth - (LH_GAP + RH_GAP), infoLabel.getPreferredSize().height);
        nYPos += 30;
            
        keyLabel.setBounds(LH_GAP, nYPos, keyLabel.getPreferredSize().width, keyLabel.getPreferredSize().height);
        // Left edge of the key field, just right of the "License Key" label.
        int XPos = LH_GAP + keyLabel.getPreferredSize().width + FIELD_LABEL_GAP;
        int nSepXPos = XPos + FIELD_SEP_GAP + fieldSize;
           
        do
        {
            m_tfieldKey = new JTextField();
            m_tfieldKey.setText("");
            licPanel.add(m_tfieldKey);
            // The single field is as wide as five group fields.
            m_tfieldKey.setBounds(XPos, nYPos, fieldSize * 5, nFieldHeight);
        }
        while (false);

        nYPos += 40;

        licenseInfoTextArea.setText("");
        licenseInfoTextArea.setLineWrap(true);
        licenseInfoTextArea.setWrapStyleWord(true);
        licenseInfoTextArea.setEditable(false);
    
        licPanel.add(licenseInfoTextArea);

        // Wrapping the area in the scroll pane moves it out of licPanel, because a Swing component
        // has only one parent; only the scroll pane stays on the panel.
        textPane = new JScrollPane(licenseInfoTextArea); 
        textPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        textPane.setOpaque(true);
        textPane.setBounds(LH_GAP, nYPos, nLicPanelWidth - (LH_GAP + RH_GAP), nTextHeight);
        
        licPanel.add(textPane);
        nYPos += nTextHeight + 20;
        // Centers the three buttons. With a width of 640: (640 - (270 + 60)) / 2 = 155, so the
        // buttons start at 155, 275 and 395.
        int nXPos = (nLicPanelWidth - ((3 * BUTTON_WIDTH) + (2 * BUTTON_GAP))) / 2;
        
        // Clear button
        clearButton = new JButton("Clear");
        licPanel.add(clearButton);
        clearButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        clearButton.setBounds(nXPos, nYPos, BUTTON_WIDTH, nButtonHeight);
        nXPos += BUTTON_WIDTH + BUTTON_GAP;
                
        // Update button
        updateButton = new JButton("Update");
        licPanel.add(updateButton);
        updateButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        updateButton.setBounds(nXPos, nYPos, BUTTON_WIDTH, nButtonHeight);
        nXPos += BUTTON_WIDTH + BUTTON_GAP;

        // Close Button
        closeButton = new JButton("Close");
        licPanel.add(closeButton);
        closeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        closeButton.setBounds(nXPos, nYPos, BUTTON_WIDTH, nButtonHeight);
               
        /* Sizes to proper panel size.  */
        licPanel.setSize(nLicPanelWidth, MIN_LIC_PANEL_HEIGHT);

        // Both calls need the buttons and key field created above. installDocuments gives the
        // field a new empty document, so any earlier text is discarded.
        installListeners();
        installDocuments();
        
        licenseText = null;
        m_tfieldKey.requestFocus();
    }
 

    /**
     * This method gets the application license information from either
     * .jar file or a .key file.
     *
     * @see #showLicensePanel
     */
    private void getLicenseInfo()
    {
        String strKey = "";

        try
        {
            String path = null;
            InputStream in = null;
            // For a jar, the configuration's key path names the entry to read; otherwise the path
            // is opened as a file.
            if (m_strKeyFileName.endsWith(".jar")) {               
                JarFile file = new JarFile(m_strKeyFileName);
                ZipEntry ze = file.getJarEntry(m_confProduct.m_strKeyFilePath);
                in = file.getInputStream(ze);
            }
            else {                                                    
                in = new FileInputStream(m_strKeyFileName);    
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // The first line of the key data is skipped; the key is on the second line.
            reader.readLine();
            strKey = reader.readLine();
            splitKey(strKey);
            in.close();
         }
         catch (Exception e)
         {
            /*
             * If the key file cannot be read, the key field is left as it is.
             */
         }

    }

    /**
     * Install listeners for the fields into the license panel
     */
    private void installListeners()
    {
        int nNumKeyFields = m_confProduct.m_nBitSize / 36;
     
        // Losing focus re-checks for a completed key that is still waiting to be validated.
        m_tfieldKey.addFocusListener(new PasteCheckFocusListener(this));

        // The read-only info area passes focus straight back to the key field.
        licenseInfoTextArea.addFocusListener(new FieldFocusListener(this));

        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                clearFields();
            }
        });

        updateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                updateLicense();
            }
        });

        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                exit();
            }
        });
    }

    /**
     * Install the custom document into the license fields
     */
    private void installDocuments()
    {
        // The same frame fills both roles: the first argument supplies the key length, and the
        // second is told when a full key arrives.
        keyText1Doc = new LicenseDocument(this, this);
        m_tfieldKey.setDocument(keyText1Doc);
    }

    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Document class used to determine when the user has done a cut/paste into
     * the key field.
     */
    static class LicenseDocument extends PlainDocument
    {
        int nNumKeyFields;
        int nNumKeyChars;
        private int keyLength; //  Number of characters in a valid key
        private UpdateLicenseKey licensePanel; // frame notified when a key is pasted
        private String keyPasted; // null or key that was pasted in.
        private final UpdateLicenseKey owner;

        /**
         * Constructor.
         *
         * @param wentry
         *	     Frame whose product configuration gives the key length.
         * @param ownerPanel
         *	     Frame that is notified when a whole key has been entered.
         * @see UpdateLicenseKey
         */
        public LicenseDocument(UpdateLicenseKey wentry, UpdateLicenseKey ownerPanel)
        {
            owner = wentry;
            // Same length formula as validateInfo, so the document and the validator agree on key
            // length.
            nNumKeyFields = owner.m_confProduct.m_nBitSize / 36;
            nNumKeyChars = (owner.m_confProduct.m_nBitSize / 6) + nNumKeyFields - 1;
            keyLength = nNumKeyChars;

            licensePanel = null;
            keyPasted = null;

            licensePanel = ownerPanel;
        }

        /** Inserts the trimmed string unless it would make the key too long. */
        public void insertString(int offset, String str, AttributeSet a)
            throws BadLocationException
        {
            // Surrounding whitespace, including a pasted trailing newline, is trimmed before
            // length checks.
            String instr = str.trim();
            if (instr.endsWith("\n"))
            {
                instr = instr.substring(0, instr.length() - 1);
            }

            // An insertion that would pass keyLength falls through both branches and is dropped
            // whole, not truncated. For example, with keyLength 34 and 30 characters present, a
            // 5-character paste inserts nothing.
            int newLen = getLength() + instr.length();

            if (newLen == keyLength)
            {
                // Insert this string, which should be
                // the whole key.
                super.insertString(offset, instr, a);
                // keyPasted holds only the inserted piece, but any non-null value starts
                // validation, which reads the whole field. So typing the last character validates
                // as well.
                keyPasted = instr;
                licensePanel.checkForPaste();
            }
            else if (newLen < keyLength)
            {
                super.insertString(offset, instr, a);
                if (getLength() == keyLength)
                {
                    keyPasted = instr;
                    licensePanel.checkForPaste();
                }
            }
        }

        /**
         * Returns any key string found from a paste.
         * 
         * @return str Either null or a string that is the key.
         */
        public String keyPasted()
        {
            // Read and cleared together, so each recorded key is handed out once.
            String str = keyPasted;
            keyPasted = null;
            return str;
        }
    }
}

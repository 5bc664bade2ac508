/*
 * Shows a dialog with a "don't show again" choice and keeps the user's answer in the shared
 * configuration, under keys built from an id. The adapter is both the dialog's action listener and
 * the holder of the response. showDialog first loads the last saved answer from "<id>.value", then
 * shows the dialog unless "<id>.hide" is "true". The ok and cancel handlers write the new answer
 * and, if ticked, the hide flag, then save the config and dispose the dialog.
 */
package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.graphics.DontShowAgainDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class DontShowAgainDialogAdapter implements ActionListener {

    private DontShowAgainDialog dialog = null;
    private String keyId = null;
    /**
     * Holds -1 until showDialog or a button handler sets it to JOptionPane.OK_OPTION or
     * CANCEL_OPTION.
     */
    private int response = -1;
    
    /**
     * A null approveText or cancelText keeps the dialog's own label for that button.
     */
    public DontShowAgainDialogAdapter( String id, String message, boolean provide_cancel_button, String approveText, String cancelText )
    {
        dialog = new DontShowAgainDialog(DesignerGlobals.getDesignerFrame(),     
                DesignerMsg.getMessage( "BPMDesigner_title" ), true, 
                message, this, provide_cancel_button );

        keyId = id;
        
        if( approveText != null )
            setApproveButtonText( approveText );
        if( cancelText != null )
            setCancelButtonText( cancelText );
    }

    public DontShowAgainDialogAdapter( String id, String message, boolean provide_cancel_button )
    {
        this( id, message, provide_cancel_button, null, null );
    }
        
    public void actionPerformed(ActionEvent e) {
        String actionCmd = e.getActionCommand(); 
        // Only the exact, case-sensitive commands "ok" and "cancel" are handled. Any other command
        // leaves the dialog open and the response unchanged.
        if( actionCmd.compareTo("ok") == 0 )
            doOk();
        else
            if( actionCmd.compareTo("cancel") == 0 )
            doCancel();
    }
    
    private void doOk()
    {
        // This code only ever sets the hide flag to "true" and never removes it, so once the box
        // is ticked the dialog stays hidden for this id.
        if( dialog.stopShowingDialog() )
            Utils.config.setProperty( keyId+".hide", "true" );  // if it doesn't need to show again, save
        Utils.config.setProperty( keyId+".value", "ok" );
        Utils.saveConfig();
        dialog.dispose();
        response = JOptionPane.OK_OPTION;
    }
    
    private void doCancel()
    {
        if( dialog.stopShowingDialog() )
            Utils.config.setProperty( keyId+".hide", "true" );  // if it doesn't need to show again, save
        Utils.config.setProperty( keyId+".value", "cancel" );
        Utils.saveConfig();
        dialog.dispose();
        response = JOptionPane.CANCEL_OPTION;
    }

    public int showDialog()
    {
        // A missing value, or any value other than "ok", counts as cancel. The comparison ignores
        // case, so "OK" also means ok.
        String value = Utils.getConfig( keyId+".value" );
        value = (value == null?"cancel":value);
        if( value.toLowerCase().compareTo("ok") == 0 )
            response = JOptionPane.OK_OPTION;
        else
            response = JOptionPane.CANCEL_OPTION;
        
        value = Utils.getConfig( keyId+".hide" );
        
        // The hide check also ignores case. A missing flag, or any value other than "true", shows
        // the dialog.
        if( value == null || value.toLowerCase().compareTo( "true" ) != 0 )
            dialog.setVisible( true ); // show unless the user chose to hide it
        
        // This is the preloaded saved answer unless a button handler ran before setVisible
        // returned. When the dialog is hidden, it is always the saved answer.
        return response;
    }
    
    private void setApproveButtonText( String approveText )
    {
        dialog.setApproveButtonText( approveText );
    }
    
    private void setCancelButtonText( String cancelText )
    {
        dialog.setCancelButtonText( cancelText );
    }

}

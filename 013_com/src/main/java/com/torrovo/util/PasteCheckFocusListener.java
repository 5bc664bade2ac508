/*
 * Whenever the component it listens to loses focus, this asks the owner frame to validate the key
 * if a whole key was just entered.
 */
package com.torrovo.util;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PasteCheckFocusListener extends FocusAdapter
{
    private final UpdateLicenseKey owner;

    PasteCheckFocusListener(UpdateLicenseKey wentry)
    {
        owner = wentry;
    }

    public void focusLost(FocusEvent event)
    {
        owner.checkForPaste();
    }       
}

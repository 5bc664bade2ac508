/*
 * Whenever the component it listens to gains focus, this hands focus straight on to the owner
 * frame's license key field.
 */
package com.torrovo.util;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FieldFocusListener extends FocusAdapter
{
    private final UpdateLicenseKey owner;

    FieldFocusListener(UpdateLicenseKey wentry)
    {
        owner = wentry;
    }

    public void focusGained(FocusEvent event)
    {
        owner.m_tfieldKey.requestFocus();
    }
}

/*
 * Ends the JVM with status 0 as soon as the window starts closing, without disposing the frame
 * first.
 */
package com.torrovo.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowExitListener extends WindowAdapter
{
    private final UpdateLicenseKey owner;

    WindowExitListener(UpdateLicenseKey wentry)
    {
        owner = wentry;
    }
    
    public void windowClosing(WindowEvent event)
    {
        System.exit(0);
    }
}

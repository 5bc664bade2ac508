/*
 * An empty Swing applet: init does nothing and run always throws UnsupportedOperationException.
 */
package com.torrovo.nxj.bpm.processViewer.graphics;

import javax.swing.JApplet;

public class AppletInitializer extends JApplet implements Runnable {
    
    public void init() {
    }
    
    public void run() {
        throw new UnsupportedOperationException("Method run() not yet implemented.");
    }
    
    
}

// Stand-in for org.tigris.gef.event.ModeChangeListener (Tigris GEF): told when an editor's mode changes.
package org.tigris.gef.event;

public interface ModeChangeListener extends java.util.EventListener {
    void modeChange(ModeChangeEvent e);
}

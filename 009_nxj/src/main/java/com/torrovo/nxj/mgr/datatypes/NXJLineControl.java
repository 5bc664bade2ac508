package com.torrovo.nxj.mgr.datatypes;

/**
 * A control that draws a line.
 */
public interface NXJLineControl extends NXJControl {
}

package com.torrovo.nxj.mgr.datatypes;

/**
 * A control that shows a push button the user runs a command with.
 */
public interface NXJButtonControl extends NXJFontAwareControl {
}

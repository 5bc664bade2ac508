package com.torrovo.nxj.mgr.datatypes;

/**
 * A control that shows a text the application sets while it runs.
 */
public interface NXJDynamicTextControl extends NXJFontAwareControl {
}

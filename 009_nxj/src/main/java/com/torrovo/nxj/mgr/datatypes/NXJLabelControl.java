package com.torrovo.nxj.mgr.datatypes;

/**
 * A control that shows a fixed text.
 */
public interface NXJLabelControl extends NXJFontAwareControl {
}

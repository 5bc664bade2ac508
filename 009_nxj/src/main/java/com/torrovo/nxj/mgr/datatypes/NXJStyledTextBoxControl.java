package com.torrovo.nxj.mgr.datatypes;

/**
 * A control that shows a box of formatted (HTML) text.
 */
public interface NXJStyledTextBoxControl extends NXJFontAwareControl {
}

package com.torrovo.nxj.mgr.datatypes;

/**
 * A control that shows a hyperlink.
 */
public interface NXJLinkControl extends NXJFontAwareControl {
}

package com.torrovo.nxj.mgr.datatypes;

/**
 * A control that shows an inline frame showing another page.
 */
public interface NXJIframeControl extends NXJFontAwareControl {
}

package com.torrovo.nxj.mgr.datatypes;

/**
 * A control that shows a button drawn as an image.
 */
public interface NXJImageButtonControl extends NXJFontAwareControl {
}

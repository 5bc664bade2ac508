package com.torrovo.nxj.mgr.datatypes;

/**
 * A control that shows an image.
 */
public interface NXJImageControl extends NXJControl {
}

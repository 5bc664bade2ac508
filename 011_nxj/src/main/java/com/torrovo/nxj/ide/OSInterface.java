/*
 * Declares one native setSize method taking a width and height.
 */
package com.torrovo.nxj.ide;

public class OSInterface {
    public native boolean setSize(int width, int height);
}

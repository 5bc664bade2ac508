package com.torrovo.nxj.awebView;

/**
 * The record navigation bar of a repeating area (first, previous, next, last page); the client
 * draws its buttons.
 */
public class NavBarWidget extends Widget
{
    public NavBarWidget()
    {
        setTag("div");
        // All bits set: a newline follows both the start and the end tag.
        setNewlineMask(0xff);
    }
}

package com.torrovo.nxj.awebView;

/**
 * A wrapper around one field that the user can drag; like a DivPanelWidget its first child is the
 * field it stands for.
 */
public class GrabberWidget extends ContainerWidget
{
    public GrabberWidget()
    {
        setTag("div");
        // All bits set: a newline follows both the start and the end tag.
        setNewlineMask(0xff);
    }
}

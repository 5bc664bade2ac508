package com.torrovo.nxj.awebView;

/**
 * A fieldset grouping fields; the runtime can hide it (ContainerModel visibility).
 */
public class FieldSetWidget extends ContainerWidget
{
    public FieldSetWidget()
    {
        setTag("fieldset");
        // All bits set: a newline follows both the start and the end tag.
        setNewlineMask(0xff);
    }
}

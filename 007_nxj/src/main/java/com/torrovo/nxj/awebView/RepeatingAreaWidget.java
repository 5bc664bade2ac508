package com.torrovo.nxj.awebView;

/**
 * A repeating area: its fields are shown once per occurrence (attribute occurrences) in the
 * style given by repeat_style (list, grid, view or fields).
 */
public class RepeatingAreaWidget extends ContainerWidget
{
    public RepeatingAreaWidget()
    {
        setTag("div");
        setNewlineMask(0xff);
        // These settings control the repetition and are never written into the div tag.
        suppressAttrSet.add("repeat_style");
        suppressAttrSet.add("occurrences");
        suppressAttrSet.add("list_columns");
    }
}

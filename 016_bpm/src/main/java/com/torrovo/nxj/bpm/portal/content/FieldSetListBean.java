package com.torrovo.nxj.bpm.portal.content;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a portal form (field sets), in the order they were added.
 */
public class FieldSetListBean
{
    private List fieldSetItems = new ArrayList();

    public void addFormItem(FieldSetContentBean item)
    {
        fieldSetItems.add(item);
    }

    /**
     * Returns the live list, not a copy; changes through it change the form.
     */
    public List getFieldSetItems()
    {
        return fieldSetItems;
    }
}

package com.torrovo.nxj.awebView;

/**
 * The container of the fields of one data view.
 */
public class DataViewWidget extends ContainerWidget
{
    private String dataViewName = null;

    public DataViewWidget()
    {
        setTag("div");
        // All bits set, so a newline follows both the start and the end tag.
        setNewlineMask(0xff);
    }

    public void setDataViewName(String name)
    {
        dataViewName = name;
    }

    public String getDataViewName()
    {
        return dataViewName;
    }
}

package com.torrovo.nxj.bpm.portal.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of statuses for a portal page.
 */
public class StatusListBean
{
    private List statusList = new ArrayList();

    /**
     * No add method: callers fill the returned live list directly.
     */
    public List getStatusList()
    {
        return statusList;
    }
}

package com.torrovo.nxj.bpm.portal.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of processes for a portal page, in the order they were added.
 */
public class ProcessListBean
{
    private List processList = new ArrayList();

    public void addProcessBean(ProcessContentBean bean)
    {
        processList.add(bean);
    }

    /**
     * The live list in the order added; callers may sort it in place.
     */
    public List getProcessList()
    {
        return processList;
    }
}

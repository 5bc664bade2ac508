package com.torrovo.nxj.bpm.webservice;

/**
 * No range checks here: unset ints stay 0 and aclProfile stays null.
 */
public class WorkListRequest
{
    public String authToken;
    public String sortOrder;
    public int maxItems;
    public int firstItem;
    public int sortDirection;
    public boolean expandUser;
    public boolean includeTitles;
    public boolean includeDefIds;
    public boolean includeDefLabels;
    public ACE [] aclProfile;
}

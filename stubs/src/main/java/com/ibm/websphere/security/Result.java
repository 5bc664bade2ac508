// Stand-in for IBM WebSphere's com.ibm.websphere.security.Result: a list of user or group names a registry search
// found, and whether more matched than the limit let through.
package com.ibm.websphere.security;

import java.util.List;

public class Result implements java.io.Serializable {

    private List list;
    private boolean more;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public boolean hasMore() {
        return more;
    }

    public void setHasMoreEntries() {
        more = true;
    }
}

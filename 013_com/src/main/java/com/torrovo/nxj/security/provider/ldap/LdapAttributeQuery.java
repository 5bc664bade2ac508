package com.torrovo.nxj.security.provider.ldap;

import javax.naming.directory.SearchControls;

/**
 * A directory search whose results' attribute values are the allowed values of a property:
 * the base context searched (the whole subtree), the filter, and the attribute read.
 */
public class LdapAttributeQuery {

    public final String baseContext;
    public final String filter;
    public final String attribute;
    public final SearchControls searchControls;

    public LdapAttributeQuery(String baseContext, String filter, String attribute) {
        this.baseContext = baseContext;
        this.filter = filter;
        this.attribute = attribute;
        // Count and time limits of 0 mean none. Only the one attribute is returned, and aliases
        // are not dereferenced.
        this.searchControls = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, new String[] { attribute }, false, false);
    }
}

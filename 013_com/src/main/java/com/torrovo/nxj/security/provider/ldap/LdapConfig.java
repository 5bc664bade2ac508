package com.torrovo.nxj.security.provider.ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.naming.directory.SearchControls;

/**
 * The LDAP provider's view of the directory, read from its configuration file: where users and
 * groups are, their object classes and naming attributes, how a user belongs to a group (member
 * attribute of the group, or memberOf attribute of the user), the user properties, and the
 * filters and search controls built from them. Lookup templates name an entry directly, with
 * "{0}" standing for the user or group name.
 */
public class LdapConfig {

    public final String userBaseContext;
    public final String userBaseSuffix;
    public final String userObjectClass;
    public final String userObjectClassFilterExpr;
    public final String userNameAttribute;
    public final String userEmailAttribute;
    public final String userFirstNameAttribute;
    public final String userLastNameAttribute;
    public final String userSalutationAttribute;
    public final String userTitleAttribute;
    public final String userLookupTemplatePrefix;
    /**
     * Private: callers build DNs through getUserDnByTemplate, which escapes the name.
     */
    private final String userLookupTemplateSuffix;

    public final String groupBaseContext;
    public final String groupBaseSuffix;
    public final String groupObjectClass;
    public final String groupNameAttribute;
    public final String groupMemberAttribute;
    public final String groupLookupTemplatePrefix;
    private final String groupLookupTemplateSuffix;
    public final boolean recursiveMemberOfSearch;
    public final String memberOfAttribute;

    /** 0: canonical name is the user name; 1: the DN; 2: the DN with '/' for ','. */
    public final int canonicalFormat;

    private final HashMap properties;
    public final LdapPropertyDef[] rulePropertyDefs;
    public final String[] defaultUserAttributes;

    public final String[] objectClassAttrs;
    public final String[] objectClassUserNameAttrs;
    public final String[] groupNameAttrs;
    public final String[] usernamesInGroupsHelperAttrs;

    public final SearchControls scSubtreeNoAttr;
    public final SearchControls scSubtreeUserAttr;
    public final SearchControls scSubtreeGroupAttr;
    public final SearchControls scSubtreeMemberOfAttr;
    public final SearchControls scSubtreeUserDataAttrs;

    public LdapConfig(String userBaseContext, String userObjectClass, String userNameAttribute,
                      String userEmailAttribute, String userFirstNameAttribute, String userLastNameAttribute,
                      String userSalutationAttribute, String userTitleAttribute, String userLookupTemplate,
                      String groupBaseContext, String groupObjectClass, String groupNameAttribute,
                      String groupMemberAttribute, String groupLookupTemplate, boolean recursiveMemberOfSearch,
                      String memberOfAttribute, int canonicalFormat, HashMap<String, LdapPropertyDef> properties,
                      HashSet<String> propertyNames, LdapPropertyDef[] rulePropertyDefs) {
        this.userBaseContext = userBaseContext;
        // Example: "ou=people,dc=x" gives ",ou=people,dc=x"; a null or empty base gives "".
        this.userBaseSuffix = suffix(userBaseContext);
        this.userObjectClass = userObjectClass;
        this.userObjectClassFilterExpr = "(objectclass=" + userObjectClass + ")";
        this.userNameAttribute = userNameAttribute;
        this.userEmailAttribute = userEmailAttribute;
        this.userFirstNameAttribute = userFirstNameAttribute;
        this.userLastNameAttribute = userLastNameAttribute;
        this.userSalutationAttribute = userSalutationAttribute;
        this.userTitleAttribute = userTitleAttribute;
        String[] ut = splitTemplate(userLookupTemplate);
        this.userLookupTemplatePrefix = ut[0];
        this.userLookupTemplateSuffix = ut[1];

        this.groupBaseContext = groupBaseContext;
        this.groupBaseSuffix = suffix(groupBaseContext);
        this.groupObjectClass = groupObjectClass;
        this.groupNameAttribute = groupNameAttribute;
        this.groupMemberAttribute = groupMemberAttribute;
        String[] gt = splitTemplate(groupLookupTemplate);
        this.groupLookupTemplatePrefix = gt[0];
        this.groupLookupTemplateSuffix = gt[1];
        this.recursiveMemberOfSearch = recursiveMemberOfSearch;
        this.memberOfAttribute = memberOfAttribute == null ? null : memberOfAttribute.intern();
        this.canonicalFormat = canonicalFormat;

        this.properties = properties;
        this.rulePropertyDefs = rulePropertyDefs;
        ArrayList attrs = new ArrayList(propertyNames);
        // contains compares with equals, so a name already listed is not added twice before
        // interning.
        if (this.memberOfAttribute != null && !attrs.contains(this.memberOfAttribute)) {
            attrs.add(this.memberOfAttribute);
        }
        // the attribute names are interned, so the provider can tell the memberOf attribute by identity
        for (int i = 0; i < attrs.size(); i++) {
            attrs.set(i, ((String) attrs.get(i)).intern());
        }
        this.defaultUserAttributes = (String[]) attrs.toArray(new String[attrs.size()]);

        this.objectClassAttrs = new String[] { "objectclass" };
        this.objectClassUserNameAttrs = new String[] { "objectclass", userNameAttribute };
        this.groupNameAttrs = new String[] { groupNameAttribute };
        // The member attribute is fetched only when groups list their members.
        this.usernamesInGroupsHelperAttrs = groupMemberAttribute == null
            ? new String[] { "objectclass", userNameAttribute }
            : new String[] { "objectclass", userNameAttribute, groupMemberAttribute };

        // An empty array asks the directory to return no attributes, only the names of the
        // entries.
        this.scSubtreeNoAttr = subtree(new String[0]);
        this.scSubtreeUserAttr = subtree(new String[] { userNameAttribute });
        this.scSubtreeGroupAttr = subtree(new String[] { groupNameAttribute });
        this.scSubtreeMemberOfAttr = subtree(this.memberOfAttribute == null ? new String[0] : new String[] { this.memberOfAttribute });
        ArrayList data = new ArrayList();
        data.add(userNameAttribute);
        // Null special attributes are skipped, so the attribute list never holds null. The user
        // name always comes first.
        String[] special = { userFirstNameAttribute, userLastNameAttribute, userEmailAttribute, userSalutationAttribute };
        for (int i = 0; i < special.length; i++) {
            if (special[i] != null) {
                data.add(special[i]);
            }
        }
        this.scSubtreeUserDataAttrs = subtree((String[]) data.toArray(new String[data.size()]));
    }

    private static SearchControls subtree(String[] attrs) {
        return new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, attrs, false, false);
    }

    /** The suffix that turns a name relative to the base context into a DN. */
    private static String suffix(String base) {
        // Example: base "dc=x" gives ",dc=x", so "cn=a" + suffix becomes "cn=a,dc=x".
        return base == null || base.length() == 0 ? "" : "," + base;
    }

    private static String[] splitTemplate(String template) {
        if (template == null || template.length() == 0) {
            return new String[] { null, null };
        }
        // Only the first "{0}" is split on. Example: "cn={0},ou=people" gives "cn=" and
        // ",ou=people". A template without "{0}" becomes the prefix, with an empty suffix.
        int p = template.indexOf("{0}");
        if (p < 0) {
            return new String[] { template, "" };
        }
        return new String[] { template.substring(0, p), template.substring(p + 3) };
    }

    public LdapPropertyDef getUserPropertyDef(String name) {
        return (LdapPropertyDef) properties.get(name);
    }

    public String getUserDnByTemplate(String username) {
        // Only the name is DN-escaped; the template parts are used as configured.
        return userLookupTemplatePrefix + escapeDnValue(username) + userLookupTemplateSuffix;
    }

    public String getGroupDnByTemplate(String groupName) {
        return groupLookupTemplatePrefix + escapeDnValue(groupName) + groupLookupTemplateSuffix;
    }

    /** Users of the user object class with this user name. */
    public String getUserFilter(String username) {
        return "(&" + userObjectClassFilterExpr + "(" + userNameAttribute + "=" + escapeFilterValue(username) + "))";
    }

    /** Groups that list any of these entries (DNs) as members. */
    public String getGroupByMemberFilter(String[] memberDNs) {
        // An empty array yields the filter "(|)".
        return "(&(objectclass=" + groupObjectClass + ")" + anyOf(groupMemberAttribute, memberDNs) + ")";
    }

    /** Groups with any of these names. */
    public String getGroupsFilter(String[] groupNames) {
        return "(&(objectclass=" + groupObjectClass + ")" + anyOf(groupNameAttribute, groupNames) + ")";
    }

    private static String anyOf(String attribute, String[] values) {
        StringBuffer sb = new StringBuffer("(|");
        for (int i = 0; i < values.length; i++) {
            sb.append('(').append(attribute).append('=').append(escapeFilterValue(values[i])).append(')');
        }
        return sb.append(')').toString();
    }

    /** RFC 4515 escaping of a value in a search filter. */
    static String escapeFilterValue(String value) {
        // Example: "a*(b)" becomes "a\2a\28b\29".
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\': sb.append("\\5c"); break;
            case '*': sb.append("\\2a"); break;
            case '(': sb.append("\\28"); break;
            case ')': sb.append("\\29"); break;
            case '\0': sb.append("\\00"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** RFC 4514 escaping of an attribute value in a DN. */
    static String escapeDnValue(String value) {
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A leading '#' or space and a trailing space are escaped as well. Example: "Smith, J
            // " becomes "Smith\, J\ ".
            if (",+\"\\<>;=".indexOf(c) >= 0 || (i == 0 && (c == '#' || c == ' '))
                || (i == value.length() - 1 && c == ' ')) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}

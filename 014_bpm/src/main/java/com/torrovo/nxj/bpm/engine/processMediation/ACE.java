/*
 * Describes one access-control entry as a numeric type code plus a name, a role and an optional
 * filter name/value pair, all set at construction; the class has no setters. Two comparisons are
 * offered: sameAs requires every field to match, with null matching only null, while
 * equalsIgnoreNull treats null fields and the unspecified type as wildcards. ACL relies on both,
 * and on NULL_ACE, to test membership without using equals.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import java.io.Serializable;

public class ACE implements Serializable {
    /**
     * The type codes 2 to 6 are the only values the isX checks recognise; any other int is stored
     * as given but answers false to all of them.
     */
    public static final int UNSPECIFIED_TYPE = 2;

    public static final int USER_TYPE = 3;

    public static final int TITLE_TYPE = 4;

    public static final int GROUP_TYPE = 5;

    public static final int APPLICATION_ROLE_TYPE = 6;

    /**
     * Entry with unspecified type and null name and role; ACL.hasACEIgnoreNull treats an ACE that
     * is sameAs this one as matching an empty list.
     */
    public static final ACE NULL_ACE = new ACE(UNSPECIFIED_TYPE, null, null);

    protected int type;

    protected String name;

    protected String role;

    protected String filterName;

    protected String filterValue;

    private ACE() {
    }

    /**
     * Leaves filterName and filterValue null, so sameAs only matches entries that also have no
     * filter.
     */
    public ACE(int type, String name, String role) {
        this.type = type;
        this.name = name;
        this.role = role;
    }

    public ACE(int type, String name, String role, String filterName, String filterValue) {
        this.type = type;
        this.name = name;
        this.role = role;
        this.filterName = filterName;
        this.filterValue = filterValue;
    }

    public boolean isUser() {
        return (type == USER_TYPE);
    }

    public boolean isTitle() {
        return (type == TITLE_TYPE);
    }

    public boolean isGroup() {
        return (type == GROUP_TYPE);
    }

    public boolean isApplicationRole() {
        return type == ACE.APPLICATION_ROLE_TYPE;
    }

    public final int getType() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final String getRole() {
        return role;
    }

    public final String getFilterName() {
        return filterName;
    }

    public final String getFilterValue() {
        return filterValue;
    }

    public boolean sameAs(Object o) {
        if (o == null) {
            return false;
        }
        // Exact class match, so an instance of a subclass is never sameAs a plain ACE, even with
        // equal fields.
        if (!o.getClass().equals(this.getClass())) {
            return false;
        }
        ACE other = (ACE) o;
        if (type != other.type) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        }
        else {
            if (!name.equals(other.name)) {
                return false;
            }
        }
        if (role == null) {
            if (other.role != null) {
                return false;
            }
        }
        else {
            if (!role.equals(other.role)) {
                return false;
            }
        }
        if (filterName == null) {
            if (other.filterName != null) {
                return false;
            }
        }
        else {
            if (!filterName.equals(other.filterName)) {
                return false;
            }
        }
        if (filterValue == null) {
            if (other.filterValue != null) {
                return false;
            }
        }
        else {
            if (!filterValue.equals(other.filterValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null on either side skips that field. Example: (USER_TYPE, "x", null) against
     * (UNSPECIFIED_TYPE, "x", "r") passes every test and returns true, while (USER_TYPE, "x", ...)
     * against (GROUP_TYPE, "x", ...) fails on the type.
     */
    public boolean equalsIgnoreNull(ACE other) {
        if (!(this.type == UNSPECIFIED_TYPE) && !(other.type == UNSPECIFIED_TYPE)
                && !(this.type == other.type))
            return false;

        if (!(name == null || other.name == null) && !name.equals(other.name))
            return false;

        if (!(role == null || other.role == null) && !role.equals(other.role))
            return false;

        if (!(filterName == null || other.filterName == null)
                && !filterName.equals(other.filterName))
            return false;

        if (!(filterValue == null || other.filterValue == null)
                && !filterValue.equals(other.filterValue))
            return false;

        return true;
    }

    /**
     * Produces name:role only; type and filters are left out, and a null part prints as null, e.g.
     * x:null.
     */
    public String toString() {
        return (new StringBuffer()).append(name).append(":").append(role).toString();
    }
}

/*
 * Holds a set of ACE entries and tests or removes them by ACE.sameAs rather than by equals. Since
 * ACE defines no equals or hashCode, the underlying HashSet compares by identity, so these methods
 * scan every element to find a value match.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class ACL extends HashSet implements Serializable {
    public ACL() {
        super();
    }

    public ACL(Collection c) {
        super(c);
    }

    public boolean sameAs(Object o) {
        if (o == null) {
            return false;
        }
        if (!o.getClass().equals(this.getClass())) {
            return false;
        }

        ACL that = (ACL) o;

        // Equal size plus every entry of the other list having a sameAs match here gives true.
        if (this.size() != that.size()) {
            return false;
        }

        Iterator i = that.iterator();
        while (i.hasNext()) {
            ACE thatACE = (ACE) i.next();
            if (!hasACE(thatACE)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasACE(ACE ace) {
        if (ace == null)
            return false;
        else {
            Iterator i = iterator();
            while (i.hasNext()) {
                if (ace.sameAs((ACE) i.next()))
                    return true;
            }
        }

        return false;
    }

    public boolean remove(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof ACE)) {
            return false;
        }

        ACE aceArg = (ACE) obj;
        ACE aceToRemove = null;

        // Finds the stored instance that matches the argument, because super.remove would only
        // find that exact object.
        Iterator i = this.iterator();
        while (i.hasNext()) {
            ACE ace = (ACE) i.next();
            if (aceArg.sameAs(ace)) {
                aceToRemove = ace;
                break;
            }
        }

        if (aceToRemove != null) {
            return super.remove(aceToRemove);
        }
        else {
            return false;
        }
    }

    /**
     * Uses the wildcard comparison equalsIgnoreNull against each entry.
     */
    public boolean hasACEIgnoreNull(ACE ace) {
        if (ace == null)
            return false;
        else {
            Iterator i = iterator();
            while (i.hasNext()) {
                if (ace.equalsIgnoreNull((ACE) i.next()))
                    return true;
            }
        }

        // An empty list still matches a query equal to NULL_ACE, e.g. new ACE(UNSPECIFIED_TYPE,
        // null, null).
        if (isEmpty() && ace.sameAs(ACE.NULL_ACE))
            return true;

        return false;
    }
}

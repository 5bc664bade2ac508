// Stand-in for IBM WebSphere's com.ibm.ejs.container.BeanId: the identity of an EJB object (its home and
// primary key; session beans have none). A home bean passes it to createWrapper.
package com.ibm.ejs.container;

import java.io.Serializable;

public class BeanId implements Serializable {

    private final String ejbName;
    private final Serializable primaryKey;
    private transient EJSHome home;

    public BeanId(EJSHome home, Serializable primaryKey) {
        this.home = home;
        this.ejbName = home.getEJBName();
        this.primaryKey = primaryKey;
    }

    public EJSHome getHome() {
        if (home == null)
            home = EJSContainer.getDefaultContainer().getInstalledHome(ejbName);
        return home;
    }

    public Serializable getPrimaryKey() {
        return primaryKey;
    }

    public boolean equals(Object o) {
        if (!(o instanceof BeanId))
            return false;
        BeanId b = (BeanId) o;
        return ejbName.equals(b.ejbName)
            && (primaryKey == null ? b.primaryKey == null : primaryKey.equals(b.primaryKey));
    }

    public int hashCode() {
        return ejbName.hashCode() ^ (primaryKey == null ? 0 : primaryKey.hashCode());
    }

    public String toString() {
        return "BeanId(" + ejbName + ", " + primaryKey + ")";
    }
}

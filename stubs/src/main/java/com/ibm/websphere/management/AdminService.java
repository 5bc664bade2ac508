// Stand-in for IBM WebSphere's com.ibm.websphere.management.AdminService: code running inside a server reaches
// the server's MBeans through it (AdminServiceFactory.getAdminService()).
package com.ibm.websphere.management;

import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

public interface AdminService {

    Set queryNames(ObjectName name, QueryExp query);

    Object getAttribute(ObjectName name, String attribute)
        throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException;

    Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
        throws InstanceNotFoundException, MBeanException, ReflectionException;

    void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback)
        throws InstanceNotFoundException;

    void removeNotificationListener(ObjectName name, NotificationListener listener)
        throws InstanceNotFoundException, ListenerNotFoundException;

    /** The Server MBean of this server. */
    ObjectName getLocalServer();

    /** "UnManagedProcess" for a stand-alone server, "ManagedProcess" for one a deployment manager manages. */
    String getProcessType();
}

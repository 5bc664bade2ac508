// Stand-in for IBM WebSphere's com.ibm.websphere.management.configservice.ConfigServiceProxy: the config service of
// the server an admin client is connected to (the server of this JVM).
package com.ibm.websphere.management.configservice;

import javax.management.AttributeList;
import javax.management.ObjectName;
import javax.management.QueryExp;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

public class ConfigServiceProxy implements ConfigService {

    /**
     * Every call goes to this JVM's repository whatever server the client names, whereas
     * WebSphere's proxy calls the config service of the client's connected server.
     */
    private final ConfigService service = ConfigRepository.getInstance();

    public ConfigServiceProxy(AdminClient client) throws ConnectorException {
        client.getServerMBean();
    }

    public ObjectName[] resolve(Session s, String path) throws ConfigServiceException, ConnectorException {
        return service.resolve(s, path);
    }

    public ObjectName[] queryConfigObjects(Session s, ObjectName scope, ObjectName pattern, QueryExp query)
        throws ConfigServiceException, ConnectorException {
        return service.queryConfigObjects(s, scope, pattern, query);
    }

    public ObjectName[] queryTemplates(Session s, String type) throws ConfigServiceException, ConnectorException {
        return service.queryTemplates(s, type);
    }

    public Object getAttribute(Session s, ObjectName o, String name) throws ConfigServiceException, ConnectorException {
        return service.getAttribute(s, o, name);
    }

    public void setAttributes(Session s, ObjectName o, AttributeList a) throws ConfigServiceException, ConnectorException {
        service.setAttributes(s, o, a);
    }

    public ObjectName[] getRelationship(Session s, ObjectName o, String r) throws ConfigServiceException, ConnectorException {
        return service.getRelationship(s, o, r);
    }

    public ObjectName createConfigData(Session s, ObjectName parent, String attr, String type, AttributeList a)
        throws ConfigServiceException, ConnectorException {
        return service.createConfigData(s, parent, attr, type, a);
    }

    public ObjectName createConfigDataByTemplate(Session s, ObjectName parent, String type, AttributeList a, ObjectName t)
        throws ConfigServiceException, ConnectorException {
        return service.createConfigDataByTemplate(s, parent, type, a, t);
    }

    public void addElement(Session s, ObjectName o, String attr, AttributeList v, int index)
        throws ConfigServiceException, ConnectorException {
        service.addElement(s, o, attr, v, index);
    }

    public void deleteConfigData(Session s, ObjectName o) throws ConfigServiceException, ConnectorException {
        service.deleteConfigData(s, o);
    }

    public void save(Session s, boolean overwrite) throws ConfigServiceException, ConnectorException {
        service.save(s, overwrite);
    }

    public void discard(Session s) throws ConfigServiceException, ConnectorException {
        service.discard(s);
    }
}

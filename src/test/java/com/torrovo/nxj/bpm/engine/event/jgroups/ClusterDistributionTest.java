package com.torrovo.nxj.bpm.engine.event.jgroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.event.distribution.DistributionAlgorithmI;
import com.torrovo.nxj.bpm.engine.event.distribution.DistributionFacade;
import com.torrovo.nxj.bpm.engine.event.distribution.NodeI;
import com.torrovo.nxj.bpm.engine.event.distribution.NodeSetI;
import com.torrovo.nxj.bpm.engine.event.distribution.StandaloneNodeSet;
import com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDesk;
import com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskHome;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.requests.QueryProcessTree;
import com.torrovo.nxj.bpm.engine.requests.ServiceRequestTransformer;
import com.torrovo.nxj.bpm.engine.services.SerializableServiceRequest;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;

import javax.naming.InitialContext;

import org.junit.Test;

/**
 * J51: two engine nodes join one JGroups cluster on loopback (TCP, jgroups-cluster.xml); the
 * engine's process requests are then distributed by root process id: the node the modulus
 * algorithm picks for an id handles it here (the service answers) or at the other node's
 * front desk (whose server, without a licence key, is not started: 502). A process command goes
 * to the node of its process, like the requests of that process.
 */
public class ClusterDistributionTest {

    private static final String GROUP = "bpm-test-" + System.nanoTime() % 100000;

    private static JGroupsConfigurator node(String frontDesk) throws Exception {
        ClassLoader loader = ClusterDistributionTest.class.getClassLoader();
        Properties p = new Properties();
        p.setProperty(JGroupsConfigurator.LOCAL_NODE_JNDI_NAME_KEY, frontDesk);
        p.setProperty(JGroupsConfigurator.LOCAL_NODE_JNDI_PROPERTIES_URL_KEY,
            loader.getResource("com/torrovo/nxj/bpm/engine/event/jgroups/node-jndi.properties").toString());
        p.setProperty(JGroupsConfigurator.JGROUPS_CLUSTER_GROUP_NAME_KEY, GROUP);
        p.setProperty(JGroupsConfigurator.JGROUPS_PROPERTIES_URL_KEY, loader.getResource("jgroups-cluster.xml").toString());
        JGroupsConfigurator c = new JGroupsConfigurator();
        c.configure(p);
        return c;
    }

    /**
     * The other node's front desk: the engine's front desk as in a JVM of its own, where the requests of its
     * start-up are not distributed to this one.
     */
    private static Object otherNodesFrontDesk() throws Exception {
        final EJBFrontDeskHome home = (EJBFrontDeskHome) new InitialContext().lookup("java:comp/env/BPMEJBFrontDesk");
        final ClassLoader loader = ClusterDistributionTest.class.getClassLoader();
        final Object desk = Proxy.newProxyInstance(loader, new Class[] { EJBFrontDesk.class }, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Exception {
                DistributionFacade facade = DistributionFacade.getSoleInstance();
                NodeSetI cluster = facade.getDistributionNodes();
                facade.setDistributionNodes(StandaloneNodeSet.getSoleInstance());
                try {
                    return home.create().handleRequest((BPMRequest) a[0]);
                } finally {
                    facade.setDistributionNodes(cluster);
                }
            }
        });
        return Proxy.newProxyInstance(loader, new Class[] { EJBFrontDeskHome.class }, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return desk;
            }
        });
    }

    @Test
    public void requestsGoToTheNodeOfTheirProcessId() throws Exception {
        System.setProperty("java.net.preferIPv4Stack", "true");
        EngineHost.start();
        EngineHost.bind("java:comp/env/BPMEJBFrontDeskB", otherNodesFrontDesk());
        ServiceRequestTransformer.initialize("admin", "admin");
        // a process tree query, which goes to the node of its process, travels as a process tree query
        ServiceRequestObj tree = new ServiceRequestObj("process_object_query", "admin");
        tree.setParameter("type", QueryProcessTree.PROCESS_TREE);
        assertTrue(ServiceRequestTransformer.transform(tree) instanceof QueryProcessTree);
        JGroupsConfigurator other = node("java:comp/env/BPMEJBFrontDeskB");
        JGroupsConfigurator local = node("java:comp/env/BPMEJBFrontDesk");
        try {
            other.startup();
            local.startup();
            for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
                && (local.getNodeSet().size() < 2 || other.getNodeSet().size() < 2);)
                Thread.sleep(100);
            assertEquals(2, local.getNodeSet().size());
            assertEquals(2, other.getNodeSet().size());

            boolean[] seen = new boolean[2];
            for (String id : new String[] { "1", "2", "3" }) {
                ServiceRequestObj get = new ServiceRequestObj("process_object_get", "admin");
                get.setParameter("id", new BPMObjectId(id));
                get.setParameter("type", Process.class);
                SerializableServiceRequest event = new SerializableServiceRequest(new ProcessObjectServiceWrapper(), get);
                DistributionAlgorithmI algorithm = DistributionFacade.getSoleInstance().getDistributionAlgorithm();
                NodeI chosen = algorithm.distributeEvent(event, local.getNodeSet());
                // both members pick the same node for a process id
                assertEquals(chosen.getJndiName(), algorithm.distributeEvent(event, other.getNodeSet()).getJndiName());
                boolean here = chosen.isLocal();
                ServiceResponseObj answer = get.send("ProcessObjectService");
                assertEquals(answer.toString(), !here, answer.getCodeNumber() == 502);
                // a process command goes to the same node (there its own object requests stay local)
                ServiceRequestObj delete = new ServiceRequestObj("process_command_delete", "admin");
                delete.setParameter("id", new BPMObjectId(id));
                delete.setParameter("type", Process.class);
                answer = delete.send("ProcessCommandService");
                assertEquals(answer.toString(), !here, answer.getCodeNumber() == 502);
                seen[here ? 0 : 1] = true;
            }
            assertTrue(seen[0] && seen[1]);
        } finally {
            local.shutdown();
            other.shutdown();
            DistributionFacade.getSoleInstance().setDistributionNodes(StandaloneNodeSet.getSoleInstance());
        }
    }
}

/*
 * Tests MonitorManagerRep against a real redis-server process that is started once on a free
 * loopback port and stopped after all the tests. Helpers build hypervisors with every connection
 * field filled in, save subscriptions and definitions through the repository, and look a
 * hypervisor up by its whole connection. Each test uses its own unique identifiers and machine
 * names, so all tests share one server without clearing it between them.
 */
package com.dalvato.hypervisor.model.redis;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.google.common.collect.ImmutableSet;

import java.net.ServerSocket;
import java.util.Set;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Drives MonitorManagerRep against a real redis-server started on a free loopback port.
 */
public class MonitorManagerRepTest
{
    private Process server;

    private JedisPool pool;

    private MonitorManagerRep rep;

    @BeforeClass
    public void startRedis() throws Exception
    {
        // Binding to port 0 lets the operating system choose a free port. The socket is closed
        // straight away so that redis-server can bind that port.
        int port;
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        // Passing an empty save and appendonly no means the server writes nothing to disk. Its
        // merged output is discarded, so an unread pipe cannot fill up and block the process.
        server = new ProcessBuilder("redis-server", "--bind", "127.0.0.1", "--port", String.valueOf(port),
            "--save", "", "--appendonly", "no").redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        pool = new JedisPool("127.0.0.1", port);
        // Waits up to about ten seconds (100 tries, 100 ms apart) for a successful PING and stops
        // at the first one. If the server never answers, setup still goes on and the tests fail at
        // their first Redis call.
        for (int i = 0; i < 100; i++)
        {
            try (Jedis redis = pool.getResource())
            {
                redis.ping();
                break;
            }
            catch (Exception e)
            {
                Thread.sleep(100);
            }
        }
        rep = new MonitorManagerRep(pool);
    }

    /**
     * alwaysRun makes this cleanup run even when tests fail, so the server process is not left
     * running.
     */
    @AfterClass(alwaysRun = true)
    public void stopRedis() throws Exception
    {
        pool.close();
        server.destroy();
        // Blocks until the process has exited, so its port is released before the run moves on.
        server.waitFor();
    }

    /**
     * Fills every host, manager and agent field, so that findByConnection exercises the whole
     * connection. The endpoint is derived from uid, which keeps each test's hypervisor distinct.
     */
    private Hypervisor hypervisor(final String uid, final String... virtualMachines)
    {
        Hypervisor hypervisor = new Hypervisor();
        hypervisor.setType("KVM");
        hypervisor.setUniqueIdentifier(uid);
        hypervisor.setEndPoint("http://" + uid);
        hypervisor.setIp("10.0.0.1");
        hypervisor.setPort(8889);
        hypervisor.setUser("root");
        hypervisor.setPassword("secret");
        hypervisor.setManagerIp("10.0.0.2");
        hypervisor.setManagerPort(443);
        hypervisor.setManagerUser("admin");
        hypervisor.setManagerPassword("adminpass");
        hypervisor.setAgentIp("10.0.0.3");
        hypervisor.setAgentPort(8080);
        hypervisor.setAgentUser("agent");
        hypervisor.setAgentPassword("agentpass");
        // ImmutableSet.copyOf drops duplicate names, and passing no names gives an empty set.
        hypervisor.setVirtualMachines(ImmutableSet.copyOf(virtualMachines));
        return hypervisor;
    }

    private Hypervisor findByConnection(final Hypervisor h)
    {
        // Passes all fourteen connection values in the order findHypervisor takes them. After a
        // change to any of these values, the old values no longer find the hypervisor.
        return rep.findHypervisor(h.getType(), h.getEndPoint(), h.getIp(), h.getPort(), h.getUser(),
            h.getPassword(), h.getManagerIp(), h.getManagerPort(), h.getManagerUser(), h.getManagerPassword(),
            h.getAgentIp(), h.getAgentPort(), h.getAgentUser(), h.getAgentPassword());
    }

    private Subscription subscription(final String name, final Hypervisor hypervisor, final boolean monitored)
    {
        Subscription subscription = new Subscription();
        subscription.setName(name);
        subscription.setLastKnownState("ON");
        subscription.setHypervisor(hypervisor);
        subscription.setMonitored(monitored);
        // Returns what save gives back. Later asserts compare ids against it, and the rename test
        // saves it a second time.
        return rep.save(subscription);
    }

    private VirtualMachineDefinition definition(final String name)
    {
        VirtualMachineDefinition definition = new VirtualMachineDefinition();
        definition.setName(name);
        // The uuid is derived from the name, so vm-definition gets uuid-vm-definition; that value
        // and the 2048 MB are checked after reading back.
        definition.setUuid("uuid-" + name);
        definition.getHardwareConfiguration().setRamInMb(2048);
        rep.save(definition);
        return definition;
    }

    @Test
    public void hypervisorIsFoundByIdConnectionAndUniqueIdentifier()
    {
        Hypervisor saved = rep.save(hypervisor("uid-find", "vm1", "vm2"));

        HypervisorAssert.assertNotNull(rep.findHypervisor(saved.getId()));
        HypervisorAssert.assertEquals(saved, rep.findHypervisor(saved.getId()));
        HypervisorAssert.assertEquals(saved, findByConnection(saved));
        HypervisorAssert.assertEquals(saved, rep.findHypervisor("uid-find"));
        // An unknown unique identifier gives null rather than an exception.
        assertNull(rep.findHypervisor("uid-missing"));
    }

    @Test
    public void hypervisorsSavedTogetherAreAllFound()
    {
        Hypervisor one = hypervisor("uid-all-1");
        Hypervisor other = hypervisor("uid-all-2");
        // Saves both hypervisors in one call. The loop below matches by id because the returned
        // set has no fixed order and also holds hypervisors saved by other tests.
        rep.save(ImmutableSet.of(one, other));

        Set<Hypervisor> all = rep.findAllHypervisors();
        for (Hypervisor saved : ImmutableSet.of(one, other))
        {
            Hypervisor found = null;
            for (Hypervisor candidate : all)
            {
                // found ends up as the candidate with the matching id, or stays null if none
                // matches.
                found = saved.getId().equals(candidate.getId()) ? candidate : found;
            }
            HypervisorAssert.assertEquals(saved, found);
        }
    }

    @Test
    public void updatedHypervisorReplacesConnectionAndVirtualMachines()
    {
        Hypervisor saved = rep.save(hypervisor("uid-update", "vm1", "vm2"));
        // Reads the stored copy before saved is changed, so old keeps the original connection for
        // the negative lookup below.
        Hypervisor old = rep.findHypervisor(saved.getId());

        saved.setIp("10.0.0.9");
        saved.setUniqueIdentifier("uid-updated");
        saved.setVirtualMachines(ImmutableSet.of("vm3"));
        // Saving an object that already has an id updates it, so the old connection and the old
        // unique identifier must both stop resolving.
        rep.save(saved);

        Hypervisor found = rep.findHypervisor(saved.getId());
        HypervisorAssert.assertEquals(saved, found);
        assertEquals(found.getVirtualMachines(), ImmutableSet.of("vm3"));
        assertNull(findByConnection(old));
        HypervisorAssert.assertEquals(saved, findByConnection(saved));
        assertNull(rep.findHypervisor("uid-update"));
        HypervisorAssert.assertEquals(saved, rep.findHypervisor("uid-updated"));
    }

    @Test
    public void deletedHypervisorTakesItsSubscriptionsAlong()
    {
        Hypervisor saved = rep.save(hypervisor("uid-delete"));
        Subscription subscription = subscription("vm-delete", saved, true);
        // Gives the definition the subscription's name, so the delete below can be checked to
        // remove it as well.
        definition("vm-delete");
        assertTrue(rep.isMonitored(subscription));

        rep.delete(rep.findHypervisor(saved.getId()));

        // After deletion, every route to the hypervisor and its machine must give null: by id, by
        // unique identifier, by connection, the subscription by id and by name, and the
        // definition.
        assertNull(rep.findHypervisor(saved.getId()));
        assertNull(rep.findHypervisor("uid-delete"));
        assertNull(findByConnection(saved));
        assertNull(rep.findSubscription(subscription.getId()));
        assertNull(rep.findSubscriptionByName("vm-delete"));
        assertNull(rep.findVirtualMachineDefinition(new VirtualMachineIdentifier("vm-delete")));
        assertFalse(rep.isMonitored(subscription));
    }

    @Test
    public void subscriptionsAreFoundAndMonitoringSwitched()
    {
        Hypervisor saved = rep.save(hypervisor("uid-subscription"));
        Subscription subscription = subscription("vm-subscription", saved, false);

        Subscription found = rep.findSubscriptionByName("vm-subscription");
        assertEquals(found.getId(), subscription.getId());
        assertEquals(found.getLastKnownState(), "ON");
        HypervisorAssert.assertEquals(saved, found.getHypervisor());
        assertEquals(rep.findSubscriptions(saved).iterator().next().getId(), subscription.getId());
        // The subscription was saved with monitored set to false, so the enabled list stays empty
        // until enableMonitoring is called.
        assertTrue(rep.findSubscriptionsWithEnabledMonitoring(saved).isEmpty());

        rep.enableMonitoring(subscription);
        // Reads the subscription back from Redis, so the flag checked is the stored one, not the
        // one on the local object.
        assertTrue(rep.findSubscriptionByName("vm-subscription").isMonitored());
        assertEquals(rep.findSubscriptionsWithEnabledMonitoring(saved).size(), 1);

        rep.disableMonitoring(subscription);
        assertFalse(rep.isMonitored(subscription));
    }

    @Test
    public void updatedSubscriptionWithoutHypervisorIsRenamed()
    {
        // A subscription with no hypervisor, to check that an update still renames it.
        Subscription subscription = subscription("vm-old-name", null, false);
        subscription.setName("vm-new-name");
        rep.save(subscription);

        // The lookup under the old name must be removed, not only a new one added.
        assertNull(rep.findSubscriptionByName("vm-old-name"));
        assertEquals(rep.findSubscriptionByName("vm-new-name").getId(), subscription.getId());
    }

    @Test
    public void definitionIsSavedFoundAndDeleted()
    {
        VirtualMachineDefinition definition = definition("vm-definition");
        // The identifier is built from the name alone, with no uuid.
        VirtualMachineIdentifier identifier = new VirtualMachineIdentifier("vm-definition");

        VirtualMachineDefinition found = rep.findVirtualMachineDefinition(identifier);
        assertNotNull(found);
        assertEquals(found.getName(), "vm-definition");
        assertEquals(found.getUuid(), "uuid-vm-definition");
        assertEquals(found.getHardwareConfiguration().getRamInMb(), 2048);

        rep.delete(definition);
        assertNull(rep.findVirtualMachineDefinition(identifier));
    }
}

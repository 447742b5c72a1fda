/*
 * TestNG checks for Hypervisor objects. assertNotNull requires the object and every field read
 * through its getters, including the virtual machine collection, to be non-null. assertEquals
 * compares two instances field by field. Each check throws AssertionError on the first failure, so
 * no later field is examined once one fails.
 */
package com.dalvato.hypervisor.model.redis;

import org.testng.Assert;

/**
 * Assert class for the Hypervisor Object for its use with testNG
 * 
 */
public class HypervisorAssert {

    /**
     * The hypervisor itself is checked first, so a null argument fails as an assertion instead of
     * a NullPointerException from the getter calls below.
     */
    public static void assertNotNull(final Hypervisor hypervisor)
    {
        Assert.assertNotNull(hypervisor);
        Assert.assertNotNull(hypervisor.getId());
        Assert.assertNotNull(hypervisor.getType());
        Assert.assertNotNull(hypervisor.getUniqueIdentifier());
        Assert.assertNotNull(hypervisor.getEndPoint());
        Assert.assertNotNull(hypervisor.getIp());
        Assert.assertNotNull(hypervisor.getPort());
        Assert.assertNotNull(hypervisor.getUser());
        Assert.assertNotNull(hypervisor.getPassword());
        Assert.assertNotNull(hypervisor.getManagerIp());
        Assert.assertNotNull(hypervisor.getManagerPort());
        Assert.assertNotNull(hypervisor.getManagerUser());
        Assert.assertNotNull(hypervisor.getManagerPassword());
        Assert.assertNotNull(hypervisor.getAgentIp());
        Assert.assertNotNull(hypervisor.getAgentPort());
        Assert.assertNotNull(hypervisor.getAgentUser());
        Assert.assertNotNull(hypervisor.getAgentPassword());
        Assert.assertNotNull(hypervisor.getVirtualMachines());
    }

    /**
     * Both arguments are checked before any getter is called. Credentials, passwords included, are
     * compared with equals, so they must match exactly.
     */
    public static void assertEquals(final Hypervisor one, final Hypervisor other)
    {
        Assert.assertNotNull(one);
        Assert.assertNotNull(other);

        Assert.assertEquals(one.getId(), other.getId());
        Assert.assertEquals(one.getType(), other.getType());
        Assert.assertEquals(one.getUniqueIdentifier(), other.getUniqueIdentifier());
        Assert.assertEquals(one.getEndPoint(), other.getEndPoint());
        Assert.assertEquals(one.getIp(), other.getIp());
        Assert.assertEquals(one.getPort(), other.getPort());
        Assert.assertEquals(one.getUser(), other.getUser());
        Assert.assertEquals(one.getPassword(), other.getPassword());
        Assert.assertEquals(one.getManagerIp(), other.getManagerIp());
        Assert.assertEquals(one.getManagerPort(), other.getManagerPort());
        Assert.assertEquals(one.getManagerUser(), other.getManagerUser());
        Assert.assertEquals(one.getManagerPassword(), other.getManagerPassword());
        Assert.assertEquals(one.getAgentIp(), other.getAgentIp());
        Assert.assertEquals(one.getAgentPort(), other.getAgentPort());
        Assert.assertEquals(one.getAgentUser(), other.getAgentUser());
        Assert.assertEquals(one.getAgentPassword(), other.getAgentPassword());

        // Every name in one must be in other, and other may hold no extra names.
        for (final String name : one.getVirtualMachines())
        {
            // Membership is compared, not position, so one holding ["a","b"] and other holding
            // ["b","a"] pass. The loop dereferences both collections, so neither may be null.
            Assert.assertTrue(other.getVirtualMachines().contains(name));
        }
        Assert.assertEquals(one.getVirtualMachines().size(), other.getVirtualMachines().size());
    }

}

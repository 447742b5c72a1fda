/*
 * TestNG load tests that build IntegrationTestScenario from classpath scenario files for vmware
 * and kvm, with standard or stateful disks, with and without secondaries. A test passes when the
 * constructor returns, since the constructor deserializes every section and throws on a missing or
 * malformed one.
 */
package com.dalvato.hypervisor.plugin.test.config;

import org.testng.Assert;
import org.testng.annotations.Test;

public class IntegrationTestScenarioTest
{

    @Test
    public void test_load_vmwareStandardDisk()
    {
        new IntegrationTestScenario("scenario/vmwareStandardDisk.conf");
    }

    @Test
    public void test_load_vmwareStatefulDisk()
    {
        new IntegrationTestScenario("scenario/vmwareStatefulDisk.conf");
    }

    @Test
    public void test_load_vmwareStandardDiskSecondaries()
    {
        new IntegrationTestScenario("scenario/vmwareStandardDiskSecondaries.conf");
    }

    @Test
    public void test_load_vmwareStatefulDiskSecondaries()
    {
        new IntegrationTestScenario("scenario/vmwareStatefulDiskSecondaries.conf");
    }

    @Test
    public void test_load_kvmStandardDisk()
    {
        // Custom system properties set by this scenario persist in the JVM, so later tests and
        // ITConstants initialization can see them.
        new IntegrationTestScenario("scenario/kvmStandardDisk.conf");
        // A number among the custom system properties is set as its text.
        Assert.assertEquals(System.getProperty("tarantino.it.ssh.port"), "22");
    }

    @Test
    public void test_load_kvmStatefulDisk()
    {
        new IntegrationTestScenario("scenario/kvmStatefulDisk.conf");
    }

    @Test
    public void test_load_kvmStandardDiskSecondaries()
    {
        new IntegrationTestScenario("scenario/kvmStandardDiskSecondaries.conf");
    }

    @Test
    public void test_load_kvmStatefulDiskSecondaries()
    {
        new IntegrationTestScenario("scenario/kvmStatefulDiskSecondaries.conf");
    }

}

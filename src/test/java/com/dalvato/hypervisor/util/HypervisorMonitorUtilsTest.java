/*
 * Checks the helpers of HypervisorMonitorUtils that turn a name and a State into state-change
 * events and extract identifier names, and ConnectionDataTags.TO_TAG, which turns connection data
 * into a tag map.
 */
package com.dalvato.hypervisor.util;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.VirtualMachineStateChange;
import com.dalvato.hypervisor.model.enumerator.VirtualMachineEvent;
import com.google.common.collect.ImmutableMap;

import org.testng.Assert;
import org.testng.annotations.Test;

public class HypervisorMonitorUtilsTest
{
    @Test
    public void test_stateChanges()
    {
        // A State of PAUSED must produce the PAUSED event, with the name carried into the
        // identifier.
        VirtualMachineStateChange paused =
            HypervisorMonitorUtils.newVirtualMachineStateChange("vm1", State.PAUSED);
        Assert.assertEquals(paused.getVirtualMachineIdentifier().getName(), "vm1");
        Assert.assertEquals(paused.getEvent(), VirtualMachineEvent.PAUSED);

        // A bare name is enough to build a POSSIBLE_DESTROY change.
        Assert.assertEquals(HypervisorMonitorUtils.PossibleDestroyStateChange.apply("vm2")
            .getEvent(), VirtualMachineEvent.POSSIBLE_DESTROY);
        Assert.assertEquals(HypervisorMonitorUtils.ExtractIdentifierName
            .apply(new VirtualMachineIdentifier("vm3")), "vm3");
    }

    @Test
    public void test_connectionDataTags()
    {
        ConnectionData connection = new ConnectionData();
        connection.setType("KVM");
        connection.setIp("127.0.0.1");
        // With no endpoint set, the IP fills the "endpoint" tag, and the map holds exactly the
        // type and endpoint keys.
        Assert.assertEquals(ConnectionDataTags.TO_TAG.apply(connection),
            ImmutableMap.of("type", "KVM", "endpoint", "127.0.0.1"));

        // Once an endpoint is set, it takes the "endpoint" tag in place of the IP.
        connection.setEndpoint("https://localhost/api");
        Assert.assertEquals(ConnectionDataTags.TO_TAG.apply(connection).get("endpoint"),
            "https://localhost/api");
    }
}

/*
 * Hypervisor fixture that implements only the compute and hypervisor contracts, leaving out
 * VirtualMachineMetrics, so it has no measure, metric-detail or monitoring-level methods at all.
 * Its metadata, connection field rules and disk formats otherwise match the two metrics fixtures,
 * which lets the metrics contract be the only difference between them. Every method is empty or
 * returns null or false, no @UnsupportedOperation markings appear, and no state is kept.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorDefinition;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.plugin.annotation.AgentConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HostConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.List;

/**
 * VMDK_FLAT is the base format and the only compatible format. The host connection requires an IP
 * with an optional port, and the agent connection requires a port with an optional IP.
 */
@HypervisorMetadata(
    type = HypervisorWithNoMetrics.TYPE,
    friendlyName = HypervisorWithNoMetrics.TYPE,
    supportedVersions = {},
    baseDiskFormatType = DiskFormatType.VMDK_FLAT,
    version = "1.0.0",
    compatibleDiskFormatTypes = { DiskFormatType.VMDK_FLAT })
@HostConnectionMetadata(ip = FieldConstraint.MANDATORY, port = FieldConstraint.OPTIONAL)
@AgentConnectionMetadata(ip = FieldConstraint.OPTIONAL, port = FieldConstraint.MANDATORY)
public class HypervisorWithNoMetrics
    implements ICompute<HypervisorConnectionTest>, IHypervisor<HypervisorConnectionTest>
{
    // Used for both the type and the friendly name, so the two always agree.
    public static final String TYPE = "HypervisorWithNoMetrics";

    // Performs no checks, so it never throws IllegalStateException.
    public void validateConfiguration() throws IllegalStateException
    {

    }

    // Returns null, so no host definition is reported.
    @Override
    public HypervisorDefinition getHostDefinition(HypervisorConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    @Override
    public void configure(HypervisorConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void deconfigure(HypervisorConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void reconfigure(HypervisorConnectionTest connection,
        VirtualMachineDefinition currentVirtualMachineDefinition,
        VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void snapshot(HypervisorConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition, DiskSnapshot destinationDisk)
        throws HypervisorPluginException
    {
    }

    @Override
    public void refresh(HypervisorConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    // Answers false for every identifier.
    @Override
    public boolean exist(HypervisorConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return false;
    }

    // Returns null instead of a State value.
    @Override
    public State getState(HypervisorConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return null;
    }

    @Override
    public void powerOn(HypervisorConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void powerOff(HypervisorConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void reset(HypervisorConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void pause(HypervisorConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void resume(HypervisorConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    // Returns null, not a list.
    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(HypervisorConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    // Accepts every definition, including null, without throwing.
    public void validate(VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
    }

    // Returns null for every key.
    public String getConstraint(String key)
    {
        return null;
    }
}

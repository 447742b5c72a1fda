/*
 * Hypervisor fixture that implements the compute, hypervisor and virtual-machine metrics contracts
 * with empty or fixed-value methods and has no @UnsupportedOperation markings. The host connection
 * requires an IP and makes the port optional, while the agent connection reverses this, requiring
 * the port and making the IP optional. Apart from exist, which answers false, and
 * listMonitoringLevels, which reports one "DEFAULT" level, every value-returning method gives
 * null, so callers reading results must tolerate null. It matches HypervisorWithMetricsUnsupported
 * member for member, differing only in its type string, the absent markings and the
 * monitoring-level bodies.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorDefinition;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.model.metric.Measure;
import com.dalvato.hypervisor.model.metric.Metric;
import com.dalvato.hypervisor.plugin.annotation.AgentConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HostConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * VMDK_FLAT is both the base format and the only compatible one. Type and friendly name share the
 * TYPE constant, and the version list is empty.
 */
@HypervisorMetadata(
    type = HypervisorWithMetrics.TYPE,
    friendlyName = HypervisorWithMetrics.TYPE,
    supportedVersions = {},
    baseDiskFormatType = DiskFormatType.VMDK_FLAT,
    version = "1.0.0",
    compatibleDiskFormatTypes = { DiskFormatType.VMDK_FLAT })
@HostConnectionMetadata(ip = FieldConstraint.MANDATORY, port = FieldConstraint.OPTIONAL)
@AgentConnectionMetadata(ip = FieldConstraint.OPTIONAL, port = FieldConstraint.MANDATORY)
public class HypervisorWithMetrics
    implements ICompute<HypervisorConnectionTest>, IHypervisor<HypervisorConnectionTest>,
    VirtualMachineMetrics<HypervisorConnectionTest>
{
    // Used for both the type and the friendly name in the metadata above, so the two always agree.
    public static final String TYPE = "HypervisorWithMetrics";

    // Performs no checks, so configuration validation never fails.
    public void validateConfiguration() throws IllegalStateException
    {

    }

    // Returns null instead of a set, so no metric descriptions are exposed despite the metrics
    // contract.
    public Set<Metric> getMetricDetails()
    {
        return null;
    }

    // Ignores the start time and the identifier and returns null, so no measures are ever
    // produced.
    @Override
    public Set<Measure> getMeasures(HypervisorConnectionTest connection, long startTime,
        VirtualMachineIdentifier identifier) throws HypervisorPluginException
    {
        return null;
    }

    // Returns null, so no host definition is available to callers.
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

    // Reports false for every identifier, so every virtual machine appears absent.
    @Override
    public boolean exist(HypervisorConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return false;
    }

    // Returns null rather than a State value, unlike the cloud provider fixture, which answers
    // OFF.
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

    // Returns null, not an empty list.
    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(HypervisorConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    public void validate(VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
    }

    public String getConstraint(String key)
    {
        return null;
    }

    // Builds a new immutable one-element list on each call; its only entry is "DEFAULT".
    public List<String> listMonitoringLevels()
    {
        return Collections.singletonList("DEFAULT");
    }

    // Ignores all arguments, so a level not returned by listMonitoringLevels is accepted just as
    // silently as "DEFAULT".
    @Override
    public void setMonitoringLevel(HypervisorConnectionTest connection,
        VirtualMachineIdentifier identifier, String monitoringLevel)
    {
    }

}

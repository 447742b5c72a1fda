/*
 * Hypervisor fixture with the same contracts, connection metadata and disk formats as
 * HypervisorWithMetrics, but with its metrics-related members marked by @UnsupportedOperation.
 * getMeasures is marked yet still returns null, while listMonitoringLevels and setMonitoringLevel
 * are marked and also throw UnsupportedOperationException when called. The remaining compute and
 * hypervisor methods are unmarked and do nothing, or return null or false. Nothing is stored
 * between calls.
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

import java.util.List;
import java.util.Set;

/**
 * Identical metadata to HypervisorWithMetrics except for the type string. The host connection
 * needs an IP with an optional port, and the agent connection needs a port with an optional IP.
 */
@HypervisorMetadata(
    type = HypervisorWithMetricsUnsupported.TYPE,
    friendlyName = HypervisorWithMetricsUnsupported.TYPE,
    supportedVersions = {},
    baseDiskFormatType = DiskFormatType.VMDK_FLAT,
    version = "1.0.0",
    compatibleDiskFormatTypes = { DiskFormatType.VMDK_FLAT })
@HostConnectionMetadata(ip = FieldConstraint.MANDATORY, port = FieldConstraint.OPTIONAL)
@AgentConnectionMetadata(ip = FieldConstraint.OPTIONAL, port = FieldConstraint.MANDATORY)
public class HypervisorWithMetricsUnsupported
    implements ICompute<HypervisorConnectionTest>, IHypervisor<HypervisorConnectionTest>,
    VirtualMachineMetrics<HypervisorConnectionTest>
{
    // Supplies both the type and the friendly name in the metadata above.
    public static final String TYPE = "HypervisorWithMetricsUnsupported";

    public void validateConfiguration() throws IllegalStateException
    {

    }

    // Not marked as unsupported, unlike the other metrics members; it returns null.
    public Set<Metric> getMetricDetails()
    {
        return null;
    }

    // The marking is the only sign that this operation is unsupported: calling it still returns
    // null rather than throwing.
    @Override
    @UnsupportedOperation
    public Set<Measure> getMeasures(HypervisorConnectionTest connection, long startTime,
        VirtualMachineIdentifier identifier) throws HypervisorPluginException
    {
        return null;
    }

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

    @Override
    public boolean exist(HypervisorConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return false;
    }

    // Returns null rather than a State for every identifier.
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

    // Returns null, so callers that list virtual machines must handle null.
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

    // Marked and also throws on every call. UnsupportedOperationException is unchecked and is not
    // a HypervisorPluginException, so handlers that catch only the plugin exception will not stop
    // it.
    @UnsupportedOperation
    public List<String> listMonitoringLevels()
    {
        throw new UnsupportedOperationException("Unsupported operation");
    }

    // Like listMonitoringLevels, it is both marked and throws UnsupportedOperationException before
    // looking at any argument.
    @Override
    @UnsupportedOperation
    public void setMonitoringLevel(HypervisorConnectionTest connection,
        VirtualMachineIdentifier identifier, String monitoringLevel)
    {
        throw new UnsupportedOperationException("Unsupported operation");
    }
}

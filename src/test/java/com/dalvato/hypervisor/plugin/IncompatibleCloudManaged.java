/*
 * Fixture that implements the compute, manager-hypervisor, cloud-provider and static-region
 * contracts in one class. All of them are parameterised by the base IConnection type rather than
 * by a concrete test connection. Its cloud connection metadata and AMI disk formats match
 * CloudProviderPartiallyUnsupportedVpc, but its region methods return null instead of a Region.
 * Every method is empty or returns null or false, no method carries @Override or
 * @UnsupportedOperation, and no state is shared between calls.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorDiscovery;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.model.provider.Region;
import com.dalvato.hypervisor.plugin.annotation.CloudProviderConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.List;

/**
 * AMI is the base format and the only compatible one. The endpoint is marked as not applicable and
 * the credentials as optional.
 */
@HypervisorMetadata(
    type = IncompatibleCloudManaged.TYPE,
    friendlyName = IncompatibleCloudManaged.TYPE,
    supportedVersions = {},
    baseDiskFormatType = DiskFormatType.AMI,
    version = "1.0.0",
    compatibleDiskFormatTypes = { DiskFormatType.AMI })
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
    credentials = FieldConstraint.OPTIONAL)
public class IncompatibleCloudManaged implements ICompute<IConnection>, IManagerHypervisor<IConnection>,
    ICloudProvider<IConnection>, IStaticRegions
{
    // Protected rather than public, so the type string can be read only from this package or from
    // subclasses.
    protected static final String TYPE = "IncompatibleCloudManaged";

    public void validateConfiguration() throws IllegalStateException
    {

    }

    // Returns null for every type and id, so a region lookup never finds anything.
    public Region getRegion(String type, String id)
    {
        return null;
    }

    // Returns null rather than a list of regions.
    public List<Region> getRegions(String type)
    {
        return null;
    }

    // Accepts any connection without throwing.
    public void validateConnection(IConnection connection) throws HypervisorPluginException
    {

    }

    // Returns null, so no managed hosts are ever discovered.
    public List<HypervisorDiscovery> getManagedHostDefinitions(IConnection connection)
            throws HypervisorPluginException
    {
        return null;
    }

    public void configure(IConnection connection,
            VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    public void deconfigure(IConnection connection,
            VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    public void reconfigure(IConnection connection,
            VirtualMachineDefinition currentVirtualMachineDefinition,
            VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {
    }

    public void snapshot(IConnection connection, VirtualMachineDefinition virtualMachineDefinition,
            DiskSnapshot destinationDisk) throws HypervisorPluginException
    {
    }

    public void refresh(IConnection connection, VirtualMachineDefinition virtualMachineDefinition)
            throws HypervisorPluginException
    {
    }

    // Reports false for every identifier.
    public boolean exist(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
        return false;
    }

    // Returns null instead of a State value.
    public State getState(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
        return null;
    }

    public void powerOn(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
    }

    public void powerOff(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
    }

    public void reset(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
    }

    public void pause(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
    }

    public void resume(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
    }

    // Returns null, not a list.
    public List<VirtualMachineDefinition> getVirtualMachines(IConnection connection)
            throws HypervisorPluginException
    {
        return null;
    }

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

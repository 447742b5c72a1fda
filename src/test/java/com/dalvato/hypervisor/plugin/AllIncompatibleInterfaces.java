/*
 * Plugin class in the test tree that puts compute, host hypervisor, manager hypervisor, cloud
 * provider and static region interfaces in one type, all parameterized on the plain IConnection.
 * Its annotations give the TYPE constant as both type and friendly name, with an empty
 * supportedVersions list. They set AMI as the base and only compatible disk format, and declare a
 * cloud provider connection with no endpoint and optional credentials. No host, manager or agent
 * connection annotation is declared. No method keeps state or uses its arguments: each does
 * nothing or returns null or false.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorDefinition;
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

@HypervisorMetadata(type = AllIncompatibleInterfaces.TYPE,
    friendlyName = AllIncompatibleInterfaces.TYPE,
    supportedVersions = {},
    version = "1.0.0",
    baseDiskFormatType = DiskFormatType.AMI,
    compatibleDiskFormatTypes = DiskFormatType.AMI)
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
    credentials = FieldConstraint.OPTIONAL)
public class AllIncompatibleInterfaces implements ICompute<IConnection>, IHypervisor<IConnection>,
    IManagerHypervisor<IConnection>, ICloudProvider<IConnection>, IStaticRegions
{
    // Compile-time constant, so the class annotations can reference it. Being protected, it can
    // also be read by classes in this package.
    protected static final String TYPE = "AllIncompatibleInterfaces";



    // Never throws, so the configuration check always passes.
    @Override
    public void validateConfiguration() throws IllegalStateException
    {
    }

    // Returns null rather than an empty list, so a caller iterating the result would get a
    // NullPointerException.
    @Override
    public List<HypervisorDiscovery> getManagedHostDefinitions(final IConnection connection)
        throws HypervisorPluginException
    {
        return null;
    }

    // Returns null for every connection, so no host definition is ever produced.
    @Override
    public HypervisorDefinition getHostDefinition(final IConnection connection)
        throws HypervisorPluginException
    {
        return null;
    }

    // Like the other lifecycle and power methods below, leaves the virtual machine definition
    // untouched.
    @Override
    public void configure(final IConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
        // Do nothing
    }

    @Override
    public void deconfigure(final IConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void reconfigure(final IConnection connection,
        final VirtualMachineDefinition currentVirtualMachineDefinition,
        final VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void snapshot(final IConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition, final DiskSnapshot destinationDisk)
        throws HypervisorPluginException
    {
    }

    @Override
    public void refresh(final IConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    // Reports every identifier as absent without using the connection.
    @Override
    public boolean exist(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return false;
    }

    // Returns null, not a State, for any virtual machine.
    @Override
    public State getState(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return null;
    }

    @Override
    public void powerOn(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void powerOff(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void reset(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void pause(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void resume(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    // Null, not an empty list, for any connection.
    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(final IConnection connection)
        throws HypervisorPluginException
    {
        return null;
    }

    @Override
    public void validate(final VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
    }

    // Returns null for every key, so no constraint is ever reported.
    @Override
    public String getConstraint(final String key)
    {
        return null;
    }


    // Ignores type and id and returns null. getRegions below likewise returns null instead of a
    // list.
    @Override
    public Region getRegion(final String type, final String id)
    {
        return null;
    }

    @Override
    public List<Region> getRegions(final String type)
    {
        return null;
    }

    // Accepts any connection, including null, without throwing.
    @Override
    public void validateConnection(final IConnection connection) throws HypervisorPluginException
    {
    }
}

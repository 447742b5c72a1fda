/*
 * A stub plugin in the test sources that declares the compute, hypervisor and cloud-provider
 * interfaces together with static regions, with the three generic interfaces all parameterised by
 * plain IConnection rather than a specialised connection type. No method does any work: void
 * methods return at once, lookups return null and exist returns false. What the class carries is
 * its type signature and its two annotations. TYPE supplies both the type and the friendly name in
 * HypervisorMetadata, so the two read the same string.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorDefinition;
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
 * Incompatible plugin implementing both the hypervisor (IHypervisor&lt;T&gt;) and cloud provider
 * (ICloudProvider&lt;T&gt;) interfaces with a plain IConnection.
 */
@HypervisorMetadata(
        type = IncompatibleHypervisorCloud.TYPE,
        friendlyName = IncompatibleHypervisorCloud.TYPE,
        baseDiskFormatType = DiskFormatType.AMI,
        version = "1.0.0",
        compatibleDiskFormatTypes = { DiskFormatType.AMI },
        supportedVersions = {})
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
        credentials = FieldConstraint.OPTIONAL)
public class IncompatibleHypervisorCloud
        implements ICompute<IConnection>, IHypervisor<IConnection>, ICloudProvider<IConnection>,
        IStaticRegions
{

    // Must stay a compile-time constant, because the HypervisorMetadata annotation reads it for
    // both type and friendlyName; protected still gives access to every class in this package.
    protected static final String TYPE = "IncompatibleHypervisorCloud";

    // Accepts any configuration, since the body throws nothing and so no IllegalStateException is
    // ever raised.
    @Override
    public void validateConfiguration() throws IllegalStateException
    {
    }

    @Override
    public Region getRegion(String type, String id)
    {
        // Returns null for every type and id, because getRegions below lists no regions to match
        // against either.
        return null;
    }

    @Override
    public List<Region> getRegions(String type)
    {
        // Null, not an empty list, so a caller iterating the result has to check for null first.
        return null;
    }

    // Never throws, so every connection passes validation, including null.
    @Override
    public void validateConnection(IConnection connection) throws HypervisorPluginException
    {
    }

    @Override
    public HypervisorDefinition getHostDefinition(IConnection connection) throws HypervisorPluginException
    {
        // Null rather than a HypervisorDefinition, so no host is ever described.
        return null;
    }

    // configure, deconfigure, reconfigure, snapshot and refresh all return without touching the
    // connection or the definitions, and none throws HypervisorPluginException.
    @Override
    public void configure(IConnection connection, VirtualMachineDefinition virtualMachineDefinition)
            throws HypervisorPluginException
    {
    }

    @Override
    public void deconfigure(IConnection connection, VirtualMachineDefinition virtualMachineDefinition)
            throws HypervisorPluginException
    {
    }

    @Override
    public void reconfigure(IConnection connection, VirtualMachineDefinition currentVirtualMachineDefinition,
            VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void snapshot(IConnection connection, VirtualMachineDefinition virtualMachineDefinition,
            DiskSnapshot destinationDisk) throws HypervisorPluginException
    {
    }

    @Override
    public void refresh(IConnection connection, VirtualMachineDefinition virtualMachineDefinition)
            throws HypervisorPluginException
    {
    }

    @Override
    public boolean exist(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
        // Reports every virtual machine as absent, while getState below still answers with null
        // rather than throwing.
        return false;
    }

    @Override
    public State getState(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
        return null;
    }

    // The power and lifecycle calls from here to resume are no-ops, and none consults exist first,
    // so they complete even for machines exist reports as missing.
    @Override
    public void powerOn(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
    }

    @Override
    public void powerOff(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
    }

    @Override
    public void reset(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
    }

    @Override
    public void pause(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
    }

    @Override
    public void resume(IConnection connection, VirtualMachineIdentifier virtualMachineIdentifier)
            throws HypervisorPluginException
    {
    }

    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(IConnection connection)
            throws HypervisorPluginException
    {
        // Null rather than an empty list of machines.
        return null;
    }

    // Never rejects a definition.
    @Override
    public void validate(VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public String getConstraint(String key)
    {
        // No constraint is known for any key, so the result is always null.
        return null;
    }

}

/*
 * A test-only cloud provider plugin that serves two types, does nothing on every lifecycle call
 * and returns fixed values, so tests can check how its @UnsupportedOperation markings are read.
 * Every method ignores the CloudProviderConnectionTest it is given. Region lookups always answer
 * with a region built from "location", the same value that powerOn's marking names, so a
 * region-based check has a matching region to find. No state is kept, so calls can come in any
 * order.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.model.provider.Region;
import com.dalvato.hypervisor.plugin.annotation.CloudProviderConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.Collections;
import java.util.List;

/**
 * 
 * Simple cloud provider used by the tests.<br>
 * It serves two types and marks some operations as unsupported for all of them, for only one type or for only one
 * region, based on {@link IStaticRegions}.
 */
@HypervisorMetadata(
    type = { "CLOUD_PROVIDER_PARTIALLY_VPCB", "CLOUD_PROVIDER_PARTIALLY_VPCD" },
    friendlyName = { "CLOUD_PROVIDER_PARTIALLY_VPCB", "CLOUD_PROVIDER_PARTIALLY_VPCD" },
    supportedVersions = {},
    baseDiskFormatType = DiskFormatType.AMI,
    version = "1.0.0",
    compatibleDiskFormatTypes = { DiskFormatType.AMI })
@CloudProviderConnectionMetadata(
    credentials = FieldConstraint.OPTIONAL,
    endpoint = FieldConstraint.NO_APPLICABLE)
public class MetaProviderPartiallyUnsupportedVpc implements ICompute<CloudProviderConnectionTest>, ICloudProvider<CloudProviderConnectionTest>, IStaticRegions
{

    // Holds the same two type strings as the type attribute of @HypervisorMetadata, in the same
    // order. Renaming a type means changing the annotation, this array and the getState marking
    // together.
    public static final String[] cloudProviderUnsupportedVpcTypes = 
        new String[] {"CLOUD_PROVIDER_PARTIALLY_VPCB", "CLOUD_PROVIDER_PARTIALLY_VPCD"};

    @Override
    public void configure(CloudProviderConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
    }

    @Override
    public void deconfigure(CloudProviderConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
    }

    @Override
    public void reconfigure(CloudProviderConnectionTest connection,
        VirtualMachineDefinition currentVirtualMachineDefinition,
        VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void snapshot(CloudProviderConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition,
        DiskSnapshot destinationDisk) throws HypervisorPluginException
    {
    }

    @Override
    public void refresh(CloudProviderConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
    }

    // A bare marking with no types or regions, the case the class description calls unsupported
    // for all types; the body just returns false.
    @UnsupportedOperation
    @Override
    public boolean exist(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
        return false;
    }

    // Names only CLOUD_PROVIDER_PARTIALLY_VPCB and leaves CLOUD_PROVIDER_PARTIALLY_VPCD unmarked;
    // the body returns the fixed State.OFF for both.
    @UnsupportedOperation(types = "CLOUD_PROVIDER_PARTIALLY_VPCB")
    @Override
    public State getState(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
        return State.OFF;
    }

    // The region value must equal the "location" string used by getRegion and getRegions, or no
    // region this provider reports would match the marking.
    @UnsupportedOperation(regions = "location")
    @Override
    public void powerOn(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
    }

    @Override
    public void powerOff(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
    }

    @Override
    public void reset(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
    }

    @Override
    public void pause(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
    }

    @Override
    public void resume(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
    }

    // Returns null rather than an empty list, so a caller that iterates the result must check for
    // null first.
    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(CloudProviderConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    public void validate(VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    public String getConstraint(String key)
    {
        return null;
    }

    // Ignores both type and id and builds a new Region on each call, so any lookup, even for an
    // unknown id, gets a region back.
    public Region getRegion(final String type, final String id)
    {
        return new Region("location", "endpoint");
    }

    public List<Region> getRegions(final String type)
    {
        // A one-element list from Collections.singletonList, the same for either type; it cannot
        // be added to, which throws UnsupportedOperationException.
        return Collections.singletonList(new Region("location", "endpoint"));
    }

    public void validateConfiguration() throws IllegalStateException
    {
    }

    @Override
    public void validateConnection(CloudProviderConnectionTest connection) throws HypervisorPluginException
    {
    }

}

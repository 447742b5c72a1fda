/*
 * Cloud provider fixture whose compute, cloud-provider and static-region methods do nothing or
 * return fixed values, with @UnsupportedOperation applied at four levels of restriction. exist
 * carries a bare marking, getState is limited to this class's own type string, powerOn is limited
 * to the region string "location", and powerOff is limited by both. The "location" string is the
 * same one used to build the only Region that getRegion and getRegions report, so the
 * region-limited markings name a region this class actually exposes. No fields are kept, so the
 * methods share no state and may be called in any order.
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
 * Type and friendly name both read the constant declared below, which is also the string named in
 * the getState and powerOff markings. AMI is both the base format and the only compatible one, and
 * the supported-version list is empty.
 */
@HypervisorMetadata(
    type = CloudProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcType,
    friendlyName = CloudProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcType,
    supportedVersions = {},
    baseDiskFormatType = DiskFormatType.AMI,
    version = "1.0.0",
    compatibleDiskFormatTypes = { DiskFormatType.AMI })
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
    credentials = FieldConstraint.OPTIONAL)
public class CloudProviderPartiallyUnsupportedVpc
    implements ICompute<CloudProviderConnectionTest>,
    ICloudProvider<CloudProviderConnectionTest>, IStaticRegions
{
    // Referenced by the class metadata and by two @UnsupportedOperation markings, so changing this
    // value moves all of them together.
    public final static String cloudProviderUnsupportedVpcType = "CLOUD_PROVIDER_PARTIALLY_VPC";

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
    public void reconfigure(CloudProviderConnectionTest connection, VirtualMachineDefinition currentVirtualMachineDefinition,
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

    // Bare marking with no types or regions listed; the body still answers false for every
    // identifier.
    @Override
    @UnsupportedOperation
    public boolean exist(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
        return false;
    }

    // Marked only for this class's own type; every identifier is reported as OFF rather than null.
    @Override
    @UnsupportedOperation(types = cloudProviderUnsupportedVpcType)
    public State getState(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
        return State.OFF;
    }

    // Marked only for the "location" region, the same string this class uses when it builds its
    // Region objects.
    @Override
    @UnsupportedOperation(regions = { "location" })
    public void powerOn(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {

    }

    // Carries both the type and the region restriction at once, combining the conditions used
    // separately by getState and powerOn.
    @Override
    @UnsupportedOperation(types = cloudProviderUnsupportedVpcType, regions = { "location" })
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

    // Returns null, not a list, so a caller iterating the result must check for null first.
    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(CloudProviderConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    public void validate(VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    // Gives null for every key, so no constraint is ever reported.
    public String getConstraint(String key)
    {
        return null;
    }

    // Ignores both arguments and builds a new Region from "location" and "endpoint" on each call,
    // so any lookup appears to succeed.
    public Region getRegion(String type, String id)
    {
        return new Region("location", "endpoint");
    }

    public List<Region> getRegions(String type)
    {
        // Wraps the same fixed Region in a one-element immutable list; adding to or removing from
        // it throws UnsupportedOperationException.
        return Collections.singletonList(new Region("location", "endpoint"));
    }

    public void validateConfiguration() throws IllegalStateException
    {

    }

    // Accepts any connection, including null, without throwing.
    @Override
    public void validateConnection(CloudProviderConnectionTest connection)
        throws HypervisorPluginException
    {

    }
}

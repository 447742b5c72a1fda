/*
 * Declares a cloud provider plugin for tests that implements ICompute, ICloudProvider and
 * IStaticRegions over CloudProviderConnectionTest and keeps no state. Its machine operations have
 * empty bodies, exist always says false, and getState always says OFF. The two region methods
 * build new Region objects on each call from fixed strings and never consult the connection or the
 * type argument.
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

import java.util.Collections;
import java.util.List;

/**
 * Cloud provider with static regions and no VPC operations. Every region has the endpoint
 * "endpoint", and every machine is off.
 */
@HypervisorMetadata(type = CloudProviderNoVpc.TYPE, friendlyName = CloudProviderNoVpc.TYPE,
    version = "1.0.0", baseDiskFormatType = DiskFormatType.AMI,
    compatibleDiskFormatTypes = DiskFormatType.AMI)
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE)
public class CloudProviderNoVpc implements ICompute<CloudProviderConnectionTest>,
    ICloudProvider<CloudProviderConnectionTest>, IStaticRegions
{
    /**
     * Both the annotation's type and its friendlyName read this constant.
     */
    public static final String TYPE = "CLOUD_PROVIDER_NO_VPC";

    /**
     * The empty body accepts any connection, including one that was never connected.
     */
    @Override
    public void validateConnection(final CloudProviderConnectionTest connection)
    {
    }

    @Override
    public void configure(final CloudProviderConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    @Override
    public void deconfigure(final CloudProviderConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    @Override
    public void reconfigure(final CloudProviderConnectionTest connection,
        final VirtualMachineDefinition currentVirtualMachineDefinition,
        final VirtualMachineDefinition newVirtualMachineDefinition)
    {
    }

    @Override
    public void snapshot(final CloudProviderConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition, final DiskSnapshot destinationDisk)
    {
    }

    @Override
    public void refresh(final CloudProviderConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    /**
     * False for every identifier, even though getState below still reports OFF for the same
     * identifier.
     */
    @Override
    public boolean exist(final CloudProviderConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
        return false;
    }

    /**
     * OFF for any identifier, without checking that the machine exists.
     */
    @Override
    public State getState(final CloudProviderConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
        return State.OFF;
    }

    @Override
    public void powerOn(final CloudProviderConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
    }

    @Override
    public void powerOff(final CloudProviderConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
    }

    @Override
    public void reset(final CloudProviderConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
    }

    @Override
    public void pause(final CloudProviderConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
    }

    @Override
    public void resume(final CloudProviderConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
    }

    /**
     * Null rather than an empty list, so a caller iterating without a null check throws
     * NullPointerException.
     */
    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(final CloudProviderConnectionTest connection)
    {
        return null;
    }

    @Override
    public void validate(final VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    /**
     * Null for every key.
     */
    @Override
    public String getConstraint(final String key)
    {
        return null;
    }

    /**
     * Never throws the declared IllegalStateException.
     */
    @Override
    public void validateConfiguration() throws IllegalStateException
    {
    }

    /**
     * The type is ignored and the id is echoed back. For example, getRegion("any", "eu") gives
     * Region("eu", "endpoint"), so ids that getRegions never lists are accepted too.
     */
    @Override
    public Region getRegion(final String type, final String id)
    {
        return new Region(id, "endpoint");
    }

    /**
     * The type is ignored, and the answer is always one region "location".
     * Collections.singletonList is immutable, so a caller calling add on it gets
     * UnsupportedOperationException.
     */
    @Override
    public List<Region> getRegions(final String type)
    {
        return Collections.singletonList(new Region("location", "endpoint"));
    }
}

/*
 * A stub cloud provider in the test sources, registered under two types, in which most methods do
 * nothing and a few behave differently. configure always throws CANNOT_EXECUTE carrying the
 * connection's type, and getRegions lists a single region named "location". Three methods carry
 * UnsupportedOperation markers: one scoped by region, one by type and one with no arguments. Every
 * other method returns at once, with null or false where a value is needed.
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
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginError;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.Collections;
import java.util.List;

/**
 * Example metadata annotation for plugins (hypervisors and cloud provider).
 * 
 */
@HypervisorMetadata(
        type =
                { "META_CLOUD_PROVIDER", "ANOTHER_META_CLOUD_PROVIDER" },
        friendlyName =
                { "metaCloudProvider", "anotherMetaCloudProvider" },
        baseDiskFormatType = DiskFormatType.AMI,
        version = "1.0.0",
        compatibleDiskFormatTypes = { DiskFormatType.AMI },
        supportedVersions = {})
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
        credentials = FieldConstraint.OPTIONAL)
public class MetaCloudProvider
        implements ICompute<MetaPluginConnectionTest>, ICloudProvider<MetaPluginConnectionTest>,
        IStaticRegions
{
    // Mirrors the type array in HypervisorMetadata, with the same two strings in the same order.
    public static final String[] TYPE =
            { "META_CLOUD_PROVIDER", "ANOTHER_META_CLOUD_PROVIDER" };

    @Override
    public void configure(MetaPluginConnectionTest connection,
            VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
        // Always fails, and the error carries the type read from the connection's data, so a null
        // connection or null connection data ends in a NullPointerException instead of this
        // exception.
        throw new HypervisorPluginException(HypervisorPluginError.CANNOT_EXECUTE, connection
                .getConnectionData().getType());
    }

    // Unlike configure, this and the remaining lifecycle methods complete silently without
    // throwing.
    @Override
    public void deconfigure(MetaPluginConnectionTest connection,
            VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void reconfigure(MetaPluginConnectionTest connection,
            VirtualMachineDefinition currentVirtualMachineDefinition,
            VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {

    }

    @Override
    public void snapshot(MetaPluginConnectionTest connection,
            VirtualMachineDefinition virtualMachineDefinition, DiskSnapshot destinationDisk)
            throws HypervisorPluginException
    {

    }

    @Override
    public void refresh(MetaPluginConnectionTest connection,
            VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {

    }

    // The region named here, "location", is the name of the single region getRegions returns, so
    // the marker covers the only region this provider lists.
    @Override
    @UnsupportedOperation(regions = { "location" })
    public boolean exist(MetaPluginConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return false;
    }

    // Marked for the second type only, so META_CLOUD_PROVIDER is left unmarked for getState.
    @Override
    @UnsupportedOperation(types = { "ANOTHER_META_CLOUD_PROVIDER" })
    public State getState(MetaPluginConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return null;
    }

    // Given an empty argument list, so types and regions keep the annotation's defaults, unlike
    // the scoped markers on exist and getState.
    @Override
    @UnsupportedOperation()
    public void powerOn(MetaPluginConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void powerOff(MetaPluginConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void reset(MetaPluginConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {

    }

    @Override
    public void pause(MetaPluginConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void resume(MetaPluginConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(MetaPluginConnectionTest connection)
            throws HypervisorPluginException
    {
        // Null rather than an empty list.
        return null;
    }

    @Override
    public void validate(VirtualMachineDefinition virtualMachine)
    {

    }

    @Override
    public String getConstraint(String property)
    {
        return null;
    }

    // Never throws, and unlike configure it never reads the connection.
    @Override
    public void validateConnection(MetaPluginConnectionTest connection)
    {

    }

    @Override
    public void validateConfiguration() throws IllegalStateException
    {
    }

    @Override
    public Region getRegion(String type, String id)
    {
        // Null even for "location", the region name getRegions returns.
        return null;
    }

    @Override
    public List<Region> getRegions(String type)
    {
        // Ignores type, so every type gets the same single Region built from "location" and a
        // second fixed string; Collections.singletonList makes the list immutable.
        return Collections.singletonList(new Region("location", "http://nowhere.api"));
    }

}

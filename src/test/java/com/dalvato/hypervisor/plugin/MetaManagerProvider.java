/*
 * Provides a manager hypervisor plugin that behaves like MetaHypervisorProvider. Its configure
 * always throws CANNOT_EXECUTE with the connection's type, and every other method is empty or
 * returns false or null. It carries no @UnsupportedOperation markers, and its host discovery
 * method returns null in place of a list.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorDiscovery;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.plugin.annotation.CloudProviderConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginError;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.List;

/**
 * Declares two types with snake-case friendly names, no supported versions, AMI as the only disk
 * format, no endpoint and optional credentials.
 */
@HypervisorMetadata(type = {"META_MANAGER_PROVIDER",
    "ANOTHER_META_MANAGER_PROVIDER"},//
    friendlyName = {"meta_manager_provider",
        "another_meta_manager_provider"},//
    supportedVersions = {},
    baseDiskFormatType = DiskFormatType.AMI,
    version = "1.0.0",
    compatibleDiskFormatTypes = {DiskFormatType.AMI})
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
    credentials = FieldConstraint.OPTIONAL)
public class MetaManagerProvider implements ICompute<MetaPluginConnectionTest>, IManagerHypervisor<MetaPluginConnectionTest> {
    // Holds the same strings, in the same order, as the annotation's type array.
    public static final String[] TYPE = {"META_MANAGER_PROVIDER", "ANOTHER_META_MANAGER_PROVIDER"};

    // Throws on every call, with the type read from the connection's stored ConnectionData; a null
    // connection or null data causes a NullPointerException before the plugin exception is built.
    @Override
    public void configure(MetaPluginConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
        throw new HypervisorPluginException(HypervisorPluginError.CANNOT_EXECUTE, connection.getConnectionData().getType());
    }

    // Has an empty body, as do all of the lifecycle and power methods that follow.
    @Override
    public void deconfigure(MetaPluginConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
    }

    @Override
    public void reconfigure(MetaPluginConnectionTest connection,
        VirtualMachineDefinition currentVirtualMachineDefinition,
        VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException {
    }

    @Override
    public void snapshot(MetaPluginConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition, DiskSnapshot destinationDisk)
        throws HypervisorPluginException {
    }

    @Override
    public void refresh(MetaPluginConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException {
    }

    @Override
    public boolean exist(MetaPluginConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
        // Returns false for any identifier.
        return false;
    }

    @Override
    public State getState(MetaPluginConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
        return null;
    }

    @Override
    public void powerOn(MetaPluginConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
    }

    @Override
    public void powerOff(MetaPluginConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
    }

    @Override
    public void reset(MetaPluginConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {

    }

    // Has no @UnsupportedOperation marker, unlike pause in MetaHypervisorProvider, and neither
    // does resume below.
    @Override
    public void pause(MetaPluginConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
    }

    @Override
    public void resume(MetaPluginConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
    }

    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(MetaPluginConnectionTest connection)
        throws HypervisorPluginException {
        // Returns null, not an empty list.
        return null;
    }

    // Accepts every definition; getConstraint returns null for every key, and
    // validateConfiguration never throws.
    public void validate(VirtualMachineDefinition virtualMachineDefinition) {
    }

    public String getConstraint(String constraintKey) {
        return null;
    }

    public void validateConfiguration() throws IllegalStateException {

    }

    @Override
    public List<HypervisorDiscovery> getManagedHostDefinitions(MetaPluginConnectionTest connection)
        throws HypervisorPluginException
    {
        // Returns null, so callers that iterate the discovered hosts must check for null first.
        return null;
    }
}

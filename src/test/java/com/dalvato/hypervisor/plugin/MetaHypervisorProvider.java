/*
 * Provides a hypervisor plugin in which configure always fails with
 * HypervisorPluginError.CANNOT_EXECUTE and every other operation does nothing or returns false or
 * null. It works with MetaPluginConnectionTest, whose stored ConnectionData supplies the type
 * placed in that error. The pause and resume methods are marked unsupported for the first declared
 * type, and the mark on resume also names a region.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorDefinition;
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
 * Declares two types with camel-case friendly names, no supported versions, AMI as the only disk
 * format, no endpoint and optional credentials.
 */
@HypervisorMetadata(type = {"META_HYPERVISOR_PROVIDER",
    "ANOTHER_META_HYPERVISOR_PROVIDER"},//
    friendlyName = {"metaHypervisorProvider",
        "anotherMetaHypervisorProvider"},//
    supportedVersions = {},
    baseDiskFormatType = DiskFormatType.AMI,
    version = "1.0.0",
    compatibleDiskFormatTypes = {DiskFormatType.AMI})
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
    credentials = FieldConstraint.OPTIONAL)
public class MetaHypervisorProvider implements ICompute<MetaPluginConnectionTest>, IHypervisor<MetaPluginConnectionTest> {
    // Holds the same strings, in the same order, as the annotation's type array.
    public static final String[] TYPE = {"META_HYPERVISOR_PROVIDER", "ANOTHER_META_HYPERVISOR_PROVIDER"};

    // Throws on every call, with the connection's own type as the error detail: a connection whose
    // data type is META_HYPERVISOR_PROVIDER produces CANNOT_EXECUTE with that string. A null
    // connection, or one with null data, raises a NullPointerException first.
    @Override
    public void configure(MetaPluginConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
        throw new HypervisorPluginException(HypervisorPluginError.CANNOT_EXECUTE, connection.getConnectionData().getType());
    }

    // Has an empty body, unlike configure; reconfigure, snapshot and refresh below are empty in
    // the same way.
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

    // Marks pause as unsupported for the first type only; the body is empty.
    @Override
    @UnsupportedOperation(types = "META_HYPERVISOR_PROVIDER")
    public void pause(MetaPluginConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
    }

    // Carries regions = "location" as well as the first type, while pause names only the type; the
    // body is empty.
    @Override
    @UnsupportedOperation(types = "META_HYPERVISOR_PROVIDER", regions = "location")
    public void resume(MetaPluginConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
    }

    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(MetaPluginConnectionTest connection)
        throws HypervisorPluginException {
        // Returns null, not an empty list.
        return null;
    }

    // Accepts every definition, and getConstraint returns null for every key.
    public void validate(VirtualMachineDefinition virtualMachineDefinition) {
    }

    public String getConstraint(String constraintKey) {
        return null;
    }

    public void validateConfiguration() throws IllegalStateException {

    }

    @Override
    public HypervisorDefinition getHostDefinition(MetaPluginConnectionTest connection)
        throws HypervisorPluginException
    {
        // Returns null, so no host definition is ever produced.
        return null;
    }
}

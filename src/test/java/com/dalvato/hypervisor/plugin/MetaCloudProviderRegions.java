/*
 * Provides a compute and cloud provider plugin whose only behaviour is a fixed region table that
 * depends on the plugin type. getRegion and getRegions give the first declared type the region
 * "location1" and give any other type the region "location2", each with the endpoint "endpoint".
 * All the other operations are empty or return false or null.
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
 * Declares two types with camel-case friendly names, no supported versions, AMI as the only disk
 * format, no endpoint and optional credentials.
 */
@HypervisorMetadata(type = {"META_CLOUD_PROVIDER_REGIONS",
    "ANOTHER_META_CLOUD_PROVIDER_REGION"},//
    friendlyName = {"metaCloudProviderRegions",
        "anotherMetaCloudProviderRegion"},//
    supportedVersions = {},
    baseDiskFormatType = DiskFormatType.AMI,
    version = "1.0.0",
    compatibleDiskFormatTypes = {DiskFormatType.AMI})
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
    credentials = FieldConstraint.OPTIONAL)
public class MetaCloudProviderRegions implements ICompute<CloudProviderConnectionTest>, ICloudProvider<CloudProviderConnectionTest>, IStaticRegions {
    // Keeps the annotation's type order, so TYPE[0] selects the "location1" branch in both region
    // methods.
    public static final String[] TYPE = {"META_CLOUD_PROVIDER_REGIONS", "ANOTHER_META_CLOUD_PROVIDER_REGION"};

    // Has an empty body; the same holds for the other lifecycle and power methods down to resume.
    @Override
    public void configure(CloudProviderConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException {
    }

    @Override
    public void deconfigure(CloudProviderConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException {
    }

    @Override
    public void reconfigure(CloudProviderConnectionTest connection,
        VirtualMachineDefinition currentVirtualMachineDefinition,
        VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException {
    }

    @Override
    public void snapshot(CloudProviderConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition, DiskSnapshot destinationDisk)
        throws HypervisorPluginException {
    }

    @Override
    public void refresh(CloudProviderConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException {
    }

    @Override
    public boolean exist(CloudProviderConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
        // Returns false for any identifier, and this class carries no @UnsupportedOperation
        // markers.
        return false;
    }

    @Override
    public State getState(CloudProviderConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
        return null;
    }

    @Override
    public void powerOn(CloudProviderConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
    }

    @Override
    public void powerOff(CloudProviderConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
    }

    @Override
    public void reset(CloudProviderConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {

    }

    @Override
    public void pause(CloudProviderConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
    }

    @Override
    public void resume(CloudProviderConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
    }

    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(CloudProviderConnectionTest connection)
        throws HypervisorPluginException {
        return null;
    }

    public void validate(VirtualMachineDefinition virtualMachineDefinition) {
    }

    public String getConstraint(String constraintKey) {
        return null;
    }

    @Override
    public void validateConnection(CloudProviderConnectionTest connection) {

    }

    public void validateConfiguration() throws IllegalStateException {

    }

    // Splits on type first and then matches the id: getRegion(TYPE[0], "location1") returns a new
    // Region("location1", "endpoint"), while getRegion(TYPE[1], "location1") returns null because
    // that type only knows "location2".
    public Region getRegion(String type, String id) {
        // Calls equals on the constant, so a null type does not throw; it falls through to the
        // "location2" branch like any other type that is not TYPE[0].
        if (TYPE[0].equals(type)) {
            if ("location1".equals(id)) {
                // Builds a new Region on each call, so two lookups return equal data but separate
                // objects.
                return new Region("location1", "endpoint");
            }
            return null;
        }
        
        // Reached for TYPE[1] and also for any unknown or null type, which then resolve
        // "location2" the same way.
        if ("location2".equals(id)) {
            return new Region("location2", "endpoint");
        }
        return null;
    }

    // Mirrors getRegion: TYPE[0] gets a one-element list holding "location1", and every other
    // type, null included, gets "location2".
    public List<Region> getRegions(String type) {
        if (TYPE[0].equals(type)) {
            // Collections.singletonList returns an immutable list of exactly one element, so
            // callers cannot add or remove regions.
            return Collections.singletonList(new Region("location1", "endpoint"));
        }
        return Collections.singletonList(new Region("location2", "endpoint"));
    }

}

/*
 * Provides a plugin whose operations all do nothing or return false, null or Optional.absent(), so
 * only the metadata on the class carries any content. It implements the compute, cloud provider,
 * template, VPC, public IP, networking, VM retrieval, polling and static region interfaces at
 * once. The retrieval and polling interfaces are typed on IConnection, while every other interface
 * is typed on CloudProviderConnectionTest. The region methods return null, unlike those in
 * MetaCloudProviderRegions, and exist is the one method here marked as unsupported, for the first
 * of the two types only.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.VirtualMachineStateChange;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.model.provider.Network;
import com.dalvato.hypervisor.model.provider.PublicIP;
import com.dalvato.hypervisor.model.provider.Region;
import com.dalvato.hypervisor.model.provider.Template;
import com.dalvato.hypervisor.model.provider.TemplateFilters;
import com.dalvato.hypervisor.model.provider.VPC;
import com.dalvato.hypervisor.plugin.annotation.CloudProviderConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

/**
 * Declares two plugin types, each with a friendly name equal to its type, no supported versions,
 * and AMI as both the base and the only compatible disk format; the connection takes no endpoint,
 * and credentials are optional.
 */
@HypervisorMetadata(type = {"META_CLOUD_PROVIDER_NO_REGIONS_PARTIAL",
    "META_ANOTHER_CLOUD_PROVIDER_NO_REGIONS_PART"},//
    friendlyName = {"META_CLOUD_PROVIDER_NO_REGIONS_PARTIAL",
        "META_ANOTHER_CLOUD_PROVIDER_NO_REGIONS_PART"},//
    supportedVersions = {},
    baseDiskFormatType = DiskFormatType.AMI,
    version = "1.0.0",
    compatibleDiskFormatTypes = {DiskFormatType.AMI})
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
    credentials = FieldConstraint.OPTIONAL)
public class MetaCloudProviderNoRegionsPartial implements ICompute<CloudProviderConnectionTest>, ICloudProvider<CloudProviderConnectionTest>,
    Templates<CloudProviderConnectionTest>, Vpc<CloudProviderConnectionTest>,
    PublicIp<CloudProviderConnectionTest>,
    RetrieveVirtualMachine<IConnection>, Poll<IConnection>, Networking<CloudProviderConnectionTest>,
    IStaticRegions {

    // Holds the same two strings as the annotation's type array, in the same order, so index 0 is
    // the type named in the @UnsupportedOperation on exist.
    public static final String[] noRegionsCloudProviderType = {"META_CLOUD_PROVIDER_NO_REGIONS_PARTIAL",
        "META_ANOTHER_CLOUD_PROVIDER_NO_REGIONS_PART"};

    // Has an empty body, so no definition, null included, is checked or rejected; deconfigure,
    // reconfigure, snapshot and refresh below behave the same way.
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

    // The marker names only the first type, so the second type,
    // META_ANOTHER_CLOUD_PROVIDER_NO_REGIONS_PART, is not listed as unsupported here; the method
    // itself returns false for any identifier.
    @Override
    @UnsupportedOperation(types = "META_CLOUD_PROVIDER_NO_REGIONS_PARTIAL")
    public boolean exist(CloudProviderConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
        return false;
    }

    @Override
    public State getState(CloudProviderConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException {
        // Returns null rather than a State, so a caller that dereferences the result gets a
        // NullPointerException.
        return null;
    }

    // powerOn, powerOff, reset, pause and resume all have empty bodies and never throw, whatever
    // identifier they get.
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
        // Returns null, not an empty list, so a caller that iterates the result fails.
        return null;
    }

    // Accepts every definition, and getConstraint below returns null for every key.
    public void validate(VirtualMachineDefinition virtualMachineDefinition) {
    }

    public String getConstraint(final String constraintKey) {
        return null;
    }

    // Deletes nothing; deleteNetwork below ignores its id in the same way.
    @Override
    public void deleteVPC(CloudProviderConnectionTest connection, VPC vpc) {
    }

    @Override
    public void deleteNetwork(CloudProviderConnectionTest connection, String networkId) {
    }

    @Override
    public List<VPC> listVPCs(CloudProviderConnectionTest connection)
    {
        // Returns null, while getVPC returns an absent Optional, so the two lookups need different
        // checks.
        return null;
    }

    @Override
    public Optional<VPC> getVPC(CloudProviderConnectionTest connection, String vpcId)
    {
        // Returns Optional.absent(), like getVirtualMachine below, so isPresent() can be called
        // on this result directly.
        return Optional.absent();
    }

    @Override
    public VPC createVPC(CloudProviderConnectionTest connection, String cidr,
        int mask)
    {
        // Ignores cidr and mask and creates nothing.
        return null;
    }

    // Lets any connection pass, and validateConfiguration below never throws its declared
    // IllegalStateException.
    @Override
    public void validateConnection(CloudProviderConnectionTest connection)
    {
    }

    public void validateConfiguration() throws IllegalStateException
    {
    }

    @Override
    public List<Template> listTemplates(
        CloudProviderConnectionTest connection)
    {
        // Returns null, and getTemplate below returns null for every template name.
        return null;
    }

    @Override
    public Template getTemplate(
        CloudProviderConnectionTest connection, String template)
    {
        return null;
    }

    @Override
    public PublicIP createElasticIp(CloudProviderConnectionTest connection)
        throws HypervisorPluginException
    {
        // Allocates nothing and returns null; releaseElasticIps below ignores the address it is
        // given.
        return null;
    }

    @Override
    public void releaseElasticIps(CloudProviderConnectionTest connection, PublicIP publicIp)
        throws HypervisorPluginException
    {
    }

    @Override
    public Optional<Template> findTemplate(CloudProviderConnectionTest connection,
        TemplateFilters filters) throws HypervisorPluginException
    {
        // Same as getVPC: an absent Optional, whatever the filters.
        return Optional.absent();
    }

    public List<VirtualMachineStateChange> getVirtualMachineStateChanges(IConnection connection,
        Set<VirtualMachineIdentifier> lastIteration) throws HypervisorPluginException
    {
        // Returns null whatever lastIteration holds, empty or not, so the set of previously seen
        // identifiers has no effect.
        return null;
    }

    public Optional<VirtualMachineDefinition> getVirtualMachine(IConnection connection,
        VirtualMachineIdentifier vmIdentifier) throws HypervisorPluginException
    {
        // Returns an absent Optional for every identifier, so every lookup behaves as if the
        // machine did not exist.
        return Optional.absent();
    }

    @Override
    public Network createNetwork(CloudProviderConnectionTest connection, String vpc, String cidr,
        String mask, Optional<String> azId) throws HypervisorPluginException {
        // Ignores the vpc, cidr, mask and optional zone arguments and returns null.
        return null;
    }

    // Returns null for every type and id, and getRegions returns null for every type, even though
    // the class implements IStaticRegions.
    public Region getRegion(String type, String id) {
        return null;
    }

    public List<Region> getRegions(String type) {
        return null;
    }

    @Override
    public List<PublicIP> getElasticIps(CloudProviderConnectionTest connection)
        throws HypervisorPluginException
    {
        // Returns null rather than a list of addresses.
        return null;
    }
}

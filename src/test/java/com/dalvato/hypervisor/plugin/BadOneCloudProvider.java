/*
 * Cloud provider plugin class in the test tree, typed "BAD_ONE_CLOUD_PROVIDER", with AMI as the
 * base and only compatible disk format and a cloud provider connection with no endpoint and
 * optional credentials. Compute, cloud provider, virtual machine retrieval and polling use the
 * plain IConnection. Templates, VPCs, public IPs and networking use CloudProviderConnectionTest,
 * so one instance answers to both connection types. The region lookups are the only methods that
 * return built objects. The rest do nothing or return null, false, an empty list or an absent
 * Optional, and nothing is kept between calls.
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
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Set;

@HypervisorMetadata(type = BadOneCloudProvider.OneCloudProviderType,
    friendlyName = BadOneCloudProvider.OneCloudProviderType,
    supportedVersions = {},
    version = "1.0.0",
    baseDiskFormatType = DiskFormatType.AMI,
    compatibleDiskFormatTypes = DiskFormatType.AMI)
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
    credentials = FieldConstraint.OPTIONAL)
public class BadOneCloudProvider implements ICompute<IConnection>, ICloudProvider<IConnection>,
    Templates<CloudProviderConnectionTest>, Vpc<CloudProviderConnectionTest>,
    PublicIp<CloudProviderConnectionTest>, RetrieveVirtualMachine<IConnection>,
    Poll<IConnection>, Networking<CloudProviderConnectionTest>, IStaticRegions
{
    // Compile-time constant, so the annotation can use it for both type and friendly name. Its
    // text differs from the class name.
    public static final String OneCloudProviderType = "BAD_ONE_CLOUD_PROVIDER";

    // Does nothing with the definition. The other lifecycle and power methods below likewise leave
    // the connection and virtual machine untouched.
    @Override
    public void configure(final IConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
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

    // Reports every identifier as absent.
    @Override
    public boolean exist(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return false;
    }

    // Returns null, not a State.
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

    // Unlike most queries here, returns an empty list instead of null. Collections.emptyList is
    // immutable, so a caller that adds to it gets UnsupportedOperationException.
    @Override
    public List<VirtualMachineStateChange> getVirtualMachineStateChanges(final IConnection connection,
        final Set<VirtualMachineIdentifier> lastIteration) throws HypervisorPluginException
    {
        return Collections.emptyList();
    }

    // Returns null rather than an empty list.
    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(final IConnection connection)
        throws HypervisorPluginException
    {
        return null;
    }

    // Declares no checked exception and accepts every definition.
    @Override
    public void validate(final VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    @Override
    public String getConstraint(final String key)
    {
        return null;
    }

    // Accepts any connection, including null, without throwing.
    @Override
    public void validateConnection(final IConnection connection)
    {

    }

    // Never throws.
    @Override
    public void validateConfiguration() throws IllegalStateException
    {
    }

    // Returns an absent Optional for every identifier, so lookups read as not found.
    @Override
    public Optional<VirtualMachineDefinition> getVirtualMachine(final IConnection connection,
        final VirtualMachineIdentifier vmIdentifier) throws HypervisorPluginException
    {
        return Optional.absent();
    }

    // Ignores type and builds a new mutable one-element list on each call, so a caller may change
    // it without affecting later results.
    @Override
    public List<Region> getRegions(final String type)
    {
        return Lists.newArrayList(new Region("region", "location"));
    }

    // Returns null rather than an empty list. getTemplate below also returns null for any
    // identifier.
    @Override
    public List<Template> listTemplates(final CloudProviderConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    @Override
    public Template getTemplate(final CloudProviderConnectionTest connection,
        final String templateIdentifier) throws HypervisorPluginException
    {
        return null;
    }

    // Returns absent for any filters, so no template is ever found.
    @Override
    public Optional<Template> findTemplate(final CloudProviderConnectionTest connection,
        final TemplateFilters filters) throws HypervisorPluginException
    {
        return Optional.absent();
    }

    // Returns null. getVPC below returns absent for every id.
    @Override
    public List<VPC> listVPCs(final CloudProviderConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    @Override
    public Optional<VPC> getVPC(final CloudProviderConnectionTest connection, final String vpcId)
        throws HypervisorPluginException
    {
        return Optional.absent();
    }

    // Creates nothing and returns null whatever the CIDR block and mask.
    @Override
    public VPC createVPC(final CloudProviderConnectionTest connection, final String cidrBlock,
        final int mask) throws HypervisorPluginException
    {
        return null;
    }

    // Deletes nothing; the VPC argument is ignored.
    @Override
    public void deleteVPC(final CloudProviderConnectionTest connection, final VPC vpc)
        throws HypervisorPluginException
    {
    }

    // Allocates nothing and returns null.
    @Override
    public PublicIP createElasticIp(final CloudProviderConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    @Override
    public void releaseElasticIps(final CloudProviderConnectionTest connection,
        final PublicIP ip) throws HypervisorPluginException
    {
    }

    // Deletes nothing, whatever the id.
    @Override
    public void deleteNetwork(final CloudProviderConnectionTest connection, final String id)
        throws HypervisorPluginException
    {
    }

    // Ignores type and id and returns a new Region built from the same two strings as the one in
    // getRegions, so both lookups give "region" and "location".
    @Override
    public Region getRegion(final String type, final String id)
    {
        return new Region("region", "location");
    }

    // Creates nothing and returns null whatever VPC, CIDR block, mask or availability zone is
    // given.
    @Override
    public Network createNetwork(final CloudProviderConnectionTest connection, final String vpcId,
        final String cidrBlock, final String mask, final Optional<String> availabilityZone)
        throws HypervisorPluginException
    {
        return null;
    }

    // Returns null rather than an empty list.
    @Override
    public List<PublicIP> getElasticIps(final CloudProviderConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

}

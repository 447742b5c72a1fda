/*
 * A stub cloud provider, registered under two types, that implements a wide set of capability
 * interfaces next to compute and static regions: templates, VPCs, public IPs, networking,
 * virtual-machine retrieval and polling. No method does any work. Most interfaces are
 * parameterised by CloudProviderConnectionTest, but RetrieveVirtualMachine and Poll take plain
 * IConnection, so getVirtualMachine and getVirtualMachineStateChanges accept any connection.
 * getRegions and getRegion both return null, so no region is reachable through this provider.
 * Lookups returning Optional give absent, and those returning lists or objects give null.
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
 * Example metadata annotation for plugins (hypervisors and cloud provider).
 * 
 */
@HypervisorMetadata(
        type =
                { "META_CLOUD_PROVIDER_NO_REGIONS",
                        "META_ANOTHER_CLOUD_PROVIDER_NO_REGIONS" },
        friendlyName =
                { "META_CLOUD_PROVIDER_NO_REGIONS", "META_ANOTHER_CLOUD_PROVIDER_NO_REGIONS" },
        baseDiskFormatType = DiskFormatType.AMI,
        version = "1.0.0",
        compatibleDiskFormatTypes = { DiskFormatType.AMI },
        supportedVersions = {})
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
        credentials = FieldConstraint.OPTIONAL)
public class MetaCloudProviderNoRegions
        implements ICompute<CloudProviderConnectionTest>,
        ICloudProvider<CloudProviderConnectionTest>, Templates<CloudProviderConnectionTest>,
        Vpc<CloudProviderConnectionTest>, PublicIp<CloudProviderConnectionTest>,
        RetrieveVirtualMachine<IConnection>, Poll<IConnection>,
        Networking<CloudProviderConnectionTest>, IStaticRegions
{
    // Holds the same two strings, in the same order, as the type and friendlyName arrays of
    // HypervisorMetadata; unlike the other providers here it is not named TYPE.
    public static final String[] noRegionsCloudProviderType =
            { "META_CLOUD_PROVIDER_NO_REGIONS", "META_ANOTHER_CLOUD_PROVIDER_NO_REGIONS" };

    // Every lifecycle method from here through resume returns at once and never throws, whatever
    // connection or definition is passed.
    @Override
    public void configure(CloudProviderConnectionTest connection,
            VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {

    }

    @Override
    public void deconfigure(CloudProviderConnectionTest connection,
            VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void reconfigure(CloudProviderConnectionTest connection,
            VirtualMachineDefinition currentVirtualMachineDefinition,
            VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {

    }

    @Override
    public void snapshot(CloudProviderConnectionTest connection,
            VirtualMachineDefinition virtualMachineDefinition, DiskSnapshot destinationDisk)
            throws HypervisorPluginException
    {

    }

    @Override
    public void refresh(CloudProviderConnectionTest connection,
            VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {

    }

    @Override
    public boolean exist(CloudProviderConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        // Every identifier is reported as missing.
        return false;
    }

    @Override
    public State getState(CloudProviderConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        // Null rather than a State, for every machine.
        return null;
    }

    @Override
    public void powerOn(CloudProviderConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void powerOff(CloudProviderConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void reset(CloudProviderConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {

    }

    @Override
    public void pause(CloudProviderConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void resume(CloudProviderConnectionTest connection,
            VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(CloudProviderConnectionTest connection)
            throws HypervisorPluginException
    {
        // Null rather than an empty list.
        return null;
    }

    // Accepts every definition; its signature declares no checked exception and the body throws
    // nothing.
    @Override
    public void validate(VirtualMachineDefinition virtualMachine)
    {
    }

    @Override
    public String getConstraint(String property)
    {
        // No constraint is known for any property.
        return null;
    }

    // No-op: the VPC passed in is never inspected, so null is accepted too.
    @Override
    public void deleteVPC(CloudProviderConnectionTest connection, VPC vpc)
    {
    }

    // Any id, including one never created, is accepted silently.
    @Override
    public void deleteNetwork(CloudProviderConnectionTest connection, String id)
    {
    }

    @Override
    public List<VPC> listVPCs(CloudProviderConnectionTest connection)
    {
        // Null rather than an empty list, while getVPC reports each id as absent.
        return null;
    }

    @Override
    public Optional<VPC> getVPC(CloudProviderConnectionTest connection, String vpcId)
    {
        // Always absent, so callers can call isPresent on it directly.
        return Optional.absent();
    }

    @Override
    public VPC createVPC(CloudProviderConnectionTest connection, String cidrBlock, int mask)
    {
        // Returns null for every CIDR block and mask, so nothing made here can later be found
        // through getVPC or listVPCs.
        return null;
    }

    // Never throws, so every connection passes.
    @Override
    public void validateConnection(CloudProviderConnectionTest connection)
    {
    }

    @Override
    public void validateConfiguration() throws IllegalStateException
    {
    }

    @Override
    public List<Region> getRegions(String type)
    {
        // Null rather than an empty list; with getRegion also null, no region can be found through
        // this provider.
        return null;
    }

    @Override
    public Region getRegion(String type, String id)
    {
        // Null for every type and id.
        return null;
    }

    @Override
    public List<Template> listTemplates(CloudProviderConnectionTest connection)
    {
        // Null, while findTemplate returns absent, so callers meet two different shapes of
        // "nothing" from the template methods.
        return null;
    }

    @Override
    public Template getTemplate(CloudProviderConnectionTest connection, String templateIdentifier)
    {
        // Null for any identifier.
        return null;
    }

    @Override
    public PublicIP createElasticIp(CloudProviderConnectionTest connection)
            throws HypervisorPluginException
    {
        // Null, and getElasticIps also returns null rather than a list holding any address.
        return null;
    }

    // No-op for any address, including null.
    @Override
    public void releaseElasticIps(CloudProviderConnectionTest connection, PublicIP publicIp)
            throws HypervisorPluginException
    {
    }

    @Override
    public Optional<Template> findTemplate(CloudProviderConnectionTest connection, TemplateFilters filters)
            throws HypervisorPluginException
    {
        // Always absent, like getVPC, whatever the filters.
        return Optional.absent();
    }

    @Override
    public List<VirtualMachineStateChange> getVirtualMachineStateChanges(IConnection connection,
            Set<VirtualMachineIdentifier> lastIteration) throws HypervisorPluginException
    {
        // Takes a plain IConnection and ignores lastIteration; the result is null, not an empty
        // list of changes.
        return null;
    }

    @Override
    public Optional<VirtualMachineDefinition> getVirtualMachine(IConnection connection,
            VirtualMachineIdentifier vmIdentifier) throws HypervisorPluginException
    {
        // Like getVPC and findTemplate, this returns Optional.absent(), so isPresent can be
        // called on it directly.
        return Optional.absent();
    }

    @Override
    public Network createNetwork(CloudProviderConnectionTest connection, String vpcId,
            String cidrBlock, String mask, Optional<String> availabilityZone) throws HypervisorPluginException
    {
        // Null whatever the VPC id, CIDR block, mask or availability zone, and the Optional zone
        // is never read.
        return null;
    }

    @Override
    public List<PublicIP> getElasticIps(CloudProviderConnectionTest connection)
            throws HypervisorPluginException
    {
        // Null rather than a list, so no address from createElasticIp is ever listed.
        return null;
    }

}

/*
 * Supplies a cloud-provider plugin, described to the framework through its class annotations, in
 * which every compute, template, VPC, network, public-IP, polling and region method either does
 * nothing or returns a fixed value. No method keeps state, since the only field is the type
 * constant. Calls may therefore come in any order, and no earlier create, power or delete call
 * changes a later query. Queries answer in three ways: null for objects and most lists, false for
 * exist, and Guava's absent Optional for the VPC, template-search and single-machine lookups. The
 * one non-empty answer is the single region from getRegions.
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

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * ONE cloud provider plugin.
 * 
 */
@HypervisorMetadata(type = OneCloudProvider.OneCloudProviderType, friendlyName = OneCloudProvider.OneCloudProviderType, supportedVersions = {}, 
    baseDiskFormatType = DiskFormatType.AMI, version = "1.0.0", compatibleDiskFormatTypes = DiskFormatType.AMI)
@CloudProviderConnectionMetadata(credentials = FieldConstraint.MANDATORY, endpoint = FieldConstraint.NO_APPLICABLE)
public class OneCloudProvider implements ICompute<CloudProviderConnectionTest>, ICloudProvider<CloudProviderConnectionTest>, 
    Templates<CloudProviderConnectionTest>, Vpc<CloudProviderConnectionTest>, PublicIp<CloudProviderConnectionTest>,
    RetrieveVirtualMachine<IConnection>, Poll<IConnection>, Networking<CloudProviderConnectionTest>, IStaticRegions
{
    // Used as both the type and the friendlyName in @HypervisorMetadata, so changing it changes
    // the type this plugin registers under. Unlike the no-regions variant, this provider declares
    // credentials as MANDATORY.
    public final static String OneCloudProviderType = "ONE_CLOUD_PROVIDER";

    // Every operation in this plugin is a fixed-result stub. No call reaches a provider, and none
    // throws.
    @Override
    public void configure(CloudProviderConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {

    }

    // Returns normally whether or not configure ran first, because there is no record of
    // configured definitions to check against.
    @Override
    public void deconfigure(CloudProviderConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {

    }

    // Neither definition is read, and no difference between them is computed or applied.
    @Override
    public void reconfigure(CloudProviderConnectionTest connection,
        VirtualMachineDefinition currentVirtualMachineDefinition,
        VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {

    }

    // Nothing is written into destinationDisk, so a caller reading it afterwards finds only what
    // it set itself.
    @Override
    public void snapshot(CloudProviderConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition,
        DiskSnapshot destinationDisk) throws HypervisorPluginException
    {

    }

    // The definition passed in is not reloaded, so every value in it stays as the caller left it.
    @Override
    public void refresh(CloudProviderConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {

    }

    // This agrees with getVirtualMachine, which answers absent for the same identifiers, so both
    // views report that no machine exists.
    @Override
    public boolean exist(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
        // Always false, whatever the identifier.
        return false;
    }

    @Override
    public State getState(CloudProviderConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
        // No state is ever reported; callers get null.
        return null;
    }

    // Power calls change nothing. After powerOn, getState still returns null and exist stays
    // false.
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

    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(CloudProviderConnectionTest connection)
        throws HypervisorPluginException
    {
        // Callers get null here, not an empty list.
        return null;
    }

    // Every definition passes, and nothing is thrown even for a null argument.
    public void validate(VirtualMachineDefinition virtualMachineDefinition)
    {

    }

    // Every key, known or not, maps to null, so no constraint is ever reported.
    public String getConstraint(String key)
    {
        return null;
    }

    // Releasing has no effect on getElasticIps, which returns null both before and after.
    @Override
    public void releaseElasticIps(CloudProviderConnectionTest connection, PublicIP ip)
        throws HypervisorPluginException
    {
        
    }

    // Deleting any VPC, including one never created, returns normally without a checked exception.
    @Override
    public void deleteVPC(CloudProviderConnectionTest connection, VPC vpc)
    {
    }

    @Override
    public void deleteNetwork(CloudProviderConnectionTest connection, String id)
    {
    }

    @Override
    public List<VPC> listVPCs(CloudProviderConnectionTest connection)
    {
        // The VPC operations hold no state: creating a VPC does not make it appear in later
        // listings or lookups.
        return null;
    }

    // The answer is an absent Guava Optional, never null, so isPresent() is false for every vpcId
    // and get() throws IllegalStateException.
    @Override
    public Optional<VPC> getVPC(CloudProviderConnectionTest connection, String vpcId)
    {
        return Optional.absent();
    }

    @Override
    public VPC createVPC(CloudProviderConnectionTest connection, String cidrBlock, int mask)
    {
        return null;
    }

    // Any connection passes, because the MANDATORY credentials constraint declared on the class is
    // not checked in this method.
    @Override
    public void validateConnection(CloudProviderConnectionTest connection)
    {
        
    }

    // The IllegalStateException in the signature is never thrown.
    public void validateConfiguration() throws IllegalStateException
    {
    }

    // The result is null, so code that loops over the templates needs a null check first.
    @Override
    public List<Template> listTemplates(
        CloudProviderConnectionTest connection)
    {
        return null;
    }

    @Override
    public Template getTemplate(
        CloudProviderConnectionTest connection, String templateIdentifier)
    {
        return null;
    }

    @Override
    public PublicIP createElasticIp(CloudProviderConnectionTest connection) throws HypervisorPluginException
    {
        return null;
    }

    // The filters are ignored. A missing template shows up here as absent, whereas getTemplate
    // reports it as null.
    @Override
    public Optional<Template> findTemplate(CloudProviderConnectionTest connection, TemplateFilters filters)
        throws HypervisorPluginException
    {
        return Optional.absent();
    }

    // lastIteration is neither read nor changed, so each poll returns null whatever the previous
    // poll saw.
    public List<VirtualMachineStateChange> getVirtualMachineStateChanges(IConnection connection,
        Set<VirtualMachineIdentifier> lastIteration) throws HypervisorPluginException
    {
        return null;
    }

    public Optional<VirtualMachineDefinition> getVirtualMachine(IConnection connection,
        VirtualMachineIdentifier vmIdentifier) throws HypervisorPluginException
    {
        // Every lookup reports the virtual machine as absent, which the stub does through an empty
        // Optional rather than null.
        return Optional.absent();
    }

    // Returns null for every id, including "location", the region that getRegions lists.
    public Region getRegion(String type, final String id)
    {
        return null;
    }
    
    // Collections.singletonList gives an unmodifiable one-element list, so adding or removing
    // regions throws UnsupportedOperationException. A new list and a new Region are built on every
    // call.
    public List<Region> getRegions(String type)
    {
        // Always exactly one region, whatever the type. This is what separates this class from
        // OneCloudProviderNoRegions.
        return Collections.singletonList(new Region("location", "endpoint"));
    }

    // No parameter is read. An absent or present availabilityZone gives the same null.
    @Override
    public Network createNetwork(final CloudProviderConnectionTest connection, 
        final String vpcId, final String cidrBlock, final String mask,
        final Optional<String> availabilityZone) throws HypervisorPluginException
    {
        return null;
    }

    @Override
    public List<PublicIP> getElasticIps(CloudProviderConnectionTest connection)
        throws HypervisorPluginException
    {
        // Callers get null here, not an empty list of elastic IPs.
        return null;
    }
    
}

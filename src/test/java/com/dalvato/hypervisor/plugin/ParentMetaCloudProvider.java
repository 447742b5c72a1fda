/*
 * A base class that implements the compute, cloud provider, firewall and static-region contracts,
 * with defaults that subclasses inherit unless they override them. It has no fields, so its
 * methods share no state and need no particular call order. configure always throws. getRegions
 * hands back one fixed region. The other queries return null, false or an absent Optional, and the
 * other actions do nothing. UnsupportedOperation marks on exist, getState and powerOn scope the
 * unsupported calls by region, by provider type, or not at all.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.provider.FirewallPolicy;
import com.dalvato.hypervisor.model.provider.FirewallRule;
import com.dalvato.hypervisor.model.provider.Region;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginError;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

import java.util.Collections;
import java.util.List;

/**
 * Abstract base that subclasses inherit these defaults from. Regions come from the fixed list in
 * getRegions, not from any connection.
 */
public abstract class ParentMetaCloudProvider implements ICompute<MetaPluginConnectionTest>,
    ICloudProvider<MetaPluginConnectionTest>, Firewall<MetaPluginConnectionTest>,
    IStaticRegions
{

    /**
     * Always fails, throwing CANNOT_EXECUTE tagged with the connection's type. The connection and
     * its connection data must be non-null, otherwise a NullPointerException escapes instead of
     * the plugin exception.
     */
    @Override
    public void configure(final MetaPluginConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
        // virtualMachineDefinition is never read, so its value does not affect the outcome; only
        // the connection's type goes into the exception.
        throw new HypervisorPluginException(HypervisorPluginError.CANNOT_EXECUTE, connection
            .getConnectionData().getType());
    }

    /**
     * Unlike configure, this returns normally, so deconfiguring succeeds even though configuring
     * never can.
     */
    @Override
    public void deconfigure(final MetaPluginConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void reconfigure(final MetaPluginConnectionTest connection,
        final VirtualMachineDefinition currentVirtualMachineDefinition,
        final VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void snapshot(final MetaPluginConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition, final DiskSnapshot destinationDisk)
        throws HypervisorPluginException
    {

    }

    @Override
    public void refresh(MetaPluginConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {

    }

    /**
     * The region named here, location, is the same single region that getRegions returns, so the
     * mark applies to every listed region.
     */
    @UnsupportedOperation(regions = { "location" })
    @Override
    public boolean exist(MetaPluginConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        // Gives false for every identifier, so no machine is ever reported as existing.
        return false;
    }

    /**
     * Scoped to one provider type. By contrast, the mark on powerOn names no type or region.
     */
    @UnsupportedOperation(types = { "ANOTHER_META_CLOUD_PROVIDER" })
    @Override
    public State getState(final MetaPluginConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        // Returns null instead of a State, so callers outside the marked type must check for null.
        return null;
    }

    @UnsupportedOperation
    @Override
    public void powerOn(final MetaPluginConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void powerOff(final MetaPluginConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void reset(final MetaPluginConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void pause(final MetaPluginConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void resume(final MetaPluginConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    /**
     * Returns null, not an empty list, so callers must check for null before iterating.
     */
    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(final MetaPluginConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    /**
     * Declares no checked exception and has an empty body, so every definition, null included,
     * passes.
     */
    public void validate(final VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    public String getConstraint(final String key)
    {
        return null;
    }

    /**
     * Accepts every connection without checking anything and without throwing.
     */
    @Override
    public void validateConnection(final MetaPluginConnectionTest connection)
    {
    }

    public void validateConfiguration() throws IllegalStateException
    {
    }

    /**
     * Returns null even for location, the one region getRegions lists, so a lookup never finds a
     * region that the list shows.
     */
    public Region getRegion(String type, String id)
    {
        return null;
    }

    /**
     * Ignores type and always returns one region named location. The list comes from
     * Collections.singletonList, so it cannot be added to or altered by callers.
     */
    public List<Region> getRegions(final String type)
    {
        // A new Region is built on each call, so two calls return equal contents in distinct
        // objects.
        return Collections.singletonList(new Region("location",
            "http://nowhere.api"));
    }

    @Override
    public FirewallPolicy createFirewallPolicy(MetaPluginConnectionTest connection,
        FirewallPolicy firewall) throws HypervisorPluginException
    {
        // The firewall passed in is not stored, and callers get null rather than a created policy.
        return null;
    }

    @Override
    public void deleteFirewallPolicy(MetaPluginConnectionTest connection, String id)
        throws HypervisorPluginException
    {

    }

    @Override
    public List<FirewallRule> addFirewallRules(MetaPluginConnectionTest connection,
        String firewallId, List<FirewallRule> rules) throws HypervisorPluginException
    {
        // The rules are not recorded, so the result is null rather than the rules that were added.
        return null;
    }

    @Override
    public void deleteFirewallRules(MetaPluginConnectionTest connection, String firewallId,
        List<FirewallRule> rules) throws HypervisorPluginException
    {

    }

    @Override
    public List<FirewallPolicy> listFirewallPolicies(MetaPluginConnectionTest connection)
        throws HypervisorPluginException
    {
        // Listing yields null, while findFirewallPolicy below yields an absent Optional, so
        // callers handle the two differently.
        return null;
    }

    @Override
    public Optional<FirewallPolicy> findFirewallPolicy(MetaPluginConnectionTest connection,
        String id) throws HypervisorPluginException
    {
        return Optional.absent();
    }

    @Override
    public FirewallPolicy modifyFirewallPolicy(MetaPluginConnectionTest connection,
        FirewallPolicy firewall) throws HypervisorPluginException
    {
        // No change is applied, and callers get null rather than the updated policy.
        return null;
    }

}

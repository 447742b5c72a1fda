/*
 * Declares a test plugin extending ParentMetaCloudProvider whose two overrides still delegate to
 * the parent, so behaviour is unchanged and only the UnsupportedOperation markers differ. One
 * marker has no regions, and the other is limited to the region "location".
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.model.provider.FirewallPolicy;
import com.dalvato.hypervisor.plugin.annotation.CloudProviderConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

/**
 * Child of a meta plugin that cannot create firewall policies anywhere, nor delete them in the
 * "location" region.
 */
@HypervisorMetadata(type = "CHILD_NO_FIREWALL_META_CLOUD_PROVIDER",
    friendlyName = "childNoFirewallMetaCloudProvider", baseDiskFormatType = DiskFormatType.AMI,
    version = "1.0.0", compatibleDiskFormatTypes = { DiskFormatType.AMI })
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE)
public class ChildNoFirewallMetaCloudProvider extends ParentMetaCloudProvider
{
    // The annotation does not read this array, so its single entry must be kept equal to the
    // annotation's type by hand.
    public static final String[] TYPE = { "CHILD_NO_FIREWALL_META_CLOUD_PROVIDER" };

    // The call still reaches the parent, so only the bare marker decides whether creation is
    // offered.
    @Override
    @UnsupportedOperation
    public FirewallPolicy createFirewallPolicy(final MetaPluginConnectionTest connection,
        final FirewallPolicy firewall) throws HypervisorPluginException
    {
        return super.createFirewallPolicy(connection, firewall);
    }

    // With regions set, the marker covers only "location", and the call to the parent is kept for
    // every region.
    @Override
    @UnsupportedOperation(regions = "location")
    public void deleteFirewallPolicy(final MetaPluginConnectionTest connection, final String id)
        throws HypervisorPluginException
    {
        super.deleteFirewallPolicy(connection, id);
    }
}

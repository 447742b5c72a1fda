/*
 * A subclass of ParentMetaCloudProvider that registers under two types of its own and overrides
 * the two firewall-policy methods only to attach UnsupportedOperation markers. Both overrides
 * delegate straight to the parent, so the behaviour is the parent's. What differs is the
 * annotations: creation is marked for the first type and deletion for the second.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.model.provider.FirewallPolicy;
import com.dalvato.hypervisor.plugin.annotation.CloudProviderConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

/**
 * Example plugin that extends another plugin
 * 
 */
@HypervisorMetadata(
        type =
                { "META_NO_FIREWALL_META_CLOUD_PROVIDER",
                        "ANOTHER_META_NO_FIREWALL_META_CLOUD_PROVIDER" },
        friendlyName =
                { "metaNoFirewallMetaCloudProvider", "anothermetaNoFirewallMetaCloudProvider" },
        baseDiskFormatType = DiskFormatType.AMI,
        version = "1.0.0",
        compatibleDiskFormatTypes = { DiskFormatType.AMI },
        supportedVersions = {})
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE,
        credentials = FieldConstraint.OPTIONAL)
public class MetaChildNoFirewallMetaCloudProvider extends ParentMetaCloudProvider
{
    // Holds the same two strings, in the same order, as the type array in HypervisorMetadata, and
    // the friendlyName array pairs with them by position.
    public static final String[] TYPE =
            { "META_NO_FIREWALL_META_CLOUD_PROVIDER", "ANOTHER_META_NO_FIREWALL_META_CLOUD_PROVIDER" };

    // Only the first type is named, so the marker leaves creation unmarked for the second type.
    @Override
    @UnsupportedOperation(types = { "META_NO_FIREWALL_META_CLOUD_PROVIDER" })
    public FirewallPolicy createFirewallPolicy(MetaPluginConnectionTest connection,
            FirewallPolicy firewallPolicy) throws HypervisorPluginException
    {
        return super.createFirewallPolicy(connection, firewallPolicy);
    }

    // A single string is given instead of an array; Java reads it as a one-element array naming
    // only the second type.
    @Override
    @UnsupportedOperation(types = "ANOTHER_META_NO_FIREWALL_META_CLOUD_PROVIDER")
    public void deleteFirewallPolicy(MetaPluginConnectionTest connection, String id)
            throws HypervisorPluginException
    {
        super.deleteFirewallPolicy(connection, id);
    }
}

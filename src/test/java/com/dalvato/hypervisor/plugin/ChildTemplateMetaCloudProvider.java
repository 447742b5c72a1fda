/*
 * Declares a test plugin extending ParentMetaCloudProvider that also implements Templates over the
 * same MetaPluginConnectionTest connection. It overrides three parent operations and all three
 * template operations with bodies that do nothing. Its meaning therefore lies in which methods it
 * overrides and which carry UnsupportedOperation markers, bare or limited to "location".
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.model.provider.Template;
import com.dalvato.hypervisor.model.provider.TemplateFilters;
import com.dalvato.hypervisor.plugin.annotation.CloudProviderConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Child of a meta plugin that adds templates, supports exist everywhere, and cannot power off
 * nor delete firewall policies.
 */
@HypervisorMetadata(type = "CHILD_TEMPLATE_META_CLOUD_PROVIDER",
    friendlyName = "childTemplateMetaCloudProvider", baseDiskFormatType = DiskFormatType.AMI,
    version = "1.0.0", compatibleDiskFormatTypes = { DiskFormatType.AMI })
@CloudProviderConnectionMetadata(endpoint = FieldConstraint.NO_APPLICABLE)
public class ChildTemplateMetaCloudProvider extends ParentMetaCloudProvider implements
    Templates<MetaPluginConnectionTest>
{
    // The annotation does not read this array, so its entry must match the annotation's type by
    // hand.
    public static final String[] TYPE = { "CHILD_TEMPLATE_META_CLOUD_PROVIDER" };

    // Overridden without a marker, and it answers false for every identifier instead of the
    // parent's answer.
    @Override
    public boolean exist(final MetaPluginConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return false;
    }

    // Unlike the parent, the body is empty and never calls super, so nothing happens even if the
    // marker is ignored.
    @Override
    @UnsupportedOperation
    public void powerOff(final MetaPluginConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    // Also empty and not delegating, whereas the sibling ChildNoFirewallMetaCloudProvider passes
    // deletion on to the parent.
    @Override
    @UnsupportedOperation
    public void deleteFirewallPolicy(final MetaPluginConnectionTest connection, final String id)
        throws HypervisorPluginException
    {
    }

    // The marker names only "location", and the body gives null rather than an empty list.
    @Override
    @UnsupportedOperation(regions = "location")
    public List<Template> listTemplates(final MetaPluginConnectionTest connection)
    {
        return null;
    }

    // Unmarked, and null for any template identifier.
    @Override
    public Template getTemplate(final MetaPluginConnectionTest connection,
        final String templateIdentifier)
    {
        return null;
    }

    // Guava's Optional.absent() rather than null, so a caller can test isPresent without a null
    // check.
    @Override
    @UnsupportedOperation
    public Optional<Template> findTemplate(final MetaPluginConnectionTest connection,
        final TemplateFilters filters)
    {
        return Optional.absent();
    }
}

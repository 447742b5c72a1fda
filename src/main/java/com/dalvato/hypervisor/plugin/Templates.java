/*
 * Declares template access: listing them all, fetching one by identifier, and searching by
 * filters. getTemplate returns a template directly, while findTemplate returns an Optional that
 * may be absent.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.provider.Template;
import com.dalvato.hypervisor.model.provider.TemplateFilters;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

import java.util.List;

public interface Templates<T extends IConnection>
{
    List<Template> listTemplates(T connection) throws HypervisorPluginException;

    Template getTemplate(T connection, String templateIdentifier) throws HypervisorPluginException;

    Optional<Template> findTemplate(T connection, TemplateFilters filters)
        throws HypervisorPluginException;
}

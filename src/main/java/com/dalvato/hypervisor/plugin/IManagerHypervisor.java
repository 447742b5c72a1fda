package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.HypervisorDiscovery;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.List;

/**
 * A hypervisor whose hosts are discovered through its manager.
 */
public interface IManagerHypervisor<T extends IConnection> extends Pluggable
{
    List<HypervisorDiscovery> getManagedHostDefinitions(T connection)
        throws HypervisorPluginException;
}

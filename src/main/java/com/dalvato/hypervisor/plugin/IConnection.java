package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

/**
 * A plugin's connection to its hypervisor, manager or cloud provider. The plugin manager creates
 * it through its no-argument constructor.
 */
public interface IConnection
{
    void connect(ConnectionData connectionData) throws HypervisorPluginException;

    void disconnect() throws HypervisorPluginException;
}

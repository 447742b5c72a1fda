package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

/**
 * Cloud provider connection of the test plugins; it contacts nothing.
 */
public class CloudProviderConnectionTest implements IConnection
{
    @Override
    public void connect(final ConnectionData connectionData) throws HypervisorPluginException
    {
    }

    @Override
    public void disconnect() throws HypervisorPluginException
    {
    }
}

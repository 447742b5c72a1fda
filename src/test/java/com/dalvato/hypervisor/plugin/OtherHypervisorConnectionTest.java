/*
 * Implements IConnection with connect and disconnect bodies that do nothing and keep no state, so
 * both may be called in any order or repeatedly.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

public class OtherHypervisorConnectionTest implements IConnection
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

/*
 * Connection stub for the hypervisor fixtures: connect and disconnect are empty, so they never
 * throw and may be called in any order.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

public class HypervisorConnectionTest implements IConnection {

    @Override
    public void connect(ConnectionData connectionData) throws HypervisorPluginException {

    }

    @Override
    public void disconnect() throws HypervisorPluginException {

    }

}

/*
 * Extends CloudProviderConnectionTest with a ConnectionData field, which the constructor sets,
 * connect replaces and disconnect leaves as it is.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

public class MetaPluginConnectionTest extends CloudProviderConnectionTest {
    
    private ConnectionData connectionData; 

    public MetaPluginConnectionTest(ConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    /**
     * Overwrites the data passed to the constructor, so getConnectionData returns whatever was
     * given last, null included.
     */
    @Override
    public void connect(final ConnectionData data) throws HypervisorPluginException {
        this.connectionData = data;
    }

    @Override
    public void disconnect() throws HypervisorPluginException {
        // Do nothing
    }
    
    public ConnectionData getConnectionData() {
        return connectionData;
    }

}

package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

/**
 * Connection lifecycle for a hypervisor plugin: connect takes the connection data, disconnect ends
 * it, and both report failure as HypervisorPluginException.
 */
public interface IHypervisorConnection {
    
    /**
     * Establish a connection with the hypervisor.
     * 
     * @param hypervisorConnection connection data
     * @throws HypervisorPluginException
     */
    void connect(ConnectionData hypervisorConnection)
        throws HypervisorPluginException;
    
    /**
     * Terminate the connection with the hypervisor.
     * 
     * @throws HypervisorPluginException
     */
    void disconnect() throws HypervisorPluginException;
}

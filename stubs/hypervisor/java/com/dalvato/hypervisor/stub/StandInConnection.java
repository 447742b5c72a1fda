package com.dalvato.hypervisor.stub;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.plugin.IConnection;

/**
 * Stands in for a connection to a real hypervisor, which cannot be had here. The stand-in
 * hypervisor runs in this JVM, so connecting only keeps the connection data.
 */
public class StandInConnection implements IConnection
{
    private ConnectionData connectionData;

    @Override
    public void connect(final ConnectionData connectionData)
    {
        this.connectionData = connectionData;
    }

    @Override
    public void disconnect()
    {
        this.connectionData = null;
    }

    public ConnectionData getConnectionData()
    {
        return connectionData;
    }
}

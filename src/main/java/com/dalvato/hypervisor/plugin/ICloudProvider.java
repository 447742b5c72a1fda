package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

/**
 * A cloud provider. It may not be a hypervisor at once.
 */
public interface ICloudProvider<T extends IConnection> extends Pluggable
{
    void validateConnection(T connection) throws HypervisorPluginException;
}

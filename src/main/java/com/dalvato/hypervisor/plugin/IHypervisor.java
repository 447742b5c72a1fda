/*
 * Declares the one operation of a hypervisor reached directly: reading the definition of the host
 * the connection points at.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.HypervisorDefinition;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

/**
 * A hypervisor reached host by host.
 */
public interface IHypervisor<T extends IConnection> extends Pluggable
{
    HypervisorDefinition getHostDefinition(T connection) throws HypervisorPluginException;
}

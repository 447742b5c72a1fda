/*
 * Declares public IP handling for a cloud provider: allocating a new elastic IP, releasing a given
 * one, and listing those the connection holds.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.provider.PublicIP;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.List;

public interface PublicIp<T extends IConnection>
{
    PublicIP createElasticIp(T connection) throws HypervisorPluginException;

    void releaseElasticIps(T connection, PublicIP ip) throws HypervisorPluginException;

    List<PublicIP> getElasticIps(T connection) throws HypervisorPluginException;
}

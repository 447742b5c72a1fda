/*
 * Declares how a plugin creates a network inside a VPC from a CIDR block and a mask, optionally in
 * an availability zone, and deletes a network by id.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.provider.Network;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

public interface Networking<T extends IConnection>
{
    Network createNetwork(T connection, String vpcId, String cidrBlock, String mask,
        Optional<String> availabilityZone) throws HypervisorPluginException;

    void deleteNetwork(T connection, String id) throws HypervisorPluginException;
}

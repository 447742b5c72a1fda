/*
 * Declares VPC management: listing VPCs, fetching one by id as an Optional, and creating one from
 * a CIDR block with an int mask. Deletion takes the VPC object itself rather than an id.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.provider.VPC;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

import java.util.List;

public interface Vpc<T extends IConnection>
{
    List<VPC> listVPCs(T connection) throws HypervisorPluginException;

    Optional<VPC> getVPC(T connection, String vpcId) throws HypervisorPluginException;

    VPC createVPC(T connection, String cidrBlock, int mask) throws HypervisorPluginException;

    void deleteVPC(T connection, VPC vpc) throws HypervisorPluginException;
}

/*
 * Holds the network details one provider reports for a virtual private cloud, as plain string
 * fields plus a list of its subnets, filled and read through setters and getters and exposed to
 * JAXB as an XML root element. Its provider identifier is what the IdentifiableInProvider contract
 * reads.
 */
package com.dalvato.hypervisor.model.provider;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class VPC implements IdentifiableInProvider
{
    private String providerId;

    private String state;

    private String cidrBlock;

    private String dhcpOptionsId;

    private String instanceTenancy;

    /**
     * Stays null until setSubnets or addToSubnets runs, so getSubnets can return null.
     */
    private List<Network> subnets;

    public void setProviderId(final String providerId)
    {
        this.providerId = providerId;
    }

    @Override
    public String getProviderId()
    {
        return this.providerId;
    }

    public void setState(final String state)
    {
        this.state = state;
    }

    public String getState()
    {
        return this.state;
    }

    public void setCidrBlock(final String cidrBlock)
    {
        this.cidrBlock = cidrBlock;
    }

    public String getCidrBlock()
    {
        return this.cidrBlock;
    }

    public void setDhcpOptionsId(final String dhcpOptionsId)
    {
        this.dhcpOptionsId = dhcpOptionsId;
    }

    public String getDhcpOptionsId()
    {
        return this.dhcpOptionsId;
    }

    public void setInstanceTenancy(final String instanceTenancy)
    {
        this.instanceTenancy = instanceTenancy;
    }

    public String getInstanceTenancy()
    {
        return this.instanceTenancy;
    }

    public List<Network> getSubnets()
    {
        return this.subnets;
    }

    public void setSubnets(final List<Network> subnets)
    {
        this.subnets = subnets;
    }

    /**
     * Creates the list on the first call, then appends without checking, so duplicates and nulls
     * are kept in call order.
     */
    public void addToSubnets(final Network subnet)
    {
        if (null == this.subnets)
        {
            this.subnets = new ArrayList<>();
        }

        this.subnets.add(subnet);
    }
}

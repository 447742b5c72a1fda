/*
 * Carries one lease as a JAXB-typed bean: the address tied to a MAC address, a lease name, and the
 * gateway, mask and DNS values handed out with it. All fields are protected, so subclasses such as
 * VirtualNIC reach them directly as well as through the accessors.
 */
package com.dalvato.hypervisor.model;

import javax.xml.bind.annotation.XmlType;

/**
 * The address a DHCP server leases to one MAC address, with the network settings it hands out.
 */
@XmlType(name = "dhcpRule")
public class DHCPRule
{
    /**
     * The address, mask and DNS values are plain strings. Nothing here parses them or checks
     * whether they are IPv4 or IPv6.
     */
    protected String ip;

    protected String macAddress;

    protected String leaseName;

    protected String gateway;

    protected String mask;

    protected String primaryDNS;

    protected String secondaryDNS;

    /**
     * The getter and setter use the same spelling, so any rename must change the field,
     * getSufixDNS and setSufixDNS together.
     */
    protected String sufixDNS;

    /**
     * As primitives, these default to false. A rule whose flags were never set neither configures
     * the gateway nor counts as IPv6.
     */
    protected boolean configureGateway;

    protected boolean ipv6;

    public String getIp()
    {
        return ip;
    }

    public void setIp(final String ip)
    {
        this.ip = ip;
    }

    public String getMacAddress()
    {
        return macAddress;
    }

    public void setMacAddress(final String macAddress)
    {
        this.macAddress = macAddress;
    }

    public String getLeaseName()
    {
        return leaseName;
    }

    public void setLeaseName(final String leaseName)
    {
        this.leaseName = leaseName;
    }

    public String getGateway()
    {
        return gateway;
    }

    public void setGateway(final String gateway)
    {
        this.gateway = gateway;
    }

    public String getMask()
    {
        return mask;
    }

    public void setMask(final String mask)
    {
        this.mask = mask;
    }

    public String getPrimaryDNS()
    {
        return primaryDNS;
    }

    public void setPrimaryDNS(final String primaryDNS)
    {
        this.primaryDNS = primaryDNS;
    }

    public String getSecondaryDNS()
    {
        return secondaryDNS;
    }

    public void setSecondaryDNS(final String secondaryDNS)
    {
        this.secondaryDNS = secondaryDNS;
    }

    public String getSufixDNS()
    {
        return sufixDNS;
    }

    public void setSufixDNS(final String sufixDNS)
    {
        this.sufixDNS = sufixDNS;
    }

    /**
     * The is prefix makes bean tools see these two flags as the properties configureGateway and
     * ipv6.
     */
    public boolean isConfigureGateway()
    {
        return configureGateway;
    }

    public void setConfigureGateway(final boolean configureGateway)
    {
        this.configureGateway = configureGateway;
    }

    public boolean isIpv6()
    {
        return ipv6;
    }

    public void setIpv6(final boolean ipv6)
    {
        this.ipv6 = ipv6;
    }
}

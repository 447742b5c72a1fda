/*
 * Adds to the DHCP rule where the card is plugged in: a virtual switch, a network name, a forward
 * mode, a VLAN tag and a sequence. One object therefore carries both its placement and its lease
 * values.
 */
package com.dalvato.hypervisor.model;

import javax.xml.bind.annotation.XmlType;

/**
 * A network card of a virtual machine: where it is plugged, and the DHCP rule that gives it its
 * address.
 */
@XmlType(name = "virtualNIC")
public class VirtualNIC extends DHCPRule
{
    protected String vSwitchName;

    protected String networkName;

    protected String forwardMode;

    /**
     * As primitives, these default to 0, so an unset VLAN tag or sequence reads as 0 rather than
     * as missing.
     */
    protected int vlanTag;

    protected int sequence;

    /**
     * These accessor names start with two capitals, VS, so standard JavaBeans naming keeps the
     * property as VSwitchName rather than vSwitchName.
     */
    public String getVSwitchName()
    {
        return vSwitchName;
    }

    public void setVSwitchName(final String vSwitchName)
    {
        this.vSwitchName = vSwitchName;
    }

    public String getNetworkName()
    {
        return networkName;
    }

    public void setNetworkName(final String networkName)
    {
        this.networkName = networkName;
    }

    public String getForwardMode()
    {
        return forwardMode;
    }

    public void setForwardMode(final String forwardMode)
    {
        this.forwardMode = forwardMode;
    }

    public int getVlanTag()
    {
        return vlanTag;
    }

    public void setVlanTag(final int vlanTag)
    {
        this.vlanTag = vlanTag;
    }

    public int getSequence()
    {
        return sequence;
    }

    public void setSequence(final int sequence)
    {
        this.sequence = sequence;
    }
}

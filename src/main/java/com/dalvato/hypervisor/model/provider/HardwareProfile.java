package com.dalvato.hypervisor.model.provider;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * HardwareProfile represents the set of characteristics that all the virtual machines using this
 * HardwareProfile will have in common.
 */
@XmlRootElement(name = "hardwareprofile")
public class HardwareProfile implements IdentifiableInProvider
{
    /**
     * With the no-arg constructor providerId stays null and cpu, ram and hd are 0 until set.
     */
    private String providerId;

    /** The number of virtual CPUs. */
    private int cpu;

    /** The amount of virtual RAM in megabytes. */
    private int ram;

    /** The size of the virtual HD in megabytes. */
    private int hd;

    /**
     * No arg constructor required.
     */
    public HardwareProfile()
    {
        // nothing to do
    }

    /**
     * Values are stored as given. Example: (id, 2, 2048, 20480) is 2 CPUs, 2048 MB of RAM and a
     * 20480 MB disk.
     */
    public HardwareProfile(final String providerId, final int cpu, final int ram, final int hd)
    {
        this.providerId = providerId;
        this.cpu = cpu;
        this.ram = ram;
        this.hd = hd;
    }

    @Override
    public String getProviderId()
    {
        return providerId;
    }

    public int getCpu()
    {
        return cpu;
    }

    public int getRam()
    {
        return ram;
    }

    public int getHd()
    {
        return hd;
    }

    public void setProviderId(final String providerId)
    {
        this.providerId = providerId;
    }

    public void setCpu(final int cpu)
    {
        this.cpu = cpu;
    }

    public void setRam(final int ram)
    {
        this.ram = ram;
    }

    public void setHd(final int hd)
    {
        this.hd = hd;
    }
}

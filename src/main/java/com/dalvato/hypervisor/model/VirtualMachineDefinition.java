package com.dalvato.hypervisor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Everything a plugin needs to create a virtual machine: hardware, disks, network and placement.
 * Build one with VirtualMachineDescriptionBuilder, or read one from JSON.
 */
@XmlRootElement
@XmlType(name = "virtualMachineDefinition")
public class VirtualMachineDefinition extends VirtualMachineIdentifier
{
    protected String uuid;

    protected HardwareConfiguration hardwareConfiguration;

    protected PrimaryDisk primaryDisk;

    protected SecondaryDisks secondaryDisks;

    protected NetworkConfiguration networkConfiguration;

    protected AntiaffinityRule antiaffinityRule;

    protected boolean cdromSet;

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(final String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Never null: an empty configuration is created and kept on first read.
     */
    public HardwareConfiguration getHardwareConfiguration()
    {
        if (hardwareConfiguration == null)
        {
            hardwareConfiguration = new HardwareConfiguration();
        }
        return hardwareConfiguration;
    }

    public void setHardwareConfiguration(final HardwareConfiguration hardwareConfiguration)
    {
        this.hardwareConfiguration = hardwareConfiguration;
    }

    public PrimaryDisk getPrimaryDisk()
    {
        return primaryDisk;
    }

    public void setPrimaryDisk(final PrimaryDisk primaryDisk)
    {
        this.primaryDisk = primaryDisk;
    }

    /**
     * Never null: empty lists are created and kept on first read, so disks are added through them.
     */
    public SecondaryDisks getSecondaryDisks()
    {
        if (secondaryDisks == null)
        {
            secondaryDisks = new SecondaryDisks();
        }
        return secondaryDisks;
    }

    public void setSecondaryDisks(final SecondaryDisks secondaryDisks)
    {
        this.secondaryDisks = secondaryDisks;
    }

    /**
     * Null when the machine has no network configuration.
     */
    public NetworkConfiguration getNetworkConfiguration()
    {
        return networkConfiguration;
    }

    public void setNetworkConfiguration(final NetworkConfiguration networkConfiguration)
    {
        this.networkConfiguration = networkConfiguration;
    }

    /**
     * Null when the machine is in no anti-affinity rule.
     */
    public AntiaffinityRule getAntiaffinityRule()
    {
        return antiaffinityRule;
    }

    public void setAntiaffinityRule(final AntiaffinityRule antiaffinityRule)
    {
        this.antiaffinityRule = antiaffinityRule;
    }

    public boolean isCdromSet()
    {
        return cdromSet;
    }

    public void setCdromSet(final boolean cdromSet)
    {
        this.cdromSet = cdromSet;
    }

    /**
     * The first secondary disk, standard ones searched before stateful ones, with the given
     * sequence; null if there is none.
     */
    public DiskDescription getSecondaryDiskBySequence(final int sequence)
    {
        for (SecondaryDiskStandard disk : getSecondaryDisks().getStandardDisks())
        {
            if (disk.getSequence() == sequence)
            {
                return disk;
            }
        }
        for (SecondaryDiskStateful disk : getSecondaryDisks().getStatefulDisks())
        {
            if (disk.getSequence() == sequence)
            {
                return disk;
            }
        }
        return null;
    }

    @XmlType(name = "hardwareConfiguration")
    public static class HardwareConfiguration
    {
        protected int numVirtualCpus;

        protected int ramInMb;

        /**
         * Null when not set; some plugins refuse any value (see
         * ValidationUtils.checkCoresPerSocketNotSet).
         */
        protected Integer coresPerSocket;

        public int getNumVirtualCpus()
        {
            return numVirtualCpus;
        }

        public void setNumVirtualCpus(final int numVirtualCpus)
        {
            this.numVirtualCpus = numVirtualCpus;
        }

        public int getRamInMb()
        {
            return ramInMb;
        }

        public void setRamInMb(final int ramInMb)
        {
            this.ramInMb = ramInMb;
        }

        public Integer getCoresPerSocket()
        {
            return coresPerSocket;
        }

        public void setCoresPerSocket(final Integer coresPerSocket)
        {
            this.coresPerSocket = coresPerSocket;
        }
    }

    /**
     * The disk the machine boots from: either a standard disk or a stateful one, whichever is set.
     */
    @XmlType(name = "primaryDisk")
    public static class PrimaryDisk
    {
        protected DiskStandard diskStandard;

        protected DiskStateful diskStateful;

        public DiskStandard getDiskStandard()
        {
            return diskStandard;
        }

        public void setDiskStandard(final DiskStandard diskStandard)
        {
            this.diskStandard = diskStandard;
        }

        public DiskStateful getDiskStateful()
        {
            return diskStateful;
        }

        public void setDiskStateful(final DiskStateful diskStateful)
        {
            this.diskStateful = diskStateful;
        }

        /**
         * Worked out from the disk that is set, so it is not written to JSON.
         */
        @JsonIgnore
        public boolean isStandard()
        {
            return diskStandard != null;
        }

        @JsonIgnore
        public boolean isStateful()
        {
            return diskStateful != null;
        }
    }

    @XmlType(name = "secondaryDisks")
    public static class SecondaryDisks
    {
        protected List<SecondaryDiskStandard> standardDisks;

        protected List<SecondaryDiskStateful> statefulDisks;

        /**
         * Never null; the list created on first read is kept, so additions to it are kept.
         */
        public List<SecondaryDiskStandard> getStandardDisks()
        {
            if (standardDisks == null)
            {
                standardDisks = new ArrayList<SecondaryDiskStandard>();
            }
            return standardDisks;
        }

        public void setStandardDisks(final List<SecondaryDiskStandard> standardDisks)
        {
            this.standardDisks = standardDisks;
        }

        /**
         * Same rule as the standard disks.
         */
        public List<SecondaryDiskStateful> getStatefulDisks()
        {
            if (statefulDisks == null)
            {
                statefulDisks = new ArrayList<SecondaryDiskStateful>();
            }
            return statefulDisks;
        }

        public void setStatefulDisks(final List<SecondaryDiskStateful> statefulDisks)
        {
            this.statefulDisks = statefulDisks;
        }
    }

    /**
     * Remote desktop access, the NICs, and the DHCP servers that give the NICs their addresses.
     */
    @XmlType(name = "networkConfiguration")
    public static class NetworkConfiguration
    {
        protected boolean rdEnabled;

        protected int rdPort;

        protected String rdPassword;

        protected String keyMap;

        protected List<VirtualNIC> virtualNICs;

        protected String dhcpAddress;

        protected int dhcpPort;

        protected String dhcpv6Address;

        protected int dhcpv6Port;

        public boolean getRdEnabled()
        {
            return rdEnabled;
        }

        public void setRdEnabled(final boolean rdEnabled)
        {
            this.rdEnabled = rdEnabled;
        }

        public int getRdPort()
        {
            return rdPort;
        }

        public void setRdPort(final int rdPort)
        {
            this.rdPort = rdPort;
        }

        public String getRdPassword()
        {
            return rdPassword;
        }

        public void setRdPassword(final String rdPassword)
        {
            this.rdPassword = rdPassword;
        }

        public String getKeyMap()
        {
            return keyMap;
        }

        public void setKeyMap(final String keyMap)
        {
            this.keyMap = keyMap;
        }

        /**
         * Never null; the list created on first read is kept, so NICs are added through it.
         */
        public List<VirtualNIC> getVirtualNICs()
        {
            if (virtualNICs == null)
            {
                virtualNICs = new ArrayList<VirtualNIC>();
            }
            return virtualNICs;
        }

        public void setVirtualNICs(final List<VirtualNIC> virtualNICs)
        {
            this.virtualNICs = virtualNICs;
        }

        public String getDhcpAddress()
        {
            return dhcpAddress;
        }

        public void setDhcpAddress(final String dhcpAddress)
        {
            this.dhcpAddress = dhcpAddress;
        }

        public int getDhcpPort()
        {
            return dhcpPort;
        }

        public void setDhcpPort(final int dhcpPort)
        {
            this.dhcpPort = dhcpPort;
        }

        public String getDhcpv6Address()
        {
            return dhcpv6Address;
        }

        public void setDhcpv6Address(final String dhcpv6Address)
        {
            this.dhcpv6Address = dhcpv6Address;
        }

        public int getDhcpv6Port()
        {
            return dhcpv6Port;
        }

        public void setDhcpv6Port(final int dhcpv6Port)
        {
            this.dhcpv6Port = dhcpv6Port;
        }
    }

    /**
     * The named group of machines that must run on different hosts. Two rules are equal when
     * their values are.
     */
    @XmlType(name = "antiaffinityRule")
    public static class AntiaffinityRule
    {
        protected String name;

        public String getName()
        {
            return name;
        }

        public void setName(final String name)
        {
            this.name = name;
        }

        @Override
        public boolean equals(final Object obj)
        {
            return obj instanceof AntiaffinityRule
                && Objects.equal(name, ((AntiaffinityRule) obj).name);
        }

        @Override
        public int hashCode()
        {
            return Objects.hashCode(name);
        }
    }
}

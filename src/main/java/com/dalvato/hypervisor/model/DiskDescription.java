package com.dalvato.hypervisor.model;

import com.dalvato.hypervisor.model.enumerator.DiskFormatType;

import javax.xml.bind.annotation.XmlType;

/**
 * What every disk has: its format and size, the datastore it goes to, and the slot it takes on
 * its controller. Bus and unit numbers stay null until the disk is numbered (see
 * DiskSequenceToBusAndUnitNumber).
 */
@XmlType(name = "diskDescription")
public class DiskDescription
{
    /**
     * A disk controller and the slots it has: buses times units per bus.
     */
    public enum DiskControllerType
    {
        /**
         * Two buses (channels) of two units (master and slave).
         */
        IDE(2, 2);

        private final int buses;

        private final int unitsPerBus;

        private DiskControllerType(final int buses, final int unitsPerBus)
        {
            this.buses = buses;
            this.unitsPerBus = unitsPerBus;
        }

        public int getBuses()
        {
            return buses;
        }

        public int getUnitsPerBus()
        {
            return unitsPerBus;
        }
    }

    protected DiskFormatType format;

    protected long capacityInBytes;

    protected String destinationDatastore;

    protected DiskControllerType diskControllerType;

    protected Integer busNumber;

    protected Integer unitNumber;

    public DiskFormatType getFormat()
    {
        return format;
    }

    public void setFormat(final DiskFormatType format)
    {
        this.format = format;
    }

    public long getCapacityInBytes()
    {
        return capacityInBytes;
    }

    public void setCapacityInBytes(final long capacityInBytes)
    {
        this.capacityInBytes = capacityInBytes;
    }

    public String getDestinationDatastore()
    {
        return destinationDatastore;
    }

    public void setDestinationDatastore(final String destinationDatastore)
    {
        this.destinationDatastore = destinationDatastore;
    }

    public DiskControllerType getDiskControllerType()
    {
        return diskControllerType;
    }

    public void setDiskControllerType(final DiskControllerType diskControllerType)
    {
        this.diskControllerType = diskControllerType;
    }

    public Integer getBusNumber()
    {
        return busNumber;
    }

    public void setBusNumber(final Integer busNumber)
    {
        this.busNumber = busNumber;
    }

    public Integer getUnitNumber()
    {
        return unitNumber;
    }

    public void setUnitNumber(final Integer unitNumber)
    {
        this.unitNumber = unitNumber;
    }
}

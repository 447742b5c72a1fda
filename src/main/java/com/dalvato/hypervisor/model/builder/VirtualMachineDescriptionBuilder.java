package com.dalvato.hypervisor.model.builder;

import com.dalvato.hypervisor.model.DiskDescription.DiskControllerType;
import com.dalvato.hypervisor.model.DiskStandard;
import com.dalvato.hypervisor.model.DiskStateful;
import com.dalvato.hypervisor.model.SecondaryDiskStandard;
import com.dalvato.hypervisor.model.SecondaryDiskStateful;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineDefinition.NetworkConfiguration;
import com.dalvato.hypervisor.model.VirtualMachineDefinition.PrimaryDisk;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;

/**
 * Builds a definition call by call; each call returns this builder. The definition has an empty
 * network configuration from the start. Disks are not numbered here (see
 * DiskSequenceToBusAndUnitNumber). Use one builder for one definition: build returns the same
 * definition each time.
 */
public class VirtualMachineDescriptionBuilder
{
    private final VirtualMachineDefinition definition = new VirtualMachineDefinition();

    public VirtualMachineDescriptionBuilder()
    {
        definition.setNetworkConfiguration(new NetworkConfiguration());
    }

    public VirtualMachineDescriptionBuilder hardware(final int numVirtualCpus, final int ramInMb)
    {
        definition.getHardwareConfiguration().setNumVirtualCpus(numVirtualCpus);
        definition.getHardwareConfiguration().setRamInMb(ramInMb);
        return this;
    }

    public VirtualMachineDescriptionBuilder setRdPort(final int rdPort)
    {
        definition.getNetworkConfiguration().setRdPort(rdPort);
        return this;
    }

    /**
     * Sets a standard primary disk, copied from the path in the repository, replacing any primary
     * disk set before.
     *
     * @param ignored not kept: no field of a definition holds it
     * @param ignoredUuid not kept either
     */
    public VirtualMachineDescriptionBuilder primaryDisk(final DiskFormatType format,
        final long capacityInBytes, final String repository, final String path,
        final String destinationDatastore, final String ignored, final String ignoredUuid,
        final DiskControllerType controller)
    {
        DiskStandard disk = new DiskStandard();
        disk.setFormat(format);
        disk.setCapacityInBytes(capacityInBytes);
        disk.setRepository(repository);
        disk.setPath(path);
        disk.setDestinationDatastore(destinationDatastore);
        disk.setDiskControllerType(controller);

        PrimaryDisk primary = new PrimaryDisk();
        primary.setDiskStandard(disk);
        definition.setPrimaryDisk(primary);
        return this;
    }

    /**
     * Sets a stateful primary disk, such as an iSCSI volume ("ISCSI" type, its iqn as location),
     * replacing any primary disk set before.
     */
    public VirtualMachineDescriptionBuilder primaryDisk(final DiskFormatType format,
        final long capacityInBytes, final String location, final String type,
        final String destinationDatastore, final DiskControllerType controller, final String name)
    {
        DiskStateful disk = new DiskStateful();
        fillStateful(disk, format, capacityInBytes, location, type, destinationDatastore,
            controller, name);

        PrimaryDisk primary = new PrimaryDisk();
        primary.setDiskStateful(disk);
        definition.setPrimaryDisk(primary);
        return this;
    }

    /**
     * Adds a standard secondary disk, known by its disk management id.
     *
     * @param ignoredSizeInBytes not kept: only the capacity is
     */
    @SuppressWarnings("deprecation")
    public VirtualMachineDescriptionBuilder addSecondaryHardDisk(final long ignoredSizeInBytes,
        final long capacityInBytes, final int sequence, final String destinationDatastore,
        final DiskControllerType controller, final int diskManagementId,
        final String diskManagementUUID)
    {
        SecondaryDiskStandard disk = new SecondaryDiskStandard();
        disk.setCapacityInBytes(capacityInBytes);
        disk.setSequence(sequence);
        disk.setDestinationDatastore(destinationDatastore);
        disk.setDiskControllerType(controller);
        disk.setDiskManagementId(diskManagementId);
        disk.setDiskManagementUUID(diskManagementUUID);
        definition.getSecondaryDisks().getStandardDisks().add(disk);
        return this;
    }

    public VirtualMachineDescriptionBuilder addSecondaryPersistentDisk(final DiskFormatType format,
        final long capacityInBytes, final String location, final String type,
        final String destinationDatastore, final int sequence, final DiskControllerType controller,
        final String name)
    {
        SecondaryDiskStateful disk = new SecondaryDiskStateful();
        fillStateful(disk, format, capacityInBytes, location, type, destinationDatastore,
            controller, name);
        disk.setSequence(sequence);
        definition.getSecondaryDisks().getStatefulDisks().add(disk);
        return this;
    }

    public VirtualMachineDescriptionBuilder setBasics(final String uuid, final String name)
    {
        definition.setUuid(uuid);
        definition.setName(name);
        return this;
    }

    public VirtualMachineDefinition build()
    {
        return definition;
    }

    private static void fillStateful(final DiskStateful disk, final DiskFormatType format,
        final long capacityInBytes, final String location, final String type,
        final String destinationDatastore, final DiskControllerType controller, final String name)
    {
        disk.setFormat(format);
        disk.setCapacityInBytes(capacityInBytes);
        disk.setLocation(location);
        disk.setType(type);
        disk.setDestinationDatastore(destinationDatastore);
        disk.setDiskControllerType(controller);
        disk.setName(name);
    }
}

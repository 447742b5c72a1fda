/*
 * Builds virtual machine definitions with numbered secondary disks and checks the bus and unit
 * slots that DiskSequenceToBusAndUnitNumber gives them. The public static helpers let other tests
 * reuse this setup: disk and address are short factories, vmdefinition builds and numbers a
 * definition, and checkvmdefinition compares slots by sequence. The test case shows that slots
 * follow sequence across standard and stateful disks, that numbering twice is stable, and that an
 * IDE disk with no slot left is refused.
 */
package com.dalvato.hypervisor.util;

import com.dalvato.hypervisor.model.DiskDescription;
import com.dalvato.hypervisor.model.DiskDescription.DiskControllerType;
import com.dalvato.hypervisor.model.SecondaryDiskStandard;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.builder.DiskSequenceToBusAndUnitNumber;
import com.dalvato.hypervisor.model.builder.VirtualMachineDescriptionBuilder;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;

import java.util.UUID;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Checks the disk numbering, and gives ReconfigureUtilsTest its numbered definitions.
 */
public class DiskSequenceToBusAndUnitNumberTest
{
    /**
     * A standard secondary disk: its management id and UUID, sequence and controller.
     */
    public static class SequenceAndControllerAndManId
    {
        /**
         * Passed to addSecondaryHardDisk as the disk's management id, with managementUUID
         * alongside it.
         */
        final int managementId;

        final String managementUUID;

        /**
         * The key both for slot order and for the lookup in checkvmdefinition.
         */
        final int sequence;

        final DiskControllerType controller;

        SequenceAndControllerAndManId(final int managementId, final String managementUUID,
            final int sequence, final DiskControllerType controller)
        {
            this.managementId = managementId;
            this.managementUUID = managementUUID;
            this.sequence = sequence;
            this.controller = controller;
        }
    }

    /**
     * The expected slot of the secondary disk of a sequence, as "bus:unit".
     */
    public static class SequenceAndAddress
    {
        final int sequence;

        /**
         * Compared with the string bus + ":" + unit, so "1:0" means bus 1, unit 0.
         */
        final String address;

        SequenceAndAddress(final int sequence, final String address)
        {
            this.sequence = sequence;
            this.address = address;
        }
    }

    public static SequenceAndControllerAndManId disk(final int managementId,
        final String managementUUID, final int sequence, final DiskControllerType controller)
    {
        return new SequenceAndControllerAndManId(managementId, managementUUID, sequence,
            controller);
    }

    public static SequenceAndAddress address(final int sequence, final String address)
    {
        return new SequenceAndAddress(sequence, address);
    }

    /**
     * A numbered definition with a standard primary disk and the given standard secondaries, all
     * of the same capacity.
     */
    public static VirtualMachineDefinition vmdefinition(final DiskControllerType primaryController,
        final SequenceAndControllerAndManId... disks)
    {
        // A fresh random UUID per call gives every definition its own uuid and the name "ABQ_" +
        // uuid, so definitions from separate calls never share an identity.
        String uuid = UUID.randomUUID().toString();
        VirtualMachineDescriptionBuilder builder = new VirtualMachineDescriptionBuilder()
            .hardware(1, 1024)
            .primaryDisk(DiskFormatType.RAW, 1L, "repository", "/primary", "datastore", "", "uuid",
                primaryController)
            .setBasics(uuid, "ABQ_" + uuid);
        for (SequenceAndControllerAndManId disk : disks)
        {
            // Each secondary gets the same two size values and datastore, so only sequence,
            // controller and management ids vary between disks.
            builder.addSecondaryHardDisk(1000L, 1000L, disk.sequence, "datastore",
                disk.controller, disk.managementId, disk.managementUUID);
        }
        // Numbering happens before return, so callers receive definitions whose slots are already
        // set.
        return DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(builder.build());
    }

    public static void checkvmdefinition(final VirtualMachineDefinition definition,
        final SequenceAndAddress... addresses)
    {
        // Each address is looked up by its sequence, so the order of the arguments does not
        // matter.
        for (SequenceAndAddress address : addresses)
        {
            DiskDescription disk = definition.getSecondaryDiskBySequence(address.sequence);
            // The message names the sequence, so a failure shows which disk got the wrong slot.
            Assert.assertEquals(disk.getBusNumber() + ":" + disk.getUnitNumber(),
                address.address, "sequence " + address.sequence);
        }
    }

    /**
     * Standard and stateful secondaries, given out of order, share the IDE slots by sequence.
     */
    @Test
    public void test_numerateBySequenceAcrossDiskKinds()
    {
        // Disks are added in sequence order 3, 2, 1, and sequence 2 is a persistent disk between
        // two standard ones, so any slot order that came from insertion order or disk kind would
        // show up here.
        VirtualMachineDefinition definition = new VirtualMachineDescriptionBuilder()
            .primaryDisk(DiskFormatType.RAW, 1L, "iqn.0", "ISCSI", "datastore",
                DiskControllerType.IDE, "primary")
            .addSecondaryHardDisk(1L, 1L, 3, "datastore", DiskControllerType.IDE, 3, "uuid3")
            .addSecondaryPersistentDisk(DiskFormatType.RAW, 1L, "iqn.2", "ISCSI", "datastore", 2,
                DiskControllerType.IDE, "disk2")
            .addSecondaryHardDisk(1L, 1L, 1, "datastore", DiskControllerType.IDE, 1, "uuid1")
            .build();

        // The return value is ignored because numbering changes this definition in place, as the
        // reads from definition below rely on.
        DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(definition);
        DiskDescription primary = definition.getPrimaryDisk().getDiskStateful();
        // The IDE primary takes the first slot, bus 0 unit 0.
        Assert.assertEquals(primary.getBusNumber() + ":" + primary.getUnitNumber(), "0:0");
        // Trace with two units per IDE bus: 0:0 is the primary, sequence 1 gets 0:1, sequence 2
        // moves to bus 1 as 1:0, and sequence 3 gets 1:1.
        checkvmdefinition(definition, address(1, "0:1"), address(2, "1:0"), address(3, "1:1"));

        // Numbering again gives the same slots.
        checkvmdefinition(DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(
            definition), address(1, "0:1"), address(2, "1:0"), address(3, "1:1"));

        // A fourth IDE disk: both IDE buses are full.
        SecondaryDiskStandard fourth = new SecondaryDiskStandard();
        // Only sequence and controller are set, which is enough for numbering to try to place it.
        fourth.setSequence(4);
        fourth.setDiskControllerType(DiskControllerType.IDE);
        // Added straight to the list from getStandardDisks, bypassing the builder, so the
        // definition now needs a fifth IDE slot.
        definition.getSecondaryDisks().getStandardDisks().add(fourth);
        // All four slots 0:0 to 1:1 are taken, so numbering must throw IllegalStateException
        // rather than invent a third bus.
        Assert.assertThrows(IllegalStateException.class,
            () -> DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(definition));
    }
}

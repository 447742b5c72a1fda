package com.dalvato.hypervisor.model.builder;

import com.dalvato.hypervisor.model.DiskDescription;
import com.dalvato.hypervisor.model.DiskDescription.DiskControllerType;
import com.dalvato.hypervisor.model.SecondaryDiskStandard;
import com.dalvato.hypervisor.model.SecondaryDiskStateful;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineDefinition.PrimaryDisk;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Gives the disks of a definition their bus and unit numbers from their sequences.
 */
public class DiskSequenceToBusAndUnitNumber
{
    /**
     * The primary disk takes bus 0 unit 0 of its controller. Then the secondary disks, standard
     * and stateful together in order of sequence, each take the next free slot of their
     * controller, filling a bus before the next: behind an IDE primary, IDE secondaries of
     * sequences 1, 2 and 3 get 0:1, 1:0 and 1:1. Numbers set before are replaced, so numbering
     * again gives the same result.
     *
     * @return the given definition
     * @throws IllegalStateException if a controller has no free slot left for a disk
     */
    public static VirtualMachineDefinition numerateBusAndUnitBasedOnSequences(
        final VirtualMachineDefinition definition)
    {
        // Slots taken so far on each controller, counted bus by bus.
        Map<DiskControllerType, Integer> taken =
            new EnumMap<DiskControllerType, Integer>(DiskControllerType.class);

        PrimaryDisk primary = definition.getPrimaryDisk();
        takeNextSlot(primary.isStandard() ? primary.getDiskStandard() : primary.getDiskStateful(),
            taken);

        List<Entry<Integer, DiskDescription>> secondaries =
            new ArrayList<Entry<Integer, DiskDescription>>();
        for (SecondaryDiskStandard disk : definition.getSecondaryDisks().getStandardDisks())
        {
            secondaries.add(new SimpleEntry<Integer, DiskDescription>(disk.getSequence(), disk));
        }
        for (SecondaryDiskStateful disk : definition.getSecondaryDisks().getStatefulDisks())
        {
            secondaries.add(new SimpleEntry<Integer, DiskDescription>(disk.getSequence(), disk));
        }
        Collections.sort(secondaries, Entry.<Integer, DiskDescription> comparingByKey());

        for (Entry<Integer, DiskDescription> secondary : secondaries)
        {
            takeNextSlot(secondary.getValue(), taken);
        }
        return definition;
    }

    private static void takeNextSlot(final DiskDescription disk,
        final Map<DiskControllerType, Integer> taken)
    {
        DiskControllerType controller = disk.getDiskControllerType();
        int slot = taken.containsKey(controller) ? taken.get(controller) : 0;
        if (slot >= controller.getBuses() * controller.getUnitsPerBus())
        {
            throw new IllegalStateException(String.format(
                "No free slot left on the %s controller for another disk", controller));
        }
        disk.setBusNumber(slot / controller.getUnitsPerBus());
        disk.setUnitNumber(slot % controller.getUnitsPerBus());
        taken.put(controller, slot + 1);
    }
}

/*
 * Pairs a virtual machine's identifier with the event seen on it, in a value that cannot change
 * after it is built. Both final fields are set once by the constructor and no setters exist; null
 * arguments are stored as given.
 */
package com.dalvato.hypervisor.model;

import com.dalvato.hypervisor.model.enumerator.VirtualMachineEvent;

/**
 * An event a monitor saw on a virtual machine.
 */
public class VirtualMachineStateChange
{
    private final VirtualMachineIdentifier virtualMachineIdentifier;

    private final VirtualMachineEvent event;

    public VirtualMachineStateChange(final VirtualMachineIdentifier virtualMachineIdentifier,
        final VirtualMachineEvent event)
    {
        this.virtualMachineIdentifier = virtualMachineIdentifier;
        this.event = event;
    }

    public VirtualMachineIdentifier getVirtualMachineIdentifier()
    {
        return virtualMachineIdentifier;
    }

    public VirtualMachineEvent getEvent()
    {
        return event;
    }
}

/*
 * Converts virtual machine names into state-change events. Each function constant pairs a name
 * with one fixed event (created, destroyed, possible destroy or unknown), for use with Guava
 * transformations. ExtractIdentifierName goes the other way, from identifier to name. Every path
 * ends in the event-based newVirtualMachineStateChange, which builds the identifier from the name.
 */
package com.dalvato.hypervisor.util;

import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.VirtualMachineStateChange;
import com.dalvato.hypervisor.model.enumerator.VirtualMachineEvent;
import com.google.common.base.Function;

public class HypervisorMonitorUtils
{
    public static final Function<VirtualMachineIdentifier, String> ExtractIdentifierName =
        new Function<VirtualMachineIdentifier, String>()
        {
            public String apply(final VirtualMachineIdentifier identifier)
            {
                // Maps identifiers to their names, the same String form that the state-change
                // functions below take as input.
                return identifier.getName();
            };
        };

    public static final Function<String, VirtualMachineStateChange> CreatedStateChange =
        new Function<String, VirtualMachineStateChange>()
        {
            public VirtualMachineStateChange apply(final String virtualMachine)
            {
                return newVirtualMachineStateChange(virtualMachine, VirtualMachineEvent.CREATED);
            };
        };

    public static final Function<String, VirtualMachineStateChange> DestroyedStateChange =
        new Function<String, VirtualMachineStateChange>()
        {
            public VirtualMachineStateChange apply(final String virtualMachine)
            {
                return newVirtualMachineStateChange(virtualMachine, VirtualMachineEvent.DESTROYED);
            };
        };

    public static final Function<String, VirtualMachineStateChange> PossibleDestroyStateChange =
        new Function<String, VirtualMachineStateChange>()
        {
            public VirtualMachineStateChange apply(final String virtualMachine)
            {
                return newVirtualMachineStateChange(virtualMachine,
                    VirtualMachineEvent.POSSIBLE_DESTROY);
            };
        };

    public static final Function<String, VirtualMachineStateChange> UnknownStateChange =
        new Function<String, VirtualMachineStateChange>()
        {
            public VirtualMachineStateChange apply(final String virtualMachine)
            {
                return newVirtualMachineStateChange(virtualMachine, VirtualMachineEvent.UNKNOWN);
            };
        };

    public static VirtualMachineStateChange newVirtualMachineStateChange(
        final String virtualMachine, final State state)
    {
        // Translates a model State into its event through VirtualMachineEvent.from, then
        // delegates, so both overloads build the change the same way.
        return newVirtualMachineStateChange(virtualMachine, VirtualMachineEvent.from(state));
    }

    public static VirtualMachineStateChange newVirtualMachineStateChange(
        final String virtualMachine, final VirtualMachineEvent event)
    {
        // Each call wraps the name in a new VirtualMachineIdentifier; nothing is cached or shared
        // between changes.
        return new VirtualMachineStateChange(new VirtualMachineIdentifier(virtualMachine), event);
    }
}

package com.dalvato.hypervisor.model.enumerator;

import com.dalvato.hypervisor.model.State;

/**
 * Defines a set of supported events a Virtual Machine can incur.
 *
 */
public enum VirtualMachineEvent
{
    CREATED,

    POWER_ON,

    POWER_OFF,

    PAUSED,

    RESUMED,

    DESTROYED,

    MOVED,

    SAVED,

    UNKNOWN,

    POSSIBLE_DESTROY;

    /**
     * Maps a reported state to the event it implies; a null state makes the switch throw
     * NullPointerException.
     */
    public static VirtualMachineEvent from(final State state)
    {
        switch (state)
        {
            case OFF:
                return POWER_OFF;

            case ON:
                return POWER_ON;

            case PAUSED:
                return PAUSED;

            default:
                // Only ON, OFF and PAUSED are mapped; any other state is UNKNOWN.
                return UNKNOWN;
        }
    }
}

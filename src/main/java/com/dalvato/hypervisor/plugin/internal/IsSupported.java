package com.dalvato.hypervisor.plugin.internal;

/**
 * Tells whether a plugin supports each {@link Plugin} operation of the same name, in general or
 * in a region.
 */
public interface IsSupported
{
    boolean configure();

    boolean exist();

    boolean exist(String region);

    boolean getState();

    boolean getState(String region);

    boolean powerOn();

    boolean powerOn(String region);

    boolean powerOff();

    boolean powerOff(String region);

    boolean getHostDefinition();

    boolean getManagedHostDefinitions();

    boolean validateConnection();

    boolean getRegion();

    boolean listVPCs();
}

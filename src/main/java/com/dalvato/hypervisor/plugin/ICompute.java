/*
 * Declares the virtual machine lifecycle that every plugin implements. Most operations take the
 * plugin's connection T and either a full VirtualMachineDefinition (configure, deconfigure,
 * reconfigure, snapshot, refresh) or only a VirtualMachineIdentifier (existence, state and power
 * operations). getVirtualMachines needs only the connection. validate and getConstraint take no
 * connection, so a plugin can answer them without being connected. Every method except
 * getConstraint reports failure as HypervisorPluginException.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.List;

/**
 * Virtual machine operations every plugin offers. Plugins register under this interface.
 *
 * @param <T> the plugin's connection
 */
public interface ICompute<T extends IConnection> extends Pluggable
{
    void configure(T connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException;

    void deconfigure(T connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException;

    /**
     * Receives the machine's definition both as it is now and as it should become, in that order.
     */
    void reconfigure(T connection, VirtualMachineDefinition currentVirtualMachineDefinition,
        VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException;

    void snapshot(T connection, VirtualMachineDefinition virtualMachineDefinition,
        DiskSnapshot destinationDisk) throws HypervisorPluginException;

    void refresh(T connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException;

    boolean exist(T connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException;

    State getState(T connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException;

    void powerOn(T connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException;

    void powerOff(T connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException;

    void reset(T connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException;

    void pause(T connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException;

    void resume(T connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException;

    /**
     * Lists every machine the connection reaches as full definitions. RetrieveVirtualMachine and
     * Poll give narrower views of the same machines.
     */
    List<VirtualMachineDefinition> getVirtualMachines(T connection)
        throws HypervisorPluginException;

    /**
     * Takes no connection, so a definition can be checked before anything is contacted.
     * HypervisorPluginError includes PL-3 for an invalid virtual machine definition.
     */
    void validate(VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException;

    /**
     * @param key the name of a {@link com.dalvato.hypervisor.model.enumerator.ConstraintKey}
     * @return the plugin's value for the constraint, or null if it has none
     */
    String getConstraint(String key);
}

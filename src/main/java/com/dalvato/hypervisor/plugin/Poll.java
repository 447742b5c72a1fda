/*
 * Declares change polling: the caller passes the set of machines seen in the previous poll and
 * gets back their state changes. The caller therefore has to keep that set between calls.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.VirtualMachineStateChange;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.List;
import java.util.Set;

public interface Poll<T extends IConnection>
{
    /**
     * @param lastIteration the virtual machines seen in the previous poll
     */
    List<VirtualMachineStateChange> getVirtualMachineStateChanges(T connection,
        Set<VirtualMachineIdentifier> lastIteration) throws HypervisorPluginException;
}

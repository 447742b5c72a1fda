/*
 * Declares lookup of a single machine's definition by its identifier. An absent Guava Optional
 * stands for a machine the connection does not find.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

public interface RetrieveVirtualMachine<T extends IConnection>
{
    Optional<VirtualMachineDefinition> getVirtualMachine(T connection,
        VirtualMachineIdentifier vmIdentifier) throws HypervisorPluginException;
}

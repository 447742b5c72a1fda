/*
 * Validates a virtual machine definition against what the target hypervisor supports, throwing
 * HypervisorPluginException with a validation error on the first violation found. Each check is
 * independent, so callers invoke only the ones that apply to their hypervisor.
 */
package com.dalvato.hypervisor.util;

import com.dalvato.hypervisor.model.SecondaryDiskStateful;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginError;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Set;

public class ValidationUtils
{
    public static void checkSupportedExternalStorage(
        final VirtualMachineDefinition virtualMachineDefinition, final Set<String> supportedTypes)
        throws HypervisorPluginException
    {
        // A standard primary disk passes without a check; only a stateful primary disk must have a
        // type in supportedTypes. The error message lists the supported types joined by commas.
        if (virtualMachineDefinition.getPrimaryDisk().isStateful()
            && !supportedTypes.contains(virtualMachineDefinition.getPrimaryDisk()
                .getDiskStateful().getType()))
        {
            throw new HypervisorPluginException(
                HypervisorPluginError.VIRTUALMACHINE_DEFINITION_VALIDATION_ERROR,
                "All external disks must be of one of the following types: "
                    + Joiner.on(',').join(supportedTypes));
        }
        // Fails if any stateful secondary disk has an unsupported type; an empty list of stateful
        // disks passes.
        boolean unsupportedSecondaries =
            Iterables.any(virtualMachineDefinition.getSecondaryDisks().getStatefulDisks(),
                new Predicate<SecondaryDiskStateful>()
                {
                    @Override
                    public boolean apply(final SecondaryDiskStateful input)
                    {
                        return !supportedTypes.contains(input.getType());
                    }
                });
        if (unsupportedSecondaries)
        {
            throw new HypervisorPluginException(
                HypervisorPluginError.VIRTUALMACHINE_DEFINITION_VALIDATION_ERROR,
                "All external disks must be of one of the following types: "
                    + Joiner.on(',').join(supportedTypes));
        }
    }

    public static void checkVirtualNicsNotEmpty(
        final VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
        // A definition with no virtual NICs is rejected.
        if (Iterables.isEmpty(virtualMachineDefinition.getNetworkConfiguration().getVirtualNICs()))
        {
            throw new HypervisorPluginException(
                HypervisorPluginError.VIRTUAL_MACHINE_AT_LEAST_ONE_NIC_SHOULD_BE_LINKED);
        }
    }

    public static void checkCoresPerSocketNotSet(
        final VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
        // Rejects any cores-per-socket value, including one that would match the default layout;
        // only null passes.
        if (virtualMachineDefinition.getHardwareConfiguration().getCoresPerSocket() != null)
        {
            throw new HypervisorPluginException(HypervisorPluginError.CORES_PER_SOCKET_UNSUPPORTED);
        }
    }
}

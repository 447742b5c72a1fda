/*
 * Test class that presents itself to the plugin framework as a hypervisor of type ONE_MANAGER with
 * VMDK_FLAT disks, through its annotations and the plugin interfaces it implements. The host
 * connection needs only a port, while the manager connection needs both an IP and a port. Every
 * operation except generateRandomMacAddress returns null, false, Optional.absent() or nothing, and
 * ignores its arguments. No fields hold state, so the methods may be called in any order.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorDefinition;
import com.dalvato.hypervisor.model.HypervisorDiscovery;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.VirtualMachineStateChange;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.plugin.annotation.HostConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.annotation.ManagerConnectionMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

//@formatter:off
@HypervisorMetadata(type = OneManagerHypervisor.OneManagerHypervisorType, friendlyName = OneManagerHypervisor.OneManagerHypervisorType, version = "1.0.0", baseDiskFormatType = DiskFormatType.VMDK_FLAT, supportedVersions = { },
        compatibleDiskFormatTypes = DiskFormatType.VMDK_FLAT)
@HostConnectionMetadata(ip = FieldConstraint.OPTIONAL, port = FieldConstraint.MANDATORY, credentials = FieldConstraint.OPTIONAL)
@ManagerConnectionMetadata(ip = FieldConstraint.MANDATORY, port = FieldConstraint.MANDATORY, credentials = FieldConstraint.OPTIONAL)
//@formatter:on
public class OneManagerHypervisor implements ICompute<HypervisorConnectionTest>,
    IHypervisor<HypervisorConnectionTest>, IManagerHypervisor<HypervisorConnectionTest>, Mac,
    RetrieveVirtualMachine<IConnection>, Poll<IConnection>
{
    // The same constant fills both type and friendlyName in @HypervisorMetadata, so changing it
    // renames both; it must stay a compile-time constant to be usable inside the annotation.
    public static final String OneManagerHypervisorType = "ONE_MANAGER";

    // Returns null rather than an empty list, so a caller that iterates the result has to check
    // for null first.
    @Override
    public List<HypervisorDiscovery> getManagedHostDefinitions(final HypervisorConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    @Override
    public HypervisorDefinition getHostDefinition(final HypervisorConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    // configure, deconfigure, reconfigure, snapshot and refresh read none of their arguments and
    // never throw, so any call, even with null definitions, returns normally.
    @Override
    public void configure(final HypervisorConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void deconfigure(final HypervisorConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void reconfigure(final HypervisorConnectionTest connection,
        final VirtualMachineDefinition currentVirtualMachineDefinition,
        final VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {
    }

    @Override
    public void snapshot(final HypervisorConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition, final DiskSnapshot destinationDisk)
        throws HypervisorPluginException
    {
    }

    @Override
    public void refresh(HypervisorConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    // Reports false for any identifier, so code that checks for a machine before acting treats
    // every machine as absent.
    @Override
    public boolean exist(HypervisorConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return false;
    }

    // A null State comes back for every identifier, so callers must not dereference the result
    // unchecked.
    @Override
    public State getState(final HypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return null;
    }

    // The power and pause methods change nothing, so a later getState call still returns null.
    @Override
    public void powerOn(final HypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void powerOff(final HypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void reset(final HypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void pause(final HypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    @Override
    public void resume(final HypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
    }

    // Like getManagedHostDefinitions, this yields null rather than an empty list.
    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(
        final HypervisorConnectionTest connection) throws HypervisorPluginException
    {
        return null;
    }

    // Accepts every definition, null included, because it neither reads the argument nor throws.
    public void validate(final VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
    }

    // Never throws IllegalStateException, so any configuration check through this method passes.
    public void validateConfiguration() throws IllegalStateException
    {
    }

    // Gives null for every key, so no constraint is reported under any name.
    public String getConstraint(final String key)
    {
        return null;
    }

    // Builds six octets, each from Math.random() * 10000 % 255, so every octet falls in 0..254 and
    // FF is never produced. For example, a draw of 0.5 gives 5000 % 255 = 155, printed as 9B. The
    // first octet is made unicast and locally administered. %02X zero-pads and upper-cases, so 7
    // becomes 07. Each call makes fresh independent draws, so the same address can come back twice.
    public String generateRandomMacAddress()
    {
        return String.format("%02X:%02X:%02X:%02X:%02X:%02X",
            (int) (Math.random() * 10000 % 255) & 0xFE | 0x02, (int) (Math.random() * 10000 % 255),
            (int) (Math.random() * 10000 % 255), (int) (Math.random() * 10000 % 255),
            (int) (Math.random() * 10000 % 255), (int) (Math.random() * 10000 % 255));
    }

    // lastIteration is not read and the result is null, so no state changes are reported between
    // polls.
    public List<VirtualMachineStateChange> getVirtualMachineStateChanges(final IConnection connection,
        final Set<VirtualMachineIdentifier> lastIteration) throws HypervisorPluginException
    {
        return null;
    }

    // Guava's Optional.absent() is returned for every identifier, telling callers of this
    // RetrieveVirtualMachine method that no machine was found.
    public Optional<VirtualMachineDefinition> getVirtualMachine(final IConnection connection,
        final VirtualMachineIdentifier vmIdentifier) throws HypervisorPluginException
    {
        return Optional.absent();
    }

}

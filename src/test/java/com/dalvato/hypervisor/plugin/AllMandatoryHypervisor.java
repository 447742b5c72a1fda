/*
 * Plugin class in the test tree whose annotations mark ip, port and credentials as mandatory for
 * the host, manager and agent connections, with VMDK_FLAT as the base and only compatible disk
 * format. The compute and hypervisor interfaces are parameterized on HypervisorConnectionTest,
 * while virtual machine retrieval and polling take the plain IConnection, so one class works with
 * two connection types. Apart from the MAC generator, every method ignores its arguments and
 * either does nothing or returns null, false or an absent Optional. No state is shared between
 * calls.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorDefinition;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.VirtualMachineStateChange;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.plugin.annotation.AgentConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HostConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.annotation.ManagerConnectionMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

/**
 * Implements all mandatory methods in the different defined hypervisor interfaces.
 * 
 */
@HypervisorMetadata(type = AllMandatoryHypervisor.AllMandatoryHypervisor,
    friendlyName = AllMandatoryHypervisor.AllMandatoryHypervisor,
    supportedVersions = {},
    version = "1.0.0",
    baseDiskFormatType = DiskFormatType.VMDK_FLAT,
    compatibleDiskFormatTypes = DiskFormatType.VMDK_FLAT)
@HostConnectionMetadata(ip = FieldConstraint.MANDATORY,
    port = FieldConstraint.MANDATORY,
    credentials = FieldConstraint.MANDATORY)
@ManagerConnectionMetadata(ip = FieldConstraint.MANDATORY,
    port = FieldConstraint.MANDATORY,
    credentials = FieldConstraint.MANDATORY)
@AgentConnectionMetadata(ip = FieldConstraint.MANDATORY,
    port = FieldConstraint.MANDATORY,
    credentials = FieldConstraint.MANDATORY)
public class AllMandatoryHypervisor implements ICompute<HypervisorConnectionTest>,
    IHypervisor<HypervisorConnectionTest>, Mac,
    RetrieveVirtualMachine<IConnection>, Poll<IConnection>
{
    // Compile-time constant used by the annotation as both type and friendly name. Because its
    // name matches the class name, the annotation qualifies it as
    // AllMandatoryHypervisor.AllMandatoryHypervisor.
    public static final String AllMandatoryHypervisor = "AllMandatoryHypervisor";

    // Returns null for every connection.
    @Override
    public HypervisorDefinition getHostDefinition(final HypervisorConnectionTest connection)
        throws HypervisorPluginException
    {
        return null;
    }

    // Like the other lifecycle and power methods below, does nothing with the connection or the
    // definition.
    @Override
    public void configure(final HypervisorConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
        // Do nothing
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

    // Writes nothing to the destination disk.
    @Override
    public void snapshot(final HypervisorConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition,
        final DiskSnapshot destinationDisk) throws HypervisorPluginException
    {
    }

    @Override
    public void refresh(final HypervisorConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
    }

    // Reports every identifier as absent.
    @Override
    public boolean exist(final HypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return false;
    }

    // Returns null, not a State.
    @Override
    public State getState(final HypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return null;
    }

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

    // Returns null rather than an empty list.
    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(
        final HypervisorConnectionTest connection) throws HypervisorPluginException
    {
        return null;
    }

    // Accepts every definition without throwing.
    @Override
    public void validate(final VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
    }

    // Never throws, so configuration validation always passes.
    @Override
    public void validateConfiguration() throws IllegalStateException
    {
    }

    // Returns null for every key.
    @Override
    public String getConstraint(final String key)
    {
        return null;
    }

    // The first octet keeps only the 64 values whose low bit is clear and second bit set. A raw 7
    // (0x07) becomes 0x06, a raw 1 becomes 0x02, and a raw 214 stays 0xD6. With 255 possible
    // values for each other octet, there are 64 × 255^5 possible results. Values come from
    // Math.random, so results differ between runs and two calls may repeat.
    @Override
    public String generateRandomMacAddress()
    {
        // Each octet is Math.random() in [0, 1) scaled to [0, 10000), reduced modulo 255 and
        // truncated. Values are therefore 0 to 254, and FF never appears. Example: 0.12345 gives
        // 1234.5, then 214.5, then 214, printed as "D6". The result is six uppercase hex pairs
        // joined by colons, 17 characters. Each octet is drawn independently; the first is then made
        // unicast and locally administered.
        return String.format("%02X:%02X:%02X:%02X:%02X:%02X",
            (int) (Math.random() * 10000.0 % 255.0) & 0xFE | 0x02,
            (int) (Math.random() * 10000.0 % 255.0),
            (int) (Math.random() * 10000.0 % 255.0),
            (int) (Math.random() * 10000.0 % 255.0),
            (int) (Math.random() * 10000.0 % 255.0),
            (int) (Math.random() * 10000.0 % 255.0));
    }

    // Returns null rather than an empty list, for any connection and any previous identifier set.
    @Override
    public List<VirtualMachineStateChange> getVirtualMachineStateChanges(final IConnection connection, final Set<VirtualMachineIdentifier> lastIteration)
        throws HypervisorPluginException
    {
        return null;
    }

    // Returns Guava's absent Optional, so every lookup reads as not found.
    @Override
    public Optional<VirtualMachineDefinition> getVirtualMachine(final IConnection connection, final VirtualMachineIdentifier vmIdentifier) throws HypervisorPluginException
    {
        return Optional.absent();
    }

}

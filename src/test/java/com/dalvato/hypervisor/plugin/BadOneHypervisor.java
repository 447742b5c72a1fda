/*
 * Declares a hypervisor plugin whose ICompute and IHypervisor type argument is the IConnection
 * interface itself rather than a concrete connection class. Its metadata gives the type and
 * friendly name BAD_ONE, VMDK_FLAT as both the base and the only compatible disk format, and a
 * mandatory host IP. None of its operations does any work: the void methods have empty bodies,
 * exist answers false and every method returning an object gives null. Only its declared types and
 * annotations carry meaning.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorDefinition;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.plugin.annotation.HostConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.List;

/**
 * Hypervisor whose connection type is the IConnection interface itself, so no connection can be
 * instantiated for it.
 */
@HypervisorMetadata(type = BadOneHypervisor.TYPE, friendlyName = BadOneHypervisor.TYPE,
    version = "1.0.0", baseDiskFormatType = DiskFormatType.VMDK_FLAT,
    compatibleDiskFormatTypes = DiskFormatType.VMDK_FLAT)
@HostConnectionMetadata(ip = FieldConstraint.MANDATORY)
public class BadOneHypervisor implements ICompute<IConnection>, IHypervisor<IConnection>
{
    /**
     * Both the annotation's type and its friendlyName read this constant, so changing it renames
     * the plugin in both places at once.
     */
    public static final String TYPE = "BAD_ONE";

    /**
     * No host definition is built, so a caller reading the host gets null.
     */
    @Override
    public HypervisorDefinition getHostDefinition(final IConnection connection)
    {
        return null;
    }

    @Override
    public void configure(final IConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    @Override
    public void deconfigure(final IConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    @Override
    public void reconfigure(final IConnection connection,
        final VirtualMachineDefinition currentVirtualMachineDefinition,
        final VirtualMachineDefinition newVirtualMachineDefinition)
    {
    }

    @Override
    public void snapshot(final IConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition, final DiskSnapshot destinationDisk)
    {
    }

    @Override
    public void refresh(final IConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    /**
     * Every identifier is reported absent, whatever the connection holds.
     */
    @Override
    public boolean exist(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
        return false;
    }

    /**
     * Null rather than any State value, so a caller switching on the result would throw
     * NullPointerException.
     */
    @Override
    public State getState(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
        return null;
    }

    @Override
    public void powerOn(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
    }

    @Override
    public void powerOff(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
    }

    @Override
    public void reset(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
    }

    @Override
    public void pause(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
    }

    @Override
    public void resume(final IConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
    }

    /**
     * Null, not an empty list, so a caller that iterates the result without a null check throws
     * NullPointerException.
     */
    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(final IConnection connection)
    {
        return null;
    }

    @Override
    public void validate(final VirtualMachineDefinition virtualMachineDefinition)
    {
    }

    /**
     * Every key, known or not, gives null.
     */
    @Override
    public String getConstraint(final String key)
    {
        return null;
    }

    /**
     * The empty body never throws the declared IllegalStateException, so this plugin always passes
     * its configuration check.
     */
    @Override
    public void validateConfiguration() throws IllegalStateException
    {
    }
}

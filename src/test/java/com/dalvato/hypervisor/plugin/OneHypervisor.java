/*
 * A stub hypervisor plugin of type "ONE" for tests, which implements the compute, host, MAC
 * generation, single-machine retrieval and polling contracts without doing any work. Lifecycle
 * calls are empty, and queries return false, null or an absent Optional; only
 * generateRandomMacAddress computes a value. The class-level annotations carry the connection
 * rules: the host connection needs an IP and may have a port, while the agent connection needs a
 * port and may have an IP. The only field is the type constant, so calls can come in any order.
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
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

/**
 * ONE hypervisor plugin.
 * 
 */
@HypervisorMetadata(type = OneHypervisor.OneHypervisorType, friendlyName = OneHypervisor.OneHypervisorType, supportedVersions = {}, 
    baseDiskFormatType = DiskFormatType.VMDK_FLAT, version = "1.0.0", compatibleDiskFormatTypes = DiskFormatType.VMDK_FLAT)
@HostConnectionMetadata(ip = FieldConstraint.MANDATORY, port = FieldConstraint.OPTIONAL)
@AgentConnectionMetadata(ip = FieldConstraint.OPTIONAL, port = FieldConstraint.MANDATORY)
public class OneHypervisor implements ICompute<HypervisorConnectionTest>, IHypervisor<HypervisorConnectionTest>, Mac,
    RetrieveVirtualMachine<IConnection>, Poll<IConnection>
{
    // Used by the type and friendlyName annotation attributes, which need a compile-time constant;
    // changing it renames the plugin type in both places.
    public final static String OneHypervisorType = "ONE";

    @Override
    public HypervisorDefinition getHostDefinition(HypervisorConnectionTest connection)
        throws HypervisorPluginException
    {
        // Null instead of a definition, so tests get no host data from this stub.
        return null;
    }
    
    @Override
    public void configure(HypervisorConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
        
    }

    @Override
    public void deconfigure(HypervisorConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
        
    }

    @Override
    public void reconfigure(HypervisorConnectionTest connection,
        VirtualMachineDefinition currentVirtualMachineDefinition,
        VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {

    }

    @Override
    public void snapshot(HypervisorConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition,
        DiskSnapshot destinationDisk) throws HypervisorPluginException
    {

    }

    @Override
    public void refresh(HypervisorConnectionTest connection, VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {

    }

    @Override
    public boolean exist(HypervisorConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
        // Every identifier is reported as not existing.
        return false;
    }

    @Override
    public State getState(HypervisorConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {
        // Null rather than a State value, so code that reads the result must not dereference it.
        return null;
    }

    @Override
    public void powerOn(HypervisorConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {

    }

    @Override
    public void powerOff(HypervisorConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {

    }

    @Override
    public void reset(HypervisorConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {

    }

    @Override
    public void pause(HypervisorConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {

    }

    @Override
    public void resume(HypervisorConnectionTest connection, VirtualMachineIdentifier virtualMachineIdentifier)
        throws HypervisorPluginException
    {

    }

    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(HypervisorConnectionTest connection)
        throws HypervisorPluginException
    {
        // Null rather than an empty list, the same as the cloud test provider.
        return null;
    }

    // Accepts any definition without throwing.
    public void validate(VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {

    }

    public String getConstraint(String key)
    {
        // Null for every key, so no field constraint is ever reported.
        return null;
    }

    // Builds a colon-separated MAC address from six separate Math.random draws, so two calls
    // almost surely differ and tests can only check its format, not a fixed value.
    public String generateRandomMacAddress()
    {
        // Each octet is (int)(r * 10000 % 255) with r in [0, 1), so it falls in 0..254 and FF
        // never appears. For example, r = 0.5 gives 5000 % 255 = 155, printed as "9B". The first
        // octet is made unicast and locally administered. %02X pads every octet to two uppercase
        // hex digits, so the result is always 17 characters.
        return String.format("%02X:%02X:%02X:%02X:%02X:%02X",
            (int) (Math.random() * 10000 % 255) & 0xFE | 0x02,
            (int) (Math.random() * 10000 % 255), (int) (Math.random() * 10000 % 255),
            (int) (Math.random() * 10000 % 255), (int) (Math.random() * 10000 % 255),
            (int) (Math.random() * 10000 % 255));
    }

    public void validateConfiguration() throws IllegalStateException
    {
        
    }

    public List<VirtualMachineStateChange> getVirtualMachineStateChanges(IConnection connection,
        Set<VirtualMachineIdentifier> lastIteration) throws HypervisorPluginException
    {
        // Ignores the identifiers from the last iteration and returns null rather than an empty
        // list of changes.
        return null;
    }

    public Optional<VirtualMachineDefinition> getVirtualMachine(IConnection connection,
        VirtualMachineIdentifier vmIdentifier) throws HypervisorPluginException
    {
        // Guava's Optional.absent() for every identifier, meaning no machine is found; callers get
        // an empty Optional rather than null.
        return Optional.absent();
    }
}

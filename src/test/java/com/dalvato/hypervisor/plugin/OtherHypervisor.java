/*
 * A plugin class that declares itself through annotations as type OTHER and implements the
 * compute, hypervisor, MAC, single-machine lookup, polling and VPC contracts with fixed answers.
 * It has no fields, so calls share no state and may come in any order. Queries answer null, false
 * or an absent Optional, and actions such as configure, powerOn or deleteVPC return without doing
 * anything. generateRandomMacAddress is the only method whose result depends on anything, namely
 * fresh random draws.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorDefinition;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.VirtualMachineStateChange;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.model.provider.VPC;
import com.dalvato.hypervisor.plugin.annotation.HostConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

//@formatter:off
@HypervisorMetadata(type = "OTHER", friendlyName = "Other", version = "1.0.0", baseDiskFormatType = DiskFormatType.VMDK_FLAT, supportedVersions = { },
        compatibleDiskFormatTypes = DiskFormatType.VMDK_FLAT)
@HostConnectionMetadata(ip = FieldConstraint.OPTIONAL, port = FieldConstraint.MANDATORY, credentials = FieldConstraint.OPTIONAL)
//@formatter:on
public class OtherHypervisor implements ICompute<OtherHypervisorConnectionTest>,
    IHypervisor<OtherHypervisorConnectionTest>, Mac, RetrieveVirtualMachine<IConnection>,
    Poll<IConnection>, Vpc<OtherHypervisorConnectionTest>
{
    // Registered as type OTHER with only host connection metadata, where the port is mandatory and
    // the IP and credentials are optional. Unlike the manager plugin, it declares no manager
    // connection.
    @Override
    public HypervisorDefinition getHostDefinition(final OtherHypervisorConnectionTest connection)
        throws HypervisorPluginException
    {
        // Callers get null, not a HypervisorDefinition, so they must check for null before reading
        // it.
        return null;
    }

    // Returns at once without reading either argument, so a null connection or definition passes
    // without error; the other lifecycle and power actions below behave the same way.
    @Override
    public void configure(final OtherHypervisorConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {

    }

    @Override
    public void deconfigure(final OtherHypervisorConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {

    }

    @Override
    public void reconfigure(final OtherHypervisorConnectionTest connection,
        final VirtualMachineDefinition currentVirtualMachineDefinition,
        final VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {

    }

    @Override
    public void snapshot(final OtherHypervisorConnectionTest connection,
        final VirtualMachineDefinition virtualMachineDefinition, final DiskSnapshot destinationDisk)
        throws HypervisorPluginException
    {

    }

    @Override
    public void refresh(OtherHypervisorConnectionTest connection,
        VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {

    }

    // Answers false for every identifier, consistent with getVirtualMachine never finding a
    // machine.
    @Override
    public boolean exist(OtherHypervisorConnectionTest connection,
        VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return false;
    }

    @Override
    public State getState(final OtherHypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        // No State is ever reported, so callers get null here even though exist and
        // getVirtualMachine give typed "not found" answers.
        return null;
    }

    @Override
    public void powerOn(final OtherHypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {

    }

    @Override
    public void powerOff(final OtherHypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {

    }

    @Override
    public void reset(final OtherHypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {

    }

    @Override
    public void pause(final OtherHypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {

    }

    @Override
    public void resume(final OtherHypervisorConnectionTest connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {

    }

    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(
        final OtherHypervisorConnectionTest connection) throws HypervisorPluginException
    {
        // Returns null rather than an empty list, so code that iterates the result must check for
        // null first.
        return null;
    }

    // Accepts every definition, null included, because the body is empty and never throws.
    public void validate(final VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
    }

    // Never throws IllegalStateException, so any configuration counts as valid.
    public void validateConfiguration() throws IllegalStateException
    {
    }

    // Returns null for every key, so no field constraint is ever reported.
    public String getConstraint(final String key)
    {
        return null;
    }

    // Each octet comes from Math.random() * 10000 % 255, so it stays within 0..254 and never
    // reaches FF. For example, a draw of 0.25 gives 2500 % 255 = 205, printed as CD. The first
    // octet is made unicast and locally administered. The format zero-pads to two upper-case hex
    // digits per octet. Calls are independent, so repeated addresses are possible.
    public String generateRandomMacAddress()
    {
        // In the first argument, & binds tighter than |, so the value is (x & 0xFE) | 0x02. For x
        // = 205 (CD), 205 & 0xFE = 204 (CC), and ORing in 0x02 gives 206, printed as CE. The (int)
        // cast truncates the double remainder, so 254.9 becomes 254.
        return String.format("%02X:%02X:%02X:%02X:%02X:%02X",
            (int) (Math.random() * 10000 % 255) & 0xFE | 0x02, (int) (Math.random() * 10000 % 255),
            (int) (Math.random() * 10000 % 255), (int) (Math.random() * 10000 % 255),
            (int) (Math.random() * 10000 % 255), (int) (Math.random() * 10000 % 255));
    }

    // Returns null whatever lastIteration holds, so polling callers see no list of changes and
    // must check for null.
    public List<VirtualMachineStateChange> getVirtualMachineStateChanges(final IConnection connection,
        final Set<VirtualMachineIdentifier> lastIteration) throws HypervisorPluginException
    {
        return null;
    }

    // Always absent, for any identifier, so callers must handle the not-found case rather than a
    // null.
    public Optional<VirtualMachineDefinition> getVirtualMachine(final IConnection connection,
        final VirtualMachineIdentifier vmIdentifier) throws HypervisorPluginException
    {
        return Optional.absent();
    }

    // This is the only VPC operation marked with UnsupportedOperation. getVPC, createVPC and
    // deleteVPC carry no such mark.
    @Override
    @UnsupportedOperation
    public List<VPC> listVPCs(final OtherHypervisorConnectionTest connection)
        throws HypervisorPluginException
    {
        // The annotation marks the call as unsupported, and the body returns null instead of a
        // list.
        return null;
    }

    @Override
    public Optional<VPC> getVPC(final OtherHypervisorConnectionTest connection, final String vpcId)
        throws HypervisorPluginException
    {
        // Absent for every vpcId, matching listVPCs, which also yields no VPCs.
        return Optional.absent();
    }

    @Override
    public VPC createVPC(final OtherHypervisorConnectionTest connection, final String cidrBlock,
        final int mask) throws HypervisorPluginException
    {
        // cidrBlock and mask are never read, and no VPC is built, so callers get null.
        return null;
    }

    // Returns without acting, so deleting any VPC, including null, succeeds silently.
    @Override
    public void deleteVPC(final OtherHypervisorConnectionTest connection, final VPC vpc)
        throws HypervisorPluginException
    {
    }
}

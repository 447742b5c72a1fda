/*
 * Decides what must change on a hypervisor when a virtual machine definition is replaced by a new
 * one, by comparing an old and a new VirtualMachineDefinition field by field. Simple predicates
 * report changes in RAM, CPU, remote desktop settings, primary disk capacity, DHCP server and
 * anti-affinity rule. The list builders pair each disk, NIC or DHCP rule in one definition with an
 * equal one in the other, using the private same* helpers as the notion of identity. Anything
 * unmatched becomes an attach/detach, add/remove or added/removed entry, and matched disks whose
 * slot or size differs become move or resize entries. All methods are static and keep no state
 * between calls.
 */
package com.dalvato.hypervisor.util;

import com.dalvato.hypervisor.model.DHCPRule;
import com.dalvato.hypervisor.model.DiskDescription;
import com.dalvato.hypervisor.model.DiskStandard;
import com.dalvato.hypervisor.model.DiskStateful;
import com.dalvato.hypervisor.model.SecondaryDiskStandard;
import com.dalvato.hypervisor.model.SecondaryDiskStateful;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineDefinition.AntiaffinityRule;
import com.dalvato.hypervisor.model.VirtualMachineDefinition.NetworkConfiguration;
import com.dalvato.hypervisor.model.VirtualMachineDefinition.PrimaryDisk;
import com.dalvato.hypervisor.model.VirtualNIC;
import com.google.common.base.Objects;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ReconfigureUtils
{
    // ----------------- comparation utils
    public static boolean isRamChanged(final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition)
    {
        int oldRam = oldDefinition.getHardwareConfiguration().getRamInMb();
        int newRam = newDefinition.getHardwareConfiguration().getRamInMb();
        return oldRam != newRam;
    }

    /**
     * Reports a change when either the virtual CPU count or the cores-per-socket value differs.
     */
    public static boolean isNumberOfVirtualCpuChanged(final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition)
    {
        int oldNumber = oldDefinition.getHardwareConfiguration().getNumVirtualCpus();
        int newNumber = newDefinition.getHardwareConfiguration().getNumVirtualCpus();

        Integer oldNumberCps = oldDefinition.getHardwareConfiguration().getCoresPerSocket();
        Integer newNumberCps = newDefinition.getHardwareConfiguration().getCoresPerSocket();

        // Objects.equal is null-safe, so two unset cores-per-socket values count as unchanged,
        // while null against 2 counts as changed.
        return oldNumber != newNumber || !Objects.equal(oldNumberCps, newNumberCps);
    }

    // ----------------- remote access comparation utils
    public static boolean isRemoteDesktopEnabledChanged(
        final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition)
    {
        boolean oldEnabled = oldDefinition.getNetworkConfiguration().getRdEnabled();
        boolean newEnabled = newDefinition.getNetworkConfiguration().getRdEnabled();
        return oldEnabled != newEnabled;
    }

    public static boolean isRemoteDesktopPortChanged(final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition)
    {
        int oldPort = oldDefinition.getNetworkConfiguration().getRdPort();
        int newPort = newDefinition.getNetworkConfiguration().getRdPort();
        return oldPort != newPort;
    }

    public static boolean isPasswordChanged(final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition)
    {
        String oldPw = oldDefinition.getNetworkConfiguration().getRdPassword();
        String newPw = newDefinition.getNetworkConfiguration().getRdPassword();
        // StringUtils.equals treats two null passwords as equal and null against any string as
        // different, so clearing the password is detected.
        return !StringUtils.equals(oldPw, newPw);
    }

    public static boolean isKeyMapChanged(final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition)
    {
        String oldKeyMap = oldDefinition.getNetworkConfiguration().getKeyMap();
        String newKeyMap = newDefinition.getNetworkConfiguration().getKeyMap();
        return !StringUtils.equals(oldKeyMap, newKeyMap);
    }

    // ------------- Disk comparation utils
    public static boolean isPrimaryDiskStandardCapacityChanged(
        final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition)
    {
        // Capacity is compared only when both primary disks are standard; if either side is
        // stateful the method returns false, even if the disk kind itself changed.
        if (!oldDefinition.getPrimaryDisk().isStateful()
            && !newDefinition.getPrimaryDisk().isStateful())
        {
            long oldCapacity = oldDefinition.getPrimaryDisk().getDiskStandard().getCapacityInBytes();
            long newCapacity = newDefinition.getPrimaryDisk().getDiskStandard().getCapacityInBytes();
            return oldCapacity != newCapacity;
        }
        return false;
    }

    /**
     * The declaration order is the execution order that SORT_BY_OP imposes: detaches first, then
     * moves, attaches and finally resizes.
     */
    public enum DiskOp
    {
        DETACH, MOVE_UNIT_NUMBER, ATTACH, INCREASE_SIZE, DECREASE_SIZE
    }

    /**
     * Pairs a disk with the operation to perform on it; for ATTACH, MOVE and resizes the disk is
     * the new one, for DETACH it is the old one.
     */
    public static class ReconfigureDisk<T extends DiskDescription>
    {
        public T disk;

        public DiskOp op;

        public ReconfigureDisk(T disk, DiskOp op)
        {
            this.op = op;
            this.disk = disk;
        }

        /**
         * Sorts by the ordinal of DiskOp; because Collections.sort is stable, entries with the
         * same operation keep the order in which they were added.
         */
        public static Comparator<ReconfigureDisk<?>> SORT_BY_OP =
            new Comparator<ReconfigureUtils.ReconfigureDisk<?>>()
            {
                @Override
                public int compare(final ReconfigureUtils.ReconfigureDisk<?> op1,
                    final ReconfigureUtils.ReconfigureDisk<?> op2)
                {
                    return op1.op.compareTo(op2.op);
                }
            };

    }

    public static class ReconfigureStatefulDisk extends
        ReconfigureDisk<SecondaryDiskStateful>
    {
        public ReconfigureStatefulDisk(SecondaryDiskStateful disk, DiskOp op)
        {
            super(disk, op);
        }
    }

    public static class ReconfigureStandardDisk extends
        ReconfigureDisk<SecondaryDiskStandard>
    {
        public ReconfigureStandardDisk(SecondaryDiskStandard disk, DiskOp op)
        {
            super(disk, op);
        }
    }

    /**
     * Defaults to detecting moves by bus or unit number rather than by sequence.
     */
    public static List<ReconfigureStatefulDisk> getReconfigureStatefulDisks(
        final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition)
    {
        return getReconfigureStatefulDisks(oldDefinition, newDefinition, false);
    }

    /**
     * @param detectMovesbySequence detect moved disks by a change in their sequence number and
     *            don't take into account changes in unit/bus number.
     */
    public static List<ReconfigureStatefulDisk> getReconfigureStatefulDisks(
        final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition, boolean detectMovesbySequence)
    {
        // Works in two passes: each new disk is looked up among the old ones to find attaches and
        // moves, then each old disk is looked up among the new ones to find detaches.
        List<ReconfigureStatefulDisk> disks = new ArrayList<ReconfigureUtils.ReconfigureStatefulDisk>();

        List<SecondaryDiskStateful> oldDisks =
            oldDefinition.getSecondaryDisks().getStatefulDisks();
        List<SecondaryDiskStateful> newDisks =
            newDefinition.getSecondaryDisks().getStatefulDisks();

        for (SecondaryDiskStateful newDisk : newDisks)
        {
            // Stateful disks are matched on format, destination datastore, capacity and location,
            // so a stateful disk whose capacity changes is not matched and yields a DETACH of the
            // old disk plus an ATTACH of the new one; no resize entries are produced here.
            SecondaryDiskStateful oldDisk = isPersistentDiskContained(newDisk, oldDisks);
            if (oldDisk == null)
            {
                disks.add(new ReconfigureStatefulDisk(newDisk, DiskOp.ATTACH));
            }
            else if ((!detectMovesbySequence && isChangedBusOrUnitNumber(oldDisk, newDisk))
                || (detectMovesbySequence && oldDisk.getSequence() != newDisk.getSequence()))
            {
                // With detectMovesbySequence set, bus and unit numbers are ignored and only a
                // different sequence number counts as a move.
                disks.add(new ReconfigureStatefulDisk(newDisk, DiskOp.MOVE_UNIT_NUMBER));
            }
        }
        // An old disk with no match in the new definition must be detached.
        for (SecondaryDiskStateful oldDisk : oldDisks)
        {
            SecondaryDiskStateful newDisk = isPersistentDiskContained(oldDisk, newDisks);
            if (newDisk == null)
            {
                disks.add(new ReconfigureStatefulDisk(oldDisk, DiskOp.DETACH));
            }
        }

        // After sorting, a disk detached from a slot is processed before another disk is attached
        // or moved into it.
        Collections.sort(disks, ReconfigureDisk.SORT_BY_OP);
        return disks;
    }

    public static List<ReconfigureStandardDisk> getReconfigureStandardDisks(
        final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition)
    {
        return getReconfigureStandardDisks(oldDefinition, newDefinition, false);
    }

    /**
     * @param detectMovesbySequence detect moved disks by a change in their sequence number and
     *            don't take into account changes in unit/bus number.
     */
    public static List<ReconfigureStandardDisk> getReconfigureStandardDisks(
        final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition, boolean detectMovesbySequence)
    {
        // Same two-pass scheme as for stateful disks, plus a resize case for matched disks.
        List<ReconfigureStandardDisk> disks = new ArrayList<ReconfigureUtils.ReconfigureStandardDisk>();

        List<SecondaryDiskStandard> oldDisks =
            oldDefinition.getSecondaryDisks().getStandardDisks();
        List<SecondaryDiskStandard> newDisks =
            newDefinition.getSecondaryDisks().getStandardDisks();

        for (SecondaryDiskStandard newDisk : newDisks)
        {
            // Standard disks are matched only by disk management id, so a capacity change keeps
            // the match and can be reported as a resize.
            SecondaryDiskStandard oldDisk = isStandardDiskContained(newDisk, oldDisks);
            if (oldDisk == null)
            {
                disks.add(new ReconfigureStandardDisk(newDisk, DiskOp.ATTACH));
            }
            else if ((!detectMovesbySequence && isChangedBusOrUnitNumber(oldDisk, newDisk))
                || (detectMovesbySequence && oldDisk.getSequence() != newDisk.getSequence()))
            {
                disks.add(new ReconfigureStandardDisk(newDisk, DiskOp.MOVE_UNIT_NUMBER));
            }
            else if (oldDisk.getCapacityInBytes() != newDisk.getCapacityInBytes())
            {
                // Move takes precedence over resize: a disk that both moved and grew gets only
                // MOVE_UNIT_NUMBER. For example, capacity going from 10 GB to 20 GB with an
                // unchanged slot gives INCREASE_SIZE, while going from 20 GB to 10 GB gives
                // DECREASE_SIZE.
                long oldCapacity = oldDisk.getCapacityInBytes();
                long newCapacity = newDisk.getCapacityInBytes();
                if (oldCapacity < newCapacity)
                {
                    disks.add(new ReconfigureStandardDisk(newDisk, DiskOp.INCREASE_SIZE));
                }
                else
                    disks.add(new ReconfigureStandardDisk(newDisk, DiskOp.DECREASE_SIZE));
            }
        }
        // Old standard disks whose management id is absent from the new list are detached.
        for (SecondaryDiskStandard oldDisk : oldDisks)
        {
            SecondaryDiskStandard newDisk = isStandardDiskContained(oldDisk, newDisks);
            if (newDisk == null)
            {
                disks.add(new ReconfigureStandardDisk(oldDisk, DiskOp.DETACH));
            }
        }

        Collections.sort(disks, ReconfigureDisk.SORT_BY_OP);
        return disks;
    }

    /**
     * A side whose old bus or unit number is null is skipped, so a disk that had no assigned slot
     * never counts as moved on that side.
     */
    private static boolean isChangedBusOrUnitNumber(final DiskDescription oldDisk,
        final DiskDescription newDisk)
    {
        return (oldDisk.getBusNumber() != null && oldDisk.getBusNumber() != newDisk.getBusNumber())
            || (oldDisk.getUnitNumber() != null && oldDisk.getUnitNumber() != newDisk.getUnitNumber());
    }

    // ---------------------- NIC comparation utils
    public static class ReconfigureNIC
    {
        /**
         * NIC changes are expressed only as additions and removals; there is no in-place update.
         */
        public static enum NICOp
        {
            ADD, REMOVE
        }

        public VirtualNIC nic;

        public NICOp op;

        public ReconfigureNIC(VirtualNIC nic, NICOp op)
        {
            this.nic = nic;
            this.op = op;
        }
    }

    public static List<ReconfigureNIC> getReconfigureNICs(
        final VirtualMachineDefinition oldDefinition,
        final VirtualMachineDefinition newDefinition)
    {
        // A NIC matches only if its DHCP fields, vswitch, network, forward mode, VLAN tag and
        // sequence are all equal, so editing any of them yields a REMOVE of the old NIC and an ADD
        // of the new one.
        List<ReconfigureNIC> nics = new ArrayList<ReconfigureNIC>();

        List<VirtualNIC> oldnics = oldDefinition.getNetworkConfiguration().getVirtualNICs();
        List<VirtualNIC> newnics = newDefinition.getNetworkConfiguration().getVirtualNICs();

        // Removals are added before additions and the list is not sorted afterwards, so callers
        // see every REMOVE ahead of every ADD.
        for (VirtualNIC oldnic : oldnics)
        {
            if (!isVirtualNICContained(oldnic, newnics))
            {
                nics.add(new ReconfigureNIC(oldnic, ReconfigureNIC.NICOp.REMOVE));
            }
        }
        for (VirtualNIC newnic : newnics)
        {
            if (!isVirtualNICContained(newnic, oldnics))
            {
                nics.add(new ReconfigureNIC(newnic, ReconfigureNIC.NICOp.ADD));
            }
        }
        return nics;
    }

    // ---------------------- comparation aux utils

    public static boolean refersToSameVirtualMachine(final VirtualMachineDefinition one,
        final VirtualMachineDefinition other)
    {
        // Requires equal names and an equivalent primary disk; a definition whose primary disk
        // changed between standard and stateful is never the same machine.
        return one.getName().equals(other.getName()) && haveSamePrimaryDisk(one, other);
    }

    private static boolean haveSamePrimaryDisk(final VirtualMachineDefinition one,
        final VirtualMachineDefinition other)
    {
        PrimaryDisk oldPrimary = one.getPrimaryDisk();
        PrimaryDisk newPrimary = other.getPrimaryDisk();
        // Stays false when one primary disk is standard and the other stateful, since neither
        // branch applies.
        boolean sameDisk = false;
        if (oldPrimary.isStandard() && newPrimary.isStandard())
        {
            sameDisk = sameDiskStandard(oldPrimary.getDiskStandard(), newPrimary.getDiskStandard());
        }
        else if (oldPrimary.isStateful() && newPrimary.isStateful())
        {
            sameDisk = sameDiskStateful(oldPrimary.getDiskStateful(), newPrimary.getDiskStateful());
        }
        return sameDisk;
    }

    /**
     * Returns the matching element of the list, or null, so callers get the counterpart disk for
     * later comparisons and not just a boolean.
     */
    private static SecondaryDiskStateful isPersistentDiskContained(
        final SecondaryDiskStateful disk, final List<SecondaryDiskStateful> disks)
    {
        for (SecondaryDiskStateful i : disks)
        {
            if (sameAuxiliaryDisk(disk, i))
            {
                return i;
            }
        }
        return null;
    }

    private static SecondaryDiskStandard isStandardDiskContained(final SecondaryDiskStandard disk,
        final List<SecondaryDiskStandard> disks)
    {
        for (SecondaryDiskStandard i : disks)
        {
            if (sameAuxiliaryDisk(disk, i))
            {
                return i;
            }
        }
        return null;
    }

    private static boolean isVirtualNICContained(final VirtualNIC vnic,
        final List<VirtualNIC> vnics)
    {
        for (VirtualNIC i : vnics)
        {
            if (sameVirtualNIC(vnic, i))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean sameDiskDescription(final DiskDescription one,
        final DiskDescription other)
    {
        // The datastore is compared only when the first disk has one; if the first is null and the
        // second set, they still count as equal.
        boolean equals = true;
        equals &= one.getFormat() == other.getFormat();
        if (one.getDestinationDatastore() != null)
        {
            equals &= one.getDestinationDatastore().equals(other.getDestinationDatastore());
        }
        return equals;
    }

    private static boolean sameDiskStandard(final DiskStandard one, final DiskStandard other)
    {
        boolean equals = sameDiskDescription(one, other);
        // Asymmetric: the first disk's capacity may be smaller than or equal to the second's. For
        // example, 10 GB against 20 GB matches, but 20 GB against 10 GB does not.
        equals &= one.getCapacityInBytes() <= other.getCapacityInBytes();
        equals &= StringUtils.equals(one.getPath(), other.getPath());
        equals &= StringUtils.equals(one.getRepository(), other.getRepository());
        return equals;
    }

    private static boolean sameDiskStateful(final DiskStateful one, final DiskStateful other)
    {
        boolean equals = sameDiskDescription(one, other);
        // Unlike standard disks, stateful disks must have exactly equal capacity.
        equals &= one.getCapacityInBytes() == other.getCapacityInBytes();
        equals &= StringUtils.equals(one.getLocation(), other.getLocation());
        return equals;
    }

    public static boolean sameAuxiliaryDisk(final SecondaryDiskStateful one,
        final SecondaryDiskStateful other)
    {
        return sameDiskStateful(one, other);
    }

    public static boolean sameAuxiliaryDisk(final SecondaryDiskStandard one,
        final SecondaryDiskStandard other)
    {
        // Standard secondary disks are identified solely by their disk management id, regardless
        // of path, capacity or slot.
        return one.getDiskManagementId() == other.getDiskManagementId();
    }

    public static boolean sameAttachmentSlot(final DiskDescription one, final DiskDescription other)
    {
        // A slot is identified by controller type, bus number and unit number together; any of the
        // three differing means a different slot.
        return one.getDiskControllerType().equals(other.getDiskControllerType())
            && one.getBusNumber().equals(other.getBusNumber())
            && one.getUnitNumber().equals(other.getUnitNumber());
    }

    private static boolean sameVirtualNIC(final VirtualNIC one, final VirtualNIC other)
    {
        // VirtualNIC is passed as a DHCPRule here, so a NIC's identity starts with its DHCP lease
        // fields and adds the network attachment fields.
        boolean equals = sameDhcpRule(one, other);
        equals &= StringUtils.equals(one.getVSwitchName(), other.getVSwitchName());
        equals &= StringUtils.equals(one.getNetworkName(), other.getNetworkName());
        equals &= StringUtils.equals(one.getForwardMode(), other.getForwardMode());
        equals &= one.getVlanTag() == other.getVlanTag();
        equals &= one.getSequence() == other.getSequence();
        return equals;
    }

    public static boolean isDhcpServerChanged(final NetworkConfiguration current,
        final NetworkConfiguration newDef)
    {
        // Two absent configurations mean no DHCP server on either side, hence no change.
        if (current == null && newDef == null)
        {
            return false;
        }
        // Exactly one side absent means the server was added or removed.
        if (current == null ^ newDef == null)
        {
            return true;
        }
        // The server counts as unchanged only when both address and port match.
        boolean sameAddress = current.getDhcpAddress().equals(newDef.getDhcpAddress());
        boolean samePort = current.getDhcpPort() == newDef.getDhcpPort();
        return !(sameAddress && samePort);
    }

    public static boolean isDhcpv6ServerChanged(final NetworkConfiguration current,
        final NetworkConfiguration newDef)
    {
        if (current == null && newDef == null)
        {
            return false;
        }
        if (current == null ^ newDef == null)
        {
            return true;
        }
        // Same logic as isDhcpServerChanged, applied to the IPv6 DHCP address and port.
        boolean sameAddress = current.getDhcpv6Address().equals(newDef.getDhcpv6Address());
        boolean samePort = current.getDhcpv6Port() == newDef.getDhcpv6Port();
        return !(sameAddress && samePort);
    }

    public static List<DHCPRule> getRemovedDhcpRules(final NetworkConfiguration oldDefinition,
        final NetworkConfiguration newDefinition)
    {
        List<DHCPRule> removed = new ArrayList<DHCPRule>();

        // The NICs of each configuration are copied in as DHCP rules; a null configuration
        // contributes an empty list, so a null new configuration marks every old rule as removed.
        List<DHCPRule> oldRules = new LinkedList<DHCPRule>();
        List<DHCPRule> newRules = new LinkedList<DHCPRule>();

        if (oldDefinition != null)
        {
            oldRules.addAll(oldDefinition.getVirtualNICs());
        }

        if (newDefinition != null)
        {
            newRules.addAll(newDefinition.getVirtualNICs());
        }

        // Rules are compared by value with sameDhcpRule, so an edited rule appears here as removed
        // and in getAddedDhcpRules as added.
        for (DHCPRule oldRule : oldRules)
        {
            if (!isDhcpRuleContained(oldRule, newRules))
            {
                removed.add(oldRule);
            }
        }

        return removed;
    }

    public static List<DHCPRule> getAddedDhcpRules(final NetworkConfiguration oldDefinition,
        final NetworkConfiguration newDefinition)
    {
        List<DHCPRule> added = new ArrayList<DHCPRule>();

        // Mirror image of getRemovedDhcpRules: new rules without an equal old rule are returned,
        // and a null old configuration makes every new rule added.
        List<DHCPRule> oldRules = new LinkedList<DHCPRule>();
        List<DHCPRule> newRules = new LinkedList<DHCPRule>();

        if (oldDefinition != null)
        {
            oldRules.addAll(oldDefinition.getVirtualNICs());
        }

        if (newDefinition != null)
        {
            newRules.addAll(newDefinition.getVirtualNICs());
        }

        for (DHCPRule newRule : newRules)
        {
            if (!isDhcpRuleContained(newRule, oldRules))
            {
                added.add(newRule);
            }
        }

        return added;

    }

    /**
     * Linear scan, so each lookup costs one comparison per rule in the other list.
     */
    private static boolean isDhcpRuleContained(DHCPRule rule, List<DHCPRule> otherrules)
    {
        for (DHCPRule i : otherrules)
        {
            if (sameDhcpRule(rule, i))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean sameDhcpRule(DHCPRule one, DHCPRule other)
    {
        // Every string field is compared null-safe; two rules match only if all eight strings and
        // both flags agree.
        boolean equals = true;
        equals &= StringUtils.equals(one.getIp(), other.getIp());
        equals &= StringUtils.equals(one.getMacAddress(), other.getMacAddress());
        equals &= StringUtils.equals(one.getLeaseName(), other.getLeaseName());
        equals &= StringUtils.equals(one.getGateway(), other.getGateway());
        equals &= StringUtils.equals(one.getMask(), other.getMask());
        equals &= StringUtils.equals(one.getPrimaryDNS(), other.getPrimaryDNS());
        equals &= StringUtils.equals(one.getSecondaryDNS(), other.getSecondaryDNS());
        equals &= StringUtils.equals(one.getSufixDNS(), other.getSufixDNS());
        equals &= one.isConfigureGateway() == other.isConfigureGateway();
        equals &= one.isIpv6() == other.isIpv6();
        return equals;
    }

    public static boolean anitaffinityRuleChanged(VirtualMachineDefinition vm,
        VirtualMachineDefinition vm2)
    {
        // Compares the whole rule objects null-safe, so unset on both sides means unchanged.
        return !Objects.equal(vm.getAntiaffinityRule(), vm2.getAntiaffinityRule());
    }

    public static Optional<AntiaffinityRule> antiaffinityRuleToAdd(VirtualMachineDefinition oldvm,
        VirtualMachineDefinition newvm)
    {
        // A rule is added when the new definition has one and the old has none or a rule with a
        // different name. A rename therefore yields both this rule to add and the old one to
        // delete.
        if (newvm.getAntiaffinityRule() != null
            && (oldvm.getAntiaffinityRule() == null || !Objects.equal(oldvm.getAntiaffinityRule()
                .getName(), newvm.getAntiaffinityRule().getName())))
        {
            return Optional.fromNullable(newvm.getAntiaffinityRule());
        }
        return Optional.absent();
    }

    public static Optional<AntiaffinityRule> antiaffinityRuleToDelete(VirtualMachineDefinition oldvm,
        VirtualMachineDefinition newvm)
    {
        // Symmetric to antiaffinityRuleToAdd: the old rule is deleted when the new definition
        // drops it or carries a differently named rule.
        if (oldvm.getAntiaffinityRule() != null
            && (newvm.getAntiaffinityRule() == null || !Objects.equal(oldvm.getAntiaffinityRule()
                .getName(), newvm.getAntiaffinityRule().getName())))
        {
            return Optional.fromNullable(oldvm.getAntiaffinityRule());
        }
        return Optional.absent();
    }
}

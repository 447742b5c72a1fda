/*
 * Writes one log line for each virtual machine step: disk copy and destroy, VLAN create and
 * destroy, NIC attach and detach, and persistent disk attach and detach. Each line starts with the
 * machine name in brackets. Completion events log at info and progress events at debug. The
 * private helpers at the bottom turn each model object into the short text shown in the second
 * bracket.
 */
package com.dalvato.hypervisor.util;

import com.dalvato.hypervisor.model.DiskStateful;
import com.dalvato.hypervisor.model.SecondaryDiskStandard;
import com.dalvato.hypervisor.model.SecondaryDiskStateful;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualNIC;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonStepLog
{
    private final static Logger LOG = LoggerFactory.getLogger(CommonStepLog.class);

    public static void diskCopied(final VirtualMachineDefinition vmdef,
        final VirtualMachineDefinition.PrimaryDisk disk)
    {
        LOG.info("[{}] disk copied [{}]", machineName(vmdef), primaryDisk(disk));
    }

    public static void diskCopied(final VirtualMachineDefinition vmdef,
        final VirtualMachineDefinition.PrimaryDisk disk, final float progress)
    {
        // Progress is concatenated into the format pattern instead of being passed as a
        // placeholder argument. For example, progress 0.5 gives the pattern "[{}] disk copied [{}]
        // 0.5". The concatenation happens even when debug logging is off.
        LOG.debug("[{}] disk copied [{}] " + String.valueOf(progress), machineName(vmdef),
            primaryDisk(disk));
    }

    public static void secondaryDiskCopied(final VirtualMachineDefinition vmdef,
        final SecondaryDiskStandard disk, final float progress)
    {
        // Secondary standard disks are shown by path alone, without the standard/stateful prefix
        // used for primary disks.
        LOG.debug("[{}] disk copied [{}] " + String.valueOf(progress), machineName(vmdef),
            disk.getPath());
    }

    public static void secondaryDiskCopied(final VirtualMachineDefinition vmdef,
        final SecondaryDiskStandard disk)
    {
        LOG.info("[{}] disk copied [{}]", machineName(vmdef), disk.getPath());
    }

    public static void secondaryDiskDestroyed(final VirtualMachineDefinition vmdef,
        final SecondaryDiskStandard disk)
    {
        LOG.info("[{}] disk destroyed [{}]", machineName(vmdef), disk.getPath());
    }

    public static void diskDestroyed(final VirtualMachineDefinition vmdef,
        final VirtualMachineDefinition.PrimaryDisk disk)
    {
        LOG.info("[{}] disk destroyed [{}]", machineName(vmdef), primaryDisk(disk));
    }

    public static void vlanCreated(final VirtualMachineDefinition vmdef,
        final String vlanName)
    {
        LOG.info("[{}] vlan created [{}]", machineName(vmdef), vlanName);
    }

    public static void vlanDestroyed(final VirtualMachineDefinition vmdef,
        final String vlanName)
    {
        LOG.info("[{}] vlan destroyed [{}]", machineName(vmdef), vlanName);
    }

    public static void nicAttached(final VirtualMachineDefinition vmdef,
        final VirtualNIC nic)
    {
        LOG.info("[{}] nic attached [{}]", machineName(vmdef), virtualNic(nic));
    }

    public static void nicDetached(final VirtualMachineDefinition vmdef,
        final VirtualNIC nic)
    {
        LOG.info("[{}] nic detached [{}]", machineName(vmdef), virtualNic(nic));
    }

    public static void persistentDiskAttached(final VirtualMachineDefinition vmdef,
        final SecondaryDiskStateful lun)
    {
        // A SecondaryDiskStateful is passed to auxiliaryDisk(DiskStateful), so it is a
        // DiskStateful subtype; the next overload accepts the base type directly.
        LOG.info("[{}] persistent disk attached [{}]", machineName(vmdef), auxiliaryDisk(lun));
    }

    public static void persistentDiskAttached(final VirtualMachineDefinition vmdef,
        final DiskStateful lun)
    {
        LOG.info("[{}] persistent disk attached [{}]", machineName(vmdef), auxiliaryDisk(lun));
    }

    public static void persistentDiskDetached(final VirtualMachineDefinition vmdef,
        final SecondaryDiskStateful lun)
    {
        LOG.info("[{}] persistent disk detached [{}]", machineName(vmdef), auxiliaryDisk(lun));
    }

    // ========================================
    // Helper methods
    // ========================================

    private static String machineName(final VirtualMachineDefinition vmdef)
    {
        // Every logging method evaluates this before calling the logger, so a null vmdef throws
        // NullPointerException and nothing is logged.
        return vmdef.getName();
    }

    private static String primaryDisk(final VirtualMachineDefinition.PrimaryDisk disk)
    {
        // A standard disk renders its path and a stateful disk renders its location, so a standard
        // disk at /a/b.vmdk shows as "standard: /a/b.vmdk".
        return disk.isStandard() ? "standard: " + disk.getDiskStandard().getPath()
            : "stateful: " + disk.getDiskStateful().getLocation();
    }

    private static String virtualNic(final VirtualNIC nic)
    {
        // NICs appear in log lines by IP only.
        return nic.getIp();
    }

    private static String auxiliaryDisk(final DiskStateful disk)
    {
        return disk.getLocation();
    }

}

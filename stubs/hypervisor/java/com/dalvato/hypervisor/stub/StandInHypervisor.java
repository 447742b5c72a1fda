/*
 * Power operations here only change an entry in a static map through move, which accepts a call
 * only when the machine's current state is one of those listed: powerOn needs OFF, pause needs ON,
 * resume needs PAUSED, and powerOff takes ON or PAUSED. No guest ever runs. Because the maps are
 * static, machines configured in one test stay visible to later ones in the same JVM until
 * deconfigured.
 */
package com.dalvato.hypervisor.stub;

import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.HypervisorConnectionStatusType;
import com.dalvato.hypervisor.model.HypervisorDefinition;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.plugin.ICompute;
import com.dalvato.hypervisor.plugin.IHypervisor;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginError;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.dalvato.hypervisor.plugin.test.config.ITConstants;
import com.dalvato.hypervisor.util.ValidationUtils;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Stands in for a real hypervisor, which cannot be had here. It keeps its virtual machines and
 * their states in memory, shared by every connection, and its disks as files in the folders of
 * {@link ITConstants}: configure copies the primary standard disk from the repository to the
 * datastore under the machine's name, snapshot copies that file back to the repository.
 */
@HypervisorMetadata(type = StandInHypervisor.TYPE, friendlyName = "Stand-in hypervisor",
    version = "1.0.0", baseDiskFormatType = DiskFormatType.RAW, compatibleDiskFormatTypes = {
    DiskFormatType.RAW, DiskFormatType.VMDK_FLAT})
public class StandInHypervisor implements ICompute<StandInConnection>,
    IHypervisor<StandInConnection>
{
    public static final String TYPE = "STANDIN";

    /** The machines by name, with the definitions they were given. */
    private static final Map<String, VirtualMachineDefinition> MACHINES = Maps.newConcurrentMap();

    private static final Map<String, State> STATES = Maps.newConcurrentMap();

    /**
     * The host is named after the address it was reached at.
     */
    @Override
    public HypervisorDefinition getHostDefinition(final StandInConnection connection)
    {
        final HypervisorDefinition host = new HypervisorDefinition();
        host.setName(connection.getConnectionData().getIp());
        host.setVersion(getClass().getAnnotation(HypervisorMetadata.class).version());
        host.setStatus(HypervisorConnectionStatusType.MANAGED);
        return host;
    }

    @Override
    public void configure(final StandInConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
        final String name = virtualMachineDefinition.getName();
        if (MACHINES.containsKey(name))
        {
            throw new HypervisorPluginException(HypervisorPluginError.CANNOT_EXECUTE,
                "Virtual machine " + name + " already exists");
        }
        if (virtualMachineDefinition.getPrimaryDisk().isStandard())
        {
            copy(inRepository(virtualMachineDefinition.getPrimaryDisk().getDiskStandard()
                .getPath()), inDatastore(name));
        }
        MACHINES.put(name, virtualMachineDefinition);
        STATES.put(name, State.OFF);
    }

    @Override
    public void deconfigure(final StandInConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
        final String name = known(virtualMachineDefinition);
        MACHINES.remove(name);
        STATES.remove(name);
        FileUtils.deleteQuietly(inDatastore(name));
    }

    @Override
    public void reconfigure(final StandInConnection connection,
        final VirtualMachineDefinition currentVirtualMachineDefinition,
        final VirtualMachineDefinition newVirtualMachineDefinition) throws HypervisorPluginException
    {
        MACHINES.put(known(currentVirtualMachineDefinition),
            newVirtualMachineDefinition);
    }

    @Override
    public void snapshot(final StandInConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition, final DiskSnapshot destinationDisk)
        throws HypervisorPluginException
    {
        copy(inDatastore(known(virtualMachineDefinition)), inRepository(FilenameUtils
            .concat(destinationDisk.getPath(), destinationDisk.getSnapshotFilename())));
    }

    /**
     * The machines live in memory, so there is nothing to reload; fails for an unknown machine.
     */
    @Override
    public void refresh(final StandInConnection connection,
        final VirtualMachineDefinition virtualMachineDefinition) throws HypervisorPluginException
    {
        known(virtualMachineDefinition);
    }

    @Override
    public boolean exist(final StandInConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier)
    {
        return MACHINES.containsKey(virtualMachineIdentifier.getName());
    }

    @Override
    public State getState(final StandInConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        return STATES.get(known(virtualMachineIdentifier));
    }

    @Override
    public void powerOn(final StandInConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        move(virtualMachineIdentifier, State.ON, State.OFF);
    }

    @Override
    public void powerOff(final StandInConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        move(virtualMachineIdentifier, State.OFF, State.ON, State.PAUSED);
    }

    @Override
    public void reset(final StandInConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        // Only checks that the machine is ON and leaves it ON; nothing restarts.
        move(virtualMachineIdentifier, State.ON, State.ON);
    }

    @Override
    public void pause(final StandInConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        move(virtualMachineIdentifier, State.PAUSED, State.ON);
    }

    @Override
    public void resume(final StandInConnection connection,
        final VirtualMachineIdentifier virtualMachineIdentifier) throws HypervisorPluginException
    {
        move(virtualMachineIdentifier, State.ON, State.PAUSED);
    }

    @Override
    public List<VirtualMachineDefinition> getVirtualMachines(final StandInConnection connection)
    {
        return Lists.newArrayList(MACHINES.values());
    }

    /**
     * The stand-in has no external storage, so stateful disks are refused.
     */
    @Override
    public void validate(final VirtualMachineDefinition virtualMachineDefinition)
        throws HypervisorPluginException
    {
        ValidationUtils.checkSupportedExternalStorage(virtualMachineDefinition,
            ImmutableSet.<String> of());
    }

    @Override
    public String getConstraint(final String key)
    {
        return null;
    }

    @Override
    public void validateConfiguration()
    {
    }

    /**
     * The name of the machine, which must exist.
     */
    private static String known(final VirtualMachineIdentifier identifier)
        throws HypervisorPluginException
    {
        if (!MACHINES.containsKey(identifier.getName()))
        {
            throw new HypervisorPluginException(HypervisorPluginError.CANNOT_EXECUTE,
                "No virtual machine " + identifier.getName());
        }
        return identifier.getName();
    }

    /**
     * Moves the machine to the next state, if it is in one of the given states.
     */
    private static void move(final VirtualMachineIdentifier identifier, final State next,
        final State... from) throws HypervisorPluginException
    {
        final String name = known(identifier);
        if (!Arrays.asList(from).contains(STATES.get(name)))
        {
            throw new HypervisorPluginException(HypervisorPluginError.CANNOT_EXECUTE, String
                .format("Virtual machine %s is %s, not %s", name, STATES.get(name),
                    Arrays.toString(from)));
        }
        STATES.put(name, next);
    }

    private static File inRepository(final String path)
    {
        return new File(FilenameUtils.concat(ITConstants.REPOSITORY_MOUNT_POINT, path));
    }

    private static File inDatastore(final String vmname)
    {
        return new File(FilenameUtils.concat(ITConstants.DATASTORE_MOUNT_POINT, vmname));
    }

    private static void copy(final File from, final File to) throws HypervisorPluginException
    {
        try
        {
            FileUtils.copyFile(from, to);
        }
        catch (final IOException e)
        {
            throw new HypervisorPluginException(HypervisorPluginError.CANNOT_EXECUTE,
                e.getMessage());
        }
    }
}

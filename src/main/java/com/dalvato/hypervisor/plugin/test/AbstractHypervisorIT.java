package com.dalvato.hypervisor.plugin.test;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.model.DiskSnapshot;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.plugin.IConnection;
import com.dalvato.hypervisor.plugin.PluginManager;
import com.dalvato.hypervisor.plugin.exception.ComputeException;
import com.dalvato.hypervisor.plugin.internal.Plugin;
import com.dalvato.hypervisor.plugin.test.config.ITConstants;
import com.dalvato.hypervisor.plugin.test.config.IntegrationTestScenario;
import com.dalvato.hypervisor.util.ReconfigureUtils;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Optional;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * Contains the base test cases for hypervisor plugin integration tests.
 */
public abstract class AbstractHypervisorIT
{
    /**
     * The snapshot file is this prefix plus the VM name, e.g. VM "vm1" gives "snapshot-vm1",
     * looked up at the repository mount point.
     */
    protected static final String SNAPSHOT_PREFIX = "snapshot-";

    /**
     * TestNG groups set the order: independent tests first, then reconfigure, then deconfigure,
     * which removes the VM the others need.
     */
    protected static final String INDEPENDENT_GROUP = "INDEPENDENT_GROUP";

    protected static final String RECONFIGURE_GROUP = "RECONFIGURE_GROUP";

    protected static final String DECONFIGURE_GROUP = "DECONFIGURE_GROUP";

    // the plugin instance
    protected Plugin hypervisor;

    // this data is for the hypervisor connection
    protected ConnectionData connectionData;

    // the plugin connection, opened with connectionData
    protected IConnection connection;

    protected IntegrationTestScenario scenario;

    // the VM is deconfigured when the class is released, unless a test
    // already removed it and set this to false
    protected boolean deconfigureOnRelease = true;

    protected String configFile;

    static
    {
        PluginManager.createInstance();
    }

    /**
     * Initialize the hypervisor.
     * 
     * @throws ComputeException
     */
    @BeforeClass
    @Parameters("configFile")
    protected void prepareTestClass(@Optional final String configFile) throws ComputeException
    {
        // Kept in the field so load() can fall back to the "scenario" system property when TestNG
        // passes no parameter.
        this.configFile = configFile;

        // load the values from the property file
        this.scenario = load();

        // this is what we need for connecting to the hypervisor
        this.connectionData = this.scenario.hypervisorConnection();

        // create the hypervisor plugin type
        final String htype = this.scenario.hypervisorType();
        // The plugin type must be registered through META-INF/services; fail before any connection
        // is opened.
        if (PluginManager.getInstance().isLoaded(htype) == false)
        {
            throw new RuntimeException(htype
                + " is not loaded. check the META-INF/services directory");
        }
        this.hypervisor = PluginManager.getInstance().get(htype);

        // connect to the hypervisor using the plugin
        this.connection = PluginManager.getInstance().newConnectionData(htype);
        // The connection must be open before configure; releaseTestClass closes it.
        this.connection.connect(this.connectionData);

        // configure the virtual machine
        this.hypervisor.configure(this.connection, this.scenario.virtualMachineDefinition());

    }

    /**
     * Release the hypervisor.
     */
    @AfterClass(alwaysRun = true)
    protected void releaseTestClass() throws ComputeException
    {
        // Runs even when the class setup failed, and disconnect runs even when deconfigure throws.
        try
        {
            // remove the VM unless a test already did it
            if (this.deconfigureOnRelease == true)
            {
                this.hypervisor.deconfigure(this.connection,
                    this.scenario.virtualMachineDefinition());
            }
        }
        finally
        {
            this.connection.disconnect();
        }
    }

    /**
     * subclasses can override this to change the algorithm of detecting scenario
     */
    protected IntegrationTestScenario load()
    {
        // fall back to the system property when no parameter is given
        if (configFile == null)
        {
            configFile = System.getProperty("scenario");
        }
        // Fails with a clear message when neither the parameter nor the system property is set.
        return new IntegrationTestScenario(Preconditions.checkNotNull(configFile,
            "configFile must not be null"));
    }

    // utils methods to access the mounted folders
    protected String fullPathInRepository(final String filename)
    {
        return FilenameUtils.concat(ITConstants.REPOSITORY_MOUNT_POINT, filename);
    }

    protected String fullPathInDatastore(final String vmname)
    {
        // The datastore file is named after the VM, which the copy and snapshot checks rely on.
        return FilenameUtils.concat(ITConstants.DATASTORE_MOUNT_POINT, vmname);
    }

    @Test(groups = {INDEPENDENT_GROUP})
    public void test_exist() throws ComputeException
    {
        final VirtualMachineDefinition definition = this.scenario.virtualMachineDefinition();
        // The configured VM must be found by exist, and a definition renamed to an unknown name
        // must not be.
        Assert.assertTrue(this.hypervisor.exist(this.connection, definition));

        // a VM with another name must not exist
        definition.setName("cantfindme");
        Assert.assertFalse(this.hypervisor.exist(this.connection, definition));
    }

    @Test(groups = {INDEPENDENT_GROUP})
    public void test_configure() throws Exception
    {
        final VirtualMachineDefinition definition = this.scenario.virtualMachineDefinition();
        final VirtualMachineDefinition.PrimaryDisk primary = definition.getPrimaryDisk();

        // if the VM has a standard primary disk we must verify that the disk
        // was properly copied over the datastore
        if (primary.isStandard() == true)
        {
            // Only standard primary disks are copied to the datastore, so only they are checked
            // there.
            checkStandardPrimaryDiskCopied(definition);
        }
        assertConfiguration(this.scenario.hypervisorConnection(), definition);
    }

    /**
     * asserts that the disks were copied over the datastore. The filename should match the name of
     * the VM
     */
    protected void checkStandardPrimaryDiskCopied(final VirtualMachineDefinition definition)
        throws IOException
    {
        final File diskInDatastore = new File(fullPathInDatastore(definition.getName()));
        final File diskInRepository =
            new File(fullPathInRepository(definition.getPrimaryDisk().getDiskStandard().getPath()));
        assertDiskFileExists(diskInDatastore);

        // only flat formats are compared by checksum
        final String diskFormat = definition.getPrimaryDisk().getDiskStandard().getFormat().name();
        // Only formats whose enum name ends in "FLAT" are compared by checksum; others are only
        // checked for existence.
        if (diskFormat.endsWith("FLAT") == true)
        {
            assertDiskEquals(diskInDatastore, diskInRepository);
        }
    }

    @Test(groups = {INDEPENDENT_GROUP})
    public void test_changeState() throws ComputeException
    {
        final VirtualMachineDefinition definition = this.scenario.virtualMachineDefinition();
        try
        {
            // JOIN
            this.hypervisor.powerOn(this.connection, definition);

            // verification of the state
            Assert.assertEquals(this.hypervisor.getState(this.connection, definition), State.ON);
            this.hypervisor.pause(this.connection, definition);
            Assert.assertEquals(this.hypervisor.getState(this.connection, definition), State.PAUSED);

            // verification of the state
            this.hypervisor.resume(this.connection, definition);
            Assert.assertEquals(this.hypervisor.getState(this.connection, definition), State.ON);

            // LEAVE
            this.hypervisor.powerOff(this.connection, definition);

            // verification of the state
            Assert.assertEquals(this.hypervisor.getState(this.connection, definition), State.OFF);
        }
        finally
        {
            // Power off whenever the VM is not OFF, so a failed assertion still leaves it off for
            // the next test.
            if (this.hypervisor.getState(this.connection, definition) != State.OFF)
            {
                this.hypervisor.powerOff(this.connection, definition);
            }
        }
    }

    @Test(groups = {INDEPENDENT_GROUP})
    public void test_changeStateReset() throws ComputeException
    {
        final VirtualMachineDefinition definition = this.scenario.virtualMachineDefinition();
        try
        {
            // JOIN
            this.hypervisor.powerOn(this.connection, definition);

            // verification of the state
            Assert.assertEquals(this.hypervisor.getState(this.connection, definition), State.ON);
            // After a reset the VM must report ON again.
            this.hypervisor.reset(this.connection, definition);
            Assert.assertEquals(this.hypervisor.getState(this.connection, definition), State.ON);
            // LEAVE
            this.hypervisor.powerOff(this.connection, definition);

            // verification of the state
            Assert.assertEquals(this.hypervisor.getState(this.connection, definition), State.OFF);
        }
        finally
        {
            if (this.hypervisor.getState(this.connection, definition) != State.OFF)
            {
                this.hypervisor.powerOff(this.connection, definition);
            }
        }
    }

    /**
     * this process takes a snapshot of the primary disk
     */
    @Test(groups = {INDEPENDENT_GROUP})
    public void test_snapshot() throws ComputeException, IOException
    {
        final VirtualMachineDefinition definition = this.scenario.virtualMachineDefinition();
        final VirtualMachineDefinition.PrimaryDisk primary = definition.getPrimaryDisk();

        if (primary.isStandard() == true)
        {
            // Same name is used for the hypervisor call and for the file checked under the
            // repository mount point.
            final String snapshotName = SNAPSHOT_PREFIX + definition.getName();

            // this is a dto from com.dalvato.hypervisor
            final DiskSnapshot snapshot = new DiskSnapshot();
            snapshot.setRepository(this.scenario.snapshotRepository());
            snapshot.setPath("");
            snapshot.setSnapshotFilename(snapshotName);

            // process
            this.hypervisor.snapshot(this.connection, definition, snapshot);

            final File sourceDisk = new File(fullPathInDatastore(definition.getName()));
            final File snapshotDisk = new File(fullPathInRepository(snapshotName));

            // asserting that the file exists
            assertDiskFileExists(snapshotDisk);

            // snapshot must be equals to the disk of the VM
            assertDiskEquals(snapshotDisk, sourceDisk);
        }

    }

    @Test(groups = {RECONFIGURE_GROUP}, dependsOnGroups = {INDEPENDENT_GROUP})
    public void test_reconfigure() throws Exception
    {
        VirtualMachineDefinition definition = this.scenario.virtualMachineDefinition();
        final VirtualMachineDefinition redefinition = this.scenario.virtualMachineRedefinition();
        // Apply the redefinition, verify it, then try to revert so later tests see the original
        // definition.
        this.hypervisor.reconfigure(this.connection, definition, redefinition);
        assertConfiguration(this.scenario.hypervisorConnection(), redefinition);
        // Revert changes
        reconfigureToOriginalDefinition(definition, redefinition);
    }

    /**
     * remove the VM from the hypervisor
     */
    @Test(groups = {DECONFIGURE_GROUP}, dependsOnGroups = {INDEPENDENT_GROUP, RECONFIGURE_GROUP})
    public void test_deconfigure() throws ComputeException, InterruptedException
    {
        final VirtualMachineDefinition definition = this.scenario.virtualMachineDefinition();
        this.hypervisor.deconfigure(this.connection, definition);
        Assert.assertFalse(this.hypervisor.exist(this.connection, definition));
        // Tells releaseTestClass not to deconfigure the VM a second time.
        this.deconfigureOnRelease = false; // avoid to delete it again
    }

    ////////////////////////////// UTILS ///////////////

    protected void reconfigureToOriginalDefinition(final VirtualMachineDefinition definition,
        final VirtualMachineDefinition redefinition) throws Exception
    {
        // When the primary standard disk capacity changed, no revert is done and the VM keeps the
        // redefinition.
        if (!ReconfigureUtils.isPrimaryDiskStandardCapacityChanged(definition, redefinition))
        {
            this.hypervisor.reconfigure(this.connection, redefinition, definition);
            assertConfiguration(this.scenario.hypervisorConnection(), definition);
        }
    }

    protected VirtualMachineDefinition getVirtualMachineFromNodecollector(
        final ConnectionData connection, final VirtualMachineDefinition definition)
        throws Exception
    {
        // Looks the VM up by name among all VMs the plugin lists.
        return getVirtualMachineDefinitionFromHypervisor(definition.getName(), connection);
    }

    protected void assertConfiguration(final ConnectionData connectionDto,
        final VirtualMachineDefinition definition) throws Exception
    {
        // The hypervisor's view is read before the VM is powered on.
        final VirtualMachineDefinition dto =
            getVirtualMachineFromNodecollector(connectionDto, definition);
        try
        {
            // The VM is powered on before comparing, since stateful disk checks reach the guest
            // over SSH.
            this.hypervisor.powerOn(this.connection, definition);
            com.dalvato.hypervisor.plugin.test.asserts.Assert.assertConfiguration(dto, definition);
        }
        finally
        {
            // Only a VM left ON is powered off.
            if (this.hypervisor.getState(this.connection, definition) == State.ON)
            {
                this.hypervisor.powerOff(this.connection, definition);
            }
        }
    }

    /**
     * Compares the CRC32 checksums of both files.
     */
    protected void assertDiskEquals(final File one, final File two) throws IOException
    {
        com.dalvato.hypervisor.plugin.test.asserts.Assert.assertChecksum(one, two);
    }

    protected void assertDiskFileExists(final File disk)
    {
        com.dalvato.hypervisor.plugin.test.asserts.Assert.assertFileExist(disk);
    }

    protected VirtualMachineDefinition getVirtualMachineDefinitionFromHypervisor(
        final String vmname, final ConnectionData conn) throws Exception
    {
        // true selects lookup by name.
        return getVirtualMachineDefinitionFromHypervisor(vmname, conn, true); // find by name
    }

    protected VirtualMachineDefinition getVirtualMachineDefinitionFromHypervisor(
        final String vmuuid, final ConnectionData conn, final boolean byName) throws Exception
    {
        final List<VirtualMachineDefinition> vms = this.hypervisor.getVirtualMachines(connection);
        return byName ? byName(vmuuid, vms) : byUuid(vmuuid, vms);
    }

    private VirtualMachineDefinition byName(final String vmname,
        final List<VirtualMachineDefinition> vms)
    {
        for (final VirtualMachineDefinition vm : vms)
        {
            // Case-insensitive, the first match wins; no match throws a RuntimeException.
            if (vmname.equalsIgnoreCase(vm.getName()))
            {
                return vm;
            }
        }
        throw new RuntimeException(String.format("VM %s not found", vmname));
    }

    private VirtualMachineDefinition byUuid(final String vmuuid,
        final List<VirtualMachineDefinition> vms)
    {
        for (final VirtualMachineDefinition vm : vms)
        {
            // Case-insensitive, the first match wins; no match throws a RuntimeException.
            if (vmuuid.equalsIgnoreCase(vm.getUuid()))
            {
                return vm;
            }
        }
        throw new RuntimeException(String.format("VM %s not found", vmuuid));
    }

}

/*
 * Tests three ValidationUtils checks, each once passing and once refused. Every refusal goes
 * through assertRefused, which requires a HypervisorPluginException carrying the expected error
 * code, so throwing with the wrong code also fails the test.
 */
package com.dalvato.hypervisor.util;

import com.dalvato.hypervisor.model.DiskDescription.DiskControllerType;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualNIC;
import com.dalvato.hypervisor.model.builder.VirtualMachineDescriptionBuilder;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginError;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.Collections;
import java.util.Set;

import org.testng.Assert;
import org.testng.Assert.ThrowingRunnable;
import org.testng.annotations.Test;

public class ValidationUtilsTest
{
    /**
     * The supported external storage types passed to the check; an immutable set holding only
     * "ISCSI".
     */
    private static final Set<String> ISCSI = Collections.singleton("ISCSI");

    @Test
    public void test_checkSupportedExternalStorage() throws HypervisorPluginException
    {
        // The primary is stored on "ISCSI", which the check compares against the supported set.
        final VirtualMachineDefinition iscsiPrimary = new VirtualMachineDescriptionBuilder()
            .primaryDisk(DiskFormatType.RAW, 1L, "iqn", "ISCSI", "datastore",
                DiskControllerType.IDE, "disk")
            .build();
        // Passes because "ISCSI" is in the set; the same definition with an empty set is refused
        // next.
        ValidationUtils.checkSupportedExternalStorage(iscsiPrimary, ISCSI);
        assertRefused(() -> ValidationUtils.checkSupportedExternalStorage(iscsiPrimary,
            Collections.<String> emptySet()),
            HypervisorPluginError.VIRTUALMACHINE_DEFINITION_VALIDATION_ERROR);

        // A standard primary is never refused, but an unsupported stateful secondary is.
        final VirtualMachineDefinition nfsSecondary = new VirtualMachineDescriptionBuilder()
            .primaryDisk(DiskFormatType.RAW, 1L, "repository", "/disk", "datastore", "", "uuid",
                DiskControllerType.IDE)
            .addSecondaryPersistentDisk(DiskFormatType.RAW, 1L, "/export", "NFS", "datastore", 1,
                DiskControllerType.IDE, "disk")
            .build();
        // The secondary's storage type "NFS" is not in the set, so it is refused even though the
        // primary passes.
        assertRefused(() -> ValidationUtils.checkSupportedExternalStorage(nfsSecondary, ISCSI),
            HypervisorPluginError.VIRTUALMACHINE_DEFINITION_VALIDATION_ERROR);
    }

    @Test
    public void test_checkVirtualNicsNotEmpty() throws HypervisorPluginException
    {
        // A builder with nothing added yields a definition with no virtual NICs.
        final VirtualMachineDefinition definition = new VirtualMachineDescriptionBuilder().build();
        assertRefused(() -> ValidationUtils.checkVirtualNicsNotEmpty(definition),
            HypervisorPluginError.VIRTUAL_MACHINE_AT_LEAST_ONE_NIC_SHOULD_BE_LINKED);

        // One default VirtualNIC with no fields set is enough, so the check looks only at whether
        // the list is empty.
        definition.getNetworkConfiguration().getVirtualNICs().add(new VirtualNIC());
        ValidationUtils.checkVirtualNicsNotEmpty(definition);
    }

    @Test
    public void test_checkCoresPerSocketNotSet() throws HypervisorPluginException
    {
        // hardware(2, 1024) leaves cores per socket unset, so the check passes.
        final VirtualMachineDefinition definition =
            new VirtualMachineDescriptionBuilder().hardware(2, 1024).build();
        ValidationUtils.checkCoresPerSocketNotSet(definition);

        // Any value set is refused, even 1.
        definition.getHardwareConfiguration().setCoresPerSocket(1);
        assertRefused(() -> ValidationUtils.checkCoresPerSocketNotSet(definition),
            HypervisorPluginError.CORES_PER_SOCKET_UNSUPPORTED);
    }

    /**
     * expectThrows fails the test when nothing is thrown or the type differs, and returns the
     * exception so its error code can be compared.
     */
    private static void assertRefused(final ThrowingRunnable check,
        final HypervisorPluginError error)
    {
        Assert.assertEquals(Assert.expectThrows(HypervisorPluginException.class, check)
            .getError(), error);
    }
}

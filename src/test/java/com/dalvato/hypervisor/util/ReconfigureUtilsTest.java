/*
 * Tests ReconfigureUtils by building an old and a new VirtualMachineDefinition and checking what
 * it reports between them. The scalar checks cover RAM, CPU count, remote desktop port and primary
 * disk capacity. refersToSameVirtualMachine is checked as an identity test. Secondary disks are
 * diffed into ATTACH, DETACH, MOVE_UNIT_NUMBER and size ops, for both stateful and standard disks.
 * Each test makes its own builders, so no state passes between tests. The bus and unit tests take
 * vmdefinition, disk, address and checkvmdefinition from DiskSequenceToBusAndUnitNumberTest and
 * assign addresses with numerateBusAndUnitBasedOnSequences before diffing through
 * checkReconfigureSequence.
 */
package com.dalvato.hypervisor.util;

import static com.dalvato.hypervisor.util.DiskSequenceToBusAndUnitNumberTest.address;
import static com.dalvato.hypervisor.util.DiskSequenceToBusAndUnitNumberTest.checkvmdefinition;
import static com.dalvato.hypervisor.util.DiskSequenceToBusAndUnitNumberTest.disk;
import static com.dalvato.hypervisor.util.DiskSequenceToBusAndUnitNumberTest.vmdefinition;

import com.dalvato.hypervisor.model.DiskDescription.DiskControllerType;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.builder.DiskSequenceToBusAndUnitNumber;
import com.dalvato.hypervisor.model.builder.VirtualMachineDescriptionBuilder;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.util.DiskSequenceToBusAndUnitNumberTest.SequenceAndControllerAndManId;
import com.dalvato.hypervisor.util.ReconfigureUtils.DiskOp;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Every method here belongs to the "test-basic" group.
 */
@Test(groups = "test-basic")
public class ReconfigureUtilsTest
{

    /**
     * Each definition gets its own builder, so nothing set for one side can carry into the other.
     * Both sides share uuid, name and primary disk arguments.
     */
    @Test
    public void test_isRamChanged()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        // A new random UUID is taken on each run, and the name embeds it, giving "ABQ_" followed
        // by the 36-character UUID text.
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        // Only RAM differs between the two definitions (2048 vs 1024), so any other field being
        // compared would still leave this assertion true.
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 2048)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .setBasics(uuid, name)
                .build();

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
            .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
            .setBasics(uuid, name)
            .build();

        // The old definition is passed first and the new one second. Here 2048 old against 1024
        // new, a decrease, must count as a change.
        Assert.assertTrue(ReconfigureUtils.isRamChanged(oldDefinition, newDefinition));
        // A definition compared with itself must never report a change.
        Assert.assertFalse(ReconfigureUtils.isRamChanged(oldDefinition, oldDefinition));
    }

    /**
     * Same structure as the RAM test, but the hardware call varies its first argument instead of
     * its second.
     */
    @Test
    public void test_isNumberOfVirtualCpuChanged()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        // Only the CPU count differs (2 vs 3).
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 2048)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .setBasics(uuid, name)
                .build();

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(3, 2048)
            .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
            .setBasics(uuid, name)
            .build();

        // An increase from 2 to 3 also counts as a change, so together with the RAM case both
        // directions of change are covered.
        Assert.assertTrue(ReconfigureUtils.isNumberOfVirtualCpuChanged(oldDefinition, newDefinition));
        Assert.assertFalse(ReconfigureUtils.isNumberOfVirtualCpuChanged(oldDefinition, oldDefinition));
    }

    /**
     * setRdPort is called in the same position in both builder chains, so the two chains differ
     * only in the port value.
     */
    @Test
    public void test_isRemoteDesktopPortChanged()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        // Only the remote desktop port differs (2 vs 1).
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 1024)
                .setRdPort(2)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .setBasics(uuid, name)
                .build();

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .setRdPort(1)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .setBasics(uuid, name)
                .build();

        // The port falls from 2 to 1 here; the reverse direction is not exercised.
        Assert.assertTrue(ReconfigureUtils.isRemoteDesktopPortChanged(oldDefinition, newDefinition));
        Assert.assertFalse(ReconfigureUtils.isRemoteDesktopPortChanged(oldDefinition, oldDefinition));
    }


    /**
     * The call under test is getReconfigureStatefulDisks, and the secondaries it compares are the
     * ones added with addSecondaryPersistentDisk.
     */
    @Test
    public void test_getReconfigurePersistentDisks_nothing()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        // The 0L and "iqn.000000000" arguments match on both sides. The integer after "datastore0"
        // is the disk's sequence, as the getSequence checks in the next tests show.
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 1024)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .addSecondaryPersistentDisk(DiskFormatType.VDI_FLAT, 0L, "iqn.000000000", "ISCSI", "datastore0", 2, DiskControllerType.IDE, "disk")
                .setBasics(uuid, name)
                .build();

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .addSecondaryPersistentDisk(DiskFormatType.VDI_FLAT, 0L, "iqn.000000000", "ISCSI", "datastore0", 3, DiskControllerType.IDE, "disk")
                .setBasics(uuid, name)
                .build();

        // The same iqn and id appear on both sides, and only the sequence goes from 2 to 3. A
        // change of sequence alone must not produce an attach or a detach.
        assertEmpty(ReconfigureUtils.getReconfigureStatefulDisks(oldDefinition, newDefinition));
    }

    /**
     * Starts from the same pair as the previous test and adds one more persistent disk to the new
     * side.
     */
    @Test
    public void test_getReconfigurePersistentDisks_adding()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 1024)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .addSecondaryPersistentDisk(DiskFormatType.VDI_FLAT, 0L, "iqn.000000000", "ISCSI", "datastore0", 2, DiskControllerType.IDE, "disk")
                .setBasics(uuid, name)
                .build();

        // The second new disk differs in id (1L), iqn and datastore, so nothing in the old
        // definition matches it.
        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .addSecondaryPersistentDisk(DiskFormatType.VDI_FLAT, 0L, "iqn.000000000", "ISCSI", "datastore0", 3, DiskControllerType.IDE, "disk")
                .addSecondaryPersistentDisk(DiskFormatType.VDI_FLAT, 1L, "iqn.000000001", "ISCSI", "datastore1", 5, DiskControllerType.IDE, "disk")
                .setBasics(uuid, name)
                .build();

        // The disk moving from sequence 2 to 3 adds nothing, so the only op is the attach of the
        // new iqn at sequence 5.
        List<ReconfigureUtils.ReconfigureStatefulDisk> addedLst = ReconfigureUtils.getReconfigureStatefulDisks(oldDefinition, newDefinition);

        assertNotEmpty(addedLst);
        // Exactly one op is allowed, so an op for the disk whose sequence went from 2 to 3 would
        // raise the size to 2 and fail here.
        Assert.assertEquals(addedLst.size(), 1);
        ReconfigureUtils.ReconfigureStatefulDisk added = addedLst.get(0);
        // Both sides are compared by enum name.
        Assert.assertEquals(added.op.name(), DiskOp.ATTACH.name());
        // Only the newly added disk has sequence 5, so this check pins the attach to that disk.
        Assert.assertEquals(added.disk.getSequence(), 5);
    }

    /**
     * Mirrors the adding test: the old side has the extra disk and the new side lacks it.
     */
    @Test
    public void test_getReconfigurePersistentDisks_remove()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        // The old side has secondaries at sequences 1 and 5, while the new side keeps only the
        // iqn.000000000 disk, now at sequence 3.
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 1024)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .addSecondaryPersistentDisk(DiskFormatType.VDI_FLAT, 0L, "iqn.000000000", "ISCSI", "datastore0", 1, DiskControllerType.IDE, "disk")
                .addSecondaryPersistentDisk(DiskFormatType.VDI_FLAT, 1L, "iqn.000000001", "ISCSI", "datastore1", 5, DiskControllerType.IDE, "disk")
                .setBasics(uuid, name)
                .build();

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .addSecondaryPersistentDisk(DiskFormatType.VDI_FLAT, 0L, "iqn.000000000", "ISCSI", "datastore0", 3, DiskControllerType.IDE, "disk")
                .setBasics(uuid, name)
                .build();

        // The op for a removed disk carries the disk from the old definition, so its sequence is
        // still 5.
        List<ReconfigureUtils.ReconfigureStatefulDisk> addedLst = ReconfigureUtils.getReconfigureStatefulDisks(oldDefinition, newDefinition);

        assertNotEmpty(addedLst);
        Assert.assertEquals(addedLst.size(), 1);
        ReconfigureUtils.ReconfigureStatefulDisk added = addedLst.get(0);
        // The single op must be DETACH, so the kept disk's sequence change from 1 to 3 must not
        // add an op of its own.
        Assert.assertEquals(added.op.name(), DiskOp.DETACH.name());
        Assert.assertEquals(added.disk.getSequence(), 5);
    }

    /**
     * Two definitions with different random uuids passed to setBasics, whose names are then set
     * equal.
     */
    @Test
    public void test_refersToSameVirtualMachineDifferentNameButSameUUIDAndDiksAreTheSame()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        // setBasics is called before primaryDisk here and after it on the new side, and the test
        // still expects a match. Both primaries use the seven-argument iSCSI form.
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 2048)
                .setBasics(uuid, name)
                .primaryDisk(DiskFormatType.RAW, 10L, "myqin", "ISCSI", "destinationDatastore", DiskControllerType.IDE, "name")
                .build();

        // The uuid and name are reassigned, so the new side's setBasics gets values unrelated to
        // the old side's.
        uuid = UUID.randomUUID().toString();
        name = "ABQ_" + uuid;

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .primaryDisk(DiskFormatType.RAW, 10L, "myqin", "ISCSI", "destinationDatastore", DiskControllerType.IDE, "name")
                .setBasics(uuid, name)
                .build();

        // The names are made equal after build, while setBasics got different random values on
        // each side. This case expects a match from equal names and equal primary disks.
        oldDefinition.setName(uuid);
        newDefinition.setName(uuid);

        // Expected true with equalized names and identical primary disk arguments, even though RAM
        // differs (2048 vs 1024).
        Assert.assertTrue(ReconfigureUtils.refersToSameVirtualMachine(oldDefinition, newDefinition));
    }

    /**
     * Same repository-form primaries on both sides, with the uuids forced apart after build.
     */
    @Test
    public void test_refersToSameVirtualMachineDifferentUUID()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 2048)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .setBasics(uuid, name)
                .build();

        // The second side gets its own random uuid and name. Unlike the case above, the names are
        // not made equal afterwards.
        uuid = UUID.randomUUID().toString();
        name = "ABQ_" + uuid;

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .setBasics(uuid, name)
                .build();

        // The uuids are forced to differ after build; everything else matches the previous case
        // except RAM.
        oldDefinition.setUuid("1");
        newDefinition.setUuid("2");

        // A mismatch here alone must make the definitions unrelated, because RAM also differs in
        // the matching cases.
        Assert.assertFalse(ReconfigureUtils.refersToSameVirtualMachine(oldDefinition, newDefinition));
    }

    /**
     * The two sides differ in how the primary disk is built, not only in its values.
     */
    @Test
    public void test_refersToSameVirtualMachineDifferentDiskPrimaryType()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        // The old primary uses the overload with an iqn and "ISCSI", while the new one is built
        // from a repository path. A change of primary disk kind means the definitions are
        // unrelated.
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 2048)
                .primaryDisk(DiskFormatType.RAW, 2, "iqn", "ISCSI", "/", DiskControllerType.IDE, "disk")
                .setBasics(uuid, name)
                .build();

        // The new primary uses the eight-argument overload, which takes a repository, two paths,
        // an empty string and "uuid" instead of an iqn and "ISCSI".
        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .primaryDisk(DiskFormatType.RAW, 2, "repo", "/", "/", "", "uuid", DiskControllerType.IDE)
                .setBasics(uuid, name)
                .build();

        Assert.assertFalse(ReconfigureUtils.refersToSameVirtualMachine(oldDefinition, newDefinition));
    }

    /**
     * Both primaries use the repository form here, so the disk kind matches and only the values
     * differ.
     */
    @Test
    public void test_refersToSameVirtualMachineDifferentDiskStandard()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        // Both primaries come from a repository, but format, capacity and repository values
        // differ.
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 2048)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .setBasics(uuid, name)
                .build();

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .primaryDisk(DiskFormatType.RAW, 2, "repo", "/", "/", "", "uuid", DiskControllerType.IDE)
                .setBasics(uuid, name)
                .build();

        // Format (UNKNOWN vs RAW), capacity (1 vs 2), repository ("repository" vs "repo") and
        // paths ("/bla" vs "/") differ together, so this case does not isolate which one yields
        // false.
        Assert.assertFalse(ReconfigureUtils.refersToSameVirtualMachine(oldDefinition, newDefinition));
    }

    /**
     * Both primaries use the iSCSI form, so this is the stateful counterpart of the previous test.
     */
    @Test
    public void test_refersToSameVirtualMachineDifferentDiskStateful()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        // Both primaries use the iSCSI form, but iqn, format and capacity differ.
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 2048)
                .primaryDisk(DiskFormatType.UNKNOWN, 5, "iqn1", "ISCSI", "/bla", DiskControllerType.IDE, "disk")
                .setBasics(uuid, name)
                .build();

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .primaryDisk(DiskFormatType.RAW, 2, "iqn2", "ISCSI", "/", DiskControllerType.IDE, "disk")
                .setBasics(uuid, name)
                .build();

        // As in the standard case, format (UNKNOWN vs RAW), capacity (5 vs 2) and iqn ("iqn1" vs
        // "iqn2") all differ at once, so no single field is isolated.
        Assert.assertFalse(ReconfigureUtils.refersToSameVirtualMachine(oldDefinition, newDefinition));
    }

    /**
     * Identical primaries match for both the iSCSI form and the repository form. RAM differs (2048
     * vs 1024) in both pairs, so hardware is not part of the identity check.
     */
    @Test
    public void test_refersToSameVirtualMachine()
    {
        // The uuid and name are created once and reused for both pairs below, so every definition
        // in this test shares them.
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();

        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 2048)
                .primaryDisk(DiskFormatType.RAW, 2, "iqn", "ISCSI", "/", DiskControllerType.IDE, "disk")
                .setBasics(uuid, name)
                .build();

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .primaryDisk(DiskFormatType.RAW, 2, "iqn", "ISCSI", "/", DiskControllerType.IDE, "disk")
                .setBasics(uuid, name)
                .build();

        // The iSCSI-form pair matches when its primary arguments are equal.
        Assert.assertTrue(ReconfigureUtils.refersToSameVirtualMachine(oldDefinition, newDefinition));

        // Fresh builders start the second pair, so the repository-form definitions are built with
        // no state left from the first pair.
        builderOld = new VirtualMachineDescriptionBuilder();
        builderNew = new VirtualMachineDescriptionBuilder();

        oldDefinition =
            builderOld.hardware(2, 2048)
                .primaryDisk(DiskFormatType.RAW, 2, "repo", "/", "/", "", "uuid", DiskControllerType.IDE)
                .setBasics(uuid, name)
                .build();

        newDefinition =
            builderNew.hardware(2, 1024)
                .primaryDisk(DiskFormatType.RAW, 2, "repo", "/", "/", "", "uuid", DiskControllerType.IDE)
                .setBasics(uuid, name)
                .build();

        // The repository-form pair matches as well, so both primary disk kinds are covered.
        Assert.assertTrue(ReconfigureUtils.refersToSameVirtualMachine(oldDefinition, newDefinition));
    }

    // //////////////////////////
    // SECONDARY STANDARD CASES
    // //////////////////////////
    @Test
    public void test_primaryIDE_secodariesIDE_reconfigAddandRemove_reuseSequence() throws Exception
    {
        // Four management UUIDs are used. uuid1 and uuid3 appear on both sides, uuid2 only in the
        // original and uuid4 only in the request.
        final String uuid1 = UUID.randomUUID().toString();
        final String uuid2 = UUID.randomUUID().toString();
        final String uuid3 = UUID.randomUUID().toString();
        final String uuid4 = UUID.randomUUID().toString();

        // DiskSequenceToBusAndUnitNumber is tested at DiskSequenceToBusAndUnitNumberTest
        VirtualMachineDefinition defOriginal =
            vmdefinition(
                DiskControllerType.IDE,
                new SequenceAndControllerAndManId[] {
                disk(1, uuid1, 1, DiskControllerType.IDE),
                disk(2, uuid2, 2, DiskControllerType.IDE),
                disk(3, uuid3, 3, DiskControllerType.IDE)});
        // numerateBusAndUnitBasedOnSequences returns a definition, and that result replaces
        // defOriginal, so the address check below sees the assigned bus and unit numbers.
        defOriginal = DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(defOriginal);
        // With an IDE primary, IDE secondaries fill the slots in sequence order: sequence 1 gets
        // 0:1, sequence 2 gets 1:0 and sequence 3 gets 1:1.
        checkvmdefinition(defOriginal,
            address(1, "0:1"), address(2, "1:0"), address(3, "1:1"));

        VirtualMachineDefinition defNew =
            vmdefinition(
                DiskControllerType.IDE,
                new SequenceAndControllerAndManId[] {
                disk(1, uuid1, 1, DiskControllerType.IDE),
                disk(4, uuid4, 2, DiskControllerType.IDE),
                disk(3, uuid3, 3, DiskControllerType.IDE)});
        defOriginal = DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(defOriginal);
        checkvmdefinition(defNew,
            address(1, "0:1"), address(2, "1:0"), address(3, "1:1"));

        // The disks are matched by management UUID, not by sequence. Sequence 2 keeps address 1:0
        // but now holds uuid4, so it shows up as a detach of uuid2 and an attach of uuid4 at the
        // same slot, not as a move.
        checkReconfigureSequence(
            defOriginal, defNew,
            op(DiskOp.DETACH, uuid2, "1:0"), op(DiskOp.ATTACH, uuid4, "1:0"));
    }

    /**
     * Pure addition: the request keeps both original disks and appends a third one.
     */
    @Test
    public void test_primaryIDE_secodariesIDE_reconfigAdd() throws Exception
    {
        // uuid3 appears only in the request.
        final String uuid1 = UUID.randomUUID().toString();
        final String uuid2 = UUID.randomUUID().toString();
        final String uuid3 = UUID.randomUUID().toString();

        // DiskSequenceToBusAndUnitNumber is tested at DiskSequenceToBusAndUnitNumberTest
        VirtualMachineDefinition defOriginal =
            vmdefinition(
                DiskControllerType.IDE,
                new SequenceAndControllerAndManId[] {
                disk(1, uuid1, 1, DiskControllerType.IDE),
                disk(2, uuid2, 2, DiskControllerType.IDE)});
        defOriginal = DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(defOriginal);
        // With two IDE secondaries behind an IDE primary, the slots used are 0:1 and 1:0, leaving
        // 1:1 free.
        checkvmdefinition(defOriginal,
            address(1, "0:1"), address(2, "1:0"));

        VirtualMachineDefinition defNew =
            vmdefinition(
                DiskControllerType.IDE,
                new SequenceAndControllerAndManId[] {
                disk(1, uuid1, 1, DiskControllerType.IDE),
                disk(2, uuid2, 2, DiskControllerType.IDE),
                disk(3, uuid3, 3, DiskControllerType.IDE)});
        defOriginal = DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(defOriginal);
        // The first two addresses equal the original's, so only the third disk is listed as an
        // expected op.
        checkvmdefinition(defNew,
            address(1, "0:1"), address(2, "1:0"), address(3, "1:1"));

        // Only sequence 3 is new, and it takes the next free IDE slot, 1:1.
        checkReconfigureSequence(
            defOriginal, defNew,
            op(DiskOp.ATTACH, uuid3, "1:1"));
    }

    /**
     * Pure removal of the last disk, the reverse of the add case.
     */
    @Test
    public void test_primaryIDE_secodariesIDE_reconfigRemove() throws Exception
    {
        final String uuid1 = UUID.randomUUID().toString();
        final String uuid2 = UUID.randomUUID().toString();
        final String uuid3 = UUID.randomUUID().toString();

        // DiskSequenceToBusAndUnitNumber is tested at DiskSequenceToBusAndUnitNumberTest
        VirtualMachineDefinition defOriginal =
            vmdefinition(
                DiskControllerType.IDE,
                new SequenceAndControllerAndManId[] {
                disk(1, uuid1, 1, DiskControllerType.IDE),
                disk(2, uuid2, 2, DiskControllerType.IDE),
                disk(3, uuid3, 3, DiskControllerType.IDE)});
        defOriginal = DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(defOriginal);
        // All three slots after the primary are taken: 0:1, 1:0 and 1:1.
        checkvmdefinition(defOriginal,
            address(1, "0:1"), address(2, "1:0"), address(3, "1:1"));

        VirtualMachineDefinition defNew =
            vmdefinition(
                DiskControllerType.IDE,
                new SequenceAndControllerAndManId[] {
                disk(1, uuid1, 1, DiskControllerType.IDE),
                disk(2, uuid2, 2, DiskControllerType.IDE)});
        defOriginal = DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(defOriginal);
        // The two disks left keep the addresses they had in the original.
        checkvmdefinition(defNew,
            address(1, "0:1"), address(2, "1:0"));

        // Dropping the last sequence frees 1:1 without shifting any other disk, so a single detach
        // is expected.
        checkReconfigureSequence(
            defOriginal, defNew,
            op(DiskOp.DETACH, uuid3, "1:1"));
    }

    /**
     * Removal of a middle disk, which leaves a gap for the later disk to fill.
     */
    @Test
    public void test_primaryIDE_secodariesIDE_reconfigRemove_andMove() throws Exception
    {
        final String uuid1 = UUID.randomUUID().toString();
        final String uuid2 = UUID.randomUUID().toString();
        final String uuid3 = UUID.randomUUID().toString();

        // DiskSequenceToBusAndUnitNumber is tested at DiskSequenceToBusAndUnitNumberTest
        VirtualMachineDefinition defOriginal =
            vmdefinition(
                DiskControllerType.IDE,
                new SequenceAndControllerAndManId[] {
                disk(1, uuid1, 1, DiskControllerType.IDE),
                disk(2, uuid2, 2, DiskControllerType.IDE),
                disk(3, uuid3, 3, DiskControllerType.IDE)});
        defOriginal = DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(defOriginal);
        checkvmdefinition(defOriginal,
            address(1, "0:1"), address(2, "1:0"), address(3, "1:1"));

        VirtualMachineDefinition defNew =
            vmdefinition(
                DiskControllerType.IDE,
                new SequenceAndControllerAndManId[] {
                disk(1, uuid1, 1, DiskControllerType.IDE),
                disk(3, uuid3, 3, DiskControllerType.IDE)});
        defOriginal = DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(defOriginal);
        // Unlike the plain removal case, the request's addresses differ from the original:
        // sequence 3 sits at 1:0 instead of 1:1.
        checkvmdefinition(defNew,
            address(1, "0:1"), address(3, "1:0"));

        // Removing sequence 2 frees slot 1:0, so sequence 3 shifts down from 1:1 to 1:0. The
        // detach reports uuid2's old address, while the move reports uuid3's new address.
        checkReconfigureSequence(
            defOriginal, defNew,
            op(DiskOp.DETACH, uuid2, "1:0"),
            op(DiskOp.MOVE_UNIT_NUMBER, uuid3, "1:0"));
    }

    /**
     * Standard hard disk counterpart of the persistent disk tests, checking a shrink.
     */
    @Test
    public void test_getReconfigurePersistentDisks_decreaseSize()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;
        // diskUUID is passed on both sides, so the two secondaries are the same disk.
        String diskUUID = UUID.randomUUID().toString();

        // Same diskUUID and sequence on both sides, so only the second size argument (200000000 to
        // 100000000 bytes) changes. That makes it a resize, not a detach and attach.
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 1024)
                .setBasics(name, uuid)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                // 200MB
                .addSecondaryHardDisk(200000000L, 200000000L, 5, "datastore0", DiskControllerType.IDE, 200, diskUUID)
                .build();

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .setBasics(name, uuid)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                // 100MB
                .addSecondaryHardDisk(200000000L, 100000000L, 5, "datastore0", DiskControllerType.IDE, 200, diskUUID)
                .build();

        // getReconfigureStandardDisks is the diff for disks added with addSecondaryHardDisk, as
        // opposed to the stateful diff used earlier.
        List<ReconfigureUtils.ReconfigureStandardDisk> reconfigs = ReconfigureUtils.getReconfigureStandardDisks(oldDefinition, newDefinition);

        // Checking non-empty before the exact size gives an empty result its own failure, apart
        // from a result with too many ops.
        assertNotEmpty(reconfigs);
        Assert.assertEquals(reconfigs.size(), 1);
        ReconfigureUtils.ReconfigureStandardDisk resize = reconfigs.get(0);
        // Old 200000000 against new 100000000 gives DECREASE_SIZE, compared by enum name as in the
        // stateful tests.
        Assert.assertEquals(resize.op.name(), DiskOp.DECREASE_SIZE.name());
        Assert.assertEquals(resize.disk.getSequence(), 5);
    }

    /**
     * The reverse of the decrease test, with the same disk growing.
     */
    @Test
    public void test_getReconfigurePersistentDisks_increaseSize()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;
        String diskUUID = UUID.randomUUID().toString();

        // The same disk goes from 100000000 to 200000000 bytes, which must be reported as
        // INCREASE_SIZE, not as a new disk.
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 1024)
                .setBasics(name, uuid)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                // 100MB
                .addSecondaryHardDisk(200000000L, 100000000L, 5, "datastore0", DiskControllerType.IDE, 200, diskUUID)
                .build();

        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .setBasics(name, uuid)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                // 200MB
                .addSecondaryHardDisk(200000000L, 200000000L, 5, "datastore0", DiskControllerType.IDE, 200, diskUUID)
                .build();

        // The same diff call as the decrease test; only the direction of the size change differs.
        List<ReconfigureUtils.ReconfigureStandardDisk> reconfigs = ReconfigureUtils.getReconfigureStandardDisks(oldDefinition, newDefinition);

        assertNotEmpty(reconfigs);
        Assert.assertEquals(reconfigs.size(), 1);
        ReconfigureUtils.ReconfigureStandardDisk resize = reconfigs.get(0);
        // 100000000 to 200000000 must map to INCREASE_SIZE. The sequence 5 check ties it to the
        // one secondary.
        Assert.assertEquals(resize.op.name(), DiskOp.INCREASE_SIZE.name());
        Assert.assertEquals(resize.disk.getSequence(), 5);
    }

    /**
     * A removal that shifts a disk, combined with a capacity change on that same disk.
     */
    @Test
    public void test_getReconfigurePersistentDisks_whenDiskMovenNotResizeNeeded()
    {
        final String uuid1 = UUID.randomUUID().toString();
        final String uuid2 = UUID.randomUUID().toString();
        final String uuid3 = UUID.randomUUID().toString();

        // Same original layout as the remove-and-move test: three IDE secondaries at 0:1, 1:0 and
        // 1:1.
        VirtualMachineDefinition defOriginal =
            vmdefinition(
                DiskControllerType.IDE,
                new SequenceAndControllerAndManId[] {
                disk(1, uuid1, 1, DiskControllerType.IDE),
                disk(2, uuid2, 2, DiskControllerType.IDE),
                disk(3, uuid3, 3, DiskControllerType.IDE)});
        defOriginal = DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(defOriginal);
        checkvmdefinition(defOriginal,
            address(1, "0:1"), address(2, "1:0"), address(3, "1:1"));

        // The request drops uuid2, so uuid3 moves from 1:1 to 1:0, as in the remove-and-move case.
        VirtualMachineDefinition defNew =
            vmdefinition(
                DiskControllerType.IDE,
                new SequenceAndControllerAndManId[] {
                disk(1, uuid1, 1, DiskControllerType.IDE),
                disk(3, uuid3, 3, DiskControllerType.IDE)});

        // resize disk 3 -> but will be never called to resize
        defNew.getSecondaryDiskBySequence(3).setCapacityInBytes(1000000000000l);

        defOriginal = DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(defOriginal);
        // The capacity change set above does not alter the address check: sequence 3 still lands
        // on 1:0.
        checkvmdefinition(defNew,
            address(1, "0:1"), address(3, "1:0"));

        // The move of uuid3 is the op expected even though its capacity also changed. Because the
        // map keeps one op per UUID, this shows that the last op reported for uuid3 is the move.
        checkReconfigureSequence(
            defOriginal, defNew,
            op(DiskOp.DETACH, uuid2, "1:0"),
            op(DiskOp.MOVE_UNIT_NUMBER, uuid3, "1:0"));
    }

    /**
     * Checks isPrimaryDiskStandardCapacityChanged with no difference at all.
     */
    @Test
    public void test_resizePrimaryDisk_nop()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        // The primary disks are identical, so no capacity change may be reported.
        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 1024)
                .setBasics(name, uuid)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .build();
        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .setBasics(name, uuid)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .build();

        // False with capacity 1 on both sides and every other primary argument equal.
        Assert.assertFalse(ReconfigureUtils.isPrimaryDiskStandardCapacityChanged(oldDefinition, newDefinition));

    }

    /**
     * The positive counterpart of the nop test.
     */
    @Test
    public void test_resizePrimaryDisk()
    {
        VirtualMachineDescriptionBuilder builderOld = new VirtualMachineDescriptionBuilder();
        VirtualMachineDescriptionBuilder builderNew = new VirtualMachineDescriptionBuilder();
        String uuid = UUID.randomUUID().toString();
        String name = "ABQ_" + uuid;

        VirtualMachineDefinition oldDefinition =
            builderOld.hardware(2, 1024)
                .setBasics(name, uuid)
                .primaryDisk(DiskFormatType.UNKNOWN, 1, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .build();
        // Only the primary capacity changes, from 1 to 2.
        VirtualMachineDefinition newDefinition =
            builderNew.hardware(2, 1024)
                .setBasics(name, uuid)
                .primaryDisk(DiskFormatType.UNKNOWN, 2, "repository", "/bla", "/bla", "", "uuid", DiskControllerType.IDE)
                .build();

        // The repository-form primary is used, the same form as in the nop case, so the only input
        // that changes between the two tests is the capacity.
        Assert.assertTrue(ReconfigureUtils.isPrimaryDiskStandardCapacityChanged(oldDefinition, newDefinition));

    }

    /**
     * One expected reconfiguration: the operation, the management UUID used to find the disk in
     * the result, and its address as "bus:unit".
     */
    static class ReconfigOp
    {
        /**
         * Holds the three values as given; checkReconfigureSequence reads them directly without
         * validating them.
         */
        public ReconfigOp(final DiskOp op, final String manUUID, final String address)
        {
            super();
            this.op = op;
            this.manUUID = manUUID;
            this.address = address;
        }

        DiskOp op;
        final String manUUID;
        final String address;
    }

    /**
     * Short factory so the expected ops can be written inline in checkReconfigureSequence calls.
     */
    public static ReconfigOp op(final DiskOp op, final String manUUID, final String address)
    {
        return new ReconfigOp(op, manUUID, address);
    }

    /**
     * Checks only the listed ops, matched by disk management UUID, so their order and any extra op
     * in the result are not verified. The map keeps one entry per UUID, so if two ops name the
     * same disk only the later one is compared. A listed UUID with no op gives a null entry and
     * fails on the next dereference instead of on an assertion.
     */
    private void checkReconfigureSequence(VirtualMachineDefinition original, VirtualMachineDefinition request,
        ReconfigOp... ops)
    {
        // The original goes first and the request second, matching the argument order of the
        // single-op tests above.
        List<ReconfigureUtils.ReconfigureStandardDisk> reconfigs = ReconfigureUtils.getReconfigureStandardDisks(original, request);
        Map<String, ReconfigureUtils.ReconfigureStandardDisk> reconfigByManUUID = new HashMap<String, ReconfigureUtils.ReconfigureStandardDisk>();
        for (ReconfigureUtils.ReconfigureStandardDisk rd : reconfigs)
        {
            // The key comes from the op's own disk, so a disk with a null management UUID lands
            // under HashMap's single null key.
            reconfigByManUUID.put(rd.disk.getDiskManagementUUID(), rd);
        }

        // Ops are visited in argument order, but each lookup stands alone, so reordering the
        // expected ops changes nothing.
        for (ReconfigOp op : ops)
        {
            ReconfigureUtils.ReconfigureStandardDisk reconf = reconfigByManUUID.get(op.manUUID);
            // The enums are compared directly here, whereas the single-op tests compare their
            // names.
            Assert.assertEquals(reconf.op, op.op);
            // The expected address is "bus:unit", for example bus 1 and unit 0 give "1:0".
            Assert.assertEquals(String.format(
                "%s:%s",
                reconf.disk.getBusNumber(),
                reconf.disk.getUnitNumber()), op.address);
        }
    }

    /**
     * A null collection fails instead of counting as empty.
     */
    private void assertEmpty(Collection<?> collection)
    {
        // Checking for null first makes a null result fail with an assertion message rather than a
        // NullPointerException from size().
        Assert.assertNotNull(collection);
        Assert.assertEquals(collection.size(), 0);
    }

    /**
     * A null collection fails before its size is checked.
     */
    private void assertNotEmpty(Collection<?> collection)
    {
        Assert.assertNotNull(collection);
        // Any positive count passes, so callers check the exact count separately with
        // assertEquals.
        Assert.assertTrue(collection.size() > 0);
    }

}

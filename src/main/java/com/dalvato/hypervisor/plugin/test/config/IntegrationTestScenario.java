/*
 * Loads a Typesafe Config scenario from the classpath and exposes its sections as model objects
 * for hypervisor plugin integration tests. The constructor requires the virtualMachineDefinition
 * section, creates one random UUID per instance, derives the primary disk capacity, copies custom
 * entries into JVM system properties and deserializes every section once, so a malformed file
 * fails at construction. Each accessor renders its config subtree to JSON and deserializes it anew
 * on every call. Both definitions pass through fixDefinition, which fills a blank uuid or name
 * from the shared UUID, swaps a marker capacity for the derived one and numbers disk bus and unit.
 */
package com.dalvato.hypervisor.plugin.test.config;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.builder.DiskSequenceToBusAndUnitNumber;
import com.dalvato.hypervisor.util.JSONUtils;
import com.google.common.base.Strings;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigObject;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.ConfigRenderOptions;
import com.typesafe.config.ConfigResolveOptions;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntegrationTestScenario
{
    private static final Logger LOG = LoggerFactory.getLogger(IntegrationTestScenario.class);

    /**
     * Top-level keys of the scenario config; the strings must match the scenario files exactly,
     * including the spelling of the custom-properties key.
     */
    private static final String HT = "hypervisorType";

    private static final String HC = "hypervisorConnection";

    private static final String VMD = "virtualMachineDefinition";

    private static final String VMR = "virtualMachineRedefinition";

    private static final String CSS = "curstomsystemproperties";

    private static final String SR = "snapshotRepository";

    /**
     * Formatted strict JSON without comments, so rendered subtrees can be passed straight to the
     * JSON deserializer.
     */
    private static final ConfigRenderOptions jsonConfig;

    // Axis secure sockets use a factory that accepts any server certificate
    static
    {
        System.setProperty("org.apache.axis.components.net.SecureSocketFactory",
            "org.apache.axis.components.net.SunFakeTrustSocketFactory");

        jsonConfig = ConfigRenderOptions.defaults() //
            .setFormatted(true) //
            .setJson(true) //
            .setComments(false) //
            .setOriginComments(false);
    }

    /** The configuration */
    protected final ConfigObject conf;

    /**
     * Shared by both definitions as their default uuid and inside the default name "ABQ_" + uuid.
     */
    private final String uuid;

    /**
     * Set once at construction; 0 when the primary disk is not standard.
     */
    private final long capacityInBytes;

    private final String hypervisorType;

    public IntegrationTestScenario(final String confPath)
    {
        // Resolution ignores JVM system properties both at load and at the second resolve, so only
        // values in the file and its includes apply; only the root object is kept.
        this.conf =
            ConfigFactory.load(this.getClass().getClassLoader(), confPath,
                ConfigParseOptions.defaults(), ConfigResolveOptions.noSystem()).resolve(
                ConfigResolveOptions.noSystem()).root();

        // Checked up front because the capacity computation and the definition accessors all
        // render this section.
        if (this.conf.get(VMD) == null)
        {
            throw new RuntimeException("invalid config file, virtualmachinedefinition not found "
                + confPath);
        }

        // A missing hypervisorType key makes get return null and this line throw a
        // NullPointerException; a non-string value throws ClassCastException.
        this.hypervisorType = (String) this.conf.get(HT).unwrapped();
        this.uuid = UUID.randomUUID().toString();
        // Runs before the custom system properties are applied, so if it reads the repository
        // mount point, ITConstants is initialized from the properties as they stand at this
        // moment.
        this.capacityInBytes = getCapacityInBytes();
        setCustomSystemProperties();

        // Deserialize each section to ensure config is parsed successfully:
        virtualMachineDefinition();
        // A missing redefinition, connection or snapshot repository section gives null from get
        // and a NullPointerException here.
        virtualMachineRedefinition();
        hypervisorConnection();
        snapshotRepository();

        LOG.info("VirtualMachineDefiniton UUID {}", uuid);
    }

    public String hypervisorType()
    {
        return hypervisorType;
    }

    private void setCustomSystemProperties()
    {
        // Optional section. Each value is set through String.valueOf, so a number 22 becomes "22";
        // properties stay set for the rest of the JVM, across later scenarios.
        if (conf.get(CSS) != null)
        {
            @SuppressWarnings("unchecked")
            Map<String, Object> props = (Map<String, Object>) conf.get(CSS).unwrapped();
            for (String propKey : props.keySet())
            {
                LOG.debug("Setting property {} to {}", propKey, props.get(propKey));
                System.setProperty(propKey, String.valueOf(props.get(propKey)));
            }
        }

    }

    /**
     * If not fixed (empty values for uuid/name/sequences) we'll set in the definitions some common
     * values
     */
    public VirtualMachineDefinition virtualMachineDefinition()
    {
        String json = conf.get(VMD).render(jsonConfig);
        LOG.debug(json);
        return fixDefinition(JSONUtils.deserialize(json.getBytes(StandardCharsets.UTF_8),
            VirtualMachineDefinition.class));
    }

    /**
     * Same render, deserialize and fix path as the primary definition, so both definitions share
     * this scenario's uuid and name defaults.
     */
    public VirtualMachineDefinition virtualMachineRedefinition()
    {
        String json = conf.get(VMR).render(jsonConfig);
        LOG.debug(json);
        return fixDefinition(JSONUtils.deserialize(json.getBytes(StandardCharsets.UTF_8),
            VirtualMachineDefinition.class));
    }

    public ConnectionData hypervisorConnection()
    {
        String json = conf.get(HC).render(jsonConfig);
        LOG.debug(json);
        return JSONUtils.deserialize(json.getBytes(StandardCharsets.UTF_8), ConnectionData.class);
    }

    /**
     * The value must be a string; anything else throws ClassCastException.
     */
    public String snapshotRepository()
    {
        return (String) conf.get(SR).unwrapped();
    }

    private VirtualMachineDefinition fixDefinition(final VirtualMachineDefinition vmdef)
    {
        if (Strings.isNullOrEmpty(vmdef.getUuid()))
        {
            vmdef.setUuid(uuid);
        }
        if (Strings.isNullOrEmpty(vmdef.getName()))
        {
            vmdef.setName("ABQ_" + uuid);
        }
        // Only standard primary disks take part in the capacity substitution; other primary disks
        // keep their values.
        if (vmdef.getPrimaryDisk().isStandard())
        {
            // marker capacity, replaced by the one computed from the primary definition
            if (vmdef.getPrimaryDisk().getDiskStandard().getCapacityInBytes() == 1234554321)
            {
                // Example: the primary definition declares capacity 0 and its image file is
                // 1048576 bytes, so a redefinition declaring 1234554321 ends up with 1048576.
                vmdef.getPrimaryDisk().getDiskStandard().setCapacityInBytes(capacityInBytes);
            }
        }
        // Bus and unit numbers are assigned from the disks' sequences, and the definition returned
        // here is what callers receive.
        return DiskSequenceToBusAndUnitNumber.numerateBusAndUnitBasedOnSequences(vmdef);
    }

    private long getCapacityInBytes()
    {
        // Deserializes the section directly rather than calling virtualMachineDefinition(),
        // because fixDefinition would read capacityInBytes before it is assigned and see 0.
        VirtualMachineDefinition vmd =
            JSONUtils.deserialize(conf.get(VMD).render(jsonConfig).getBytes(StandardCharsets.UTF_8),
                VirtualMachineDefinition.class);

        if (vmd.getPrimaryDisk().isStandard())
        {
            // Zero means "use the image file size": the disk path is joined to the repository
            // mount point, for example /opt/nfs-repo/ with images/disk.vmdk, and that file's byte
            // size becomes the capacity.
            if (vmd.getPrimaryDisk().getDiskStandard().getCapacityInBytes() == 0)
            {
                return FileUtils.sizeOf(new File(FilenameUtils.concat(
                    ITConstants.REPOSITORY_MOUNT_POINT, vmd.getPrimaryDisk().getDiskStandard()
                        .getPath())));
            }
            else
            {
                return vmd.getPrimaryDisk().getDiskStandard().getCapacityInBytes();
            }
        }
        else
        {
            // No capacity is derived for a non-standard primary disk, so the marker value is never
            // replaced for it.
            return 0L;
        }

    }

}

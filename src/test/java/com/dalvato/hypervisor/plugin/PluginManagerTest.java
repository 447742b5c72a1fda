/*
 * Exercises the PluginManager singleton against the test plugins on the classpath. It pins how
 * many types load and in which category, how lookups by type behave, which connection fields each
 * type demands, and what isSupported and operations report per operation and per location. The
 * fields are plugin instances used only to have getPluginType read the first type from their
 * HypervisorMetadata annotation, which ties type strings to the plugin classes instead of
 * literals. Most tests fetch the singleton, build ConnectionData or name a type, and assert on the
 * answer. The white list tests change what the singleton exposes, and each pairs setWhiteList with
 * resetWhiteList in a finally block.
 */
package com.dalvato.hypervisor.plugin;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.model.State;
import com.dalvato.hypervisor.model.enumerator.ConstraintKey;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.model.provider.Region;
import com.dalvato.hypervisor.model.provider.VPC;
import com.dalvato.hypervisor.plugin.annotation.HostConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.ComputeException;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginError;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.dalvato.hypervisor.plugin.internal.IsSupported;
import com.dalvato.hypervisor.plugin.internal.Plugin;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Every test here works on the PluginManager singleton, so white list changes must be undone
 * before a test returns.
 */
@Test(groups = "test-basic")
public class PluginManagerTest
{
    /**
     * These instances are only passed to getPluginType to read their declared type; none of their
     * methods run here.
     */
    private final OneHypervisor oneHypervisor = new OneHypervisor();

    /**
     * Its type is the one whose constraints test_connectionConstraints checks and whose host
     * connection test_validateHostConnection validates with a port of 456.
     */
    private final OtherHypervisor otherHypervisor = new OtherHypervisor();

    /**
     * Supplies the one type asserted both in the hypervisor set and in the manager set of
     * test_pluginLoad, and the type whose manager fields the validation tests require.
     */
    private final OneManagerHypervisor oneManagerHypervisor = new OneManagerHypervisor();

    /**
     * Used for the connection whose nine string fields test_validateAllMandatoryHypervisor fills
     * one by one, and for the MAC address check; test_pluginLoad does not name its type.
     */
    private final AllMandatoryHypervisor allMandatoryHypervisor = new AllMandatoryHypervisor();

    /**
     * Its type is the cloud provider used for lookups, for the isSupported report on
     * getHostDefinition, and for the user, password and endpoint validation.
     */
    private final OneCloudProvider oneCloudProvider = new OneCloudProvider();

    /**
     * Only test_pluginLoad uses it, checking that its type is in the full set and in the cloud
     * provider set.
     */
    private final OneCloudProviderNoRegions oneCloudProviderNoRegions = new OneCloudProviderNoRegions();

    /**
     * Its type is listed as supported in test_pluginLoad, yet newConnectionData for it throws
     * HypervisorPluginException with PLUGIN_NEW_INSTANCE_ERROR, so being listed does not mean an
     * instance can be made.
     */
    private final BadOneHypervisor badOneHypervisor = new BadOneHypervisor();

    /**
     * Same split as badOneHypervisor, but in the cloud provider category: listed among the cloud
     * types, yet failing newConnectionData with PLUGIN_NEW_INSTANCE_ERROR.
     */
    private final BadOneCloudProvider badOneCloudProvider = new BadOneCloudProvider();

    /**
     * Only test_pluginLoad reads its type; the tests on VPC support name CLOUD_PROVIDER_NO_VPC as
     * a literal instead.
     */
    private final CloudProviderNoVpc cloudProviderNoVpc = new CloudProviderNoVpc();

    /**
     * Reads the four supported type sets and pins both their sizes and their named members, so it
     * relies on no white list being left in force by another test.
     */
    @Test
    public void test_pluginLoad()
    {
        // getSupportedTypes answers from the current white list, as emptyWhiteList shows, so this
        // value depends on the white list tests having reset it.
        Set<String> supported = PluginManager.getInstance().getSupportedTypes();
        // This counts every type from every plugin on the test classpath, and a meta plugin adds
        // one for each entry of its type array. Adding or removing a test plugin or a type changes
        // this number. The asserts below name fewer than 31 types, so the count also covers types
        // they do not list.
        Assert.assertEquals(supported.size(), 31);

        // Each getPluginType call yields index 0 of the class's declared type array, so for a
        // class that declares more types only the first is checked on these lines.
        Assert.assertTrue(supported.contains(getPluginType(oneHypervisor)));
        Assert.assertTrue(supported.contains(getPluginType(otherHypervisor)));
        Assert.assertTrue(supported.contains(getPluginType(oneManagerHypervisor)));
        Assert.assertTrue(supported.contains(getPluginType(oneCloudProvider)));
        Assert.assertTrue(supported.contains(getPluginType(oneCloudProviderNoRegions)));
        Assert.assertTrue(supported.contains(getPluginType(badOneCloudProvider)));
        Assert.assertTrue(supported.contains(getPluginType(badOneHypervisor)));
        Assert.assertTrue(supported.contains(getPluginType(cloudProviderNoVpc)));

        // Meta plugins expose their type arrays as public fields; indexes 0 and 1 are checked
        // separately, so each array entry must be registered as a type in its own right.
        Assert.assertTrue(supported.contains(MetaCloudProvider.TYPE[0]));
        Assert.assertTrue(supported.contains(MetaCloudProvider.TYPE[1]));
        Assert.assertTrue(supported.contains(MetaHypervisorProvider.TYPE[0]));
        Assert.assertTrue(supported.contains(MetaHypervisorProvider.TYPE[1]));
        Assert.assertTrue(supported.contains(MetaManagerProvider.TYPE[0]));
        Assert.assertTrue(supported.contains(MetaManagerProvider.TYPE[1]));
        Assert.assertTrue(supported.contains(MetaCloudProviderRegions.TYPE[0]));
        Assert.assertTrue(supported.contains(MetaCloudProviderRegions.TYPE[1]));
        Assert.assertTrue(supported.contains(MetaCloudProviderRegions.TYPE[0]));
        Assert.assertTrue(supported.contains(MetaCloudProviderRegions.TYPE[1]));
        // These classes name their array fields noRegionsCloudProviderType and
        // cloudProviderUnsupportedVpcTypes; the entries are read the same way as TYPE.
        Assert.assertTrue(supported.contains(MetaCloudProviderNoRegions.noRegionsCloudProviderType[0]));
        Assert.assertTrue(supported.contains(MetaCloudProviderNoRegions.noRegionsCloudProviderType[1]));
        Assert.assertTrue(supported.contains(MetaCloudProviderNoRegionsPartial.noRegionsCloudProviderType[0]));
        Assert.assertTrue(supported.contains(MetaCloudProviderNoRegionsPartial.noRegionsCloudProviderType[1]));
        // This type is given as a literal, and the same literal appears in partialUnsupported and
        // pluginOperations, so renaming it means changing all three places.
        Assert.assertTrue(supported.contains("CLOUD_PROVIDER_PARTIALLY_VPC"));
        Assert.assertTrue(supported.contains(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0]));
        Assert.assertTrue(supported.contains(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[1]));

        // Only index 0 of each child class's TYPE is checked, while
        // MetaChildNoFirewallMetaCloudProvider below has both entries checked.
        Assert.assertTrue(supported.contains(ChildNoFirewallMetaCloudProvider.TYPE[0]));

        Assert.assertTrue(supported.contains(ChildTemplateMetaCloudProvider.TYPE[0]));

        Assert.assertTrue(supported.contains(MetaChildNoFirewallMetaCloudProvider.TYPE[0]));
        Assert.assertTrue(supported.contains(MetaChildNoFirewallMetaCloudProvider.TYPE[1]));

        // Hypervisor providers
        supported = PluginManager.getInstance().getSupportedHypervisorTypes();

        // The category sets overlap: the type of oneManagerHypervisor is asserted both here and in
        // the manager set. The category counts therefore do not add up to the total.
        Assert.assertEquals(supported.size(), 10);
        // Eight contains checks stand against a size of 10, so two hypervisor types in this set go
        // unnamed here.
        Assert.assertTrue(supported.contains(getPluginType(oneHypervisor)));
        Assert.assertTrue(supported.contains(getPluginType(otherHypervisor)));
        Assert.assertTrue(supported.contains(getPluginType(oneManagerHypervisor)));
        Assert.assertTrue(supported.contains(getPluginType(badOneHypervisor)));
        Assert.assertTrue(supported.contains(MetaHypervisorProvider.TYPE[0]));
        Assert.assertTrue(supported.contains(MetaHypervisorProvider.TYPE[1]));
        Assert.assertTrue(supported.contains("HypervisorWithMetrics"));
        Assert.assertTrue(supported.contains("HypervisorWithNoMetrics"));

        // Manager providers
        supported = PluginManager.getInstance().getSupportedManagerHypervisorTypes();

        // All three manager types are named, so this set is fully pinned. Adding the sizes gives
        // 10 + 3 + 19 = 32, one more than the total of 31, which matches the single type asserted
        // in both the hypervisor and the manager set.
        Assert.assertEquals(supported.size(), 3);
        Assert.assertTrue(supported.contains(getPluginType(oneManagerHypervisor)));
        Assert.assertTrue(supported.contains(MetaManagerProvider.TYPE[0]));
        Assert.assertTrue(supported.contains(MetaManagerProvider.TYPE[1]));

        // Cloud providers
        supported = PluginManager.getInstance().getSupportedCloudProviderTypes();
        // The nineteen contains checks below equal the expected size, so with distinct names this
        // set holds exactly the types named here; a new cloud test plugin changes this count along
        // with the total of 31 above.
        Assert.assertEquals(supported.size(), 19);
        Assert.assertTrue(supported.contains(getPluginType(oneCloudProvider)));
        Assert.assertTrue(supported.contains(getPluginType(oneCloudProviderNoRegions)));
        Assert.assertTrue(supported.contains(getPluginType(badOneCloudProvider)));
        Assert.assertTrue(supported.contains(getPluginType(cloudProviderNoVpc)));
        Assert.assertTrue(supported.contains(MetaCloudProvider.TYPE[0]));
        Assert.assertTrue(supported.contains(MetaCloudProvider.TYPE[1]));
        Assert.assertTrue(supported.contains(MetaCloudProviderRegions.TYPE[0]));
        Assert.assertTrue(supported.contains(MetaCloudProviderRegions.TYPE[1]));
        Assert.assertTrue(supported.contains(MetaCloudProviderNoRegions.noRegionsCloudProviderType[0]));
        Assert.assertTrue(supported.contains(MetaCloudProviderNoRegions.noRegionsCloudProviderType[1]));
        Assert.assertTrue(supported.contains(MetaCloudProviderNoRegionsPartial.noRegionsCloudProviderType[0]));
        Assert.assertTrue(supported.contains(MetaCloudProviderNoRegionsPartial.noRegionsCloudProviderType[1]));
        Assert.assertTrue(supported.contains("CLOUD_PROVIDER_PARTIALLY_VPC"));
        Assert.assertTrue(supported.contains(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0]));
        Assert.assertTrue(supported.contains(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[1]));

        Assert.assertTrue(supported.contains(ChildNoFirewallMetaCloudProvider.TYPE[0]));

        Assert.assertTrue(supported.contains(ChildTemplateMetaCloudProvider.TYPE[0]));

        Assert.assertTrue(supported.contains(MetaChildNoFirewallMetaCloudProvider.TYPE[0]));
        Assert.assertTrue(supported.contains(MetaChildNoFirewallMetaCloudProvider.TYPE[1]));
    }

    /**
     * Covers one plugin of each kind. The plugin is checked only for presence and never inspected,
     * and type and plugin are reassigned for each kind.
     */
    @Test
    public void test_getComputePluginByType()
    {
        String type = getPluginType(oneHypervisor);
        // tryFind and isLoaded must agree for each kind of plugin: hypervisor, manager and cloud
        // provider.
        Optional<Plugin> plugin = PluginManager.getInstance().tryFind(type);
        Assert.assertTrue(plugin.isPresent());
        Assert.assertTrue(PluginManager.getInstance().isLoaded(type));

        // The manager type resolves through the same tryFind as plain hypervisor types; no
        // category-specific lookup is involved.
        type = getPluginType(oneManagerHypervisor);
        plugin = PluginManager.getInstance().tryFind(type);
        Assert.assertTrue(plugin.isPresent());
        Assert.assertTrue(PluginManager.getInstance().isLoaded(type));

        type = getPluginType(oneCloudProvider);
        plugin = PluginManager.getInstance().tryFind(type);
        Assert.assertTrue(plugin.isPresent());
        Assert.assertTrue(PluginManager.getInstance().isLoaded(type));
    }

    /**
     * Holds the hypervisor lookup in a test of its own, so a failure there shows apart from the
     * other two kinds.
     */
    @Test
    public void test_getPluginByHypervisorType()
    {
        String type = getPluginType(oneHypervisor);
        Optional<Plugin> plugin = PluginManager.getInstance().tryFind(type);
        Assert.assertTrue(plugin.isPresent());
        Assert.assertTrue(PluginManager.getInstance().isLoaded(type));
    }

    /**
     * Holds the cloud provider lookup in a test of its own.
     */
    @Test
    public void test_getPluginByCloudProviderType()
    {
        String type = getPluginType(oneCloudProvider);
        Optional<Plugin> plugin = PluginManager.getInstance().tryFind(type);
        Assert.assertTrue(plugin.isPresent());
        Assert.assertTrue(PluginManager.getInstance().isLoaded(type));

    }

    /**
     * Only the operation report is asked. Since oneCloudProvider is loaded, as the lookup tests
     * show, the false answer is the report for getHostDefinition on a loaded plugin.
     */
    @Test
    public void test_getHypervisorPluginByCloudProviderType()
    {
        String type = getPluginType(oneCloudProvider);
        // isSupported returns a report per operation, and a cloud provider type reports
        // getHostDefinition as unsupported.
        Assert.assertFalse(PluginManager.getInstance().isSupported(type).getHostDefinition());
    }

    /**
     * The mirror case: a loaded hypervisor plugin reports a cloud-side operation as unsupported.
     */
    @Test
    public void test_getCloudProviderPluginByHypervisorType()
    {
        String type = getPluginType(oneHypervisor);
        // A hypervisor type reports getRegion as unsupported.
        boolean supported = PluginManager.getInstance().isSupported(type).getRegion();
        Assert.assertFalse(supported);
    }

    /**
     * Looks up metadata for both entries of MetaCloudProvider.TYPE; each result comes back as a
     * Guava Optional.
     */
    @Test
    public void getMetaPlugin()
    {
        Optional<HypervisorMetadata> meta =
            PluginManager.getInstance().getHypervisorMetadata(MetaCloudProvider.TYPE[0]);

        Optional<HypervisorMetadata> meta1 =
            PluginManager.getInstance().getHypervisorMetadata(MetaCloudProvider.TYPE[1]);

        // Presence is checked before get, since get on an absent Optional throws
        // IllegalStateException instead of giving an assertion failure.
        Assert.assertTrue(meta.isPresent() && meta1.isPresent());
        // Both types declared by MetaCloudProvider resolve to equal metadata.
        Assert.assertEquals(meta.get(), meta1.get());
    }

    /**
     * The message must match this pattern: the exception name, any one character, a line break,
     * then the type set on the connection. So the type must reach the plugin through the test
     * connection.
     */
    @Test(expectedExceptions = HypervisorPluginException.class, expectedExceptionsMessageRegExp = "CannotExecuteException.\nMETA_CLOUD_PROVIDER")
    public void connectionMetaCloudOk1() throws HypervisorPluginException
    {
        // The connection data carries the type that the expected message must end with; changing
        // it here without changing the regular expression makes the test fail on the message.
        ConnectionData connectionData = new ConnectionData();
        connectionData.setType("META_CLOUD_PROVIDER");
        // get, not tryFind, is used: a type outside the white list makes get throw
        // IllegalStateException, as the white list tests show, and that exception is not the one
        // this test expects.
        Plugin plugin = PluginManager.getInstance().get("META_CLOUD_PROVIDER");
        // MetaPluginConnectionTest wraps the connection data and is the connection handed to
        // configure.
        MetaPluginConnectionTest connection = new MetaPluginConnectionTest(connectionData);

        // The second argument is null, and the expected exception comes out of configure itself.
        plugin.configure(connection, null);
    }

    /**
     * Same check for the second meta cloud type; together the two tests show that the message
     * names the type of the connection configure receives, one type per case.
     */
    @Test(expectedExceptions = HypervisorPluginException.class, expectedExceptionsMessageRegExp = "CannotExecuteException.\nANOTHER_META_CLOUD_PROVIDER")
    public void connectionMetaCloudOk2() throws HypervisorPluginException
    {
        ConnectionData connectionData = new ConnectionData();
        connectionData.setType("ANOTHER_META_CLOUD_PROVIDER");
        Plugin plugin = PluginManager.getInstance().get("ANOTHER_META_CLOUD_PROVIDER");
        MetaPluginConnectionTest connection = new MetaPluginConnectionTest(connectionData);

        plugin.configure(connection, null);
    }

    /**
     * Repeats the pattern for a meta hypervisor type, so the configure path is checked in this
     * category too.
     */
    @Test(expectedExceptions = HypervisorPluginException.class, expectedExceptionsMessageRegExp = "CannotExecuteException.\nMETA_HYPERVISOR_PROVIDER")
    public void connectionMetaHypervisorOk1() throws HypervisorPluginException
    {
        ConnectionData connectionData = new ConnectionData();
        connectionData.setType("META_HYPERVISOR_PROVIDER");
        Plugin plugin = PluginManager.getInstance().get("META_HYPERVISOR_PROVIDER");
        MetaPluginConnectionTest connection = new MetaPluginConnectionTest(connectionData);

        plugin.configure(connection, null);
    }

    /**
     * Second meta hypervisor type; only the type string and the expected message differ from the
     * test above.
     */
    @Test(expectedExceptions = HypervisorPluginException.class, expectedExceptionsMessageRegExp = "CannotExecuteException.\nANOTHER_META_HYPERVISOR_PROVIDER")
    public void connectionMetaHypervisorOk2() throws HypervisorPluginException
    {
        ConnectionData connectionData = new ConnectionData();
        connectionData.setType("ANOTHER_META_HYPERVISOR_PROVIDER");
        Plugin plugin = PluginManager.getInstance().get("ANOTHER_META_HYPERVISOR_PROVIDER");
        MetaPluginConnectionTest connection = new MetaPluginConnectionTest(connectionData);

        plugin.configure(connection, null);
    }

    /**
     * Manager category: the same four steps, with META_MANAGER_PROVIDER in both the connection and
     * the message.
     */
    @Test(expectedExceptions = HypervisorPluginException.class, expectedExceptionsMessageRegExp = "CannotExecuteException.\nMETA_MANAGER_PROVIDER")
    public void connectionMetaManagerOk1() throws HypervisorPluginException
    {
        ConnectionData connectionData = new ConnectionData();
        connectionData.setType("META_MANAGER_PROVIDER");
        Plugin plugin = PluginManager.getInstance().get("META_MANAGER_PROVIDER");
        MetaPluginConnectionTest connection = new MetaPluginConnectionTest(connectionData);

        plugin.configure(connection, null);
    }

    /**
     * Second manager type, closing the six configure cases, two for each category.
     */
    @Test(expectedExceptions = HypervisorPluginException.class, expectedExceptionsMessageRegExp = "CannotExecuteException.\nANOTHER_META_MANAGER_PROVIDER")
    public void connectionMetaManagerOk2() throws HypervisorPluginException
    {
        ConnectionData connectionData = new ConnectionData();
        connectionData.setType("ANOTHER_META_MANAGER_PROVIDER");
        Plugin plugin = PluginManager.getInstance().get("ANOTHER_META_MANAGER_PROVIDER");
        MetaPluginConnectionTest connection = new MetaPluginConnectionTest(connectionData);

        plugin.configure(connection, null);
    }

    /**
     * getConstraints maps each ConstraintKey to the name of a FieldConstraint as a String, which
     * is why every expected value is written with the enum's name() rather than the constant
     * itself.
     */
    @Test
    public void test_connectionConstraints()
    {
        PluginManager p = PluginManager.getInstance();
        String type = getPluginType(otherHypervisor);

        Map<ConstraintKey, String> host = p.getConstraints(type);

        // Host IP, port and credentials carry the host rules for this type: the port must be
        // given, while the IP and credentials may be left out.
        String hostIp = host.get(ConstraintKey.HOST_IP);
        Assert.assertNotNull(hostIp);
        Assert.assertEquals(hostIp, FieldConstraint.OPTIONAL.name());

        String hostPort = host.get(ConstraintKey.HOST_PORT);
        Assert.assertNotNull(hostPort);
        Assert.assertEquals(hostPort, FieldConstraint.MANDATORY.name());

        String hostCredentials = host.get(ConstraintKey.HOST_CREDENTIALS);
        Assert.assertNotNull(hostCredentials);
        Assert.assertEquals(hostCredentials, FieldConstraint.OPTIONAL.name());

        // Agent and manager keys are present with NO_APPLICABLE instead of missing; a missing key
        // would make get return null and these asserts fail.
        Assert.assertEquals(host.get(ConstraintKey.AGENT_IP), FieldConstraint.NO_APPLICABLE.name());
        Assert.assertEquals(host.get(ConstraintKey.AGENT_PORT), FieldConstraint.NO_APPLICABLE.name());
        Assert.assertEquals(host.get(ConstraintKey.AGENT_CREDENTIALS),
            FieldConstraint.NO_APPLICABLE.name());

        Assert.assertEquals(host.get(ConstraintKey.MANAGER_IP), FieldConstraint.NO_APPLICABLE.name());
        Assert.assertEquals(host.get(ConstraintKey.MANAGER_PORT), FieldConstraint.NO_APPLICABLE.name());
        Assert.assertEquals(host.get(ConstraintKey.MANAGER_CREDENTIALS),
            FieldConstraint.NO_APPLICABLE.name());
    }

    /**
     * Same host rules as the plain hypervisor above, plus manager rules: manager IP and port
     * MANDATORY, manager credentials OPTIONAL, while the agent keys stay NO_APPLICABLE.
     */
    @Test
    public void test_managerConnectionConstraints()
    {
        PluginManager p = PluginManager.getInstance();
        String type = getPluginType(oneManagerHypervisor);
        Map<ConstraintKey, String> host = p.getConstraints(type);

        String hostIp = host.get(ConstraintKey.HOST_IP);
        Assert.assertNotNull(hostIp);
        Assert.assertEquals(hostIp, FieldConstraint.OPTIONAL.name());

        String hostPort = host.get(ConstraintKey.HOST_PORT);
        Assert.assertNotNull(hostPort);
        Assert.assertEquals(hostPort, FieldConstraint.MANDATORY.name());

        String hostCredentials = host.get(ConstraintKey.HOST_CREDENTIALS);
        Assert.assertNotNull(hostCredentials);
        Assert.assertEquals(hostCredentials, FieldConstraint.OPTIONAL.name());

        Assert.assertEquals(host.get(ConstraintKey.AGENT_IP), FieldConstraint.NO_APPLICABLE.name());
        Assert.assertEquals(host.get(ConstraintKey.AGENT_PORT), FieldConstraint.NO_APPLICABLE.name());
        Assert.assertEquals(host.get(ConstraintKey.AGENT_CREDENTIALS),
            FieldConstraint.NO_APPLICABLE.name());

        // The manager keys set this type apart from otherHypervisor, whose manager keys read
        // NO_APPLICABLE.
        String managerIp = host.get(ConstraintKey.MANAGER_IP);
        Assert.assertNotNull(managerIp);
        Assert.assertEquals(managerIp, FieldConstraint.MANDATORY.name());

        String managerPort = host.get(ConstraintKey.MANAGER_PORT);
        Assert.assertNotNull(managerPort);
        Assert.assertEquals(managerPort, FieldConstraint.MANDATORY.name());

        String managerCredentials = host.get(ConstraintKey.MANAGER_CREDENTIALS);
        Assert.assertNotNull(managerCredentials);
        Assert.assertEquals(managerCredentials, FieldConstraint.OPTIONAL.name());
    }

    /**
     * A fresh random UUID is used as the type so that it matches none of the plugin types on the
     * classpath, whatever plugins are added later.
     */
    @Test
    public void test_validateHostConnectionPreconditions()
    {
        PluginManager plugins = PluginManager.getInstance();

        ConnectionData connectionData = new ConnectionData();
        connectionData.setType(UUID.randomUUID().toString());

        // A random type no plugin declares yields false; it does not throw.
        Assert.assertFalse(plugins.validateConnection(connectionData));
    }

    /**
     * Covers two ways validation can fail before any field is checked against real data: an
     * unknown type, and a known type with an otherwise empty connection.
     */
    @Test
    public void test_validateManagerConnectionPreconditions()
    {
        PluginManager plugins = PluginManager.getInstance();

        ConnectionData connectionData = new ConnectionData();
        connectionData.setType(UUID.randomUUID().toString());

        Assert.assertFalse(plugins.validateConnection(connectionData));

        ConnectionData connectionData2 = new ConnectionData();
        connectionData2.setType(getPluginType(oneHypervisor));

        // A known hypervisor type with no IP or port also yields false.
        Assert.assertFalse(plugins.validateConnection(connectionData2));
    }

    /**
     * Holds every field but one fixed across the two connections, so the port alone decides
     * between true and false.
     */
    @Test
    public void test_validateHostConnection()
    {
        PluginManager plugins = PluginManager.getInstance();

        ConnectionData ok = new ConnectionData();
        ok.setType(getPluginType(otherHypervisor));
        ok.setIp(UUID.randomUUID().toString());
        // setPort takes a boxed Integer, which is what lets nok pass null below.
        ok.setPort(Integer.valueOf(456));

        ConnectionData nok = new ConnectionData();
        nok.setType(getPluginType(otherHypervisor));
        nok.setIp(UUID.randomUUID().toString());
        nok.setPort(null);

        // The IP is a random UUID and still passes, so validation checks presence, not address
        // format. The only difference in nok is the null port, which is MANDATORY for this type.
        Assert.assertTrue(plugins.validateConnection(ok));
        Assert.assertFalse(plugins.validateConnection(nok));
    }

    /**
     * Each connection carries one empty credential: nok1 has an empty user with a password, and
     * nok2 an empty password with a user. Both are rejected.
     */
    @Test
    public void test_validateCloudProviderConnection_emptyAccessPass()
    {
        PluginManager plugins = PluginManager.getInstance();

        ConnectionData nok1 = new ConnectionData();
        nok1.setType(getPluginType(oneCloudProvider));
        nok1.setIp(UUID.randomUUID().toString());
        nok1.setUser("");
        nok1.setPassword("123456");
        nok1.setPort(Integer.valueOf(456));

        ConnectionData nok2 = new ConnectionData();
        nok2.setType(getPluginType(oneCloudProvider));
        nok2.setUser("123456");
        nok2.setPassword("");
        nok2.setIp(UUID.randomUUID().toString());
        nok2.setPort(null);

        Assert.assertFalse(plugins.validateConnection(nok1));
        Assert.assertFalse(plugins.validateConnection(nok2));
    }

    /**
     * The port is set to 456 and the IP to an empty string, so, unlike the empty connection in the
     * precondition test, this one carries a port.
     */
    @Test
    public void test_validateHostConnection_emptyIP()
    {
        PluginManager plugins = PluginManager.getInstance();

        ConnectionData nok = new ConnectionData();
        nok.setType(getPluginType(oneHypervisor));
        // An empty IP is treated as missing.
        nok.setIp("");
        nok.setPort(456);

        Assert.assertFalse(plugins.validateConnection(nok));
    }

    /**
     * Sets every port once and every string field to an empty string, then fills the nine string
     * fields one at a time in a fixed order.
     */
    @Test
    public void test_validateAllMandatoryHypervisor()
    {
        PluginManager plugins = PluginManager.getInstance();

        ConnectionData nok = new ConnectionData();
        nok.setType(getPluginType(allMandatoryHypervisor));
        // The three ports are set once as autoboxed 456 and never changed afterwards, so only the
        // string fields move the result.
        nok.setPort(456);
        nok.setManagerPort(456);
        nok.setAgentPort(456);
        nok.setAgentIp("");
        nok.setAgentPassword("");
        nok.setAgentUser("");
        nok.setIp("");
        nok.setUser("");
        nok.setPassword("");
        nok.setManagerIp("");
        nok.setManagerUser("");
        nok.setManagerPassword("");

        // Every field starts empty, with the ports already set. Each step fills one more field,
        // and validation stays false until the last one is filled. So empty strings count as
        // missing, and every IP, user and password is mandatory for this type.
        Assert.assertFalse(plugins.validateConnection(nok));

        nok.setAgentIp("1.1.1.1");
        Assert.assertFalse(plugins.validateConnection(nok));

        nok.setAgentPassword("password");
        Assert.assertFalse(plugins.validateConnection(nok));

        nok.setAgentUser("user");
        Assert.assertFalse(plugins.validateConnection(nok));

        nok.setIp("2.2.2.2");
        Assert.assertFalse(plugins.validateConnection(nok));

        nok.setUser("1234");
        Assert.assertFalse(plugins.validateConnection(nok));

        nok.setPassword("1234");
        Assert.assertFalse(plugins.validateConnection(nok));

        nok.setManagerIp("3.3.3.3");
        Assert.assertFalse(plugins.validateConnection(nok));

        nok.setManagerUser("4567");
        Assert.assertFalse(plugins.validateConnection(nok));

        // Nine string fields, nine fills: before this step eight of them hold text and the manager
        // password is still empty, which is why each earlier assert expects false.
        nok.setManagerPassword("4567");
        Assert.assertTrue(plugins.validateConnection(nok));
    }

    /**
     * Walks the manager type through complete host and manager data, host data alone, a missing
     * host port with and without manager data, and a missing manager IP.
     */
    @Test
    public void test_validateManagerConnection()
    {
        PluginManager plugins = PluginManager.getInstance();

        // ok has host IP and port plus manager IP and port but no credentials, which are OPTIONAL
        // for this type according to test_managerConnectionConstraints.
        ConnectionData ok = new ConnectionData();
        ok.setIp(UUID.randomUUID().toString());
        ok.setPort(894);
        ok.setManagerIp(UUID.randomUUID().toString());
        ok.setManagerPort(9878);
        ok.setType(getPluginType(oneManagerHypervisor));

        Assert.assertTrue(plugins.validateConnection(ok));

        // Full host data without any manager data fails, so the manager side cannot be left out
        // for this type.
        ConnectionData nokNoManager = new ConnectionData();
        nokNoManager.setIp(UUID.randomUUID().toString());
        nokNoManager.setPort(456);
        nokNoManager.setType(getPluginType(oneManagerHypervisor));

        Assert.assertFalse(plugins.validateConnection(nokNoManager));

        // Neither a host port nor manager data: false.
        ConnectionData nokHost = new ConnectionData();
        nokHost.setIp(UUID.randomUUID().toString());
        nokHost.setPort(null);
        nokHost.setType(getPluginType(oneManagerHypervisor));

        Assert.assertFalse(plugins.validateConnection(nokHost));

        ConnectionData nokHostManagerYes = new ConnectionData();
        nokHostManagerYes.setIp(UUID.randomUUID().toString());
        nokHostManagerYes.setPort(null);
        nokHostManagerYes.setManagerIp(UUID.randomUUID().toString());
        nokHostManagerYes.setManagerPort(9878);
        nokHostManagerYes.setType(getPluginType(oneManagerHypervisor));

        Assert.assertTrue(plugins.validateConnection(ok));

        ConnectionData okNoValidHost = new ConnectionData();
        okNoValidHost.setIp(UUID.randomUUID().toString());
        okNoValidHost.setPort(null);
        okNoValidHost.setManagerIp(UUID.randomUUID().toString());
        okNoValidHost.setManagerPort(9878);
        okNoValidHost.setType(getPluginType(oneManagerHypervisor));

        // Validation passes without a host port once a manager IP and port are set, even though
        // test_managerConnectionConstraints expects HOST_PORT to be MANDATORY for this type.
        // Without manager data, the same missing port fails, as nokHost shows.
        Assert.assertTrue(plugins.validateConnection(okNoValidHost));

        ConnectionData nokInvalidManager = new ConnectionData();
        nokInvalidManager.setIp(UUID.randomUUID().toString());
        nokInvalidManager.setPort(521);
        nokInvalidManager.setManagerIp(null);
        nokInvalidManager.setManagerPort(9878);
        nokInvalidManager.setType(getPluginType(oneManagerHypervisor));

        // A missing manager IP fails even with full host data and a manager port.
        Assert.assertFalse(plugins.validateConnection(nokInvalidManager));
    }

    @Test
    public void test_validateCloudProviderConnection()
    {
        PluginManager plugins = PluginManager.getInstance();

        ConnectionData ok = new ConnectionData();
        ok.setType(getPluginType(oneCloudProvider));
        ok.setUser("user");
        ok.setPassword("password");
        // The endpoint is plain text rather than a URL and the connection still passes, so the
        // check does not parse it as one.
        ok.setEndpoint("endpoint2thecloud");

        ConnectionData nok = new ConnectionData();
        nok.setType(getPluginType(oneCloudProvider));
        nok.setEndpoint(null);

        // The ok connection sets no IP or port, so a cloud provider connection validates on user,
        // password and endpoint. nok has none of these.
        Assert.assertTrue(plugins.validateConnection(ok));
        Assert.assertFalse(plugins.validateConnection(nok));
    }

    /**
     * The returned connection data is discarded; only the absence of ComputeException is checked.
     * An unchecked exception would escape the catch and fail the test as an error.
     */
    @Test
    public void test_newConnectionDataOK()
    {
        PluginManager plugins = PluginManager.getInstance();

        try
        {
            // Creating connection data must not throw ComputeException for any of these four
            // types.
            plugins.newConnectionData(getPluginType(oneCloudProvider));
            plugins.newConnectionData(getPluginType(oneHypervisor));
            plugins.newConnectionData(getPluginType(oneManagerHypervisor));
            plugins.newConnectionData(getPluginType(otherHypervisor));
        }
        catch (ComputeException e)
        {
            // The exception message is added to the failure so the cause shows in the report.
            Assert.fail("No ComputeException expected (" + e.getMessage() + ")");
        }
    }

    /**
     * Expects newConnectionData for a type that is listed as supported to fail with one specific
     * error code.
     */
    @Test
    public void test_newConnectionDataHypervisorPluginError()
    {
        PluginManager plugins = PluginManager.getInstance();

        try
        {
            plugins.newConnectionData(getPluginType(badOneCloudProvider));
            // fail throws AssertionError, which is not a ComputeException, so it passes through
            // the catch below and fails the test when no exception was thrown.
            fail(HypervisorPluginException.class.getName() + " expected");
        }
        catch (ComputeException e)
        {
            // Any other ComputeException fails the test. Failed instance creation must report
            // PLUGIN_NEW_INSTANCE_ERROR.
            if (e instanceof HypervisorPluginException)
            {
                Assert.assertEquals(((HypervisorPluginException) e).getError(),
                    HypervisorPluginError.PLUGIN_NEW_INSTANCE_ERROR);
            }
            else
            {
                // Passing e as the cause keeps the stack trace of the unexpected ComputeException
                // in the failure.
                fail(HypervisorPluginException.class.getName() + " expected", e);
            }
        }
    }

    /**
     * Same as the previous test, for the hypervisor category.
     */
    @Test
    public void test_newConnectionDataHypervisorError()
    {
        PluginManager plugins = PluginManager.getInstance();

        try
        {
            plugins.newConnectionData(getPluginType(badOneHypervisor));
            fail(HypervisorPluginException.class.getName() + " expected");
        }
        catch (ComputeException e)
        {
            if (e instanceof HypervisorPluginException)
            {
                Assert.assertEquals(((HypervisorPluginException) e).getError(),
                    HypervisorPluginError.PLUGIN_NEW_INSTANCE_ERROR);
            }
            else
            {
                fail(HypervisorPluginException.class.getName() + " expected", e);
            }
        }
    }

    /**
     * Pairs with unsupported below: the same listVPCs call on a cloud type that supports it
     * returns normally, and its result is ignored.
     */
    @Test
    public void supported()
    {
        PluginManager plugins = PluginManager.getInstance();

        // Guava's Optional.get throws IllegalStateException when absent, so a type that is not
        // found fails at this line.
        Optional<Plugin> plugin = plugins.tryFind("ONE_CLOUD_PROVIDER");

        try
        {
            // The connection data is made for the same type as the plugin. plugin.get runs before
            // any ComputeException can arise, so an absent plugin shows as IllegalStateException
            // rather than through the catch.
            plugin.get().listVPCs(plugins.newConnectionData("ONE_CLOUD_PROVIDER"));
        }
        catch (ComputeException e)
        {
            Assert.fail(e.getMessage());
        }
    }

    /**
     * Declares ComputeException, so a failure in any of these calls fails the test directly
     * instead of being caught.
     */
    @Test
    public void pluginAnswersAbsentVpcAndUnicastMac() throws ComputeException
    {
        PluginManager plugins = PluginManager.getInstance();
        // getVPC answers with an Optional; for OTHER and the id "vpc" it must be absent.
        assertFalse(plugins.get("OTHER").getVPC(plugins.newConnectionData("OTHER"), "vpc")
            .isPresent());

        // The first octet of a network card's address has the multicast bit clear and the locally
        // administered bit set.
        for (String type : new String[] {getPluginType(oneHypervisor), getPluginType(otherHypervisor),
            getPluginType(oneManagerHypervisor), getPluginType(allMandatoryHypervisor)})
        {
            // Four types times 32 draws gives 128 addresses, each checked on its own.
            for (int i = 0; i < 32; i++)
            {
                String mac = plugins.get(type).generateRandomMacAddress();
                // Worked examples for the first two hex digits: "02" gives 2 and 2 & 3 = 2, pass;
                // "06" gives 6 & 3 = 2, pass; "03" gives 3, fail; "00" gives 0, fail. The address
                // itself is the assertion message.
                assertEquals(Integer.parseInt(mac.substring(0, 2), 16) & 0x03, 0x02, mac);
            }
        }
    }

    /**
     * isSupported yields an IsSupported object for NO_PLUGIN as well as for OTHER, and both answer
     * the Object methods the same way.
     */
    @Test
    public void isSupportedAnswersObjectMethods()
    {
        for (String type : new String[] {"OTHER", "NO_PLUGIN"})
        {
            IsSupported supported = PluginManager.getInstance().isSupported(type);
            // For OTHER the expected string is "IsSupported OTHER": the prefix, one space, then
            // the type.
            assertEquals(supported.toString(), "IsSupported " + type);
            // The hash is the identity hash rather than one derived from the type; equals is only
            // checked against the same instance.
            assertEquals(supported.hashCode(), System.identityHashCode(supported));
            assertTrue(supported.equals(supported));
        }
    }

    //@formatter:off
    @HypervisorMetadata(type = "OVERLOADED", friendlyName = "Overloaded", version = "1.0.0", baseDiskFormatType = DiskFormatType.VMDK_FLAT, supportedVersions = { },
        compatibleDiskFormatTypes = DiskFormatType.VMDK_FLAT)
    @HostConnectionMetadata(ip = FieldConstraint.OPTIONAL, port = FieldConstraint.MANDATORY, credentials = FieldConstraint.OPTIONAL)
    //@formatter:on
    public static class OverloadedUnsupportedHypervisor extends OtherHypervisor
    {
        // A second listVPCs, taking a region besides the connection, marked unsupported. The test
        // below only loads this class and calls none of its methods, so the null return is not
        // reached there.
        @UnsupportedOperation
        public List<VPC> listVPCs(final OtherHypervisorConnectionTest connection, final String region)
        {
            return null;
        }
    }

    /**
     * loadPlugin takes an instance rather than a type and returns an Optional, which must be
     * present for this class.
     */
    @Test
    public void overloadedUnsupportedOperationsShareOneEntry()
    {
        // Both listVPCs overloads are marked unsupported: the plugin still loads.
        assertTrue(PluginManager.getInstance().loadPlugin(new OverloadedUnsupportedHypervisor())
            .isPresent());
    }

    /**
     * UnsupportedOperationException is unchecked, so it passes the ComputeException handler and
     * reaches TestNG, which requires it here.
     */
    @Test(expectedExceptions = UnsupportedOperationException.class)
    public void unsupported()
    {
        PluginManager plugins = PluginManager.getInstance();

        // The plugin comes from CLOUD_PROVIDER_NO_VPC while the connection data is made for
        // ONE_CLOUD_PROVIDER. newConnectionData for that type returns normally in supported(), so
        // the expected exception comes from the listVPCs call, which isSupported also reports as
        // unsupported for this type.
        Optional<Plugin> plugin = plugins.tryFind("CLOUD_PROVIDER_NO_VPC");

        try
        {
            plugin.get().listVPCs(plugins.newConnectionData("ONE_CLOUD_PROVIDER"));
        }
        catch (ComputeException e)
        {
            Assert.fail(e.getMessage());
        }
    }

    /**
     * Three types answer false for listVPCs, including OTHER, and FAKE, a type that no assert in
     * this class names as loaded.
     */
    @Test
    public void isSupported()
    {
        PluginManager plugins = PluginManager.getInstance();
        // Each of these types is expected to report listVPCs as unsupported.
        assertFalse(plugins.isSupported("CLOUD_PROVIDER_NO_VPC").listVPCs());
        assertFalse(plugins.isSupported("OTHER").listVPCs());
        assertFalse(plugins.isSupported("FAKE").listVPCs());
    }

    /**
     * getAnnotation reads the annotation from the runtime class. If it yields null the call throws
     * NullPointerException, and an empty type array throws ArrayIndexOutOfBoundsException, so
     * every field passed here needs a non-empty declared type.
     */
    private String getPluginType(final Pluggable plugin)
    {
        return plugin.getClass().getAnnotation(HypervisorMetadata.class).type()[0];
    }

    /**
     * configure is answered false here, while for the meta types the test connections above reach
     * configure on the plugin and get an exception from it.
     */
    @Test
    public void notLoadedTryFalse()
    {
        // isSupported answers false for NO_PLUGIN; it does not throw.
        assertFalse(PluginManager.getInstance().isSupported("NO_PLUGIN").configure());
    }

    /**
     * These three type names appear in none of the supported-set asserts in test_pluginLoad;
     * isLoaded is the only check made on them.
     */
    @Test
    public void invalidInterfaces()
    {
        // Plugins whose interface combinations are incompatible must not be loaded.
        assertFalse(PluginManager.getInstance().isLoaded("AllIncompatibleInterfaces"));
        assertFalse(PluginManager.getInstance().isLoaded("IncompatibleHypervisorCloud"));
        assertFalse(PluginManager.getInstance().isLoaded("IncompatibleCloudManaged"));
    }

    /**
     * Calls the plugin directly through get with null arguments. The method declares
     * HypervisorPluginException, so one thrown by these calls fails the test as an error without a
     * catch.
     */
    @Test
    public void paramsNull() throws HypervisorPluginException
    {
        // A null region id still yields a region, with endpoint "endpoint".
        Region region = PluginManager.getInstance().get("CLOUD_PROVIDER_NO_VPC").getRegion("CLOUD_PROVIDER_NO_VPC", null);
        assertNotNull(region);
        assertEquals(region.getEndpoint(), "endpoint");

        // With an id given, only non-null is checked; the endpoint is not compared here.
        region = PluginManager.getInstance().get("CLOUD_PROVIDER_NO_VPC").getRegion("CLOUD_PROVIDER_NO_VPC", "id");
        assertNotNull(region);

        // getRegions takes only the type and must not return null.
        assertNotNull(PluginManager.getInstance().get("CLOUD_PROVIDER_NO_VPC")
            .getRegions("CLOUD_PROVIDER_NO_VPC"));

        // getState with null arguments returns State.OFF; it does not fail.
        assertEquals(PluginManager.getInstance().get("CLOUD_PROVIDER_NO_VPC").getState(null, null),
            State.OFF);
    }

    /**
     * The same meta class serves both types, and the type string is passed to getRegion as well as
     * to get, so each region is asked for under its own type.
     */
    @Test
    public void typedRegions()
    {
        // The first pair checks presence; the second pair repeats the calls to compare provider
        // ids.
        assertNotNull(PluginManager.getInstance().get(MetaCloudProviderRegions.TYPE[0])
            .getRegion(MetaCloudProviderRegions.TYPE[0], "location1"));
        assertNotNull(PluginManager.getInstance().get(MetaCloudProviderRegions.TYPE[1])
            .getRegion(MetaCloudProviderRegions.TYPE[1], "location2"));

        // The returned region's provider id echoes the requested location, for each of the meta
        // plugin's types.
        assertEquals(PluginManager.getInstance().get(MetaCloudProviderRegions.TYPE[0])
            .getRegion(MetaCloudProviderRegions.TYPE[0], "location1").getProviderId(), "location1");
        assertEquals(PluginManager.getInstance().get(MetaCloudProviderRegions.TYPE[1])
            .getRegion(MetaCloudProviderRegions.TYPE[1], "location2").getProviderId(), "location2");
    }

    /**
     * isSupported offers each operation with and without a location argument: the no-argument form
     * answers in general, the one-argument form for that location.
     */
    @Test
    public void partialUnsupported()
    {
        // The region is returned even for a null id, with endpoint "endpoint".
        Region region = PluginManager.getInstance().get("CLOUD_PROVIDER_PARTIALLY_VPC").getRegion("CLOUD_PROVIDER_PARTIALLY_VPC", null);
        assertNotNull(region);
        assertEquals(region.getEndpoint(), "endpoint");

        // The location used below is the provider id of the region fetched with a null id; exist
        // and getState are unsupported both in general and there.
        assertFalse(PluginManager.getInstance().isSupported("CLOUD_PROVIDER_PARTIALLY_VPC").exist());

        assertFalse(PluginManager.getInstance().isSupported("CLOUD_PROVIDER_PARTIALLY_VPC").exist(region.getProviderId()));

        assertFalse(PluginManager.getInstance().isSupported("CLOUD_PROVIDER_PARTIALLY_VPC").getState());

        assertFalse(PluginManager.getInstance().isSupported("CLOUD_PROVIDER_PARTIALLY_VPC").getState(region.getProviderId()));

        // Support depends on the location asked about: powerOn is supported in general and for
        // "noregion", but not for this region's provider id.
        assertTrue(PluginManager.getInstance().isSupported("CLOUD_PROVIDER_PARTIALLY_VPC").powerOn());

        assertTrue(PluginManager.getInstance().isSupported("CLOUD_PROVIDER_PARTIALLY_VPC").powerOn("noregion"));

        assertFalse(PluginManager.getInstance().isSupported("CLOUD_PROVIDER_PARTIALLY_VPC").powerOn(region.getProviderId()));

        // powerOff is unsupported both ways, the opposite of powerOn in general.
        assertFalse(PluginManager.getInstance().isSupported("CLOUD_PROVIDER_PARTIALLY_VPC").powerOff());

        assertFalse(PluginManager.getInstance().isSupported("CLOUD_PROVIDER_PARTIALLY_VPC").powerOff(region.getProviderId()));
    }

    /**
     * Repeats the partial support checks for both types of one meta class, where the answers may
     * differ per type.
     */
    @Test
    public void partialMetaUnsupported()
    {
        Region region = PluginManager.getInstance().get(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0])
            .getRegion(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0], null);
        assertNotNull(region);
        assertEquals(region.getEndpoint(), "endpoint");

        // exist is unsupported for both types, in general and at the region's provider id.
        assertFalse(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0]).exist());
        assertFalse(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[1]).exist());

        assertFalse(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0]).exist(region.getProviderId()));
        assertFalse(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[1]).exist(region.getProviderId()));

        assertFalse(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0]).getState());
        // The two types of one meta class can differ: getState is unsupported for type 0 but
        // supported for type 1.
        assertTrue(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[1]).getState());

        // Only type 0 is checked for getState at the region's provider id.
        assertFalse(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0]).getState(region.getProviderId()));

        // powerOn is unsupported at "location" for both types while supported in general. powerOff
        // is supported for both types, with or without a location.
        assertFalse(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0]).powerOn("location"));
        assertTrue(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0]).powerOn());

        assertFalse(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[1]).powerOn("location"));
        assertTrue(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[1]).powerOn());

        // powerOff gives true for all four combinations of type and location.
        assertTrue(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0]).powerOff());
        assertTrue(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[0]).powerOff("location"));

        assertTrue(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[1]).powerOff());
        assertTrue(PluginManager.getInstance().isSupported(MetaProviderPartiallyUnsupportedVpc.cloudProviderUnsupportedVpcTypes[1]).powerOff("location"));
    }

    /**
     * Sets an empty white list and checks that all four type sets empty out and that both lookups
     * refuse a type that was supported before.
     */
    @Test
    public void emptyWhiteList()
    {
        /*
         * We need to pick a plugin name, but this depends on the plugins on classpath. So whatever
         * one works.
         */
        final Set<String> allTypes = ImmutableSet.copyOf(PluginManager.getInstance().getSupportedTypes());
        // allTypes was copied before the white list changes, so first names a type that was
        // supported at that point.
        final String first = allTypes.iterator().next();
        // Everything after setWhiteList sits inside try, so the reset in finally runs even when an
        // assert here fails.
        try
        {
            // An empty white list disables every type; it does not lift the restriction.
            PluginManager.getInstance().setWhiteList(Collections.<String> emptyList());
            assertTrue(PluginManager.getInstance().getSupportedTypes().isEmpty());
            assertTrue(PluginManager.getInstance().getSupportedCloudProviderTypes().isEmpty());
            assertTrue(PluginManager.getInstance().getSupportedHypervisorTypes().isEmpty());
            assertTrue(PluginManager.getInstance().getSupportedManagerHypervisorTypes().isEmpty());
            // tryFind reports the disabled type as absent.
            assertFalse(PluginManager.getInstance().tryFind(first).isPresent());
            try
            {
                PluginManager.getInstance().get(first);
                // get throws IllegalStateException for a type outside the white list, where
                // tryFind returns absent. The empty catch is the passing path.
                fail("Expected an IllegalStateException");
            }
            catch (final IllegalStateException ex)
            {

            }
        }
        finally
        {
            // PluginManager is a shared singleton, so the white list is reset in finally.
            // Otherwise later tests would see the restricted set, and the fixed counts in
            // test_pluginLoad would not hold.
            PluginManager.getInstance().resetWhiteList();
        }
    }

    /**
     * Restricts the white list to one cloud type and checks that the total and cloud counts drop
     * to 1 and the other categories to 0.
     */
    @Test
    public void constrainedWhiteList()
    {
        /*
         * We need to pick a cloud and a hypervisor plugin, but this depends on the plugins on
         * classpath. So whatever ones.
         */
        final String cloud = PluginManager.getInstance().getSupportedCloudProviderTypes().iterator().next();
        // Both types are picked before whitelisting, while every plugin is still visible.
        final String hypervisor = PluginManager.getInstance().getSupportedHypervisorTypes().iterator().next();
        try
        {
            // Whitelisting one cloud type leaves no hypervisor or manager type, and the hypervisor
            // picked above becomes unreachable.
            PluginManager.getInstance().setWhiteList(ImmutableSet.<String> of(cloud));
            // With one type allowed the total is 1 and equals the cloud count, and the hypervisor
            // and manager counts are 0, so the picked cloud type is not counted in those
            // categories as well.
            assertEquals(PluginManager.getInstance().getSupportedTypes().size(), 1);
            assertEquals(PluginManager.getInstance().getSupportedCloudProviderTypes().size(), 1);
            assertEquals(PluginManager.getInstance().getSupportedHypervisorTypes().size(), 0);
            assertEquals(PluginManager.getInstance().getSupportedManagerHypervisorTypes().size(), 0);
            assertTrue(PluginManager.getInstance().tryFind(cloud).isPresent());
            assertFalse(PluginManager.getInstance().tryFind(hypervisor).isPresent());
            // The allowed type is still returned by get; only the type outside the list throws.
            assertNotNull(PluginManager.getInstance().get(cloud));
            try
            {
                PluginManager.getInstance().get(hypervisor);
                fail("Expected an IllegalStateException");
            }
            catch (final IllegalStateException ex)
            {

            }
        }
        finally
        {
            PluginManager.getInstance().resetWhiteList();
        }
    }

    /**
     * Unlike the two tests above, the type comes from a field, so the result does not depend on
     * the iteration order of the supported sets.
     */
    @Test
    public void constrainedMetaPluginOnlyLoadsAllowedType()
    {
        try
        {
            // Whitelisting one type of a meta plugin exposes only that type. The sibling type
            // declared by the same class is neither found nor retrievable.
            PluginManager.getInstance().setWhiteList(ImmutableSet.of(MetaCloudProvider.TYPE[0]));
            // The counts match the single cloud type case: 1 in total, 1 cloud, none in the other
            // categories.
            assertEquals(PluginManager.getInstance().getSupportedTypes().size(), 1);
            assertEquals(PluginManager.getInstance().getSupportedCloudProviderTypes().size(), 1);
            assertEquals(PluginManager.getInstance().getSupportedHypervisorTypes().size(), 0);
            assertEquals(PluginManager.getInstance().getSupportedManagerHypervisorTypes().size(), 0);
            assertTrue(PluginManager.getInstance().tryFind(MetaCloudProvider.TYPE[0]).isPresent());
            assertFalse(PluginManager.getInstance().tryFind(MetaCloudProvider.TYPE[1]).isPresent());
            assertNotNull(PluginManager.getInstance().get(MetaCloudProvider.TYPE[0]));
            try
            {
                PluginManager.getInstance().get(MetaCloudProvider.TYPE[1]);
                fail("Expected an IllegalStateException");
            }
            catch (final IllegalStateException ex)
            {
            }
        }
        finally
        {
            // Reset as in the other white list tests, which makes the second meta type visible
            // again.
            PluginManager.getInstance().resetWhiteList();
        }
    }

    /**
     * Calls operations for a series of types and checks which interfaces appear and which methods
     * and locations they list.
     */
    @Test
    public void pluginOperations()
    {
        // The result is keyed by interface simple name, then by method name. An interface the
        // plugin does not implement is absent, so get returns null, and an empty inner map means
        // no method is listed. Listed methods line up with operations that isSupported reports as
        // false, such as listVPCs for OTHER and exist for CLOUD_PROVIDER_PARTIALLY_VPC. A method's
        // list may name locations such as "location", and an empty list names none.
        Map<String, Map<String, List<String>>> operations = PluginManager.getInstance().operations("ONE");
        // ONE has an ICompute entry with nothing listed and no IManagerHypervisor entry.
        assertTrue(operations.get(ICompute.class.getSimpleName()).isEmpty());
        assertNull(operations.get(IManagerHypervisor.class.getSimpleName()));

        // ONE_MANAGER also has an empty ICompute entry, and no ICloudProvider key.
        operations = PluginManager.getInstance().operations("ONE_MANAGER");
        assertTrue(operations.get(ICompute.class.getSimpleName()).isEmpty());
        assertNull(operations.get(ICloudProvider.class.getSimpleName()));

        // Cloud types are keyed under ICloudProvider; the IHypervisor key is absent for them.
        operations = PluginManager.getInstance().operations("ONE_CLOUD_PROVIDER");
        assertTrue(operations.get(ICloudProvider.class.getSimpleName()).isEmpty());
        assertNull(operations.get(IHypervisor.class.getSimpleName()));

        // META_CLOUD_PROVIDER reports the same shape as the plain cloud provider.
        operations = PluginManager.getInstance().operations("META_CLOUD_PROVIDER");
        assertTrue(operations.get(ICloudProvider.class.getSimpleName()).isEmpty());
        assertNull(operations.get(IHypervisor.class.getSimpleName()));

        // OTHER has an empty ICompute entry but a Vpc entry, so the listing is split per
        // interface: listVPCs sits under Vpc, not under ICompute.
        operations = PluginManager.getInstance().operations("OTHER");
        assertTrue(operations.get(ICompute.class.getSimpleName()).isEmpty());
        assertNotNull(operations.get(Vpc.class.getSimpleName()));
        assertTrue(operations.get(Vpc.class.getSimpleName()).containsKey("listVPCs"));
        assertNull(operations.get(IManagerHypervisor.class.getSimpleName()));

        // exist is listed under ICompute, which matches partialUnsupported, where isSupported
        // answers false for exist.
        operations = PluginManager.getInstance().operations("CLOUD_PROVIDER_PARTIALLY_VPC");
        assertNotNull(operations.get(ICompute.class.getSimpleName()));
        assertTrue(operations.get(ICompute.class.getSimpleName()).containsKey("exist"));
        assertNull(operations.get(IManagerHypervisor.class.getSimpleName()));

        // pause is listed under ICompute for META_HYPERVISOR_PROVIDER.
        operations = PluginManager.getInstance().operations("META_HYPERVISOR_PROVIDER");
        assertNotNull(operations.get(ICompute.class.getSimpleName()));
        assertTrue(operations.get(ICompute.class.getSimpleName()).containsKey("pause"));
        assertNull(operations.get(IManagerHypervisor.class.getSimpleName()));

        // This still reads the META_HYPERVISOR_PROVIDER result from above. resume is listed with
        // "location".
        assertNotNull(operations.get(ICompute.class.getSimpleName()));
        assertTrue(operations.get(ICompute.class.getSimpleName()).containsKey("resume"));
        assertTrue(operations.get(ICompute.class.getSimpleName()).get("resume").contains("location"));
        assertNull(operations.get(IManagerHypervisor.class.getSimpleName()));
        
        // ANOTHER_META_HYPERVISOR_PROVIDER lists nothing under ICompute, unlike
        // META_HYPERVISOR_PROVIDER above.
        operations = PluginManager.getInstance().operations("ANOTHER_META_HYPERVISOR_PROVIDER");
        assertNotNull(operations.get(ICompute.class.getSimpleName()));
        assertTrue(operations.get(ICompute.class.getSimpleName()).isEmpty());
        assertNull(operations.get(IManagerHypervisor.class.getSimpleName()));
        
        // A child of a meta plugin reports a listing of its own, checked method by method.
        // getState and findFirewallPolicy are not listed for it.
        operations = PluginManager.getInstance().operations(ChildNoFirewallMetaCloudProvider.TYPE[0]);
        assertNotNull(operations.get(ICompute.class.getSimpleName()));
        assertFalse(operations.get(ICompute.class.getSimpleName()).isEmpty());
        assertNull(operations.get(IManagerHypervisor.class.getSimpleName()));
        // createFirewallPolicy is listed with an empty list and deleteFirewallPolicy with
        // "location", while findFirewallPolicy is absent.
        assertFalse(operations.get(Firewall.class.getSimpleName()).isEmpty());
        assertTrue(operations.get(Firewall.class.getSimpleName()).containsKey("createFirewallPolicy"));
        assertTrue(operations.get(Firewall.class.getSimpleName()).get("createFirewallPolicy")
            .isEmpty());
        assertTrue(operations.get(Firewall.class.getSimpleName()).containsKey("deleteFirewallPolicy"));
        assertFalse(operations.get(Firewall.class.getSimpleName()).get("deleteFirewallPolicy")
            .isEmpty());
        assertTrue(operations.get(Firewall.class.getSimpleName()).get("deleteFirewallPolicy")
            .contains("location"));
        assertFalse(operations.get(Firewall.class.getSimpleName()).containsKey("findFirewallPolicy"));
        // Under ICompute, powerOn is listed with no location and exist with "location".
        assertTrue(operations.get(ICompute.class.getSimpleName()).containsKey("powerOn"));
        assertTrue(operations.get(ICompute.class.getSimpleName()).get("powerOn").isEmpty());
        assertTrue(operations.get(ICompute.class.getSimpleName()).containsKey("exist"));
        assertFalse(operations.get(ICompute.class.getSimpleName()).get("exist").isEmpty());
        assertTrue(operations.get(ICompute.class.getSimpleName()).get("exist").contains("location"));
        assertFalse(operations.get(ICompute.class.getSimpleName()).containsKey("getState"));

        // The firewall entries run the other way from the previous child: createFirewallPolicy is
        // absent and deleteFirewallPolicy is listed with an empty list.
        operations = PluginManager.getInstance().operations(ChildTemplateMetaCloudProvider.TYPE[0]);
        assertNotNull(operations.get(ICompute.class.getSimpleName()));
        assertFalse(operations.get(ICompute.class.getSimpleName()).isEmpty());
        assertNull(operations.get(IManagerHypervisor.class.getSimpleName()));
        assertFalse(operations.get(Firewall.class.getSimpleName()).isEmpty());
        // A Templates entry appears as well: listTemplates is listed with "location", findTemplate
        // with none, and getTemplate not at all.
        assertFalse(operations.get(Templates.class.getSimpleName()).isEmpty());
        assertFalse(operations.get(Firewall.class.getSimpleName()).containsKey("createFirewallPolicy"));
        assertTrue(operations.get(Firewall.class.getSimpleName()).containsKey("deleteFirewallPolicy"));
        assertTrue(operations.get(Firewall.class.getSimpleName()).get("deleteFirewallPolicy")
            .isEmpty());
        assertFalse(operations.get(Templates.class.getSimpleName()).containsKey("getTemplate"));
        assertTrue(operations.get(Templates.class.getSimpleName()).containsKey("listTemplates"));
        assertFalse(operations.get(Templates.class.getSimpleName()).get("listTemplates").isEmpty());
        assertTrue(operations.get(Templates.class.getSimpleName()).get("listTemplates").contains("location"));
        assertTrue(operations.get(Templates.class.getSimpleName()).containsKey("findTemplate"));
        assertTrue(operations.get(Templates.class.getSimpleName()).get("findTemplate").isEmpty());
        assertTrue(operations.get(ICompute.class.getSimpleName()).containsKey("powerOn"));
        assertTrue(operations.get(ICompute.class.getSimpleName()).get("powerOn").isEmpty());
        // Unlike the previous child, exist is not listed here, while powerOn and powerOff are.
        assertFalse(operations.get(ICompute.class.getSimpleName()).containsKey("exist"));
        assertFalse(operations.get(ICompute.class.getSimpleName()).containsKey("getState"));
        assertTrue(operations.get(ICompute.class.getSimpleName()).containsKey("powerOff"));
        
        // Type 0 of the meta child lists createFirewallPolicy with an empty list; its compute
        // entries match ChildNoFirewallMetaCloudProvider: powerOn with none, exist with
        // "location", getState absent.
        operations = PluginManager.getInstance().operations(MetaChildNoFirewallMetaCloudProvider.TYPE[0]);
        assertNotNull(operations.get(ICompute.class.getSimpleName()));
        assertFalse(operations.get(ICompute.class.getSimpleName()).isEmpty());
        assertNull(operations.get(IManagerHypervisor.class.getSimpleName()));
        assertFalse(operations.get(Firewall.class.getSimpleName()).isEmpty());
        assertTrue(operations.get(Firewall.class.getSimpleName()).containsKey("createFirewallPolicy"));
        assertTrue(operations.get(Firewall.class.getSimpleName()).get("createFirewallPolicy").isEmpty());
        assertFalse(operations.get(Firewall.class.getSimpleName()).containsKey("deleteFirewallPolicy"));
        assertFalse(operations.get(Firewall.class.getSimpleName()).containsKey("findFirewallPolicy"));
        assertTrue(operations.get(ICompute.class.getSimpleName()).containsKey("powerOn"));
        assertTrue(operations.get(ICompute.class.getSimpleName()).get("powerOn").isEmpty());
        assertTrue(operations.get(ICompute.class.getSimpleName()).containsKey("exist"));
        assertFalse(operations.get(ICompute.class.getSimpleName()).get("exist").isEmpty());
        assertTrue(operations.get(ICompute.class.getSimpleName()).get("exist").contains("location"));
        assertFalse(operations.get(ICompute.class.getSimpleName()).containsKey("getState"));
        
        // The two types of MetaChildNoFirewallMetaCloudProvider report different firewall
        // listings. Type 0 lists createFirewallPolicy, and type 1 lists deleteFirewallPolicy.
        operations = PluginManager.getInstance().operations(MetaChildNoFirewallMetaCloudProvider.TYPE[1]);
        // The compute entries for type 1 repeat those of type 0; only the firewall entries differ.
        assertNotNull(operations.get(ICompute.class.getSimpleName()));
        assertFalse(operations.get(ICompute.class.getSimpleName()).isEmpty());
        assertNull(operations.get(IManagerHypervisor.class.getSimpleName()));
        assertFalse(operations.get(Firewall.class.getSimpleName()).isEmpty());
        assertTrue(operations.get(Firewall.class.getSimpleName()).containsKey("deleteFirewallPolicy"));
        assertTrue(operations.get(Firewall.class.getSimpleName()).get("deleteFirewallPolicy").isEmpty());
        assertFalse(operations.get(Firewall.class.getSimpleName()).containsKey("createFirewallPolicy"));
        assertFalse(operations.get(Firewall.class.getSimpleName()).containsKey("findFirewallPolicy"));
        assertTrue(operations.get(ICompute.class.getSimpleName()).containsKey("powerOn"));
        assertTrue(operations.get(ICompute.class.getSimpleName()).get("powerOn").isEmpty());
        assertTrue(operations.get(ICompute.class.getSimpleName()).containsKey("exist"));
        assertFalse(operations.get(ICompute.class.getSimpleName()).get("exist").isEmpty());
        assertTrue(operations.get(ICompute.class.getSimpleName()).get("exist").contains("location"));
        assertFalse(operations.get(ICompute.class.getSimpleName()).containsKey("getState"));
        
        // Metrics types are keyed under VirtualMachineMetrics, and HypervisorWithMetrics lists
        // nothing there.
        operations = PluginManager.getInstance().operations("HypervisorWithMetrics");
        assertTrue(operations.get(VirtualMachineMetrics.class.getSimpleName()).isEmpty());
        
        // HypervisorWithMetricsUnsupported lists getMeasures but not getMetricDetails, while
        // HypervisorWithMetrics lists nothing.
        operations = PluginManager.getInstance().operations("HypervisorWithMetricsUnsupported");
        assertFalse(operations.get(VirtualMachineMetrics.class.getSimpleName()).isEmpty());
        assertTrue(operations.get(VirtualMachineMetrics.class.getSimpleName()).containsKey("getMeasures"));
        assertFalse(operations.get(VirtualMachineMetrics.class.getSimpleName()).containsKey("getMetricDetails"));
    }
}

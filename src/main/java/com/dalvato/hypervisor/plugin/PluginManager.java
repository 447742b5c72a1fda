/*
 * Discovers compute plugins through ServiceLoader once, when createInstance builds the singleton,
 * and exposes them by type string. Each plugin object is validated in loadPlugin against its
 * HypervisorMetadata annotation. It is then wrapped, once per declared type, in a LoadedPlugin
 * holding a Plugin proxy, an IsSupported proxy, a constraint map, an unsupported-operation map and
 * the connection class. Every lookup goes through PluginAccessControl, whose whitelist can be
 * narrowed or reset at runtime without reloading, so a type is visible only while it is both
 * loaded and whitelisted. ConnectionData is validated against the mandatory constraints of the
 * plugin that matches its type.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.ConnectionData;
import com.dalvato.hypervisor.model.enumerator.ConstraintKey;
import com.dalvato.hypervisor.model.enumerator.DiskFormatType;
import com.dalvato.hypervisor.plugin.annotation.AgentConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.CloudProviderConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HostConnectionMetadata;
import com.dalvato.hypervisor.plugin.annotation.HypervisorMetadata;
import com.dalvato.hypervisor.plugin.annotation.ManagerConnectionMetadata;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.dalvato.hypervisor.plugin.exception.ComputeException;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginError;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.dalvato.hypervisor.plugin.internal.IsSupported;
import com.dalvato.hypervisor.plugin.internal.Plugin;
import com.dalvato.hypervisor.plugin.internal.PluginInvocationHandler;
import com.dalvato.hypervisor.plugin.internal.TryInvocationHandler;
import com.dalvato.hypervisor.plugin.predicate.MethodNameEquivalence;
import com.dalvato.hypervisor.plugin.predicate.PluginManagerPredicates;
import com.fasterxml.classmate.ResolvedType;
import com.fasterxml.classmate.TypeResolver;
import com.google.common.base.Equivalence;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.reflect.Reflection;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Management of the available hypervisors and cloud providers plugins.
 * Anyone that wants a plugin instance should get it from the PluginManager.
 */
public class PluginManager
{
    /** The logger. */
    private final static Logger LOG = LoggerFactory.getLogger(PluginManager.class);
    /**
     * Shared by resolveIConnectionData to read the ICompute type argument of each plugin class.
     */
    private final static TypeResolver typeResolver = new TypeResolver();

    /** The singleton instance. */
    private static PluginManager instance;

    /**
     * The single gate for every type lookup; built once in the constructor from the loaded
     * plugins, after which only its whitelist changes.
     */
    private final PluginAccessControl plugins;

    /**
     * One entry per type string. A plugin object declaring several types gets several entries,
     * which share the object and connection class but each have their own proxies, constraints and
     * operations, because the triable proxy and the operation filter depend on the type.
     */
    private class LoadedPlugin
    {
        private final Class<IConnection> connectionClass;

        private final Plugin proxy;

        private final HypervisorMetadata metadata;

        private final Map<ConstraintKey, String> constraints;

        private final Pluggable computableObject;

        /**
         * Type-aware proxy over the plugin object; loadConstraints queries it, and isSupported
         * hands it out.
         */
        private final IsSupported triable;

        /**
         * Interface simple name, then method name, then the regions listed by that method's
         * UnsupportedOperation annotation for this type.
         */
        private Map<String, Map<String, List<String>>> operations;

        /**
         * Field order matters here: the proxy reads the computableObject field, and
         * loadConstraints reads this.triable, so both must be assigned before they are used.
         */
        public LoadedPlugin(final String pluginType, final Class<IConnection> connectionClass,
            final Pluggable computeObject)
        {
            this.computableObject = computeObject;
            this.connectionClass = connectionClass;
            this.proxy =
                Reflection.newProxy(Plugin.class, new PluginInvocationHandler(
                    computableObject));
            this.metadata = computableObject.getClass().getAnnotation(HypervisorMetadata.class);
            this.triable =
                Reflection.newProxy(IsSupported.class, new TryInvocationHandler(
                    computeObject, pluginType));
            // Copied into an immutable map so getConstraints can return it directly without
            // callers altering it.
            this.constraints = ImmutableMap.copyOf(loadConstraints(computeObject, this.triable));
            this.operations = getOperations(computeObject, pluginType);
        }
    }

    /**
     * Pairs the fixed map of loaded plugins with a mutable whitelist of type names. Readers that
     * iterate take the whitelist lock so they never see it half replaced.
     */
    private class PluginAccessControl
    {
        private final Map<String, LoadedPlugin> instances;

        /**
         * May hold names that have no loaded plugin; each read intersects it with instances, so
         * such names are never exposed.
         */
        private final Set<String> whiteList;

        public PluginAccessControl(final Map<String, LoadedPlugin> instances)
        {
            this.instances = Collections.unmodifiableMap(instances);
            // Every loaded type starts enabled; the set is copied so clearing it never touches the
            // instances map.
            this.whiteList = Collections.synchronizedSet(new HashSet<String>(instances.keySet()));
        }

        /**
         * For example, whitelist {"a","zzz"} with instances {"a","b"} gives {"a"}.
         */
        public Set<String> loadedTypes()
        {
            synchronized (whiteList)
            {
                // A copy taken under the lock, so a later whitelist change neither shows through
                // nor breaks a caller iterating it.
                return ImmutableSet.copyOf(Sets.intersection(whiteList, instances.keySet()));
            }
        }

        public Collection<LoadedPlugin> loadedPlugins()
        {
            synchronized (whiteList)
            {
                // Also a copy: the instances filtered by the current whitelist.
                return ImmutableList.copyOf(
                    Maps.filterKeys(instances, Predicates.in(whiteList)).values());
            }
        }

        /**
         * Needs no explicit lock: each contains call on the synchronized set locks by itself, and
         * instances never changes after construction.
         */
        public boolean has(final String type)
        {
            return whiteList.contains(type) && instances.containsKey(type);
        }

        public Optional<LoadedPlugin> tryGet(final String type)
        {
            return has(type) ? Optional.of(instances.get(type)) : Optional.<LoadedPlugin> absent();
        }

        /**
         * Clear and refill happen under one lock, so loadedTypes and loadedPlugins never observe
         * the emptied set. Unknown names are accepted, and an empty collection disables every
         * type.
         */
        public void setEnabledPlugins(final Collection<String> types)
        {
            synchronized (whiteList)
            {
                whiteList.clear();
                whiteList.addAll(types);
            }
        }

        public void enableAllPlugins()
        {
            setEnabledPlugins(instances.keySet());
        }
    }

    /**
     * Instantiates a new plugin manager.
     */
    private PluginManager()
    {
        // Built into a mutable map here, then frozen by PluginAccessControl, which wraps it as
        // unmodifiable.
        Map<String, LoadedPlugin> loadedPlugins = Maps.newHashMap();
        for (final ICompute< ? > pluggable : ServiceLoader.load(ICompute.class))
        {
            // Absent means loadPlugin rejected the plugin and already logged why; the loop simply
            // moves on.
            final Optional<ImmutableMap<String, LoadedPlugin>> plugin = loadPlugin(pluggable);
            if (plugin.isPresent())
            {
                add(loadedPlugins, plugin);
            }
        }

        plugins = new PluginAccessControl(loadedPlugins);
    }

    private void add(final Map<String, LoadedPlugin> plugins,
        final Optional<ImmutableMap<String, LoadedPlugin>> plugin)
    {
        for (final Map.Entry<String, LoadedPlugin> e : plugin.get().entrySet())
        {
            // A type already claimed by an earlier plugin throws, which aborts the whole
            // constructor; createInstance then never assigns instance, and getInstance keeps
            // throwing.
            checkDuplicatedPlugins(plugins, e.getKey());
            plugins.put(e.getKey(), e.getValue());

        }
    }

    private void checkDuplicatedPlugins(final Map<String, LoadedPlugin> plugins, final String type)
    {
        if (plugins.containsKey(type))
        {
            final String message =
                String.format("A plugin for hypervisor/cloud provider %s has been already loaded",
                    type);
            LOG.error(message);
            throw new IllegalStateException(message);
        }
    }

    /**
     * Returns the instance of the Plugin Manager.
     *
     * @return the plugin manager instance
     */
    public static PluginManager getInstance()
    {
        // Null until createInstance succeeds, so callers must not reach this before
        // initialization.
        if (instance == null)
        {
            throw new IllegalStateException(
                "PluginManager not initialized. That indicates some problem during the PluginLoaderContextListener startup");
        }
        return instance;
    }

    public Set<String> getSupportedTypes()
    {
        return plugins.loadedTypes();
    }

    private Collection<LoadedPlugin> getSupportedPlugins()
    {
        return plugins.loadedPlugins();
    }

    public Set<String> getSupportedHypervisorTypes()
    {
        // A plugin with types {"a","b"} appears as two LoadedPlugin entries, and each entry yields
        // both names, so the set removes repeats. If only "a" is whitelisted, one entry passes and
        // the has filter drops "b", giving {"a"}.
        return ImmutableSet.copyOf(FluentIterable.from(getSupportedHypervisors())
            .transformAndConcat(getTypes()));
    }

    private Collection<LoadedPlugin> getSupportedHypervisors()
    {
        // Filters on the runtime class of the plugin object, so a plugin implementing several
        // interfaces can appear in several of these lists.
        return Collections2.filter(getSupportedPlugins(), assignableFrom(IHypervisor.class));
    }

    public Set<String> getSupportedManagerHypervisorTypes()
    {
        return ImmutableSet.copyOf(FluentIterable.from(getSupportedManagerHypervisors())
            .transformAndConcat(getTypes()));
    }

    private Collection<LoadedPlugin> getSupportedManagerHypervisors()
    {
        return Collections2.filter(getSupportedPlugins(), assignableFrom(IManagerHypervisor.class));
    }

    public Set<String> getSupportedCloudProviderTypes()
    {
        return ImmutableSet.copyOf(FluentIterable.from(getSupportedCloudProviders())
            .transformAndConcat(getTypes()));
    }

    /**
     * Takes effect at once for every lookup, including get, isSupported and validateConnection.
     */
    public void setWhiteList(Collection<String> types)
    {
        this.plugins.setEnabledPlugins(types);
    }

    public void resetWhiteList()
    {
        // Restores exactly the set of types loaded at startup.
        this.plugins.enableAllPlugins();
    }

    private Collection<LoadedPlugin> getSupportedCloudProviders()
    {
        return Collections2.filter(getSupportedPlugins(), assignableFrom(ICloudProvider.class));
    }

    private static Predicate<LoadedPlugin> assignableFrom(final Class< ? extends Pluggable> type)
    {
        return new Predicate<LoadedPlugin>()
        {
            @Override
            public boolean apply(final LoadedPlugin input)
            {
                // Tests the plugin object itself, not the connection class or the metadata.
                return type.isAssignableFrom(input.computableObject.getClass());
            }
        };
    }

    private static Function<LoadedPlugin, List<String>> getTypes()
    {
        return new Function<LoadedPlugin, List<String>>()
        {
            @Override
            public List<String> apply(final LoadedPlugin input)
            {
                // Each entry's metadata lists all types of its plugin object, not only its own
                // key, hence the whitelist filter below.
                return Lists.newArrayList(Iterables.filter(Arrays.asList(input.metadata.type()),
                    new Predicate<String>()
                    {
                        @Override
                        public boolean apply(final String input)
                        {
                            // Goes through the singleton rather than the enclosing instance, so
                            // this only works once createInstance has finished.
                            return PluginManager.getInstance().plugins.has(input);
                        }
                    }));
            }
        };
    }

    /**
     * Returns the plugin for the given hypervisor type.
     *
     * @param type the hypervisor type
     * @return the plugin
     * @throws IllegalStateException if the plugin is not loaded
     */
    public Plugin get(final String type)
    {
        Optional<LoadedPlugin> plugin = plugins.tryGet(type);

        if (!plugin.isPresent())
        {
            LOG.error("Trying to get the plugin instance for the non supported hypervisor type {}",
                type);
            throw new IllegalStateException("Plugin " + type + " is not loaded!");
        }

        // Each call returns the same proxy built at load time, not a new one.
        return plugin.get().proxy;
    }

    public Optional<Plugin> tryFind(final String type)
    {
        Optional<LoadedPlugin> plugin = plugins.tryGet(type);

        if (!plugin.isPresent())
        {
            LOG.error("Trying to get the plugin instance for the non supported hypervisor type {}",
                type);
            return Optional.absent();
        }

        return Optional.of(plugin.get().proxy);
    }

    public IsSupported isSupported(final String type)
    {
        Optional<LoadedPlugin> plugin = plugins.tryGet(type);

        if (!plugin.isPresent())
        {
            LOG.error("Trying to get the plugin instance for the non supported hypervisor type {}",
                type);
            // Unknown or disabled types still get a non-null IsSupported: a handler with a null
            // target and the requested type, so callers never need a null check.
            return Reflection.newProxy(IsSupported.class,
                new TryInvocationHandler(null, type));
        }

        return plugin.get().triable;
    }

    public Optional<HypervisorMetadata> getHypervisorMetadata(final String type)
    {
        Optional<LoadedPlugin> plugin = plugins.tryGet(type);

        if (!plugin.isPresent())
        {
            LOG.warn(
                "Trying to get the plugin metadata for the non supported hypervisor type {}", type);
            return Optional.absent();
        }

        // Returns the annotation instance found on the plugin class, shared by every type of that
        // plugin.
        return Optional.fromNullable(plugin.get().metadata);
    }

    public Optional<String> getFriendlyName(final String type)
    {
        Optional<HypervisorMetadata> metadata = getHypervisorMetadata(type);
        if (!metadata.isPresent())
        {
            LOG.warn("getFriendlyName: Trying to aquire name for an unloaded plugin");
            return Optional.absent();
        }

        // type() and friendlyName() are read as parallel arrays. For example, type {"x","y"} and
        // friendlyName {"X","Y"} give "Y" for "y". The index is never -1 here, because a loaded
        // type always comes from metadata.type(); a type with no friendly name gives absent.
        int index = Arrays.asList(metadata.get().type()).indexOf(type);
        return index < metadata.get().friendlyName().length
            ? Optional.of(metadata.get().friendlyName()[index]) : Optional.<String> absent();
    }

    public String getConstraintValue(final String hypervisorType, final ConstraintKey constraintKey)
    {
        Optional<LoadedPlugin> plugin = plugins.tryGet(hypervisorType);

        // Returns null both when the type is not loaded or whitelisted and when the plugin has no
        // value for the key.
        return plugin.isPresent() ? plugin.get().constraints.get(constraintKey) : null;
    }

    /**
     * Returns the constraints for the hypervisor type.
     *
     * @param hypervisorType
     * @return The map with the key/value constraints
     */
    public Map<ConstraintKey, String> getConstraints(final String hypervisorType)
    {
        Optional<LoadedPlugin> plugin = plugins.tryGet(hypervisorType);

        // Unknown types get an empty map rather than null.
        return plugin.isPresent() ? plugin.get().constraints : ImmutableMap
            .<ConstraintKey, String> of();
    }

    /**
     * Returns true if the hypervisor type is loaded.
     *
     * @param hypervisorType
     * @return True or false depending on the type is loaded or not
     */
    public boolean isLoaded(final String hypervisorType)
    {
        // True only when the type is both loaded and currently whitelisted.
        return plugins.has(hypervisorType);
    }

    /**
     * Gets a new connection data for the plugin.
     *
     * @param type the plugin type
     * @return the plugin connection data
     * @throws ComputeException if the connection instance cannot be created
     */
    public IConnection newConnectionData(final String type) throws ComputeException
    {
        Optional<LoadedPlugin> plugin = plugins.tryGet(type);

        if (!plugin.isPresent())
        {
            LOG.error("Trying to get the connection instance for the non supported plugin type {}",
                type);
            throw new HypervisorPluginException(HypervisorPluginError.THURMAN0, "Plugin type "
                + type);
        }

        try
        {
            // Needs an accessible no-argument constructor on the resolved connection class; any
            // failure becomes PLUGIN_NEW_INSTANCE_ERROR.
            return plugin.get().connectionClass.newInstance();
        }
        catch (Exception ex)
        {
            LOG.error("Unable to create new plugin instance plugin type {}", type);
            throw new HypervisorPluginException(HypervisorPluginError.PLUGIN_NEW_INSTANCE_ERROR,
                "Plugin type " + type);
        }
    }

    /**
     * Validates the given plugin and loads it for each of its types.
     *
     * @param plugin the plugin to load
     * @return the loaded plugin by type, or absent if the plugin is not valid
     */
    protected Optional<ImmutableMap<String, LoadedPlugin>> loadPlugin(final Pluggable plugin)
        throws IllegalStateException
    {
        // Filled only after every check passes, so a rejected plugin contributes no type at all.
        ImmutableMap.Builder<String, LoadedPlugin> builder = ImmutableMap.builder();

        // Validate and get the metadata of the plugin
        final Optional<HypervisorMetadata> optionalMetadata = extractHypervisorMetadata(plugin);
        if (!optionalMetadata.isPresent())
        {
            LOG.error("The plugin {} has invalid format. {} annotation is missing. Ignoring "
                + "this plugin", plugin.getClass().getName(), HypervisorMetadata.class.getName());
            return Optional.absent();
        }

        final HypervisorMetadata metadata = optionalMetadata.get();
        final List<DiskFormatType> diskFormatTypes = Arrays.asList(DiskFormatType.values());
        final List<DiskFormatType> compatibleTypes = Arrays.asList(metadata
            .compatibleDiskFormatTypes());

        // Checks run in order, and the first failure logs and returns absent, so later checks may
        // rely on earlier ones.
        if (metadata.type().length == 0)
        {
            LOG.error(
                "The type of the plugin {} is null or empty. Ignoring this plugin", plugin
                    .getClass().getName());
            return Optional.absent();
        }

        if (metadata.friendlyName().length == 0)
        {
            LOG.error("The friendly name of the plugin {} is null or empty. Ignoring this plugin",
                (Object) metadata.type());
            return Optional.absent();
        }

        boolean allContained = Iterables.any(compatibleTypes, new Predicate<DiskFormatType>()
        {
            @Override
            public boolean apply(final DiskFormatType input)
            {
                return diskFormatTypes.contains(input);
            }
        });
        if (!allContained)
        {
            LOG.error("The plugin {} has invalid configuration compatibles disk format type is not"
                + " a known disk format types (is not in DiskFormatTypes). Ignoring this plugin",
                Joiner.on(',').join(metadata.type()));
            return Optional.absent();
        }

        // The base format must be one of the declared compatible formats; an empty compatible list
        // therefore always rejects the plugin.
        if (!compatibleTypes.contains(metadata.baseDiskFormatType()))
        {
            LOG.error("The plugin {} has invalid configuration base disk format type is " +
                "not in compatible disk format types. {} is not in compatibleDiskFormatTypes. "
                + "Ignoring this plugin", Joiner.on(',').join(metadata.type()), metadata
                .baseDiskFormatType());

            return Optional.absent();
        }

        // Checked before validateConfiguration, so an incompatible plugin never runs its own
        // validation.
        if (!areCompatibleInterfaces(plugin))
        {
            LOG.error(
                "loadPlugin: plugin {} implements both {} and {} which is an imcompatible combination",
                plugin.getClass(), IHypervisor.class.getName(), ICloudProvider.class.getName());

            return Optional.absent();
        }

        // Only IllegalStateException is turned into absent; any other exception from
        // validateConfiguration propagates out of loadPlugin and the constructor.
        try
        {
            // Validate the plugin configuration
            plugin.validateConfiguration();
        }
        catch (IllegalStateException ex)
        {
            LOG.error("The plugin {} has invalid configuration: {}",
                Joiner.on(',').join(metadata.type()), ex.getMessage());
            return Optional.absent();
        }

        // Load the IPlugin Connection Data class. If loaded and the plugin is set in the service
        // loader the plugin is ready for use.
        try
        {
            // Resolved once per plugin object and shared by all its types; a resolution failure
            // falls into the catch below.
            final Class<IConnection> connectionClass =
                resolveIConnectionData(plugin.getClass());

            // A name repeated in type() would make build() throw IllegalArgumentException below,
            // outside this catch.
            for (final String pluginType : metadata.type())
            {
                final LoadedPlugin loadedPlugin =
                    new LoadedPlugin(pluginType, connectionClass, plugin);
                builder.put(pluginType, loadedPlugin);
                LOG.debug("Loaded plugin for type {}", pluginType);
            }
        }
        catch (Exception ex)
        {
            LOG.error("Unable to load plugin for type {}", Joiner.on(',').join(metadata.type()), ex);
            return Optional.absent();
        }

        return Optional.of(builder.build());
    }

    private boolean areCompatibleInterfaces(Pluggable plugin)
    {
        return !(plugin instanceof IHypervisor) && !(plugin instanceof IManagerHypervisor)
            || !(plugin instanceof ICloudProvider);
    }

    /**
     * Extract the hypervisor metadata annotation information.
     */
    private Optional<HypervisorMetadata> extractHypervisorMetadata(final Pluggable plugin)
    {
        // Get the metadata from the plugin
        final Class< ? extends Pluggable> hypClass = plugin.getClass();
        return Optional.fromNullable(hypClass.getAnnotation(HypervisorMetadata.class));
    }

    /**
     * Extract the constraints from the plugin and its connection metadata annotations.
     */
    private Map<ConstraintKey, String> loadConstraints(final Pluggable plugin, IsSupported triable)
    {
        // Mutable while it is assembled; the LoadedPlugin constructor freezes it.
        Map<ConstraintKey, String> constraints = Maps.newHashMap();

        // A plugin that is not an ICompute gets no constraints at all, not even the connection
        // defaults.
        if (!ICompute.class.isAssignableFrom(plugin.getClass()))
        {
            return constraints;
        }

        final ICompute< ? > compute = (ICompute< ? >) plugin;

        // Load general constraints
        for (ConstraintKey key : ConstraintKey.values())
        {
            // Each ConstraintKey name is offered to the plugin; null means no value, and that key
            // is skipped.
            String value = compute.getConstraint(key.name());
            if (value != null)
            {
                constraints.put(key, value);
            }
        }

        // Load host connection constraints
        constraints.putAll(loadConnectionConstraints(compute.getClass().getAnnotation(
            HostConnectionMetadata.class)));

        // Load agent connnection constraints
        constraints.putAll(loadConnectionConstraints(compute.getClass().getAnnotation(
            AgentConnectionMetadata.class)));

        // Load manager connnection constraints
        constraints.putAll(loadConnectionConstraints(compute.getClass().getAnnotation(
            ManagerConnectionMetadata.class)));

        // Load cloud provider connnection constraints
        constraints.putAll(loadConnectionConstraints(compute.getClass().getAnnotation(
            CloudProviderConnectionMetadata.class)));

        // Added only when the plugin gave no value of its own, so an explicit value from
        // getConstraint wins.
        if (triable.getManagedHostDefinitions()
            && !constraints.containsKey(ConstraintKey.DISCOVER_THROUGH_MANAGER))
        {
            constraints.put(ConstraintKey.DISCOVER_THROUGH_MANAGER, Boolean.TRUE.toString());
        }

        // Unlike the line above, these two keys overwrite any value the plugin gave, whenever the
        // triable answers true.
        if (triable.validateConnection())
        {
            constraints.put(ConstraintKey.REPOSITORY_NOT_SUPPORTED, Boolean.TRUE.toString());
            constraints.put(ConstraintKey.EXTERNAL_STORAGE_NOT_SUPPORTED, Boolean.TRUE.toString());
        }

        return constraints;
    }

    /**
     * Always returns all three host keys; a missing annotation yields NO_APPLICABLE for each.
     * Because it runs after the general constraints, these keys overwrite any value from
     * getConstraint.
     */
    private Map<ConstraintKey, String> loadConnectionConstraints(HostConnectionMetadata metadata)
    {
        FieldConstraint ip = FieldConstraint.NO_APPLICABLE;
        FieldConstraint port = FieldConstraint.NO_APPLICABLE;
        FieldConstraint credentials = FieldConstraint.NO_APPLICABLE;

        if (metadata != null)
        {
            ip = metadata.ip();
            port = metadata.port();
            credentials = metadata.credentials();
        }

        return ImmutableMap.<ConstraintKey, String> builder().put(ConstraintKey.HOST_IP, ip.name())
            .put(ConstraintKey.HOST_PORT, port.name())
            .put(ConstraintKey.HOST_CREDENTIALS, credentials.name()).build();
    }

    /**
     * Same scheme as the host variant, for the manager keys.
     */
    private Map<ConstraintKey, String> loadConnectionConstraints(ManagerConnectionMetadata metadata)
    {
        FieldConstraint ip = FieldConstraint.NO_APPLICABLE;
        FieldConstraint port = FieldConstraint.NO_APPLICABLE;
        FieldConstraint credentials = FieldConstraint.NO_APPLICABLE;

        if (metadata != null)
        {
            ip = metadata.ip();
            port = metadata.port();
            credentials = metadata.credentials();
        }

        return ImmutableMap.<ConstraintKey, String> builder()
            .put(ConstraintKey.MANAGER_IP, ip.name())
            .put(ConstraintKey.MANAGER_PORT, port.name())
            .put(ConstraintKey.MANAGER_CREDENTIALS, credentials.name()).build();
    }

    /**
     * Same scheme as the host variant, for the agent keys.
     */
    private Map<ConstraintKey, String> loadConnectionConstraints(AgentConnectionMetadata metadata)
    {
        FieldConstraint ip = FieldConstraint.NO_APPLICABLE;
        FieldConstraint port = FieldConstraint.NO_APPLICABLE;
        FieldConstraint credentials = FieldConstraint.NO_APPLICABLE;

        if (metadata != null)
        {
            ip = metadata.ip();
            port = metadata.port();
            credentials = metadata.credentials();
        }

        return ImmutableMap.<ConstraintKey, String> builder().put(ConstraintKey.AGENT_IP, ip.name())
            .put(ConstraintKey.AGENT_PORT, port.name())
            .put(ConstraintKey.AGENT_CREDENTIALS, credentials.name()).build();
    }

    /**
     * Cloud providers have no IP or port, only an endpoint and credentials; these are stored as
     * FieldConstraint names.
     */
    private Map<ConstraintKey, String> loadConnectionConstraints(
        CloudProviderConnectionMetadata metadata)
    {
        FieldConstraint endpoint = FieldConstraint.NO_APPLICABLE;
        FieldConstraint credentials = FieldConstraint.NO_APPLICABLE;

        if (metadata != null)
        {
            endpoint = metadata.endpoint();
            credentials = metadata.credentials();
        }

        return ImmutableMap.<ConstraintKey, String> builder()
            .put(ConstraintKey.ENDPOINT, endpoint.name())
            .put(ConstraintKey.PROVIDER_CREDENTIALS, credentials.name()).build();
    }

    /**
     * Resolves the IConnectionData generic type parameter for the given class.
     */
    @SuppressWarnings("unchecked")
    private static Class<IConnection> resolveIConnectionData(final Type hclass)
        throws HypervisorPluginException
    {
        // For a class implementing ICompute<C>, this yields a single resolved type whose erasure
        // is C.class; anything other than exactly one parameter throws.
        List<ResolvedType> rt =
            typeResolver.resolve(hclass, new Type[0]).typeParametersFor(ICompute.class);
        if (rt == null || rt.size() != 1)
        {
            throw new HypervisorPluginException(HypervisorPluginError.THURMAN0, hclass.toString());
        }
        return (Class<IConnection>) rt.get(0).getErasedType();
    }

    /**
     * Creates the singleton instance.
     *
     * @throws IllegalStateException if the instance already exists
     */
    public static synchronized void createInstance()
    {
        // A second call throws rather than reloading plugins, so createInstance must run exactly
        // once before any getInstance.
        if (instance != null)
        {
            throw new IllegalStateException(
                "An instance of the PluginManager already exists! Use getInstance() method instead");
        }

        instance = new PluginManager();
    }

    /**
     * Validates the connection data values with the constraints of the plugin.
     */
    private boolean validateHostConnection(final ConnectionData connection)
    {
        // Callers reach this only through validateConnection, which has already checked that the
        // type is loaded.
        Optional<LoadedPlugin> plugin = plugins.tryGet(connection.getType());
        Preconditions.checkState(plugin.isPresent(), "Plugin %s is not loaded!",
            connection.getType());

        // Only mandatory entries are checked; if a plugin has none, Iterables.all over the empty
        // filter returns true.
        return Iterables.all(Iterables.filter(plugin.get().constraints.entrySet(),
            PluginManagerPredicates.mandatoryFields),
            new Predicate<Map.Entry<ConstraintKey, String>>()
            {
                @Override
                public boolean apply(final Map.Entry<ConstraintKey, String> entry)
                {
                    switch (entry.getKey())
                    {
                        case HOST_IP:
                            // Null and empty strings both fail, so an IP of "" is treated as
                            // missing.
                            return !Strings.isNullOrEmpty(connection.getIp());
                        case HOST_PORT:
                            return isNotNull(connection.getPort());
                        case HOST_CREDENTIALS:
                            // Credentials count only when both user and password are non-empty.
                            return !Strings.isNullOrEmpty(connection.getUser())
                                && !Strings.isNullOrEmpty(connection.getPassword());
                        case MANAGER_IP:
                            return !Strings.isNullOrEmpty(connection.getManagerIp());
                        case MANAGER_PORT:
                            return isNotNull(connection.getManagerPort());
                        case MANAGER_CREDENTIALS:
                            return !Strings.isNullOrEmpty(connection.getManagerUser())
                                && !Strings.isNullOrEmpty(connection.getManagerPassword());
                        case AGENT_IP:
                            return !Strings.isNullOrEmpty(connection.getAgentIp());
                        case AGENT_PORT:
                            return isNotNull(connection.getAgentPort());
                        case AGENT_CREDENTIALS:
                            return !Strings.isNullOrEmpty(connection.getAgentUser())
                                && !Strings.isNullOrEmpty(connection.getAgentPassword());
                    }
                    // Mandatory keys this switch does not handle, such as ENDPOINT, never fail
                    // host validation.
                    return true;
                }
            });
    }

    private boolean validateManagerConnection(final ConnectionData connection)
    {
        Optional<LoadedPlugin> plugin = plugins.tryGet(connection.getType());
        Preconditions.checkState(plugin.isPresent(), "Plugin %s is not loaded!",
            connection.getType());

        return Iterables.all(Iterables.filter(plugin.get().constraints.entrySet(),
            PluginManagerPredicates.mandatoryFields),
            new Predicate<Map.Entry<ConstraintKey, String>>()
            {
                @Override
                public boolean apply(final Map.Entry<ConstraintKey, String> entry)
                {
                    switch (entry.getKey())
                    {
                        case MANAGER_IP:
                            return !Strings.isNullOrEmpty(connection.getManagerIp());
                        case MANAGER_PORT:
                            return isNotNull(connection.getManagerPort());
                        case MANAGER_CREDENTIALS:
                            return !Strings.isNullOrEmpty(connection.getManagerUser())
                                && !Strings.isNullOrEmpty(connection.getManagerPassword());
                    }
                    // Host and agent keys are ignored here even if they are mandatory.
                    return true;
                }
            });
    }

    /**
     * Picks a single validation path from what the plugin reports supporting; an unknown or
     * disabled type, or one supporting none of the three, gives false.
     */
    public boolean validateConnection(final ConnectionData connection)
    {
        Optional<Plugin> plugin = tryFind(connection.getType());

        if (!plugin.isPresent())
        {
            return false;
        }

        // Checked first, so a plugin answering true for both manager and host definitions is
        // validated only against its manager fields.
        if (isSupported(connection.getType()).getManagedHostDefinitions())
        {
            return validateManagerConnection(connection);
        }
        else if (isSupported(connection.getType()).getHostDefinition())
        {
            return validateHostConnection(connection);
        }
        else if (isSupported(connection.getType()).validateConnection())
        {
            return validateCloudProviderConnection(connection);
        }

        return false;
    }

    public Map<String, Map<String, List<String>>> operations(final String type)
    {
        Optional<LoadedPlugin> plugin = plugins.tryGet(type);

        if (!plugin.isPresent())
        {
            return ImmutableMap.<String, Map<String, List<String>>> of();
        }

        return plugin.get().operations;
    }

    /**
     * Collects, for each interface in the plugin's class chain, the public methods whose
     * UnsupportedOperation annotation applies to this type.
     */
    private Map<String, Map<String, List<String>>> getOperations(final Pluggable plugin,
        final String type)
    {

        ImmutableMap.Builder<String, Map<String, List<String>>> operations = ImmutableMap.builder();

        // Methods come from the plugin's own class, so the annotation read is the one on the
        // implementing method, not the interface declaration.
        ImmutableList<Equivalence.Wrapper<Method>> list =
            FluentIterable.from(Lists.newArrayList(plugin.getClass().getMethods()))
                .transform(MethodNameEquivalence.WRAP)
                .toList();

        for (Class< ? > clazz : hyerarchyInterfaces(plugin.getClass()))
        {
            Set<Equivalence.Wrapper<Method>> interfaceMethods =
                FluentIterable.from(Sets.newHashSet(clazz.getMethods()))
                    .transform(MethodNameEquivalence.WRAP)
                    .toSet();

            // Keeps the plugin methods that match an interface method under MethodNameEquivalence,
            // rather than under Method.equals.
            Iterable<Equivalence.Wrapper<Method>> elegibleMethods =
                Iterables.filter(list, Predicates.in(interfaceMethods));

            Map<String, List<String>> unsupporteds = Maps.newHashMap();

            for (Equivalence.Wrapper<Method> wrapper : elegibleMethods)
            {
                Method m = wrapper.get();

                // Compiler-generated bridge and synthetic copies are skipped, so each source
                // method is counted once.
                if (!m.isSynthetic() && !m.isBridge()
                    && m.isAnnotationPresent(UnsupportedOperation.class))
                {
                    UnsupportedOperation unsupported = m.getAnnotation(UnsupportedOperation.class);

                    // Empty types() applies to every type. For example, a method annotated with
                    // types {"a"} and regions {"r1"} gives {"m": ["r1"]} for type "a" and nothing
                    // for type "b".
                    if (unsupported.types().length == 0
                        || Arrays.asList(unsupported.types()).contains(type))
                    {
                        unsupporteds.put(m.getName(), ImmutableList.copyOf(unsupported.regions()));
                    }
                }

            }
            // Every interface gets a key, even with an empty map. A simple name seen twice makes
            // build() throw, which loadPlugin's catch turns into rejecting the plugin.
            operations.put(clazz.getSimpleName(), ImmutableMap.copyOf(unsupporteds));
        }

        return operations.build();
    }

    /**
     * Walks superclasses first, adding only interfaces each class declares directly. For C extends
     * B implements I2, with B implements I1, the result is [I1, I2]; interfaces that other
     * interfaces extend are not added.
     */
    private List<Class< ? >> hyerarchyInterfaces(final Class< ? > plugin)
    {
        final List<Class< ? >> interfaces = new ArrayList<Class< ? >>();
        if (plugin.getSuperclass() != null)
        {
            interfaces.addAll(hyerarchyInterfaces(plugin.getSuperclass()));
        }
        interfaces.addAll(Arrays.asList(plugin.getInterfaces()));
        return interfaces;
    }

    /**
     * Reached only when the plugin reports neither managed nor plain host definitions but answers
     * true to validateConnection.
     */
    private boolean validateCloudProviderConnection(final ConnectionData connection)
    {
        Optional<LoadedPlugin> plugin = plugins.tryGet(connection.getType());
        Preconditions.checkState(plugin.isPresent(), "Plugin %s is not loaded!",
            connection.getType());

        return Iterables.all(Iterables.filter(plugin.get().constraints.entrySet(),
            PluginManagerPredicates.mandatoryFields),
            new Predicate<Map.Entry<ConstraintKey, String>>()
            {
                @Override
                public boolean apply(final Map.Entry<ConstraintKey, String> entry)
                {
                    switch (entry.getKey())
                    {
                        case ENDPOINT:
                            return !Strings.isNullOrEmpty(connection.getEndpoint());
                        case PROVIDER_CREDENTIALS:
                            // Provider credentials reuse the host user and password fields of
                            // ConnectionData.
                            return !Strings.isNullOrEmpty(connection.getUser())
                                && !Strings.isNullOrEmpty(connection.getPassword());
                    }

                    return true;
                }
            });
    }

    /**
     * Used for the port getters, where any non-null value passes.
     */
    private boolean isNotNull(Object value)
    {
        return value != null;
    }
}

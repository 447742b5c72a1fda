package com.dalvato.hypervisor.plugin.internal;

import com.dalvato.hypervisor.plugin.Pluggable;
import com.dalvato.hypervisor.plugin.UnsupportedOperation;
import com.dalvato.hypervisor.plugin.exception.ComputeException;
import com.dalvato.hypervisor.plugin.internal.function.Functions;
import com.google.common.base.Objects;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells whether the {@link Pluggable} methods are supported: every invocation returns
 * <code>true</code> if the operation is supported and <code>false</code> otherwise, without
 * delegating to the target.
 */
public class TryInvocationHandler implements InvocationHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(TryInvocationHandler.class);

    /**
     * All public methods declared in {@link Plugin}.
     */
    private static final Set<String> ALL_METHODS =
        ImmutableSet.copyOf(Lists.transform(Arrays.asList(Plugin.class.getMethods()),
            Functions.METHOD_NAME));

    /**
     * Operations unsupported by the target plugin, by method name: annotated as
     * {@link UnsupportedOperation} or not implemented at all.
     */
    private final Map<String, UnsupportedOp> unsupportedOperations;

    /**
     * The real {@link Pluggable} object whose operations are checked.
     */
    private final Pluggable target;

    /**
     * Type of the plugin being checked.
     */
    private final String type;

    /**
     * Set of types or regions where an operation is <strong>not supported</strong> by a specific
     * plugin.
     */
    private class UnsupportedOp
    {
        private final Set<String> types;

        private final Set<String> regions;

        UnsupportedOp(final String[] types, final String[] regions)
        {
            this.types = ImmutableSet.copyOf(Objects.firstNonNull(types, new String[0]));
            this.regions = ImmutableSet.copyOf(Objects.firstNonNull(regions, new String[0]));
        }
    }

    /**
     * Constructor.
     * 
     * @param target See {@link #target}
     * @param type See {@link #type}
     */
    public TryInvocationHandler(final Pluggable target, final String type)
    {
        this.target = target;
        this.type = type;
        // Must run after target is assigned: operationsUnsupported tests the target field, not its
        // argument, and would build an empty map if called first.
        unsupportedOperations = operationsUnsupported(target);
    }

    /**
     * Returns the answer without ever calling the target. A null target makes every check false;
     * otherwise a method name missing from the map means "supported".
     */
    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args)
        throws UnsupportedOperationException, ComputeException
    {
        // equals, hashCode and toString are no support checks: they answer for the proxy itself.
        if (method.getDeclaringClass() == Object.class)
        {
            if (method.getName().equals("equals"))
            {
                return proxy == args[0];
            }
            return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                : "IsSupported " + type;
        }

        // Without a plugin, no operation is supported, whatever its name, type or region.
        if (target == null)
        {
            LOGGER.warn("checkOperationSupported: method {} unsupported for type {}", method
                .getName(), type);
            return false;
        }

        // check method
        UnsupportedOp unsupported = unsupportedOperations.get(method.getName());
        if (unsupported == null)
        {
            return true;
        }

        // Unsupported for every type and region
        if (unsupported.types.isEmpty() && unsupported.regions.isEmpty())
        {
            return false;
        }

        // Not allowed for this type
        if (unsupported.types.contains(type))
        {
            return false;
        }

        // forbidden for this region
        if (args != null && args.length == 1 && args[0] instanceof String)
        {
            String region = (String) args[0];
            if (unsupported.regions.contains(region))
            {
                return false;
            }
        }

        return true;
    }

    private Map<String, UnsupportedOp> operationsUnsupported(final Pluggable plugin)
    {
        Map<String, UnsupportedOp> builder = Maps.newHashMap();

        if (target != null)
        {
            addUnsupported(plugin, builder);
            addNotImplemented(plugin, builder);
        }

        return ImmutableMap.copyOf(builder);
    }

    private void addUnsupported(final Pluggable plugin,
        final Map<String, UnsupportedOp> builder)
    {
        // Keyed by method name alone, so two annotated overloads with one name share one entry.
        for (Method m : plugin.getClass().getMethods())
        {
            // A bridge method shares its name with the method it forwards to, so keeping it could
            // put the same key twice.
            if (m.isSynthetic() || m.isBridge())
            {
                continue;
            }

            UnsupportedOperation uns = m.getAnnotation(UnsupportedOperation.class);
            if (uns != null)
            {
                builder.put(m.getName(), new UnsupportedOp(uns.types(), uns.regions()));
            }
        }
    }

    private void addNotImplemented(final Pluggable plugin,
        final Map<String, UnsupportedOp> builder)
    {
        // Matching is by name only: a name listed in ALL_METHODS counts as implemented if any
        // public method of the plugin class has it. These names never clash with the annotated
        // ones, since those come from the plugin's own methods.
        Iterable<String> notImplemented =
            Iterables.filter(ALL_METHODS, Predicates.not(Predicates.in(Lists.transform(Arrays
                .asList(plugin.getClass().getMethods()), Functions.METHOD_NAME))));

        for (String method : notImplemented)
        {
            builder.put(method, new UnsupportedOp(null, null));
        }
    }
}

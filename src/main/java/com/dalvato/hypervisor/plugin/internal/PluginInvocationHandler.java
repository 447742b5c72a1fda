/*
 * Backs a dynamic proxy of Plugin. Each call is forwarded by reflection to the wrapped Pluggable,
 * but only when that object implements the interface that declares the called method; any other
 * call fails with UnsupportedOperationException.
 */
package com.dalvato.hypervisor.plugin.internal;

import com.dalvato.hypervisor.plugin.Pluggable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs each {@link Plugin} call on the plugin's own implementation. The plugin's exceptions come
 * out unchanged.
 */
public class PluginInvocationHandler implements InvocationHandler
{
    private final Pluggable target;

    public PluginInvocationHandler(final Pluggable target)
    {
        this.target = target;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args)
        throws Throwable
    {
        // For example, for a plugin that implements only ICompute, a call to listVPCs fails here,
        // because listVPCs is declared by Vpc.
        if (!method.getDeclaringClass().isInstance(target))
        {
            throw new UnsupportedOperationException(method.getName());
        }

        try
        {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException ex)
        {
            // Unwraps the reflection wrapper so callers catch the plugin's own exception, such as
            // HypervisorPluginException.
            throw ex.getCause();
        }
    }
}

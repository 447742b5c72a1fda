package com.dalvato.hypervisor.plugin.internal.function;

import com.dalvato.hypervisor.plugin.IConnection;
import com.google.common.base.Function;

import java.lang.reflect.Method;

public class Functions
{
    private Functions()
    {
        // Thrown even when the constructor is reached by reflection, so no instance can exist.
        throw new AssertionError("No " + Functions.class.getName()
            + " instances for you");
    }

    /**
     * Most suitable {@link Class} for a given value: <code>null</code> maps to {@link Object},
     * any {@link IConnection} implementation to {@link IConnection}, and the {@link Boolean},
     * {@link Integer}, {@link Long}, {@link Double} and {@link Float} wrappers to their primitive
     * classes. Any other value maps to its own class.
     */
    public static final Function<Object, Class> TO_CLASS =
        new Function<Object, Class>()
        {
            @Override
            public Class apply(final Object input)
            {
                if (input == null)
                {
                    return Object.class;
                }
                
                // Checked by assignability, so any class implementing IConnection, at any depth,
                // yields the interface itself.
                if (IConnection.class.isAssignableFrom(input.getClass()))
                {
                    // Any connection implementation maps to the interface
                    return IConnection.class;
                }
                
                // Exact class comparison is enough because wrapper classes are final. Short, Byte
                // and Character are not mapped and keep their wrapper class, e.g. Integer 5 gives
                // int.class but Short 5 gives Short.class.
                if (Boolean.class.equals(input.getClass()))
                {
                    return boolean.class;
                }
                if (Integer.class.equals(input.getClass()))
                {
                    return int.class;
                }
                if (Long.class.equals(input.getClass()))
                {
                    return long.class;
                }
                if (Double.class.equals(input.getClass()))
                {
                    return double.class;
                }
                if (Float.class.equals(input.getClass()))
                {
                    return float.class;
                }

                return input.getClass();
            }
        };

    /**
     * Overloaded methods give the same name, so sets built from this collapse them into one entry.
     */
    public static final Function<Method, String> METHOD_NAME =
        new Function<Method, String>()
        {
            @Override
            public String apply(final Method input)
            {
                return input.getName();
            }
        };
}

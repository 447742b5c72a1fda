/*
 * Treats reflected methods as equal when their names match, ignoring declaring class and parameter
 * types, so overloads such as m(int) and m(String) are equivalent; WRAP turns a method into a
 * Wrapper whose equals and hashCode follow this rule, for use in sets or maps.
 */
package com.dalvato.hypervisor.plugin.predicate;

import com.google.common.base.Equivalence;
import com.google.common.base.Function;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * {@link Equivalence} comparing {@link Method} instances by name.
 */
public class MethodNameEquivalence extends Equivalence<Method>
{
    private static final MethodNameEquivalence EQUIVALENCE =
        new MethodNameEquivalence();

    /**
     * Function for {@link Equivalence#wrap(Object) wrapping} a method.
     */
    public static final Function<Method, Wrapper<Method>> WRAP =
        new Function<Method, Wrapper<Method>>()
        {
            @Override
            public Wrapper<Method> apply(final Method input)
            {
                return EQUIVALENCE.wrap(input);
            }
        };

    @Override
    protected boolean doEquivalent(final Method a, final Method b)
    {
        if (a == null || b == null)
        {
            return false;
        }

        return Objects.equals(a.getName(), b.getName());
    }

    @Override
    protected int doHash(final Method t)
    {
        // Guava's Equivalence.hash returns 0 for null without calling this, so t is non-null here.
        return t.getName().hashCode();
    }
}

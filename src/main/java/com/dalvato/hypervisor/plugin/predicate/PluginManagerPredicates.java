/*
 * Holds a predicate over constraint map entries that keeps those whose value names the MANDATORY
 * field constraint.
 */
package com.dalvato.hypervisor.plugin.predicate;

import com.dalvato.hypervisor.model.enumerator.ConstraintKey;
import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;
import com.google.common.base.Predicate;

import java.util.Map;

public class PluginManagerPredicates
{
    private PluginManagerPredicates()
    {
    }

    public static final Predicate<Map.Entry<ConstraintKey, String>> mandatoryFields =
        new Predicate<Map.Entry<ConstraintKey, String>>()
        {
            @Override
            public boolean apply(final Map.Entry<ConstraintKey, String> entry)
            {
                // Case is ignored, so "mandatory" and "Mandatory" both pass; a null value gives
                // false.
                return FieldConstraint.MANDATORY.name().equalsIgnoreCase(entry.getValue());
            }
        };
}

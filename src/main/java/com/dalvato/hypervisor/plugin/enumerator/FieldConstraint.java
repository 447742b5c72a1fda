package com.dalvato.hypervisor.plugin.enumerator;

/**
 * Whether a connection field must be filled in, may be, or has no use for the plugin.
 */
public enum FieldConstraint
{
    MANDATORY, OPTIONAL, NO_APPLICABLE
}

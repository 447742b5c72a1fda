/*
 * Annotates a plugin class, readable at runtime, with a FieldConstraint for each manager field of
 * the connection data: ip, port and credentials. Any element left out defaults to OPTIONAL.
 */
package com.dalvato.hypervisor.plugin.annotation;

import com.dalvato.hypervisor.plugin.enumerator.FieldConstraint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How the plugin uses the manager fields of the connection data.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ManagerConnectionMetadata
{
    FieldConstraint ip() default FieldConstraint.OPTIONAL;

    FieldConstraint port() default FieldConstraint.OPTIONAL;

    FieldConstraint credentials() default FieldConstraint.OPTIONAL;
}

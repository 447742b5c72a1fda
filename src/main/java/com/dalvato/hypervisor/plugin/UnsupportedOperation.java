package com.dalvato.hypervisor.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plugin operation as unsupported: for every type and region when both are empty,
 * otherwise for the types and the regions listed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UnsupportedOperation
{
    String[] types() default {};

    String[] regions() default {};
}

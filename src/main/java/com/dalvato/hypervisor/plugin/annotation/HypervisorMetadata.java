package com.dalvato.hypervisor.plugin.annotation;

import com.dalvato.hypervisor.model.enumerator.DiskFormatType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a plugin. One plugin class may serve several types; friendlyName is read in parallel
 * with type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HypervisorMetadata
{
    String[] type();

    String[] friendlyName();

    String version();

    String[] supportedVersions() default {};

    DiskFormatType baseDiskFormatType();

    DiskFormatType[] compatibleDiskFormatTypes();
}

package com.dalvato.hypervisor.model.provider;

/**
 * A template (image) of a cloud provider.
 */
public class Template
{
}

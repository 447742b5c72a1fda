package com.dalvato.hypervisor.model.provider;

/**
 * A public IP address of a cloud provider.
 */
public class PublicIP
{
}

package com.dalvato.hypervisor.model.provider;

/**
 * A network (subnet) of a cloud provider.
 */
public class Network
{
}

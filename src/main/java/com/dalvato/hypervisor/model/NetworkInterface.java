package com.dalvato.hypervisor.model;

/**
 * A network interface of a hypervisor host.
 */
public class NetworkInterface
{
}

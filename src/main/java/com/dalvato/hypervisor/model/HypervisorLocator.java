package com.dalvato.hypervisor.model;

/**
 * Where a hypervisor was found during discovery.
 */
public class HypervisorLocator
{
}

package com.dalvato.hypervisor.model;

/**
 * A datastore of a hypervisor host.
 */
public class Datastore
{
}

package com.dalvato.hypervisor.model.metric;

/**
 * A metric that a plugin can measure on virtual machines.
 */
public class Metric
{
}

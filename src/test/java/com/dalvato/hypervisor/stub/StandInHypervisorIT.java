package com.dalvato.hypervisor.stub;

import com.dalvato.hypervisor.plugin.test.AbstractHypervisorIT;

/**
 * Runs every test case of the kit against the stand-in hypervisor, with the scenario named by the
 * "scenario" system property.
 */
public class StandInHypervisorIT extends AbstractHypervisorIT
{
}

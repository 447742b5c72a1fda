/*
 * TestNG suite listener that calls PluginManager.createInstance as each suite starts, before its
 * tests run.
 */
package com.dalvato.testng;

import com.dalvato.hypervisor.plugin.PluginManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.ISuite;
import org.testng.ISuiteListener;

public class HypervisorPluginListener implements ISuiteListener
{
    protected static final Logger LOGGER = LoggerFactory
            .getLogger(HypervisorPluginListener.class);


    @Override
    public void onStart(final ISuite suite)
    {
        PluginManager.createInstance();
    }

    /**
     * Left empty, so this listener releases nothing that onStart set up.
     */
    @Override
    public void onFinish(final ISuite suite)
    {
    }
}

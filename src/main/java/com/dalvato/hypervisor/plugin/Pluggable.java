package com.dalvato.hypervisor.plugin;

/**
 * Any object the plugin manager can load.
 */
public interface Pluggable
{
    /**
     * Checks the plugin's own configuration; an invalid plugin throws and is not loaded.
     */
    void validateConfiguration() throws IllegalStateException;
}

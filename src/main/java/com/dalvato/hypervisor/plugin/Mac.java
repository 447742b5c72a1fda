package com.dalvato.hypervisor.plugin;

/**
 * MAC addresses in the plugin's own range.
 */
public interface Mac
{
    String generateRandomMacAddress();
}

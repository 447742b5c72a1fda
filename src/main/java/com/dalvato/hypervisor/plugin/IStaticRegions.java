package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.provider.Region;

import java.util.List;

/**
 * Regions known to the plugin without a connection, for each of its types.
 */
public interface IStaticRegions
{
    Region getRegion(String type, String id);

    List<Region> getRegions(String type);
}

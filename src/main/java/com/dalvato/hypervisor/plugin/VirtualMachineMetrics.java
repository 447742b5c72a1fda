/*
 * Declares metric collection. The known metrics and the offered monitoring levels need no
 * connection. Reading a machine's measures from startTime onwards, and setting its monitoring
 * level, go through the connection. The level is given as a plain string, like those that
 * listMonitoringLevels returns.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.hypervisor.model.metric.Measure;
import com.dalvato.hypervisor.model.metric.Metric;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;

import java.util.List;
import java.util.Set;

public interface VirtualMachineMetrics<T extends IConnection>
{
    Set<Metric> getMetricDetails();

    Set<Measure> getMeasures(T connection, long startTime, VirtualMachineIdentifier identifier)
        throws HypervisorPluginException;

    List<String> listMonitoringLevels();

    void setMonitoringLevel(T connection, VirtualMachineIdentifier identifier,
        String monitoringLevel) throws HypervisorPluginException;
}

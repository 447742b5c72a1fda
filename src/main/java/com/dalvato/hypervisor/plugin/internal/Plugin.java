package com.dalvato.hypervisor.plugin.internal;

import com.dalvato.hypervisor.plugin.Firewall;
import com.dalvato.hypervisor.plugin.ICloudProvider;
import com.dalvato.hypervisor.plugin.ICompute;
import com.dalvato.hypervisor.plugin.IConnection;
import com.dalvato.hypervisor.plugin.IHypervisor;
import com.dalvato.hypervisor.plugin.IManagerHypervisor;
import com.dalvato.hypervisor.plugin.IStaticRegions;
import com.dalvato.hypervisor.plugin.Mac;
import com.dalvato.hypervisor.plugin.Networking;
import com.dalvato.hypervisor.plugin.Poll;
import com.dalvato.hypervisor.plugin.PublicIp;
import com.dalvato.hypervisor.plugin.RetrieveVirtualMachine;
import com.dalvato.hypervisor.plugin.Templates;
import com.dalvato.hypervisor.plugin.VirtualMachineMetrics;
import com.dalvato.hypervisor.plugin.Vpc;

/**
 * The one interface through which callers reach any plugin. An operation of an interface the
 * plugin does not implement throws {@link UnsupportedOperationException}.
 */
public interface Plugin extends ICompute<IConnection>, IHypervisor<IConnection>,
    IManagerHypervisor<IConnection>, ICloudProvider<IConnection>, Vpc<IConnection>,
    Templates<IConnection>, PublicIp<IConnection>, Networking<IConnection>, Firewall<IConnection>,
    VirtualMachineMetrics<IConnection>, RetrieveVirtualMachine<IConnection>, Poll<IConnection>,
    Mac, IStaticRegions
{
}

package com.dalvato.hypervisor.model.provider;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Specifies a firewall rule for the traffic from the LoadBalancer to the specified targets on the
 * specified ports.
 */
@XmlType
@XmlRootElement
public class FirewallRuleEgress extends FirewallRule
{
    private List<String> targets;

    public FirewallRuleEgress()
    {
        // Empty mutable list for JAX-B so targets can be added after construction.
        targets = Lists.newArrayList();
    }

    public FirewallRuleEgress(String protocol, Integer fromPort,
        Integer toPort, List<String> targets)
    {
        super(protocol, fromPort, toPort);
        // Null targets fail with NullPointerException; the caller's list is stored, not copied.
        this.targets = Objects.requireNonNull(targets, "targets");
    }

    public List<String> getTargets()
    {
        return targets;
    }

    public void setTargets(List<String> targets)
    {
        this.targets = targets;
    }

}

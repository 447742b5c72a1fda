/*
 * Adds a list of source strings to the protocol and port range passed to FirewallRule, the ingress
 * counterpart of the egress rule's targets.
 */
package com.dalvato.hypervisor.model.provider;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Specifies a firewall rule for the traffic from the provided sources to the specified
 * protocol and ports.
 */
@XmlType
@XmlRootElement
public class FirewallRuleIngress extends FirewallRule
{
    private List<String> sources;

    public FirewallRuleIngress()
    {
        // Starts empty and mutable so sources can be appended after no-arg construction.
        sources = Lists.newArrayList();
    }

    public FirewallRuleIngress(String protocol, Integer fromPort,
        Integer toPort, List<String> sources)
    {
        super(protocol, fromPort, toPort);
        // A null list raises NullPointerException; otherwise the caller's list is stored as is and
        // shared.
        this.sources = Objects.requireNonNull(sources, "sources");
    }

    public List<String> getSources()
    {
        return sources;
    }

    public void setSources(List<String> sources)
    {
        this.sources = sources;
    }
}

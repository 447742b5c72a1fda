/*
 * Holds a named, zone-scoped set of firewall rules split into egress and ingress lists, plus the
 * provider identifier. Instances come either from the no-arg constructor, which JAXB uses and
 * which starts both lists empty, or from the full constructor. Either way the getters hand out the
 * stored list objects themselves, so changes made through them alter this policy.
 */
package com.dalvato.hypervisor.model.provider;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of firewall rules objects that are applied to the traffic in/out of the
 * LoadBalancer.
 */
@XmlRootElement
@XmlType(name = "firewallPolicy")
public class FirewallPolicy implements IdentifiableInProvider
{
    private String providerId;

    private String name;

    private String description;

    private String zone;

    private List<FirewallRuleEgress> egressRules;

    private List<FirewallRuleIngress> ingressRules;

    /**
     * No-args constructor required by JAX-B
     */
    public FirewallPolicy()
    {
        // Mutable empty lists let an unmarshaller or caller append rules without a null check.
        egressRules = Lists.newArrayList();
        ingressRules = Lists.newArrayList();
    }

    public FirewallPolicy(String id, String name, String description,
        String zone, List<FirewallRuleEgress> egressRules,
        List<FirewallRuleIngress> ingressRules)
    {
        // The id argument becomes providerId; it, name, description and zone may all be null.
        this.providerId = id;
        this.name = name;
        this.description = description;
        this.zone = zone;

        // A null rule list fails fast with a NullPointerException naming the parameter; a non-null
        // list is stored by reference, not copied, so the caller keeps sharing it.
        this.egressRules = Objects.requireNonNull(egressRules, "egressRules");
        this.ingressRules = Objects.requireNonNull(ingressRules, "ingressRules");
    }

    @Override
    public String getProviderId()
    {
        return providerId;
    }

    public void setProviderId(String providerId)
    {
        this.providerId = providerId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getZone()
    {
        return zone;
    }

    public void setZone(String zone)
    {
        this.zone = zone;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public List<FirewallRuleEgress> getEgressRules()
    {
        return egressRules;
    }

    public void setEgressRules(List<FirewallRuleEgress> egressRules)
    {
        // No null check here, unlike the constructor; passing null makes getEgressRules return
        // null.
        this.egressRules = egressRules;
    }

    public List<FirewallRuleIngress> getIngressRules()
    {
        return ingressRules;
    }

    public void setIngressRules(List<FirewallRuleIngress> ingressRules)
    {
        this.ingressRules = ingressRules;
    }
}

/*
 * Models a provider load balancer as a name, an algorithm string and five sets: network names,
 * routing rules, health checks, addresses and firewall policy names. The no-arg constructor, used
 * by JAXB, starts every set as an empty mutable HashSet. The full constructor requires a name and
 * replaces each null set with an empty set. Getters return the stored sets directly, so callers
 * read and change this object's own collections.
 */
package com.dalvato.hypervisor.model.provider;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A LoadBalancer implements a load-balancing solution in a specific cloud provider.
 */
@XmlRootElement
@XmlType(name = "loadBalancer")
public class LoadBalancer implements IdentifiableInProvider
{
    private String providerId;

    private String name;

    private String algorithm;

    private Set<String> networks;

    private Set<RoutingRule> routingRules;

    private Set<HealthCheck> healthChecks;

    private Set<LoadBalancerAddress> loadBalancerAddresses;

    private Set<String> firewallPolicies;

    /**
     * No-args constructor required by JAX-B
     */
    public LoadBalancer()
    {
        // Mutable sets allow unmarshalling or callers to add members without first calling a
        // setter.
        networks = Sets.newHashSet();
        routingRules = Sets.newHashSet();
        healthChecks = Sets.newHashSet();
        loadBalancerAddresses = Sets.newHashSet();
        firewallPolicies = Sets.newHashSet();
    }

    public LoadBalancer(String providerId, String name, String algorithm,
        Set<String> networks, Set<RoutingRule> routingRules,
        Set<HealthCheck> healthChecks,
        Set<LoadBalancerAddress> loadBalancerAddresses,
        Set<String> firewallPolicies)
    {
        this.providerId = providerId;
        // Only name is mandatory; a null name throws NullPointerException, while providerId and
        // algorithm may be null.
        this.name = Objects.requireNonNull(name, "name");
        this.algorithm = algorithm;
        // Guava's Objects is fully qualified because java.util.Objects is imported. A null
        // argument is replaced by Collections.emptySet(), which is immutable, so adding to that
        // set later throws UnsupportedOperationException; a non-null set is stored by reference.
        this.networks = com.google.common.base.Objects.firstNonNull(networks, Collections.<String> emptySet());
        this.routingRules = com.google.common.base.Objects.firstNonNull(routingRules, Collections.<RoutingRule> emptySet());
        this.healthChecks = com.google.common.base.Objects.firstNonNull(healthChecks, Collections.<HealthCheck> emptySet());
        this.loadBalancerAddresses = com.google.common.base.Objects.firstNonNull(loadBalancerAddresses, Collections.<LoadBalancerAddress> emptySet());
        this.firewallPolicies = com.google.common.base.Objects.firstNonNull(firewallPolicies, Collections.<String> emptySet());
    }

    @Override
    public String getProviderId()
    {
        return providerId;
    }

    public String getName()
    {
        return name;
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public Set<String> getNetworks()
    {
        return networks;
    }

    public Set<RoutingRule> getRoutingRules()
    {
        return routingRules;
    }

    public Set<HealthCheck> getHealthChecks()
    {
        return healthChecks;
    }

    public Set<LoadBalancerAddress> getLoadBalancerAddresses()
    {
        return loadBalancerAddresses;
    }

    public Set<String> getFirewallPolicies()
    {
        return firewallPolicies;
    }

    public void setProviderId(String providerId)
    {
        this.providerId = providerId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setAlgorithm(String algorithm)
    {
        this.algorithm = algorithm;
    }

    public void setNetworks(Set<String> networks)
    {
        // Setters store the given set as is, including null, without the constructor's empty-set
        // fallback.
        this.networks = networks;
    }

    public void setRoutingRules(Set<RoutingRule> routingRules)
    {
        this.routingRules = routingRules;
    }

    public void setHealthChecks(Set<HealthCheck> healthChecks)
    {
        this.healthChecks = healthChecks;
    }

    public void setLoadBalancerAddresses(Set<LoadBalancerAddress> loadBalancerAddresses)
    {
        this.loadBalancerAddresses = loadBalancerAddresses;
    }

    public void setFirewallPolicies(Set<String> firewallPolicies)
    {
        this.firewallPolicies = firewallPolicies;
    }
}

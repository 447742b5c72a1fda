/*
 * Records one endpoint of a load balancer with its provider id and whether it is internal. The
 * three constructors differ in completeness: the no-arg one leaves everything unset, the boolean
 * one sets only the internal flag, and the full one requires both strings.
 */
package com.dalvato.hypervisor.model.provider;

import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An address of a LoadBalancer, which can be internal or external.
 */
@XmlRootElement
@XmlType(name = "loadBalancerAddress")
public class LoadBalancerAddress implements IdentifiableInProvider
{
    private String providerId;

    private String endpoint;

    /**
     * Defaults to false when no constructor sets it.
     */
    private boolean internal;

    public LoadBalancerAddress()
    {
        // nothing to do
    }

    /**
     * providerId and endpoint stay null here and must be filled through the setters.
     */
    public LoadBalancerAddress(final boolean internal)
    {
        this.internal = internal;
    }

    public LoadBalancerAddress(final String providerId, final String endpoint,
        final boolean internal)
    {
        this.internal = internal;
        // A null providerId or endpoint throws NullPointerException naming that argument.
        this.providerId = Objects.requireNonNull(providerId, "providerId");
        this.endpoint = Objects.requireNonNull(endpoint, "endpoint");
    }

    @Override
    public String getProviderId()
    {
        return providerId;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    public boolean isInternal()
    {
        return this.internal;
    }

    public void setEndpoint(final String endpoint)
    {
        this.endpoint = endpoint;
    }

    public void setInternal(final boolean internal)
    {
        this.internal = internal;
    }

    public void setProviderId(String providerId)
    {
        this.providerId = providerId;
    }

}

/*
 * Describes a routing rule as an incoming port and protocol, an outgoing port and protocol, and an
 * optional SSLCertificate, identified by providerId. Only the full constructor checks anything:
 * both protocols must be non-null. Ports are stored without range checks, and the certificate may
 * be null.
 */
package com.dalvato.hypervisor.model.provider;

import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Determines what type of traffic will be accepted by a LoadBalancer and how it is re-sent to the
 * virtual machines pointed by the LoadBalancer.
 */
@XmlRootElement
@XmlType(name = "routingRule")
public class RoutingRule implements IdentifiableInProvider
{
    private String providerId;

    private SSLCertificate sslCertificate;

    /**
     * Ports are plain ints with no validation here, so negative or above-65535 values pass
     * through, unlike HealthCheck's port.
     */
    private int portIn;

    private String protocolIn;

    private int portOut;

    private String protocolOut;

    /**
     * No-args constructor required by JAX-B
     */
    public RoutingRule()
    {
    }

    public RoutingRule(String providerId, int portIn, String protocolIn, int portOut,
        String protocolOut, SSLCertificate sslCertificate)
    {
        this.providerId = providerId;
        this.portIn = portIn;
        // Protocols are checked in argument order, so when both are null the exception names
        // protocolIn.
        this.protocolIn = Objects.requireNonNull(protocolIn, "protocolIn");
        this.portOut = portOut;
        this.protocolOut = Objects.requireNonNull(protocolOut, "protocolOut");
        // A null certificate is accepted; getSslCertificate then returns null.
        this.sslCertificate = sslCertificate;

    }

    @Override
    public String getProviderId()
    {
        return providerId;
    }

    public SSLCertificate getSslCertificate()
    {
        return sslCertificate;
    }

    public int getPortIn()
    {
        return portIn;
    }

    public String getProtocolIn()
    {
        return protocolIn;
    }

    public int getPortOut()
    {
        return portOut;
    }

    public String getProtocolOut()
    {
        return protocolOut;
    }

    public void setPortIn(int portIn)
    {
        this.portIn = portIn;
    }

    public void setPortOut(int portOut)
    {
        this.portOut = portOut;
    }

    /**
     * Setters bypass the constructor's null checks on protocols.
     */
    public void setProtocolIn(String protocolIn)
    {
        this.protocolIn = protocolIn;
    }

    public void setProtocolOut(String protocolOut)
    {
        this.protocolOut = protocolOut;
    }

    public void setProviderId(String providerId)
    {
        this.providerId = providerId;
    }

    public void setSslCertificate(SSLCertificate sslCertificate)
    {
        this.sslCertificate = sslCertificate;
    }
}

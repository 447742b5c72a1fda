package com.dalvato.hypervisor.model.provider;

/**
 * The protocol and port range a firewall rule applies to; {@link FirewallRuleIngress} and
 * {@link FirewallRuleEgress} add where the traffic comes from or goes to.
 */
public class FirewallRule
{
    private String protocol;

    private Integer fromPort;

    private Integer toPort;

    /**
     * No-args constructor required by JAX-B.
     */
    public FirewallRule()
    {
    }

    public FirewallRule(final String protocol, final Integer fromPort, final Integer toPort)
    {
        this.protocol = protocol;
        this.fromPort = fromPort;
        this.toPort = toPort;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public void setProtocol(final String protocol)
    {
        this.protocol = protocol;
    }

    public Integer getFromPort()
    {
        return fromPort;
    }

    public void setFromPort(final Integer fromPort)
    {
        this.fromPort = fromPort;
    }

    public Integer getToPort()
    {
        return toPort;
    }

    public void setToPort(final Integer toPort)
    {
        this.toPort = toPort;
    }
}

/*
 * Holds, in one mutable bean, the values for reaching a target: a type and an endpoint, then an
 * address, port, user and password three times over, for the target itself, its manager and its
 * agent. Each field is read and written only through its own getter and setter. These store and
 * return values as given, with no checks, so any value a caller never set reads back as null.
 */
package com.dalvato.hypervisor.model;

/**
 * How to reach a hypervisor, its manager, its agent or a cloud provider. Which values a plugin
 * needs is set by its connection metadata; the rest may stay null.
 */
public class ConnectionData
{
    /**
     * Free text. Nothing here compares it with a list of known types.
     */
    private String type;

    private String endpoint;

    private String ip;

    /**
     * Integer rather than int, so an unset port stays null instead of reading as zero. The manager
     * and agent ports follow the same rule.
     */
    private Integer port;

    private String user;

    private String password;

    /**
     * The manager group repeats the four values above for the manager. It is independent of them,
     * so setting one group leaves the other groups untouched.
     */
    private String managerIp;

    private Integer managerPort;

    private String managerUser;

    private String managerPassword;

    /**
     * The agent group works the same way for the agent and is also separate from the other two
     * groups.
     */
    private String agentIp;

    private Integer agentPort;

    private String agentUser;

    private String agentPassword;

    public String getType()
    {
        return type;
    }

    public void setType(final String type)
    {
        this.type = type;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    public void setEndpoint(final String endpoint)
    {
        this.endpoint = endpoint;
    }

    public String getIp()
    {
        return ip;
    }

    public void setIp(final String ip)
    {
        this.ip = ip;
    }

    public Integer getPort()
    {
        return port;
    }

    public void setPort(final Integer port)
    {
        this.port = port;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(final String user)
    {
        this.user = user;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(final String password)
    {
        this.password = password;
    }

    public String getManagerIp()
    {
        return managerIp;
    }

    public void setManagerIp(final String managerIp)
    {
        this.managerIp = managerIp;
    }

    public Integer getManagerPort()
    {
        return managerPort;
    }

    public void setManagerPort(final Integer managerPort)
    {
        this.managerPort = managerPort;
    }

    public String getManagerUser()
    {
        return managerUser;
    }

    public void setManagerUser(final String managerUser)
    {
        this.managerUser = managerUser;
    }

    public String getManagerPassword()
    {
        return managerPassword;
    }

    public void setManagerPassword(final String managerPassword)
    {
        this.managerPassword = managerPassword;
    }

    public String getAgentIp()
    {
        return agentIp;
    }

    public void setAgentIp(final String agentIp)
    {
        this.agentIp = agentIp;
    }

    public Integer getAgentPort()
    {
        return agentPort;
    }

    public void setAgentPort(final Integer agentPort)
    {
        this.agentPort = agentPort;
    }

    public String getAgentUser()
    {
        return agentUser;
    }

    public void setAgentUser(final String agentUser)
    {
        this.agentUser = agentUser;
    }

    public String getAgentPassword()
    {
        return agentPassword;
    }

    public void setAgentPassword(final String agentPassword)
    {
        this.agentPassword = agentPassword;
    }
}

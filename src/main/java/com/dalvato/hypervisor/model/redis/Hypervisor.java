package com.dalvato.hypervisor.model.redis;

import java.util.Set;

/**
 * A monitored hypervisor as stored in Redis: its connection details and the names of its virtual machines.
 */
public class Hypervisor
{
    private Long id;

    private String type;

    private String uniqueIdentifier;

    private String endPoint;

    private String ip;

    private Integer port;

    private String user;

    private String password;

    private String managerIp;

    private Integer managerPort;

    private String managerUser;

    private String managerPassword;

    private String agentIp;

    private Integer agentPort;

    private String agentUser;

    private String agentPassword;

    private Set<String> virtualMachines;

    public Long getId()
    {
        return id;
    }

    public void setId(final Long id)
    {
        this.id = id;
    }

    public String getType()
    {
        return type;
    }

    public void setType(final String type)
    {
        this.type = type;
    }

    public String getUniqueIdentifier()
    {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(final String uniqueIdentifier)
    {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public String getEndPoint()
    {
        return endPoint;
    }

    public void setEndPoint(final String endPoint)
    {
        this.endPoint = endPoint;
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

    public Set<String> getVirtualMachines()
    {
        return virtualMachines;
    }

    public void setVirtualMachines(final Set<String> virtualMachines)
    {
        this.virtualMachines = virtualMachines;
    }
}

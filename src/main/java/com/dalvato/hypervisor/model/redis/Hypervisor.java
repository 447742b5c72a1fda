package com.dalvato.hypervisor.model.redis;

import com.dalvato.hypervisor.model.ConnectionData;

import java.util.Set;

/**
 * A monitored hypervisor as stored in Redis: its connection details and the names of its virtual machines.
 */
public class Hypervisor extends ConnectionData
{
    private Long id;

    private String uniqueIdentifier;

    private Set<String> virtualMachines;

    public Long getId()
    {
        return id;
    }

    public void setId(final Long id)
    {
        this.id = id;
    }

    public String getUniqueIdentifier()
    {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(final String uniqueIdentifier)
    {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    /**
     * The connection's endpoint, under the name the DAOs use.
     */
    public String getEndPoint()
    {
        return getEndpoint();
    }

    public void setEndPoint(final String endPoint)
    {
        setEndpoint(endPoint);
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

/*
 * Holds one virtual machine the monitor follows as a plain bean: its id, its name, the last state
 * recorded for it, the hypervisor it runs on, and whether monitoring is on for it.
 */
package com.dalvato.hypervisor.model.redis;

/**
 * A virtual machine the monitor follows on a hypervisor, as stored in Redis.
 */
public class Subscription
{
    private Long id;

    private String name;

    private String lastKnownState;

    /**
     * May be null; the repository test saves and renames a subscription that has no hypervisor.
     */
    private Hypervisor hypervisor;

    /**
     * A primitive, so a new subscription starts unmonitored (false) until it is set.
     */
    private boolean monitored;

    public Long getId()
    {
        return id;
    }

    public void setId(final Long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public String getLastKnownState()
    {
        return lastKnownState;
    }

    public void setLastKnownState(final String lastKnownState)
    {
        this.lastKnownState = lastKnownState;
    }

    public Hypervisor getHypervisor()
    {
        return hypervisor;
    }

    public void setHypervisor(final Hypervisor hypervisor)
    {
        this.hypervisor = hypervisor;
    }

    public boolean isMonitored()
    {
        return monitored;
    }

    public void setMonitored(final boolean monitored)
    {
        this.monitored = monitored;
    }
}

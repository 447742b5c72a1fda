package com.dalvato.hypervisor.model.metric;

/**
 * A representation of a datapoint in an often received metric, usually a rate.<br />
 * A datapoint consists in a collection of pairs {@code <timestamp, value>}, collected by a monitor.
 * These values, can be both double or long, to prevent precision problems due to a lack of decimal
 * precission.
 * 
 */
public class Datapoint
{
    /** Timestamp were the datapoint was taken. */
    protected long timestamp;

    /** The value of the datapoint */
    protected Double doubleValue;

    /** The value of the datapoint */
    protected Long longValue;

    /**
     * Exactly one of doubleValue and longValue is non-null; each constructor and setter clears the
     * other.
     */
    public Datapoint(final long timestamp, final double value)
    {
        this.timestamp = timestamp;
        this.doubleValue = value;
        this.longValue = null;
    }

    /**
     * An int argument, e.g. new Datapoint(t, 5), picks this overload, since long is more specific
     * than double.
     */
    public Datapoint(final long timestamp, final long value)
    {
        this.timestamp = timestamp;
        this.longValue = value;
        this.doubleValue = null;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(final long timestamp)
    {
        this.timestamp = timestamp;
    }

    public Double getDoubleValue()
    {
        return doubleValue;
    }

    public void setDoubleValue(final Double doubleValue)
    {
        // A null argument is ignored, so the value can switch to the other kind but never be
        // cleared.
        if (doubleValue != null)
        {
            this.doubleValue = doubleValue;
            this.longValue = null;
        }
    }

    public Long getLongValue()
    {
        return longValue;
    }

    public void setLongValue(final Long longValue)
    {
        if (longValue != null)
        {
            this.longValue = longValue;
            this.doubleValue = null;
        }
    }

    public boolean isDouble()
    {
        return doubleValue != null;
    }

    public boolean isLong()
    {
        return longValue != null;
    }
}

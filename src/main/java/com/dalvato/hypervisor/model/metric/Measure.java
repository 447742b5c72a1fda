/*
 * Groups a metric name with an ordered list of Datapoint values that grows only by appending. Both
 * withDatapoints overloads accept varargs or any Iterable, copy the elements into the internal
 * ArrayList and return this, so calls can be chained after the constructor. getDatapoints exposes
 * a read-only view over that same list.
 */
package com.dalvato.hypervisor.model.metric;

import com.google.common.base.Objects;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A metric measure. Every metric measure is composed of a collection of {@link Datapoint}.
 * 
 */
public class Measure
{
    protected String metricName;

    protected List<Datapoint> datapoints;

    public Measure(final String metricName)
    {
        this.metricName = metricName;
        this.datapoints = new ArrayList<Datapoint>();
    }

    public String getMetricName()
    {
        return metricName;
    }

    public void setMetricName(final String metricName)
    {
        this.metricName = metricName;
    }

    public Measure withDatapoints(final Datapoint... datapoints)
    {
        return withDatapoints(Arrays.asList(datapoints));
    }

    public Measure withDatapoints(final Iterable<Datapoint> datapoints)
    {
        Iterables.addAll(this.datapoints, datapoints);
        return this;
    }

    public List<Datapoint> getDatapoints()
    {
        // The view reflects later appends but throws UnsupportedOperationException on any
        // modification, so callers add datapoints through withDatapoints instead.
        return Collections.unmodifiableList(datapoints);
    }

    @Override
    public String toString()
    {
        // Prints the number of datapoints, not their values; omitNullValues drops the Name entry
        // when metricName is null.
        return Objects.toStringHelper(this).omitNullValues().add("Name", metricName)
            .add("Datapoints", datapoints.size()).toString();
    }
}

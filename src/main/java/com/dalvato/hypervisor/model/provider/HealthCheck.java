/*
 * Describes a probe by protocol, port and optional path, with its interval, timeout, allowed
 * attempts and regular expressions for status and body. The full constructor is the only place
 * that validates: name and protocol must be non-null, port must lie in 0..65535 and attempts in
 * 1..10. The no-arg constructor and the setters store values unchecked.
 */
package com.dalvato.hypervisor.model.provider;

import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * HealthChecks can be used to verify if a particular virtual instance is available.
 */
@XmlRootElement
@XmlType(name = "healthCheck")
public class HealthCheck implements IdentifiableInProvider
{
    private String providerId;

    private String name;

    private String protocol;

    private int port;

    private String path;

    /**
     * Interval and timeout are kept in milliseconds and are not range-checked, so zero or negative
     * values are accepted.
     */
    private long intervalInMs;

    private long timeoutInMs;

    private int attempts;

    private String statusRegex;

    private String bodyRegex;

    /**
     * No-args constructor required by JAX-B
     */
    public HealthCheck()
    {
    }

    public HealthCheck(String providerId, String name, String protocol, int port,
            String path, long intervalInMs, long timeoutInMs, int attempts,
            String statusRegex, String bodyRegex)
    {
        this.providerId = providerId;
        // A null name or protocol throws NullPointerException with the parameter name as message;
        // providerId, path and both regexes may be null.
        this.name = Objects.requireNonNull(name, "name");
        this.protocol = Objects.requireNonNull(protocol, "protocol");

        // Example: port 70000 fails with IllegalArgumentException reading "Port 70000 is out of
        // the range [0,65535]"; 0 and 65535 both pass.
        Preconditions.checkArgument(port >= 0 && port <= 65535, "Port %s is out of the range [0,65535]", port);
        this.port = port;
        this.path = path;

        this.intervalInMs = intervalInMs;

        this.timeoutInMs = timeoutInMs;

        //attempts must be between 1 and 10
        Preconditions.checkArgument(attempts >= 1 && attempts <= 10, "Attempts %s is out of the range [1,10]", attempts);
        // Reached only when attempts passed the check above, so a value of 0 or 11 throws before
        // this assignment and no instance is returned.
        this.attempts = attempts;

        this.statusRegex = statusRegex;
        this.bodyRegex = bodyRegex;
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

    public String getProtocol()
    {
        return protocol;
    }

    public int getPort()
    {
        return port;
    }

    public String getPath()
    {
        return path;
    }

    public long getIntervalInMs()
    {
        return intervalInMs;
    }

    public long getTimeoutInMs()
    {
        return timeoutInMs;
    }

    public int getAttempts()
    {
        return attempts;
    }

    public String getStatusRegex()
    {
        return statusRegex;
    }

    public String getBodyRegex()
    {
        return bodyRegex;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    /**
     * Unlike the constructor, this setter accepts any int, including values outside 0..65535.
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setIntervalInMs(long intervalInMs)
    {
        this.intervalInMs = intervalInMs;
    }

    public void setTimeoutInMs(long timeoutInMs)
    {
        this.timeoutInMs = timeoutInMs;
    }

    public void setAttempts(int attempts)
    {
        this.attempts = attempts;
    }

    public void setProviderId(String providerId)
    {
        this.providerId = providerId;
    }

    public void setStatusRegex(String statusRegex)
    {
        this.statusRegex = statusRegex;
    }

    public void setBodyRegex(String bodyRegex)
    {
        this.bodyRegex = bodyRegex;
    }
}

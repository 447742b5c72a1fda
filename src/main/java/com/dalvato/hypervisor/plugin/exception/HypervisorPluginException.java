package com.dalvato.hypervisor.plugin.exception;

/**
 * A plugin failure, identified by its {@link HypervisorPluginError}.
 */
public class HypervisorPluginException extends ComputeException
{
    private static final long serialVersionUID = 1L;

    private final HypervisorPluginError error;

    public HypervisorPluginException(final HypervisorPluginError error)
    {
        this(error, null);
    }

    /**
     * The message is the error's message, and the detail on a line of its own.
     */
    public HypervisorPluginException(final HypervisorPluginError error, final String detail)
    {
        super(detail == null ? error.getMessage() : error.getMessage() + ":\n" + detail);
        this.error = error;
    }

    public HypervisorPluginError getError()
    {
        return error;
    }
}

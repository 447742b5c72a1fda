package com.dalvato.hypervisor.plugin.exception;

/**
 * Base of the checked exceptions of the plugins.
 */
public class ComputeException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ComputeException(final String message)
    {
        super(message);
    }
}

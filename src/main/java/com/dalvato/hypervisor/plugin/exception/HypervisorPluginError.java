/*
 * Lists the kinds of plugin error, each pairing a fixed code with a default message.
 * HypervisorPluginException takes one of them and builds its own message from it, appending any
 * detail after a colon and a newline. The codes run from PL-0 to PL-5 in declaration order.
 */
package com.dalvato.hypervisor.plugin.exception;

/**
 * Errors of the plugins, each with a code starting with "PL-" and a message.
 */
public enum HypervisorPluginError
{
    THURMAN0("PL-0", "Plugin not loaded or with an unresolvable connection type"),
    PLUGIN_NEW_INSTANCE_ERROR("PL-1", "Unable to create a new instance of the plugin connection"),
    CANNOT_EXECUTE("PL-2", "CannotExecuteException"),
    VIRTUALMACHINE_DEFINITION_VALIDATION_ERROR("PL-3", "Invalid virtual machine definition"),
    VIRTUAL_MACHINE_AT_LEAST_ONE_NIC_SHOULD_BE_LINKED("PL-4",
        "The virtual machine must have at least one NIC linked"),
    CORES_PER_SOCKET_UNSUPPORTED("PL-5", "Cores per socket is not supported");

    /**
     * Callers tell errors apart by this code, so each constant needs a distinct one.
     */
    private final String code;

    private final String message;

    private HypervisorPluginError(final String code, final String message)
    {
        this.code = code;
        this.message = message;
    }

    public String getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }
}

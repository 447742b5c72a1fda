package com.dalvato.hypervisor.model.enumerator;

/**
 * The list of constraints/capabilities supported by a Hypervisor.
 * 
 */
public enum ConstraintKey
{
    EXTRA_HARD_DISK(Boolean.class),

    /** Capabilities for hard disk resize on virtual infrastructure **/
    RESIZE_HARD_DISK(Boolean.class),

    MAX_VOLUME_ATTACHED(Integer.class),

    HOST_IP(String.class),

    HOST_PORT(String.class),

    HOST_CREDENTIALS(String.class),

    MANAGER_IP(String.class),

    MANAGER_PORT(String.class),

    MANAGER_CREDENTIALS(String.class),

    AGENT_IP(String.class),

    AGENT_PORT(String.class),

    AGENT_CREDENTIALS(String.class),

    ENDPOINT(String.class),

    /** The credentials to use to connect to the underlying cloud provider. */
    PROVIDER_CREDENTIALS(String.class),

    /** The Hypervisor support VNC */
    VNC_SUPPORTED(Boolean.class),

    /** The datastore directory can be edited */
    DATASTORE_DIRECTORY_EDITABLE(Boolean.class),

    DISCOVER_THROUGH_MANAGER(Boolean.class),

    /** The Hypervisor supports cores per socket */
    CORES_PER_SOCKET(Boolean.class),

    /** The Hypervisor does not supported external storage */
    EXTERNAL_STORAGE_NOT_SUPPORTED(Boolean.class),

    /** The Hypervisor doesn't support repository */
    REPOSITORY_NOT_SUPPORTED(Boolean.class),

    VIRTUAL_MACHINE_MOVE_ALLOWED(Boolean.class),

    LOADBALANCER_ALGORITHMS_CSV(String.class),

    LOADBALANCER_ROUTINGRULES_PROTOCOLS_CSV(String.class),

    LOADBALANCER_HEALTHCHECK_PROTOCOLS_CSV(String.class),

    LOADBALANCER_ADDRESSESS_REUSE(Boolean.class),

    DVD_SUPPORTED(Boolean.class);

    private Class<?> clazz;

    /**
     * Each constant fixes the Java type its constraint value must have, e.g. MAX_VOLUME_ATTACHED
     * holds an Integer and VNC_SUPPORTED a Boolean.
     */
    ConstraintKey(final Class<?> clazz)
    {
        this.clazz = clazz;
    }

    /**
     * Callers can check or cast a constraint value against this class; ports and credentials are
     * typed as String, not Integer.
     */
    public Class<?> getType()
    {
        return clazz;
    }
}

package com.dalvato.hypervisor.model.enumerator;

/**
 * Defines the type of external SupportedStorageTypes supported by the Hypervisor.
 * 
 */
public enum SupportedStorageTypes
{
    /** ISCSI */
    ISCSI,

    /** NFS */
    NFS
}

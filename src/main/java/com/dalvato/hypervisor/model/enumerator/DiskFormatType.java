package com.dalvato.hypervisor.model.enumerator;

/**
 * Disk formats a plugin declares as its base and compatible formats, and that disks are in.
 */
public enum DiskFormatType
{
    /**
     * Constant order fixes ordinal(); add new formats at the end.
     */
    UNKNOWN,

    RAW,

    VMDK_FLAT,

    VDI_FLAT,

    AMI;
}

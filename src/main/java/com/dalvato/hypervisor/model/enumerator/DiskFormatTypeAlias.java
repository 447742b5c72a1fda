/*
 * Enumerates disk image formats as plain constants, with no fields or behavior attached.
 */
package com.dalvato.hypervisor.model.enumerator;

/**
 * Provider independent disk format types.
 */
public enum DiskFormatTypeAlias
{
    UNKNOWN,

    RAW,

    INCOMPATIBLE,

    VMDK_STREAM_OPTIMIZED,

    VMDK_FLAT,

    VMDK_SPARSE,

    VHD,

    VHDX,

    VDI,

    QCOW2,

    AMI;
}

package com.dalvato.hypervisor.model;

/**
 * Where a snapshot of a virtual machine's primary disk is written: a file in a folder of a
 * repository.
 */
public class DiskSnapshot
{
    private String repository;

    private String path;

    private String snapshotFilename;

    public String getRepository()
    {
        return repository;
    }

    public void setRepository(final String repository)
    {
        this.repository = repository;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(final String path)
    {
        this.path = path;
    }

    public String getSnapshotFilename()
    {
        return snapshotFilename;
    }

    public void setSnapshotFilename(final String snapshotFilename)
    {
        this.snapshotFilename = snapshotFilename;
    }
}

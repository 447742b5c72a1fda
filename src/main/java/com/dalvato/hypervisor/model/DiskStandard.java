package com.dalvato.hypervisor.model;

import javax.xml.bind.annotation.XmlType;

/**
 * A disk file that the hypervisor copies from a repository to its datastore.
 */
@XmlType(name = "diskStandard")
public class DiskStandard extends DiskDescription
{
    protected String repository;

    /**
     * The file's path inside the repository.
     */
    protected String path;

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
}

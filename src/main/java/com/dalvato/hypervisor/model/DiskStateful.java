package com.dalvato.hypervisor.model;

import javax.xml.bind.annotation.XmlType;

/**
 * An external (persistent) disk that the hypervisor attaches where it is, such as an iSCSI
 * volume.
 */
@XmlType(name = "diskStateful")
public class DiskStateful extends DiskDescription
{
    /**
     * Where the disk is, such as an iSCSI qualified name.
     */
    protected String location;

    /**
     * The kind of external storage, such as "ISCSI"; plugins accept only some kinds (see
     * ValidationUtils.checkSupportedExternalStorage).
     */
    protected String type;

    protected String name;

    public String getLocation()
    {
        return location;
    }

    public void setLocation(final String location)
    {
        this.location = location;
    }

    public String getType()
    {
        return type;
    }

    public void setType(final String type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }
}

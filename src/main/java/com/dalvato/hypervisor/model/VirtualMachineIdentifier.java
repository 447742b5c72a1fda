package com.dalvato.hypervisor.model;

import javax.xml.bind.annotation.XmlType;

/**
 * Names a virtual machine; plugin operations that need nothing more take this.
 */
@XmlType(name = "virtualMachineIdentifier")
public class VirtualMachineIdentifier
{
    protected String name;

    public VirtualMachineIdentifier()
    {
    }

    public VirtualMachineIdentifier(final String name)
    {
        this.name = name;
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

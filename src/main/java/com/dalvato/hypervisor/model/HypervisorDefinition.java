/*
 * Describes one hypervisor for XML and JSON exchange: its identity, version, connection status
 * with free-text detail, hardware configuration, network interfaces, datastores and management,
 * VNC and initiator addresses. JAXB binds the fields directly, and the three nested-object getters
 * create empty values on first read, so callers can fill them in place without null checks.
 */
package com.dalvato.hypervisor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds private fields as well as protected ones, and propOrder must name every bound
 * field; a new field left out of this list makes JAXB reject the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "hypervisorDefinition", propOrder = {"name", "description", "version", "status",
		"statusInfo", "hardwareConfiguration", "remoteManagementIp", "networkInterfaces",
		"datastores", "initiatorIQN", "vncIp"})
public class HypervisorDefinition {

    protected String name;

    protected String description;

    protected String version;

    protected HypervisorConnectionStatusType status;

    protected String statusInfo;

    @XmlElement
    protected VirtualMachineDefinition.HardwareConfiguration hardwareConfiguration;

    protected List<NetworkInterface> networkInterfaces;

    protected List<Datastore> datastores;

    private String initiatorIQN;

    private String remoteManagementIp;

    private String vncIp;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public HypervisorConnectionStatusType getStatus() {
        return status;
    }

    public void setStatus(HypervisorConnectionStatusType status) {
        this.status = status;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getInitiatorIQN() {
        return initiatorIQN;
    }

    public void setInitiatorIQN(String initiatorIQN) {
        this.initiatorIQN = initiatorIQN;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Creates an empty configuration on first call, so this never returns null. Any read through
    // the getter, including by a serializer that uses getters, also stores that empty object on
    // this instance.
    public VirtualMachineDefinition.HardwareConfiguration getHardwareConfiguration() {
        if (hardwareConfiguration == null) {
            hardwareConfiguration = new VirtualMachineDefinition.HardwareConfiguration();
        }
        return hardwareConfiguration;
    }

    public void setHardwareConfiguration(VirtualMachineDefinition.HardwareConfiguration hardwareConfiguration) {
        this.hardwareConfiguration = hardwareConfiguration;
    }

    // Returns the live list rather than a copy, so adding to it changes this definition; it is
    // created empty on first call.
    public List<NetworkInterface> getNetworkInterfaces() {
        if (networkInterfaces == null) {
            networkInterfaces = new LinkedList<NetworkInterface>();
        }
        return networkInterfaces;
    }

    // Keeps the caller's list by reference; passing null makes the next getter call create a fresh
    // empty list.
    public void setNetworkInterfaces(final List<NetworkInterface> networkInterfaces) {
        this.networkInterfaces = networkInterfaces;
    }

    // Same lazy creation as the network interfaces: never null, and the returned list is the one
    // this object holds.
    public List<Datastore> getDatastores() {
        if (datastores == null) {
            datastores = new LinkedList<Datastore>();
        }
        return datastores;
    }

    public void setDatastores(List<Datastore> datastores) {
        this.datastores = datastores;
    }

    public String getRemoteManagementIp() {
        return remoteManagementIp;
    }

    public void setRemoteManagementIp(String remoteManagementIp) {
        this.remoteManagementIp = remoteManagementIp;
    }

    public String getVncIp() {
        return vncIp;
    }

    public void setVncIp(final String vncIp) {
        this.vncIp = vncIp;
    }

    // Static, so neither JAXB nor Jackson treats it as a property of the definition; it names the
    // XML media type for this representation.
    @JsonIgnore
	public static final String MEDIA_TYPE_XML = "application/vnd.dalvato.hypervisordefinition+xml";

}

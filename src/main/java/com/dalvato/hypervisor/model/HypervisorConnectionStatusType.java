/*
 * Lists the connection statuses a hypervisor can report. Each constant is bound through
 * @XmlEnumValue to an XML string equal to its name, so renaming a constant without its annotation
 * leaves the wire value unchanged.
 */
package com.dalvato.hypervisor.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Values of the status field of the hypervisor
 */
@XmlEnum
@XmlType(name = "hypervisorConnectionStatus")
public enum HypervisorConnectionStatusType {
	@XmlEnumValue("MANAGED")
	MANAGED,
	@XmlEnumValue("NOT_MANAGED")
	NOT_MANAGED,
	@XmlEnumValue("PROVISIONED")
	PROVISIONED,
	@XmlEnumValue("STOPPED")
	STOPPED
}

/*
 * Power states of a machine, each bound to an XML string equal to its constant name.
 */
package com.dalvato.hypervisor.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "state")
@XmlEnum
public enum State {
	@XmlEnumValue("ON")
	ON, @XmlEnumValue("OFF")
	OFF, @XmlEnumValue("PAUSED")
	PAUSED, @XmlEnumValue("UNKNOWN")
	UNKNOWN;

	/**
	 * Uppercases before lookup, so "paused" gives PAUSED. A null argument throws
	 * NullPointerException, and any other unmatched string throws IllegalArgumentException from
	 * valueOf.
	 */
	public static State fromValue(String v) {
		return valueOf(v.toUpperCase());
	}
	
}

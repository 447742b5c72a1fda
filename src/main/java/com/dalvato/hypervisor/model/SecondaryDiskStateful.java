/*
 * Adds an int sequence, 0 when never set, to DiskStateful, bound after the inherited elements.
 */
package com.dalvato.hypervisor.model;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "secondaryDiskStateful", propOrder = "sequence")
public class SecondaryDiskStateful extends DiskStateful {

	protected int sequence;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int value) {
		this.sequence = value;
	}

}

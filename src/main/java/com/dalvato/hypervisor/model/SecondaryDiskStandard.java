/*
 * Extends DiskStandard with an int sequence, a string UUID and a deprecated int id. In XML these
 * follow the elements inherited from DiskStandard, in the order propOrder gives.
 */
package com.dalvato.hypervisor.model;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "secondaryDiskStandard", propOrder = {"sequence", "diskManagementId",
		"diskManagementUUID"})
public class SecondaryDiskStandard extends DiskStandard {

	protected int sequence;

	protected String diskManagementUUID;

	// Still listed in propOrder, so it is still written to XML; being a primitive, it reads as 0
	// when never set.
	@Deprecated
	protected int diskManagementId;

	// Primitive int, so an unset sequence is 0 rather than absent.
	public int getSequence() {
		return sequence;
	}

	public void setSequence(int value) {
		this.sequence = value;
	}

	public String getDiskManagementUUID() {
		return diskManagementUUID;
	}

	public void setDiskManagementUUID(String diskManagementUUID) {
		this.diskManagementUUID = diskManagementUUID;
	}

	@Deprecated
	public int getDiskManagementId() {
		return diskManagementId;
	}

	@Deprecated
	public void setDiskManagementId(int diskManagementId) {
		this.diskManagementId = diskManagementId;
	}

}

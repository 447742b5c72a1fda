/*
 * Root XML element holding discovery results. The getter creates an empty ArrayList on first
 * access and returns that same list, so callers append to it in place. The setter keeps the given
 * list by reference, and null leads to a fresh list on the next read.
 */
package com.dalvato.hypervisor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "hypervisorDiscoveryList")
public class HypervisorDiscoveryList {

	private List<HypervisorDiscovery> hypervisorDiscoveries;

	public List<HypervisorDiscovery> getHypervisorDiscoveries() {
		if (hypervisorDiscoveries == null) {
			hypervisorDiscoveries = new ArrayList<HypervisorDiscovery>();
		}
		return hypervisorDiscoveries;
	}

	public void setHypervisorDiscoveries(List<HypervisorDiscovery> hypervisorDiscoveries) {
		this.hypervisorDiscoveries = hypervisorDiscoveries;
	}

	/**
	 * Media type string for the XML form of this list; static, so it is not serialized.
	 */
	@JsonIgnore
	public static final String MEDIA_TYPE_XML = "application/vnd.dalvato.hypervisordiscoverylist+xml";
}

/*
 * Root XML element wrapping a list of hypervisor definitions. With no accessor annotation, JAXB
 * binds the private list through its public getter and setter. The getter creates an empty
 * LinkedList on first access and returns the live list, so callers add to it directly.
 */
package com.dalvato.hypervisor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "hypervisorDefinitionList")
public class HypervisorDefinitionList {

	private List<HypervisorDefinition> hypervisorDefinitions;

	public List<HypervisorDefinition> getHypervisorDefinitions() {
		if (hypervisorDefinitions == null) {
			hypervisorDefinitions = new LinkedList<HypervisorDefinition>();
		}
		return hypervisorDefinitions;
	}

	public void setHypervisorDefinitions(List<HypervisorDefinition> hypervisorDefinitions) {
		this.hypervisorDefinitions = hypervisorDefinitions;
	}
	
	/**
	 * Media type string for the XML form of this list; static, so it is not serialized.
	 */
	@JsonIgnore
	public static final String MEDIA_TYPE_XML = "application/vnd.dalvato.hypervisordefinitionlist+xml";
}

/*
 * Pairs one hypervisor definition with its locator as a single discovery result. FIELD access
 * binds both private fields directly. Unlike the list holders, neither getter creates a default,
 * so either may return null when unset.
 */
package com.dalvato.hypervisor.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class HypervisorDiscovery {


	@XmlElement
	private HypervisorDefinition hypervisorDefinition;

	@XmlElement
	private HypervisorLocator hypervisorLocator;

	public HypervisorDefinition getHypervisorDefinition() {
		return hypervisorDefinition;
	}

	public void setHypervisorDefinition(HypervisorDefinition hypervisorDefinition) {
		this.hypervisorDefinition = hypervisorDefinition;
	}

	public HypervisorLocator getHypervisorLocator() {
		return hypervisorLocator;
	}

	public void setHypervisorLocator(HypervisorLocator hypervisorLocator) {
		this.hypervisorLocator = hypervisorLocator;
	}
	
	
}

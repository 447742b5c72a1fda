/*
 * Plain data holder for a network address, its netmask as a string and as an integer mask, a
 * gateway and an integer option. Every setter only stores and every getter only returns, with no
 * validation, and propOrder fixes the order of the XML elements.
 */
package com.dalvato.hypervisor.model;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "dhcpOptionCom", propOrder = {"networkAddress", "netmask", "mask", "gateway", "option"})
public class DhcpOptionCom {

	protected String networkAddress;

	protected String netmask;

	// Nothing in this class derives this from netmask or checks the two against each other, so a
	// caller that changes one must keep the other consistent.
	protected Integer mask;
	
	protected String gateway;
	
	protected Integer option;


	

	public Integer getOption() {
		return option;
	}

	public void setOption(Integer option) {
		this.option = option;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getNetworkAddress() {
		return networkAddress;
	}

	public void setNetworkAddress(String networkAddress) {
		this.networkAddress = networkAddress;
	}

	public Integer getMask() {
		return mask;
	}

	public void setMask(Integer mask) {
		this.mask = mask;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

}

/*
 * Pairs a virtual machine identifier with a flag marking it out of service, as a result record.
 * One constructor takes the identifier directly; the other takes a name, wraps it in a new
 * VirtualMachineIdentifier and delegates, so both reject null.
 */
package com.dalvato.hypervisor.model.provider;

import com.dalvato.hypervisor.model.VirtualMachineIdentifier;

import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * HealthState is the result of the evaluation performed by a LoadBalancer on the HealthChecks
 * associated with it.
 */
@XmlRootElement
@XmlType(name = "healthState")
public class HealthState
{
  private VirtualMachineIdentifier virtualMachineIdentifier;

  private boolean outOfService;

  /**
   * Used by JAXB; leaves the identifier null and outOfService false until the setters run.
   */
  public HealthState()
  {
  }

  public HealthState(VirtualMachineIdentifier virtualMachineIdentifier, boolean outOfService)
  {
    this.virtualMachineIdentifier = Objects.requireNonNull(virtualMachineIdentifier,
        "virtualMachineIdentifier");
    this.outOfService = outOfService;
  }

  public HealthState(String virtualMachineName, boolean outOfService)
  {
    // The name is null-checked before the identifier is built, so the NullPointerException names
    // virtualMachineName rather than the delegated parameter.
    this(new VirtualMachineIdentifier(Objects.requireNonNull(virtualMachineName, "virtualMachineName")),outOfService);
  }

  public VirtualMachineIdentifier getVirtualMachineIdentifier()
  {
    return virtualMachineIdentifier;
  }

  public boolean isOutOfService()
  {
    return outOfService;
  }

  public void setVirtualMachineIdentifier(VirtualMachineIdentifier virtualMachineIdentifier)
  {
    this.virtualMachineIdentifier = virtualMachineIdentifier;
  }

  public void setOutOfService(boolean outOfService)
  {
    this.outOfService = outOfService;
  }
}

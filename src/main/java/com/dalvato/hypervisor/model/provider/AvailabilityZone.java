package com.dalvato.hypervisor.model.provider;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * AvailabilityZone represents a location within a region that can't affect to other availability
 * zones issues.
 */
@XmlRootElement(name = "availabilityzone")
public class AvailabilityZone implements IdentifiableInProvider
{
  /**
   * Only field; the implicit no-arg constructor serves JAX-B and leaves it null until set.
   */
  private String providerId;

  public void setProviderId(final String providerId)
  {
    this.providerId = providerId;
  }

    @Override
    public String getProviderId()
    {
        return providerId;
    }
}

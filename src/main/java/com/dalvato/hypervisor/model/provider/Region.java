/*
 * Holds a region's provider identifier and endpoint string.
 */
package com.dalvato.hypervisor.model.provider;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Region represents a particular geographic area with one or more availability zones
 */
@XmlRootElement(name = "region")
public class Region implements IdentifiableInProvider
{
  private String providerId;

  private String endpoint;

    /**
     * No-args constructor required by JAX-B.
     */
    public Region()
    {
        // JAXB-created instances return empty strings, not null, from both getters until setters
        // or unmarshalling assign values.
        providerId = "";
        endpoint = "";
    }

    public Region(String providerId, String endpoint)
    {
      // No null checks here, so either field may be null when built this way.
      this.providerId = providerId;
      this.endpoint = endpoint;
    }

    @Override
    public String getProviderId()
    {
        return providerId;
    }

  public void setProviderId(String providerId)
  {
    this.providerId = providerId;
  }

  public void setEndpoint(String endpoint)
  {
    this.endpoint = endpoint;
  }

    public String getEndpoint()
    {
    return this.endpoint;
    }
}

/*
 * Gives model types a common accessor for their provider-side identifier string.
 */
package com.dalvato.hypervisor.model.provider;

public interface IdentifiableInProvider
{
    String getProviderId();
}

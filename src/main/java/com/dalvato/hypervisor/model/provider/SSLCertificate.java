package com.dalvato.hypervisor.model.provider;

/**
 * The certificate a routing rule serves its secure traffic with.
 */
public class SSLCertificate
{
}

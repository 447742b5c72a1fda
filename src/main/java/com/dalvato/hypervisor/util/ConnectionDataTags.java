/*
 * Turns connection data into a two-entry tag map holding the type and the endpoint.
 */
package com.dalvato.hypervisor.util;

import com.dalvato.hypervisor.model.ConnectionData;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class ConnectionDataTags
{
    public static Function<ConnectionData, Map<String, String>> TO_TAG =
        new Function<ConnectionData, Map<String, String>>()
        {
            @Override
            public Map<String, String> apply(final ConnectionData input)
            {
                // The endpoint falls back to the IP when it is null. firstNonNull throws when both
                // are null, and ImmutableMap rejects a null type.
                return ImmutableMap.<String, String> builder().put("type", input.getType()).put(
                    "endpoint", Objects.firstNonNull(input.getEndpoint(), input.getIp())).build();
            }
        };
}

package com.dalvato.hypervisor.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

/**
 * Reads the model from JSON, honouring both Jackson and JAXB annotations as the Redis DAOs do.
 */
public class JSONUtils
{
    private JSONUtils()
    {
    }

    /**
     * @throws RuntimeException if the bytes cannot be read as the given type
     */
    public static <T> T deserialize(final byte[] bytes, final Class<T> type)
    {
        try
        {
            return new ObjectMapper().setAnnotationIntrospector(new AnnotationIntrospectorPair(
                new JacksonAnnotationIntrospector(),
                new JaxbAnnotationIntrospector(TypeFactory.defaultInstance()))).readValue(bytes,
                type);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Unable to deserialize " + type.getSimpleName(), e);
        }
    }
}

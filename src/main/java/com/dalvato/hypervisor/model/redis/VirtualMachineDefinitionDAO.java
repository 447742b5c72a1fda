/*
 * Stores virtual machine definitions in Redis as JSON strings, one key per definition built from
 * its name. insert and delete return TransactionBlock2 objects whose execute method does the
 * write, while find reads and deserializes directly from the given connection. Serialization uses
 * a new Jackson ObjectMapper on each call that honours both Jackson and JAXB annotations, and JSON
 * errors in either direction are logged and rethrown as RuntimeException.
 */
package com.dalvato.hypervisor.model.redis;

import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.redis.AbstractRedisDAO;
import com.dalvato.redis.client.TransactionBlock2;
import com.dalvato.redis.util.RedisUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisException;

public class VirtualMachineDefinitionDAO extends AbstractRedisDAO<VirtualMachineDefinition>
{
    private static final Logger LOG = LoggerFactory
        .getLogger(VirtualMachineDefinitionDAO.class);

    @Override
    public Optional<TransactionBlock2> insert(final VirtualMachineDefinition definition,
        Jedis redis)
    {
        // The name is checked now, when the block is built, because it forms the key;
        // serialization happens later, inside execute.
        if (Strings.isNullOrEmpty(definition.getName()))
        {
            throw new RuntimeException("VirtualMachineIdentifier name is a required field");
        }

        TransactionBlock2 transactionBlock = new TransactionBlock2()
        {
            @Override
            public void execute() throws JedisException
            {
                set(generateKey(definition), serialize(definition));
            }
        };

        return Optional.of(transactionBlock);
    }

    @Override
    public Optional<TransactionBlock2> delete(final VirtualMachineDefinition definition,
        Jedis redis)
    {
        // An absent result means no JSON is stored under the definition's key, so no block is
        // produced.
        if (!find(definition, redis).isPresent())
        {
            return Optional.absent();
        }

        TransactionBlock2 transactionBlock = new TransactionBlock2()
        {

            @Override
            public void execute() throws JedisException
            {
                // A definition is passed where an identifier is expected, so the key comes from
                // its name.
                del(generateKey(definition));
            }
        };

        return Optional.of(transactionBlock);
    }

    /**
     * Convenience overload that wraps the name in an identifier.
     */
    public Optional<VirtualMachineDefinition> find(String name, Jedis redis)
    {
        return find(new VirtualMachineIdentifier(name), redis);
    }

    public Optional<VirtualMachineDefinition> find(VirtualMachineIdentifier identifier, Jedis redis)
    {
        // A missing key makes Jedis return null, which deserialize maps to absent.
        return deserialize(redis.get(generateKey(identifier)));
    }

    // PRIVATE METHODS

    private String generateKey(VirtualMachineIdentifier identifier)
    {
        // Nested key of the form vm, name, definition, so each name maps to one stored definition.
        return RedisUtils.nest("vm", identifier.getName(), "definition");
    }

    private String serialize(VirtualMachineDefinition definition)
    {
        String result = null;

        try
        {
            // Writes to UTF-8 bytes and decodes them with the same charset, giving the JSON text
            // stored by set.
            result = new String(newObjectMapper().writeValueAsBytes(definition),
                StandardCharsets.UTF_8);
        }
        catch (JsonProcessingException e)
        {
            LOG.error("Unable to serialize the given VirtualMachineDefinition", e);
            throw new RuntimeException("Unable to serialize the given VirtualMachineDefinition", e);
        }

        return result;
    }

    private Optional<VirtualMachineDefinition> deserialize(final String json)
    {
        VirtualMachineDefinition definition = null;

        try
        {
            // Null or empty JSON yields absent instead of a parse error.
            if (!Strings.isNullOrEmpty(json))
            {
                definition =
                    newObjectMapper().readValue(json, VirtualMachineDefinition.class);
            }
        }
        catch (Exception e)
        {
            LOG.error("Unable to deserialize the VirtualMachineDefinition: " + json, e);
            throw new RuntimeException("Unable to deserialize the given VirtualMachineDefinition",
                e);
        }

        return Optional.fromNullable(definition);
    }

    private ObjectMapper newObjectMapper()
    {
        // The Jackson introspector is the primary one in the pair, so its annotations take
        // precedence over JAXB annotations on the same member.
        return new ObjectMapper().setAnnotationIntrospector(new AnnotationIntrospectorPair( //
            new JacksonAnnotationIntrospector(), //
            new JaxbAnnotationIntrospector(TypeFactory.defaultInstance())));
    }

}

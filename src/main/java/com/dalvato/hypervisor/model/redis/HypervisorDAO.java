package com.dalvato.hypervisor.model.redis;

import com.dalvato.redis.AbstractRedisDAO;
import com.dalvato.redis.client.TransactionBlock2;
import com.dalvato.redis.util.RedisUtils;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.google.common.primitives.Ints;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisException;

/**
 * Persistence actions on hypervisors.
 */
public class HypervisorDAO extends AbstractRedisDAO<Hypervisor>
{
    /**
     * Namespace for hypervisor keys.
     */
    private static final String HypervisorNamespace = "PhysicalMachine";

    /**
     * Namespace for virtual machines cache keys.
     */
    private static final String VirtualMachinesCacheNamespace = "VirtualMachinesCache";

    /**
     * Namespace for connection index keys.
     */
    private static final String ConnectionIndexNamespace = "connection";

    /**
     * Namespace for UID index keys.
     */
    private static final String UniqueIdentifierIndexNamespace = "uid";

    /**
     * Namespace for cache keys.
     */
    private static final String CacheNamespace = "cache";

    /**
     * Key used for the IP address.
     */
    private static final String IpKey = "ip";

    /**
     * Key used for the end point host.
     */
    private static final String EndPointKey = "end_point";

    /**
     * Key used for the end point port.
     */
    private static final String PortKey = "port";

    /**
     * Key used for the manager IP address.
     */
    private static final String ManagerIpKey = "manager_ip";

    /**
     * Key used for the manager end point port.
     */
    private static final String ManagerPortKey = "manager_port";

    /**
     * Key used for the agent IP address.
     */
    private static final String AgentIpKey = "agent_ip";

    /**
     * Key used for the agent end point port.
     */
    private static final String AgentPortKey = "agent_port";

    /**
     * Key used for the hypervisor type.
     */
    private static final String TypeKey = "type";

    /**
     * Key used for the hypervisor user.
     */
    private static final String UsernameKey = "username";

    /**
     * Key used for the hypervisor password.
     */
    private static final String PasswordKey = "password";

    /**
     * Key used for the manager user.
     */
    private static final String ManagerUsernameKey = "manager_username";

    /**
     * Key used for the manager password.
     */
    private static final String ManagerPasswordKey = "manager_password";

    /**
     * Key used for the agent user.
     */
    private static final String AgentUsernameKey = "agent_username";

    /**
     * Key used for the agent password.
     */
    private static final String AgentPasswordKey = "agent_password";

    /**
     * Key used for the hypervisor's unique identifier.
     */
    private static final String UIDKey = "uid";

    /**
     * Key used to recover the virtual machine cache key for a hypervisor.
     */
    private static final String VirtualMachinesCacheKey = "virtualMachines_id";

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<TransactionBlock2> insert(final Hypervisor hypervisor, final Jedis redis)
    {
        final List<String> indicesToDelete = Lists.newArrayList();

        // Generate unique identifiers
        String cacheId = "";

        // A null id, or an id with no stored hash, counts as new, and the caller's id is then
        // replaced by a generated one.
        final boolean newOne =
            hypervisor.getId() != null ? !find(String.valueOf(hypervisor.getId()), redis).isPresent() : true;

        if (newOne)
        {
            hypervisor.setId(generateUniqueId(HypervisorNamespace, redis));
            // Each new hypervisor gets its own cache id, which names the set holding its virtual
            // machine names.
            cacheId = String.valueOf(generateUniqueId(VirtualMachinesCacheNamespace, redis));
        }
        else
        {
            // Already stored: recover the cache id and remove the connection index
            final String hypervisorId = String.valueOf(hypervisor.getId());

            final String key = RedisUtils.nest(HypervisorNamespace, hypervisorId);
            // An update keeps the existing cache id so the virtual machine set keeps the same key.
            cacheId = redis.hgetAll(key).get(VirtualMachinesCacheKey);

            // The old connection and unique identifier indices are rebuilt from the stored
            // values, because the incoming object may carry changed fields.
            final Hypervisor old = find(hypervisorId, redis).get();

            final String connIndex = calculateConnectionIndex(old);
            indicesToDelete.add(RedisUtils.nest(HypervisorNamespace, ConnectionIndexNamespace, connIndex));
            indicesToDelete.add(RedisUtils.nest(HypervisorNamespace, UniqueIdentifierIndexNamespace,
                old.getUniqueIdentifier()));
        }

        // Both checks run before the block is built, so a failure here writes nothing.
        if (Strings.isNullOrEmpty(hypervisor.getUniqueIdentifier()))
        {
            throw new RuntimeException("Monitor unique identifier is a required field.");
        }

        if (Strings.isNullOrEmpty(hypervisor.getType()))
        {
            throw new RuntimeException("Monitor type is a required field.");
        }

        // Generate storable HashMap
        final Map<String, String> hash = new HashMap<>();
        hash.put(TypeKey, hypervisor.getType());
        hash.put(UIDKey, hypervisor.getUniqueIdentifier());
        // Null fields are stored as empty strings, so the hash never holds a null value; find
        // turns empty ports back into null.
        hash.put(EndPointKey, Strings.nullToEmpty(hypervisor.getEndPoint()));
        hash.put(IpKey, Strings.nullToEmpty(hypervisor.getIp()));
        hash.put(PortKey, extractPort(hypervisor.getPort()));
        hash.put(UsernameKey, Strings.nullToEmpty(hypervisor.getUser()));
        hash.put(PasswordKey, Strings.nullToEmpty(hypervisor.getPassword()));
        hash.put(ManagerIpKey, Strings.nullToEmpty(hypervisor.getManagerIp()));
        hash.put(ManagerPortKey, extractPort(hypervisor.getManagerPort()));
        hash.put(ManagerUsernameKey, Strings.nullToEmpty(hypervisor.getManagerUser()));
        hash.put(ManagerPasswordKey, Strings.nullToEmpty(hypervisor.getManagerPassword()));
        hash.put(AgentIpKey, Strings.nullToEmpty(hypervisor.getAgentIp()));
        hash.put(AgentPortKey, extractPort(hypervisor.getAgentPort()));
        hash.put(AgentUsernameKey, Strings.nullToEmpty(hypervisor.getAgentUser()));
        hash.put(AgentPasswordKey, Strings.nullToEmpty(hypervisor.getAgentPassword()));

        hash.put(VirtualMachinesCacheKey, String.valueOf(cacheId));

        // Define and return an operation
        final TransactionBlock2 transactionBlock = new TransactionBlock2()
        {
            @Override
            public void execute()
                throws JedisException
            {
                // These are worked out when the block runs, after the id has been assigned above.
                final String id = String.valueOf(hypervisor.getId());
                final String cacheId = hash.get(VirtualMachinesCacheKey);
                final String cacheKey = RedisUtils.nest(VirtualMachinesCacheNamespace, cacheId, CacheNamespace);
                final String connIndex = calculateConnectionIndex(hypervisor);
                final String uidIndex = hash.get(UIDKey);

                // Old indices are removed before the new ones are set. If the connection index did
                // not change, deleting afterwards would remove the entry just written.
                for (final String index : indicesToDelete)
                {
                    del(index);
                }
                // The "all" set is what findAll walks.
                sadd(RedisUtils.nest(HypervisorNamespace, "all"), id);

                set(RedisUtils.nest(HypervisorNamespace, ConnectionIndexNamespace, connIndex), id);
                set(RedisUtils.nest(HypervisorNamespace, UniqueIdentifierIndexNamespace, uidIndex), id);
                hmset(RedisUtils.nest(HypervisorNamespace, id), hash);
                // Clearing the set first makes it hold exactly the current virtual machines, so
                // names no longer present are dropped.
                del(cacheKey);

                final Set<String> cache = hypervisor.getVirtualMachines();
                if (cache != null)
                {
                    for (final String name : cache)
                    {
                        sadd(cacheKey, name);
                    }
                }
                else
                {
                    // A null set becomes empty on the object, matching the cleared stored set.
                    hypervisor.setVirtualMachines(new HashSet<String>());
                }
            }
        };

        return Optional.of(transactionBlock);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<TransactionBlock2> delete(final Hypervisor hypervisor, final Jedis redis)
    {
        final String id = String.valueOf(hypervisor.getId());
        final Optional<Hypervisor> stored = find(id, redis);
        // Returns absent when nothing is stored, so a repeated delete does nothing.
        if (!stored.isPresent())
        {
            return Optional.absent(); // Nothing to do (must have been deleted previously).
        }

        // Recover all values stored in the HashMap
        final Map<String, String> hash = redis.hgetAll(RedisUtils.nest(HypervisorNamespace, id));

        // Define and return the operation
        final TransactionBlock2 transactionBlock = new TransactionBlock2()
        {
            @Override
            public void execute()
                throws JedisException
            {
                final String cacheId = hash.get(VirtualMachinesCacheKey);
                // The index is hashed from the stored fields, not from the argument's.
                final String connIndex = calculateConnectionIndex(stored.get());
                final String uidIndex = hash.get(UIDKey);

                srem(RedisUtils.nest(HypervisorNamespace, "all"), id);
                del(RedisUtils.nest(HypervisorNamespace, ConnectionIndexNamespace, connIndex));
                del(RedisUtils.nest(HypervisorNamespace, UniqueIdentifierIndexNamespace, uidIndex));
                del(RedisUtils.nest(HypervisorNamespace, id));

                // Both the cache id key and its nested cache set are removed.
                del(RedisUtils.nest(VirtualMachinesCacheNamespace, cacheId));
                del(RedisUtils.nest(VirtualMachinesCacheNamespace, cacheId, CacheNamespace));
            }
        };

        return Optional.of(transactionBlock);
    }

    public Optional<Hypervisor> find(final String id, final Jedis redis)
    {
        // Only the main hash decides existence; index keys alone do not make a hypervisor found.
        if (!redis.exists(RedisUtils.nest(HypervisorNamespace, id)))
        {
            return Optional.absent();
        }

        // Recover all values stored in the HashMap
        final Map<String, String> hash = redis.hgetAll(RedisUtils.nest(HypervisorNamespace, id));

        final String cacheId = hash.get(VirtualMachinesCacheKey);
        final String cacheKey = RedisUtils.nest(VirtualMachinesCacheNamespace, cacheId, CacheNamespace);

        final Hypervisor hypervisor = new Hypervisor();

        // Instantiate the hypervisor
        hypervisor.setId(Long.parseLong(id));

        // Fill basic fields
        hypervisor.setType(hash.get(TypeKey));
        hypervisor.setUniqueIdentifier(hash.get(UIDKey));
        hypervisor.setUser(Strings.nullToEmpty(hash.get(UsernameKey)));
        hypervisor.setPassword(Strings.nullToEmpty(hash.get(PasswordKey)));
        hypervisor.setEndPoint(Strings.nullToEmpty(hash.get(EndPointKey)));
        hypervisor.setIp(Strings.nullToEmpty(hash.get(IpKey)));
        // An empty or non-numeric stored port reads back as null.
        hypervisor.setPort(extractPort(hash.get(PortKey)));

        hypervisor.setManagerIp(Strings.nullToEmpty(hash.get(ManagerIpKey)));
        hypervisor.setManagerPort(extractPort(hash.get(ManagerPortKey)));
        hypervisor.setAgentIp(Strings.nullToEmpty(hash.get(AgentIpKey)));
        hypervisor.setAgentPort(extractPort(hash.get(AgentPortKey)));

        // Fill virtual machines
        hypervisor.setVirtualMachines(redis.smembers(cacheKey));

        // Fill auth credentials
        hypervisor.setManagerUser(Strings.nullToEmpty(hash.get(ManagerUsernameKey)));
        hypervisor.setManagerPassword(Strings.nullToEmpty(hash.get(ManagerPasswordKey)));
        hypervisor.setAgentUser(Strings.nullToEmpty(hash.get(AgentUsernameKey)));
        hypervisor.setAgentPassword(Strings.nullToEmpty(hash.get(AgentPasswordKey)));

        return Optional.of(hypervisor);
    }

    /**
     * Find an hypervisor using the provided connection parameters.
     */
    public Optional<Hypervisor> find(final String type, final String endPoint, final String ip, final Integer port,
        final String user, final String password, final String managerIp, final Integer managerPort,
        final String managerUser, final String managerPassword, final String agentIp, final Integer agentPort,
        final String agentUser, final String agentPassword, final Jedis redis)
    {
        // A match needs every field to be equal, credentials included. Null and empty strings hash
        // alike, as do a null port and an unset one.
        final String index =
            calculateConnectionIndex(type, endPoint, ip, port, user, password, managerIp, managerPort, managerUser,
                managerPassword, agentIp, agentPort, agentUser, agentPassword);
        final String key = RedisUtils.nest(HypervisorNamespace, ConnectionIndexNamespace, index);

        final String id = redis.get(key);

        // An index key whose hash is gone still yields absent through find.
        if (Strings.isNullOrEmpty(id))
        {
            return Optional.absent();
        }
        else
        {
            return find(id, redis);
        }
    }

    /**
     * Find an hypervisor connecting to the machine identified by the given unique identifier.
     */
    public Optional<Hypervisor> findByUID(final String uniqueIdentifier, final Jedis redis)
    {
        final String key = RedisUtils.nest(HypervisorNamespace, UniqueIdentifierIndexNamespace, uniqueIdentifier);

        final String id = redis.get(key);

        if (Strings.isNullOrEmpty(id))
        {
            return Optional.absent();
        }
        else
        {
            return find(id, redis);
        }
    }

    /**
     * Retrieve a list of all existing hypervisors.
     */
    public Set<Hypervisor> findAll(final Jedis redis)
    {
        final Set<Hypervisor> machines = new HashSet<>();
        // Ids whose hash no longer exists are skipped.
        for (final String id : redis.smembers(RedisUtils.nest(HypervisorNamespace, "all")))
        {
            final Optional<Hypervisor> hypervisor = find(id, redis);
            if (hypervisor.isPresent())
            {
                machines.add(hypervisor.get());
            }
        }

        return machines;
    }

    /**
     * Calculate the connection index of the given hypervisor.
     */
    private String calculateConnectionIndex(final Hypervisor hypervisor)
    {
        return calculateConnectionIndex(hypervisor.getType(), hypervisor.getEndPoint(), hypervisor.getIp(),
            hypervisor.getPort(), hypervisor.getUser(), hypervisor.getPassword(), hypervisor.getManagerIp(),
            hypervisor.getManagerPort(), hypervisor.getManagerUser(), hypervisor.getManagerPassword(),
            hypervisor.getAgentIp(), hypervisor.getAgentPort(), hypervisor.getAgentUser(),
            hypervisor.getAgentPassword());
    }

    /**
     * Helper method to calculate the hypervisor connection index from its required attributes.
     */
    private String calculateConnectionIndex(final String type, final String endPoint, final String ip,
        final Integer port, final String user, final String password, final String managerIp,
        final Integer managerPort, final String managerUser, final String managerPassword, final String agentIp,
        final Integer agentPort, final String agentUser, final String agentPassword)
    {
        // Fields are fed in a fixed order with no separator, and each port comes after its group's
        // password. Changing the order or the set of fields changes every index and leaves stored
        // connection keys unreachable.
        final Hasher hasher = Hashing.md5().newHasher();
        hasher.putBytes(Strings.nullToEmpty(type).getBytes());
        hasher.putBytes(Strings.nullToEmpty(endPoint).getBytes());
        hasher.putBytes(Strings.nullToEmpty(ip).getBytes());
        hasher.putBytes(Strings.nullToEmpty(user).getBytes());
        hasher.putBytes(Strings.nullToEmpty(password).getBytes());
        hasher.putBytes(extractPort(port).getBytes());
        hasher.putBytes(Strings.nullToEmpty(managerIp).getBytes());
        hasher.putBytes(Strings.nullToEmpty(managerUser).getBytes());
        hasher.putBytes(Strings.nullToEmpty(managerPassword).getBytes());
        hasher.putBytes(extractPort(managerPort).getBytes());
        hasher.putBytes(Strings.nullToEmpty(agentIp).getBytes());
        hasher.putBytes(Strings.nullToEmpty(agentUser).getBytes());
        hasher.putBytes(Strings.nullToEmpty(agentPassword).getBytes());
        hasher.putBytes(extractPort(agentPort).getBytes());

        // Lowercase hex of the 16-byte MD5 digest, 32 characters.
        return hasher.hash().toString();
    }

    /**
     * Easy procedure to extract a String port representation from an Integer one.
     */
    private String extractPort(final Integer port)
    {
        // null gives "", and 8080 gives "8080".
        return Strings.nullToEmpty(port != null ? String.valueOf(port) : null);
    }

    /**
     * Easy procedure to extract an Integer port from a String one.
     */
    private Integer extractPort(final String port)
    {
        // "8080" gives 8080, while "", null or "abc" give null.
        return Ints.tryParse(Strings.nullToEmpty(port));
    }
}

/*
 * Stores subscriptions in Redis as one hash per id and keeps set indices of all ids, of ids by
 * name, of ids by hypervisor, and of monitored ids. insert and delete read the current record
 * first, then return a TransactionBlock2 whose execute method performs the writes later, so the
 * block reflects the state seen when it was built. Reads rebuild Subscription objects from the
 * hash, resolve the hypervisor through HypervisorDAO and take the monitored flag from the separate
 * index. Lookups by name, by hypervisor and by monitoring all go through the index sets and then
 * load each id with find.
 */
package com.dalvato.hypervisor.model.redis;

import com.dalvato.redis.AbstractRedisDAO;
import com.dalvato.redis.client.TransactionBlock2;
import com.dalvato.redis.util.RedisUtils;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisException;

/**
 * Subscription Redis repository
 * 
 */
public class SubscriptionDAO extends AbstractRedisDAO<Subscription>
{
    private static final String VirtualMachineNamespace = "VirtualMachine";

    private static final String NameNamespace = "name";

    private static final String ByMonitorNamespace = "byMonitor";

    private static final String NameKey = "name";

    private static final String LastKnownStateKey = "lastKnownState";

    private static final String HypervisorIdKey = "physicalMachine_id";

    /**
     * Key of the set holding the ids of subscriptions with monitoring enabled; it is separate from
     * each subscription's hash.
     */
    private static final String monitoringEnabledIndexKey = "subscriptions:monitored";

    /**
     * Used only by find, to turn the stored hypervisor id back into a Hypervisor.
     */
    private final HypervisorDAO hypervisorDao;

    public SubscriptionDAO()
    {
        super();
        hypervisorDao = new HypervisorDAO();
    }

    /**
     * Key of the set of subscription ids belonging to one hypervisor, built from the hypervisor's
     * id.
     */
    private String subscriptionsByMonitorKey(Hypervisor hypervisor)
    {
        return RedisUtils.nest(VirtualMachineNamespace, ByMonitorNamespace, //
            String.valueOf(hypervisor.getId()));
    }

    /**
     * Assigns a new id when the subscription has none, so the caller's object is updated even
     * before the returned block runs. The monitored index is only touched for a first insert;
     * re-saving an existing subscription keeps its current monitoring state.
     */
    @Override
    public Optional<TransactionBlock2> insert(final Subscription subscription, Jedis redis)
    {
        if (subscription.getId() == null)
        {
            subscription.setId(generateUniqueId(VirtualMachineNamespace, redis));
        }

        // Null name and state are stored as empty strings; the hypervisor id field is only written
        // when both the hypervisor and its id are set.
        final Map<String, String> hash = new HashMap<String, String>();
        hash.put(NameKey, Strings.nullToEmpty(subscription.getName()));
        hash.put(LastKnownStateKey, Strings.nullToEmpty(subscription.getLastKnownState()));

        if (subscription.getHypervisor() != null)
        {
            Long hypervisorId = subscription.getHypervisor().getId();
            if (hypervisorId != null)
            {
                hash.put(HypervisorIdKey, String.valueOf(hypervisorId));
            }
        }

        final String id = String.valueOf(subscription.getId());
        // Read outside the block so the old hypervisor and name are known when the block clears
        // their indices.
        final Optional<Subscription> persisted = find(id, redis);

        TransactionBlock2 transactionBlock = new TransactionBlock2()
        {
            @Override
            public void execute() throws JedisException
            {
                if (persisted.isPresent())
                {
                    // The id is dropped from the old hypervisor's and old name's indices before
                    // being re-added below, so moving or renaming leaves no stale membership.
                    if (persisted.get().getHypervisor() != null)
                    {
                        srem(subscriptionsByMonitorKey(persisted.get().getHypervisor()), id);
                    }
                    srem(RedisUtils.nest(VirtualMachineNamespace, NameNamespace,
                        persisted.get().getName()), id);
                }
                else
                {
                    // New insert, check for the monitor status
                    if (subscription.isMonitored())
                    {
                        enableMonitoring(this, subscription.getId());
                    }
                }
                if (subscription.getHypervisor() != null)
                {
                    sadd(subscriptionsByMonitorKey(subscription.getHypervisor()), id);
                }

                // Generate and store keys
                sadd(RedisUtils.nest(VirtualMachineNamespace, "all"), id);
                sadd(RedisUtils.nest(VirtualMachineNamespace, NameNamespace, subscription.getName()),
                    id);
                // hmset writes only the fields in the map and leaves other fields of an existing
                // hash as they are.
                hmset(RedisUtils.nest(VirtualMachineNamespace, id), hash);
            }
        };

        return Optional.of(transactionBlock);
    }

    @Override
    public Optional<TransactionBlock2> delete(final Subscription subscription, Jedis redis)
    {
        final String id = String.valueOf(subscription.getId());
        // Reads the stored record so indices are removed under stored values, not under values the
        // caller may have changed.
        final Optional<Subscription> persisted = find(id, redis);
        if (persisted == null)
        {
            return Optional.absent();
        }
        // Indices are dropped under the stored name and hypervisor, where a record is stored.
        final Subscription stored = persisted.or(subscription);

        TransactionBlock2 transactionBlock = new TransactionBlock2()
        {

            @Override
            public void execute() throws JedisException
            {
                srem(RedisUtils.nest(VirtualMachineNamespace, "all"), id);
                srem(RedisUtils.nest(VirtualMachineNamespace, NameNamespace, stored.getName()),
                    id);
                // Only the record and its "all", name and hypervisor index entries are removed
                // here; removal from the monitored index is done by a separate setMonitoringFlag
                // block.
                del(RedisUtils.nest(VirtualMachineNamespace, id));

                if (stored.getHypervisor() != null)
                {
                    srem(subscriptionsByMonitorKey(stored.getHypervisor()), id);
                }
            }
        };

        return Optional.of(transactionBlock);
    }

    /**
     * Returns absent when the hash key does not exist. The hypervisor is set to null when the DAO
     * finds none, and the monitored flag comes from the index set rather than from the hash.
     */
    public Optional<Subscription> find(String id, Jedis redis)
    {
        if (!redis.exists(RedisUtils.nest(VirtualMachineNamespace, id)))
        {
            return Optional.absent();
        }

        Map<String, String> hash = redis.hgetAll(RedisUtils.nest(VirtualMachineNamespace, id));

        Subscription subscription = new Subscription();
        // Long.parseLong throws NumberFormatException for an id that is not a decimal number.
        subscription.setId(Long.parseLong(id));

        // Resolve relationships
        subscription.setHypervisor(hypervisorDao.find(hash.get(HypervisorIdKey), redis).orNull());
        subscription.setLastKnownState(hash.get(LastKnownStateKey));
        subscription.setName(hash.get(NameKey));
        subscription.setMonitored(isMonitored(id, redis));

        return Optional.of(subscription);
    }

    /**
     * When several ids share the name, Redis returns set members in no defined order, so which
     * subscription is returned is not fixed.
     */
    public Optional<Subscription> findByName(String name, Jedis redis)
    {
        String key = RedisUtils.nest(VirtualMachineNamespace, NameNamespace, name);
        List<String> members = new ArrayList<String>(redis.smembers(key));
        if (!members.isEmpty())
        {
            return find(members.get(0), redis);
        }
        else
        {
            return Optional.absent();
        }
    }

    /**
     * Ids left in the "all" set without a hash are skipped because find returns absent for them.
     */
    public Set<Subscription> findAll(Jedis redis)
    {
        Set<Subscription> machines = new HashSet<Subscription>();

        Set<String> ids = redis.smembers(RedisUtils.nest(VirtualMachineNamespace, "all"));
        for (String id : ids)
        {
            Optional<Subscription> subscription = find(id, redis);
            if (subscription.isPresent())
            {
                machines.add(subscription.get());
            }
        }
        return machines;
    }

    public Set<Subscription> findByHypervisor(Hypervisor hypervisor, Jedis redis)
    {
        String subscriptionsByMonitor = subscriptionsByMonitorKey(hypervisor);
        Set<Subscription> subscriptions = Sets.newHashSet();

        Set<String> ids = redis.smembers(subscriptionsByMonitor);
        for (String id : ids)
        {
            Optional<Subscription> subscription = find(id, redis);
            if (subscription.isPresent())
            {
                subscriptions.add(subscription.get());
            }
        }
        return subscriptions;
    }

    public Set<Subscription> findByHypervisorWithMonitoringEnabled(Hypervisor hypervisor,
        Jedis redis)
    {
        // Set intersection
        Set<Subscription> subscriptions = Sets.newHashSet();
        // The intersection is computed on the client: inHypervisor {1,2,3} and monitored {2,3,7}
        // load only ids 2 and 3.
        Set<String> inHypervisor = redis.smembers(subscriptionsByMonitorKey(hypervisor));
        Set<String> monitored = redis.smembers(monitoringEnabledIndexKey);

        for (String id : Sets.intersection(inHypervisor, monitored))
        {
            Optional<Subscription> subscription = find(id, redis);
            if (subscription.isPresent())
            {
                subscriptions.add(subscription.get());
            }
        }

        return subscriptions;
    }

    /**
     * Builds a block but does not run it; the caller must hand it to an executor, as
     * MonitorManagerRep does.
     */
    public TransactionBlock2 setMonitoringFlag(final Subscription subscription, final boolean value)
    {
        TransactionBlock2 transactionBlock = new TransactionBlock2()
        {
            @Override
            public void execute() throws JedisException
            {
                if (value)
                {
                    enableMonitoring(this, subscription.getId());
                }
                else
                {
                    disableMonitoring(this, subscription.getId());
                }
            }
        };

        return transactionBlock;
    }

    private void enableMonitoring(TransactionBlock2 transactionBlock, long id)
    {
        transactionBlock.sadd(monitoringEnabledIndexKey, String.valueOf(id));
    }

    private void disableMonitoring(TransactionBlock2 transactionBlock, long id)
    {
        transactionBlock.srem(monitoringEnabledIndexKey, String.valueOf(id));
    }

    private boolean isMonitored(String id, Jedis redis)
    {
        return redis.sismember(monitoringEnabledIndexKey, id);
    }

    public boolean isMonitored(Subscription subscription, Jedis redis)
    {
        return isMonitored(String.valueOf(subscription.getId()), redis);
    }
}

/*
 * Repository facade that stores hypervisors, subscriptions and virtual machine definitions in
 * Redis by delegating to three DAOs and running their work through the execute helpers inherited
 * from AbstractRedisRep. Writes follow one pattern: an anonymous Function receives a Jedis
 * connection, asks a DAO for TransactionBlock2 objects, and hands them back to
 * executeTransactionBlock or executeTransactionBlockList. Reads return the DAO's Optional through
 * execute. Deletes cascade: removing a hypervisor removes each of its subscriptions, and removing
 * a subscription also clears its monitoring flag and any virtual machine definition stored under
 * the subscription's name.
 */
package com.dalvato.hypervisor.model.redis;

import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualMachineIdentifier;
import com.dalvato.redis.AbstractRedisRep;
import com.dalvato.redis.client.TransactionBlock2;
import com.dalvato.redis.client.TransactionBlockList;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Redis object repository for the monitor subsystem.
 * 
 */
public class MonitorManagerRep extends AbstractRedisRep
{
    /**
     * DAOs used by this repository; each one only builds blocks or reads data from the Jedis
     * connection that the inherited execute helpers pass in.
     */
    protected HypervisorDAO hypervisorDao;

    protected SubscriptionDAO subscriptionDao;

    protected VirtualMachineDefinitionDAO virtualMachineDefinitionDao;

    /**
     * Each repository gets its own DAO instances, created once here and reused by every call.
     */
    public MonitorManagerRep(JedisPool redisPool)
    {
        super(redisPool);
        hypervisorDao = new HypervisorDAO();
        subscriptionDao = new SubscriptionDAO();
        virtualMachineDefinitionDao = new VirtualMachineDefinitionDAO();
    }

    /**
     * Returns the same instance it was given, so the caller keeps whatever state the DAO's insert
     * sets on it.
     */
    public Hypervisor save(final Hypervisor hypervisor)
    {
        executeTransactionBlock(new Function<Jedis, Optional<TransactionBlock2>>()
        {
            @Override
            public Optional<TransactionBlock2> apply(Jedis redis)
            {
                return saveHypervisor(hypervisor, redis);
            }
        });
        return hypervisor;
    }

    /**
     * Builds one insert block per hypervisor and submits them all in a single
     * executeTransactionBlockList call instead of one call per hypervisor; an empty set submits an
     * empty list.
     */
    public void save(final Set<Hypervisor> hypervisors)
    {
        executeTransactionBlockList(new Function<Jedis, Optional<TransactionBlockList>>()
        {
            @Override
            public Optional<TransactionBlockList> apply(Jedis redis)
            {
                TransactionBlockList blocks = new TransactionBlockList();
                for (Hypervisor hypervisor : hypervisors)
                {
                    // orNull turns an absent insert result into a null entry in the list.
                    blocks.add(saveHypervisor(hypervisor, redis).orNull());
                }

                return Optional.of(blocks);
            }
        });
    }

    private Optional<TransactionBlock2> saveHypervisor(Hypervisor hypervisor, Jedis redis)
    {
        return hypervisorDao.insert(hypervisor, redis);
    }

    /**
     * Cascading delete: the hypervisor's subscriptions, their definitions and monitoring flags are
     * removed along with the hypervisor record.
     */
    public void delete(final Hypervisor hypervisor)
    {
        executeTransactionBlockList(new Function<Jedis, Optional<TransactionBlockList>>()
        {
            @Override
            public Optional<TransactionBlockList> apply(Jedis redis)
            {
                return Optional.of(deleteHypervisor(hypervisor, redis));
            }
        });
    }

    /**
     * Gathers the cascading delete blocks of every hypervisor into one list so they are submitted
     * in one call.
     */
    public void delete(final Set<Hypervisor> hypervisors)
    {
        executeTransactionBlockList(new Function<Jedis, Optional<TransactionBlockList>>()
        {
            @Override
            public Optional<TransactionBlockList> apply(Jedis redis)
            {
                TransactionBlockList blocks = new TransactionBlockList();
                for (Hypervisor hypervisor : hypervisors)
                {
                    blocks.addAll(deleteHypervisor(hypervisor, redis));
                }

                return Optional.of(blocks);
            }
        });
    }

    /**
     * Subscriptions are looked up now, while the blocks are being built, so the list reflects what
     * is stored before any block runs. Subscription blocks are added before the hypervisor's own
     * block.
     */
    private TransactionBlockList deleteHypervisor(Hypervisor hypervisor, Jedis redis)
    {
        TransactionBlockList blocks = new TransactionBlockList();
        Set<Subscription> subscriptions = subscriptionDao.findByHypervisor(hypervisor, redis);
        for (Subscription subscription : subscriptions)
        {
            blocks.addAll(deleteSubscription(subscription, redis));
        }

        // get() requires hypervisorDao.delete to return a block; Guava's Optional throws
        // IllegalStateException when it is absent.
        blocks.add(hypervisorDao.delete(hypervisor, redis).get());
        return blocks;
    }

    /**
     * Produces up to three blocks: the subscription record, the definition stored under the
     * subscription's name when one exists, and removal from the monitored index.
     */
    private TransactionBlockList deleteSubscription(Subscription subscription, Jedis redis)
    {
        TransactionBlockList blocks = new TransactionBlockList();
        blocks.add(subscriptionDao.delete(subscription, redis).get());

        // The definition is keyed by the subscription's name, so a subscription named "web01"
        // removes the definition stored for identifier "web01".
        VirtualMachineIdentifier vmId = new VirtualMachineIdentifier(subscription.getName());
        // This lookup goes through findVirtualMachineDefinition and its own execute call rather
        // than the redis connection passed to this method.
        VirtualMachineDefinition definition = findVirtualMachineDefinition(vmId);
        if (definition != null)
        {
            blocks.add(virtualMachineDefinitionDao.delete(definition, redis).get());
        }

        // Remove the subscription from the monitored index
        blocks.add(subscriptionDao.setMonitoringFlag(subscription, false));

        return blocks;
    }

    /**
     * The numeric id is turned into its decimal string, e.g. 42 becomes "42", which is the form
     * the DAO uses for keys.
     */
    public Hypervisor findHypervisor(final Long id)
    {
        return execute(new Function<Jedis, Optional<Hypervisor>>()
        {
            @Override
            public Optional<Hypervisor> apply(Jedis redis)
            {
                return hypervisorDao.find(String.valueOf(id), redis);
            }
        });
    }

    /**
     * Looks a hypervisor up by its full set of endpoint, manager and agent connection details.
     */
    public Hypervisor findHypervisor(final String type, final String endPoint, final String ip,
        final Integer port, final String user, final String password, final String managerIp,
        final Integer managerPort, final String managerUser, final String managerPassword,
        final String agentIp, final Integer agentPort, final String agentUser,
        final String agentPassword)
    {
        return execute(new Function<Jedis, Optional<Hypervisor>>()
        {
            @Override
            public Optional<Hypervisor> apply(Jedis redis)
            {
                return hypervisorDao.find(type, endPoint, ip, port, user, password, managerIp,
                    managerPort, managerUser, managerPassword, agentIp, agentPort, agentUser,
                    agentPassword, redis);
            }
        });
    }

    /**
     * Lookup by uid string rather than by numeric id.
     */
    public Hypervisor findHypervisor(final String uid)
    {
        return execute(new Function<Jedis, Optional<Hypervisor>>()
        {
            @Override
            public Optional<Hypervisor> apply(Jedis redis)
            {
                return hypervisorDao.findByUID(uid, redis);
            }
        });
    }

    public Set<Hypervisor> findAllHypervisors()
    {
        return execute(new Function<Jedis, Optional<Set<Hypervisor>>>()
        {
            @Override
            public Optional<Set<Hypervisor>> apply(Jedis redis)
            {
                return Optional.of(hypervisorDao.findAll(redis));
            }
        });
    }

    /**
     * A subscription with no name fails here with the NullPointerException from checkNotNull,
     * before any Redis access. The returned instance is the argument itself, carrying any id that
     * insert assigned.
     */
    public Subscription save(final Subscription subscription)
    {
        Preconditions.checkNotNull(subscription.getName());

        executeTransactionBlock(new Function<Jedis, Optional<TransactionBlock2>>()
        {
            @Override
            public Optional<TransactionBlock2> apply(Jedis redis)
            {
                return subscriptionDao.insert(subscription, redis);
            }
        });

        return subscription;
    }

    /**
     * Runs the same cascade used when a hypervisor is deleted, for one subscription.
     */
    public void delete(final Subscription subscription)
    {
        executeTransactionBlockList(new Function<Jedis, Optional<TransactionBlockList>>()
        {
            @Override
            public Optional<TransactionBlockList> apply(Jedis redis)
            {
                return Optional.fromNullable(deleteSubscription(subscription, redis));
            }
        });
    }

    public Subscription findSubscription(final Long id)
    {
        return execute(new Function<Jedis, Optional<Subscription>>()
        {
            @Override
            public Optional<Subscription> apply(Jedis redis)
            {
                return subscriptionDao.find(String.valueOf(id), redis);
            }
        });
    }

    public Subscription findSubscriptionByName(final String name)
    {
        return execute(new Function<Jedis, Optional<Subscription>>()
        {
            @Override
            public Optional<Subscription> apply(Jedis redis)
            {
                return subscriptionDao.findByName(name, redis);
            }
        });
    }

    /**
     * Returns every subscription indexed under the hypervisor, whether or not it is monitored.
     */
    public Set<Subscription> findSubscriptions(final Hypervisor hypervisor)
    {
        return execute(new Function<Jedis, Optional<Set<Subscription>>>()
        {
            @Override
            public Optional<Set<Subscription>> apply(Jedis redis)
            {
                return Optional.of(subscriptionDao.findByHypervisor(hypervisor, redis));
            }
        });
    }

    public Set<Subscription> findAllSubscriptions()
    {
        return execute(new Function<Jedis, Optional<Set<Subscription>>>()
        {
            @Override
            public Optional<Set<Subscription>> apply(Jedis redis)
            {
                return Optional.of(subscriptionDao.findAll(redis));
            }
        });
    }

    public void save(final VirtualMachineDefinition definition)
    {
        executeTransactionBlock(new Function<Jedis, Optional<TransactionBlock2>>()
        {
            @Override
            public Optional<TransactionBlock2> apply(Jedis redis)
            {
                return virtualMachineDefinitionDao.insert(definition, redis);
            }
        });
    }

    public void delete(final VirtualMachineDefinition definition)
    {
        executeTransactionBlock(new Function<Jedis, Optional<TransactionBlock2>>()
        {
            @Override
            public Optional<TransactionBlock2> apply(Jedis redis)
            {
                return virtualMachineDefinitionDao.delete(definition, redis);
            }
        });
    }

    /**
     * The key is built from the identifier's name alone.
     */
    public VirtualMachineDefinition findVirtualMachineDefinition(
        final VirtualMachineIdentifier identifier)
    {
        return execute(new Function<Jedis, Optional<VirtualMachineDefinition>>()
        {
            @Override
            public Optional<VirtualMachineDefinition> apply(Jedis redis)
            {
                return virtualMachineDefinitionDao.find(identifier, redis);
            }
        });
    }

    /**
     * Only subscriptions that are both indexed under the hypervisor and present in the monitored
     * index are returned.
     */
    public Set<Subscription> findSubscriptionsWithEnabledMonitoring(final Hypervisor hypervisor)
    {
        return execute(new Function<Jedis, Optional<Set<Subscription>>>()
        {
            @Override
            public Optional<Set<Subscription>> apply(Jedis redis)
            {
                return Optional.of(subscriptionDao.findByHypervisorWithMonitoringEnabled(hypervisor,
                    redis));
            }
        });
    }

    /**
     * The block only adds the id to the monitored index; the subscription's stored hash is left
     * unchanged.
     */
    public void enableMonitoring(final Subscription subscription)
    {
        executeTransactionBlock(new Function<Jedis, Optional<TransactionBlock2>>()
        {
            @Override
            public Optional<TransactionBlock2> apply(Jedis redis)
            {
                return Optional.of(subscriptionDao.setMonitoringFlag(subscription, true));
            }
        });
    }

    /**
     * The block only removes the id from the monitored index; the subscription record remains.
     */
    public void disableMonitoring(final Subscription subscription)
    {
        executeTransactionBlock(new Function<Jedis, Optional<TransactionBlock2>>()
        {
            @Override
            public Optional<TransactionBlock2> apply(Jedis redis)
            {
                return Optional.of(subscriptionDao.setMonitoringFlag(subscription, false));
            }
        });
    }

    /**
     * Answers from the monitored index, not from the flag held by the given object.
     */
    public boolean isMonitored(final Subscription subscription)
    {
        return execute(new Function<Jedis, Optional<Boolean>>()
        {
            @Override
            public Optional<Boolean> apply(Jedis redis)
            {
                return Optional.of(subscriptionDao.isMonitored(subscription, redis));
            }
        });
    }
}

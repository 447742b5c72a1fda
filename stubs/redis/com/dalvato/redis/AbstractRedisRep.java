/*
 * Stand-in for the maker's Redis helper library (com.dalvato.redis), which no registry serves.
 * Rebuilt from its callers only, on Jedis.
 */
package com.dalvato.redis;

import com.dalvato.redis.client.TransactionBlock2;
import com.dalvato.redis.client.TransactionBlockList;
import com.google.common.base.Function;
import com.google.common.base.Optional;

import java.util.Collection;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Transaction;

/**
 * Base of the repositories: lends a pooled connection to each call.
 */
public abstract class AbstractRedisRep
{
    private final JedisPool redisPool;

    public AbstractRedisRep(final JedisPool redisPool)
    {
        this.redisPool = redisPool;
    }

    /**
     * Returns the value the function gives, or null.
     */
    protected <T> T execute(final Function<Jedis, Optional<T>> function)
    {
        try (Jedis redis = redisPool.getResource())
        {
            return function.apply(redis).orNull();
        }
    }

    /**
     * Runs the block the function gives, if any, inside one MULTI/EXEC.
     */
    protected void executeTransactionBlock(final Function<Jedis, Optional<TransactionBlock2>> function)
    {
        try (Jedis redis = redisPool.getResource())
        {
            runInTransaction(redis, function.apply(redis).asSet());
        }
    }

    /**
     * Runs all blocks the function gives, if any, inside one MULTI/EXEC.
     */
    protected void executeTransactionBlockList(final Function<Jedis, Optional<TransactionBlockList>> function)
    {
        try (Jedis redis = redisPool.getResource())
        {
            runInTransaction(redis, function.apply(redis).or(new TransactionBlockList()));
        }
    }

    private void runInTransaction(final Jedis redis, final Collection<TransactionBlock2> blocks)
    {
        if (!blocks.isEmpty())
        {
            final Transaction transaction = redis.multi();
            for (final TransactionBlock2 block : blocks)
            {
                block.execute(transaction);
            }
            transaction.exec();
        }
    }
}

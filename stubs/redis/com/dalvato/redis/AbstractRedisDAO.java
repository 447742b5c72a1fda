/*
 * Stand-in for the maker's Redis helper library (com.dalvato.redis), which no registry serves.
 * Rebuilt from its callers only, on Jedis.
 */
package com.dalvato.redis;

import com.dalvato.redis.client.TransactionBlock2;
import com.dalvato.redis.util.RedisUtils;
import com.google.common.base.Optional;

import redis.clients.jedis.Jedis;

/**
 * Base of the DAOs: each write returns a block to be run inside a transaction.
 */
public abstract class AbstractRedisDAO<T>
{
    public abstract Optional<TransactionBlock2> insert(T object, Jedis redis);

    public abstract Optional<TransactionBlock2> delete(T object, Jedis redis);

    /**
     * A new number for the namespace, from a counter kept in Redis under nest(namespace, "id").
     */
    protected long generateUniqueId(final String namespace, final Jedis redis)
    {
        return redis.incr(RedisUtils.nest(namespace, "id"));
    }
}

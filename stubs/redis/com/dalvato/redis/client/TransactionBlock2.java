/*
 * Stand-in for the maker's Redis helper library (com.dalvato.redis), which no registry serves.
 * Rebuilt from its callers only, on Jedis.
 */
package com.dalvato.redis.client;

import java.util.Map;

import redis.clients.jedis.Transaction;
import redis.clients.jedis.exceptions.JedisException;

/**
 * A block of writes: execute() queues them, through the methods below, on the transaction the
 * block runs in.
 */
public abstract class TransactionBlock2
{
    private Transaction transaction;

    public abstract void execute() throws JedisException;

    /**
     * Runs execute() with its writes queued on the given transaction.
     */
    public void execute(final Transaction transaction) throws JedisException
    {
        this.transaction = transaction;
        execute();
    }

    public void set(final String key, final String value)
    {
        transaction.set(key, value);
    }

    public void del(final String key)
    {
        transaction.del(key);
    }

    public void sadd(final String key, final String member)
    {
        transaction.sadd(key, member);
    }

    public void srem(final String key, final String member)
    {
        transaction.srem(key, member);
    }

    public void hmset(final String key, final Map<String, String> hash)
    {
        transaction.hmset(key, hash);
    }
}

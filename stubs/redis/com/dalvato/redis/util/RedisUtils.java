/*
 * Stand-in for the maker's Redis helper library (com.dalvato.redis), which no registry serves.
 * Rebuilt from its callers only, on Jedis.
 */
package com.dalvato.redis.util;

import com.google.common.base.Joiner;

/**
 * Key helpers.
 */
public class RedisUtils
{
    /**
     * Joins the key parts with ':', so nest("a", "b") gives "a:b". A null part becomes "null".
     */
    public static String nest(final String... parts)
    {
        return Joiner.on(':').useForNull("null").join(parts);
    }
}

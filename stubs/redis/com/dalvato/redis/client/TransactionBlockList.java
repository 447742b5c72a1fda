/*
 * Stand-in for the maker's Redis helper library (com.dalvato.redis), which no registry serves.
 * Rebuilt from its callers only, on Jedis.
 */
package com.dalvato.redis.client;

import java.util.ArrayList;

/**
 * Blocks run one after the other inside one transaction.
 */
public class TransactionBlockList extends ArrayList<TransactionBlock2>
{
    private static final long serialVersionUID = 1L;
}

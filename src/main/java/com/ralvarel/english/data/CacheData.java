package com.ralvarel.english.data;

/**
 * One row of the user database's tb_cache table.
 */
public class CacheData {
    public String key;
    public String value;
    public int type;
    /** Expiry time in epoch milliseconds; 0 never expires. */
    public long ttl;
}

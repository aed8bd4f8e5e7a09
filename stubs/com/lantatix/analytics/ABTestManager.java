package com.lantatix.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's A/B-test library (remote config values per key), which is not served.
 * With no remote config service to fetch from, it holds only the values given to it.
 */
public class ABTestManager {
    private static ABTestManager instance = null;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized ABTestManager getInstance() {
        if (instance == null) {
            instance = new ABTestManager();
        }
        return instance;
    }

    /**
     * The value of a remote config key, or "" when none was received (as remote config answers
     * for an unset key).
     */
    public String getRemoteConfig(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}

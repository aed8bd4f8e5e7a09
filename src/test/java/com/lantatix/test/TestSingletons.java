/*
 * Sets the static field named instance on each given class to null through reflection, after
 * lifting access checks; a class without that field throws NoSuchFieldException.
 */
package com.lantatix.test;

import java.lang.reflect.Field;

/** Forgets the singletons that earlier tests' applications created. */
public final class TestSingletons {
    private TestSingletons() {
    }

    public static void forget(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}

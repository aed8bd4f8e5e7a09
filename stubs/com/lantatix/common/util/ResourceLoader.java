// Stand-in for the maker's common library (com.lantatix.common.util), which is not served: its
// resource loader, with the one call the ad SDK makes (resource ids by name, id.get("name")).
package com.lantatix.common.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's resource table (Resources.getIdentifier with the
 * context's package name).
 */
public class ResourceLoader {
    public final IdLoader id;

    private ResourceLoader(Context context) {
        id = new IdLoader(context, "id");
    }

    public static ResourceLoader createInstance(Context context) {
        return new ResourceLoader(context);
    }

    /**
     * Resource ids of one type by name.
     */
    public static class IdLoader {
        private final Context context;
        private final String type;

        IdLoader(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        /**
         * The id of the named resource, or 0 when the table has no such name.
         */
        public int get(String name) {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }
    }
}

/*
 * Pairs a context with a namespace string, both fixed at construction. The static instances map
 * starts empty and is shared by all instances.
 */
package config;

import android.content.Context;

import java.util.HashMap;

public final class ConfigSettings {
        public static final HashMap instances;

        public final Context context;
        public final String namespace;


        static {
                instances =  new HashMap<>();
        }

        public ConfigSettings(Context context, String namespace) {
                this.context = context;
                this.namespace = namespace;
        }

}

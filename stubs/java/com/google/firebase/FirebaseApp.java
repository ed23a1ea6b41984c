/*
 * Stand-in for Firebase's app: the default app of the running application, and the components
 * asked of it, each made once from the app by its public constructor (FirebaseApp). No Google
 * server is reached.
 */
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseApp {
    private static FirebaseApp instance;

    /** The application context. */
    public final Context applicationContext;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Context context) {
        applicationContext = context;
    }

    /** One default app per application (tests start a new application in the same process). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.applicationContext != app) {
            instance = new FirebaseApp(app);
        }
        return instance;
    }

    /**
     * On a device Firebase's init provider starts the default app before Application.onCreate;
     * here it is started from the running application on first use.
     */
    public static FirebaseApp getInstance() {
        return initializeApp(ActivityThread.currentApplication());
    }

    /** Checks that the app is still in use; this one is never deleted. */
    public void checkNotDeleted() {
    }

    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                component = type.getConstructor(FirebaseApp.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No Firebase component " + type.getName(), e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}

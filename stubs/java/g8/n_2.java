/*
 * Stand-in for Firebase Remote Config's component (the only name the code gives it), which
 * FirebaseApp.get(n_2.class) makes once: b(namespace) gives the namespace's remote config, made
 * once, with a background executor shared by all namespaces.
 */
package g8;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class n_2 {
    private final FirebaseApp app;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, d_2> configs = new HashMap<>();

    public n_2(FirebaseApp app) {
        this.app = app;
    }

    public synchronized d_2 b(String namespace) {
        return configs.computeIfAbsent(namespace, name ->
                new d_2(app.a, name, executor, app.get(FirebaseInstallations.class)));
    }
}

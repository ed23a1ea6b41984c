/*
 * Robolectric tests for the remote-config classes in the config package: ConfigValue conversions,
 * RemoteConfigClient's shared read task and its stored file per namespace, awaitTask's timeout,
 * the order of FetchResultHandler's errors, and a full fetchAndActivate against the local
 * DataServer. Each client is built on the test's cached thread pool and a ConfigSettings for a
 * namespace; a container stored by one client is read back from its file by a new client of the
 * same namespace. The @After hook shuts the pool down and restores AppConfig.serverUrl.
 */
package config;

import static config.RemoteConfigClient.awaitTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.SetConfigSettingsCallable;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dataserver.DataServer;
import installations.InstallationToken;
import net.gallatia.irishlotto.R;
import remoteconfig.RemoteConfigClientException;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own pool, shut down after
     * it.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    @After
    public void restoreServer() {
        // Puts back the URL that the fetch test replaced with the local server's.
        AppConfig.serverUrl = "https://apps.example";
        executor.shutdown();
    }

    private RemoteConfigClient client(String namespace) {
        // The namespace chooses the stored file: the broken test writes broken.json and then reads
        // namespace "broken".
        return new RemoteConfigClient(executor, new ConfigSettings(context, namespace));
    }

    private static ConfigContainer container(JSONObject configs, Date fetchTime) throws Exception {
        // The two remaining container fields are left empty.
        return new ConfigContainer(configs, fetchTime, new JSONArray(), new JSONObject());
    }

    @Test
    public void configValueConvertsTrimmedTextAndRejectsTheRest() {
        // With source 0 the text is ignored and every conversion gives its default: "", 0, 0.0 and
        // false.
        ConfigValue fixed = new ConfigValue("7", 0);
        assertEquals("", fixed.asString());
        assertEquals(0L, fixed.asLong());
        assertEquals(0.0, fixed.asDouble(), 0);
        assertFalse(fixed.asBoolean());
        // With other sources the trimmed text is parsed, so " 42 " gives 42 and 42.0.
        ConfigValue number = new ConfigValue(" 42 ", 2);
        assertEquals(42L, number.asLong());
        assertEquals(42.0, number.asDouble(), 0);
        // "Yes" reads as true and "off" as false, so letter case does not matter.
        assertTrue(new ConfigValue("Yes", 2).asBoolean());
        assertFalse(new ConfigValue("off", 1).asBoolean());

        IllegalArgumentException e =
                assertThrows(IllegalArgumentException.class, () -> new ConfigValue("maybe", 2).asBoolean());
        assertEquals("[Value: maybe] cannot be converted to a boolean.", e.getMessage());
        e = assertThrows(IllegalArgumentException.class, () -> new ConfigValue("4x", 2).asLong());
        // A failed number parse is wrapped, keeping the NumberFormatException as the cause.
        assertTrue(e.getCause() instanceof NumberFormatException);
        // A null value has its own message for any conversion.
        e = assertThrows(IllegalArgumentException.class, () -> new ConfigValue(null, 1).asDouble());
        assertEquals("Value is null, and cannot be converted to the desired type.", e.getMessage());
    }

    @Test
    public void oneReadIsSharedAndAFailedOneReplaced() throws Exception {
        RemoteConfigClient client = client("empty");
        Task<ConfigContainer> read = client.getFetchTask();
        // While pending and after success, the same task is handed out, so one read serves every
        // caller.
        assertSame(read, client.getFetchTask());
        // A namespace with no stored file reads as null.
        assertNull(awaitTask(read, SECONDS));
        assertSame(read, client.getFetchTask());

        // Writes text that is not JSON into the file the "broken" namespace reads.
        try (FileOutputStream out = context.openFileOutput("broken.json", Context.MODE_PRIVATE)) {
            out.write("not json".getBytes(StandardCharsets.UTF_8));
        }
        RemoteConfigClient broken = client("broken");
        Task<ConfigContainer> failed = broken.getFetchTask();
        // awaitTask reports the failed read as an ExecutionException.
        assertThrows(ExecutionException.class, () -> awaitTask(failed, SECONDS));
        // The failed task is not kept: the next call starts a new read.
        assertNotSame(failed, broken.getFetchTask());
    }

    @Test
    public void awaitGivesUpAfterFiveUnits() {
        long start = System.nanoTime();
        assertThrows(TimeoutException.class,
                () -> awaitTask(new TaskCompletionSource<String>().getTask(), MILLISECONDS));
        assertTrue(System.nanoTime() - start >= MILLISECONDS.toNanos(5));
    }

    @Test
    public void storedContainerIsReadByANewClientOfTheNamespace() throws Exception {
        RemoteConfigClient first = client("kept");
        ConfigContainer config = container(new JSONObject().put("initCount", "3"), new Date(1234L));
        // fetchConfigs stores the container and completes with the same object, which then becomes
        // the client's read result.
        assertSame(config, awaitTask(first.fetchConfigs(config), SECONDS));
        assertSame(config, awaitTask(first.getFetchTask(), SECONDS));

        // A new client reads the file, so the result is an equal copy rather than the same object:
        // the value "3" and the fetch time 1234 milliseconds survive the round trip.
        ConfigContainer read = (ConfigContainer) awaitTask(client("kept").getFetchTask(), SECONDS);
        assertEquals("3", read.configs.getString("initCount"));
        assertEquals(1234L, read.fetchTime.getTime());
    }

    @Test
    public void fetchFailsNamingTheInstallationIdFirstThenTheToken() throws Exception {
        ConfigFetchHandler fetcher = new ConfigFetchHandler(context, executor, client("fetch"));
        Task<String> noId = Tasks.forException(new IOException("no id"));
        Task<InstallationToken> noToken = Tasks.forException(new IOException("no token"));
        // Both input tasks have already failed, so then returns the failed fetch task at once; the
        // installation id's failure is reported first even though the token failed too.
        Task<?> fetch = (Task<?>) new FetchResultHandler(fetcher, noId, noToken, new Date()).then(null);
        assertTrue(fetch.getException() instanceof RemoteConfigClientException);
        assertEquals("Firebase Installations failed to get installation ID for fetch.",
                fetch.getException().getMessage());
        // Once the id succeeds, the token's failure is the one reported.
        fetch = (Task<?>) new FetchResultHandler(fetcher, Tasks.forResult("id"), noToken, new Date()).then(null);
        assertEquals("Firebase Installations failed to get installation auth token for fetch.",
                fetch.getException().getMessage());
    }

    @Test
    public void fetchAndActivateServesTheServersValuesOverTheDefaults() throws Exception {
        // The fetch below goes to the local data server.
        AppConfig.serverUrl = DataServer.start();
        // The instance for the "firebase" namespace, taken from the remote config component.
        FirebaseRemoteConfig remoteConfig = FirebaseApp.getInstance().get(RemoteConfigComponent.class).get("firebase");
        String name = context.getString(R.string.remoteConfigName);
        JSONObject defaults = new JSONObject().put(name, "{}").put("initCount", "0");
        // Stored as defaults with DEFAULTS_FETCH_TIME: "{}" under the config name and "0" for
        // initCount.
        awaitTask(remoteConfig.defaultConfigsCache.fetchConfigs(container(defaults, ConfigContainer.DEFAULTS_FETCH_TIME)), SECONDS);
        // Before any fetch the default is returned.
        assertEquals("{}", remoteConfig.getString(name));

        // true means the fetched values were new and have been activated.
        assertEquals(true, awaitTask(remoteConfig.fetchAndActivate(), SECONDS));
        // The served file's exact text is the value of the config parameter.
        String served = Files.readString(Path.of("stubs/server/dataserver/remote_config.json"));
        assertEquals(served, remoteConfig.getString(name));
        // initCount is not among the served values, so its default stays; a key with no value at
        // all reads as "".
        assertEquals("0", remoteConfig.getString("initCount"));
        assertEquals("", remoteConfig.getString("absent"));

        // fetched again at once: the same values, so nothing new is activated
        new SetConfigSettingsCallable(remoteConfig, new FirebaseRemoteConfigSettings(
                new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0L))).call();
        // The minimum interval of zero set above lets this fetch reach the server instead of being
        // answered from the last fetch; false means activation found nothing new.
        assertEquals(false, awaitTask(remoteConfig.fetchAndActivate(), SECONDS));
        assertEquals(served, remoteConfig.getString(name));
    }
}

package tasks;

import android.content.Context;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;

import config.AppConfig;
import net.gallatia.irishlotto.MyApp;

/**
 * Work run on its own thread, picked by index. 1: sends the registration GET (the app server's
 * regAndroid.php with the messaging token, language and user name) and, once the server has
 * answered, marks the registration as sent (MyApp.registrationSent).
 */
public final class PostRegistrationTask implements Runnable {
    public final int index;
    public final Context context;
    public final String url;

    public PostRegistrationTask(int index, Context context, String url) {
        this.index = index;
        this.context = context;
        this.url = url;
    }

    @Override
    public final void run() {
        if (index != 1) return;
        try (InputStream answer = FirebasePerfUrlConnection.openStream(new URL(url))) {
            MyApp.registrationSent = true;
        } catch (Exception e) {
            if (AppConfig.debug) Log.d(context.getPackageName(), "sendRegAndroid failed: " + e);
        }
    }
}

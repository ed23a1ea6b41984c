package tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.ui.AppPreferences;
import config.AppConfig;
import net.gallatia.irishlotto.MyApp;

/**
 * Told when the messaging token that MainActivity asked for has come: keeps it (TOKEN_ID) and
 * registers it with the app's server, as MainActivity does with a stored token.
 */
public final class TokenRegistrationListener implements OnCompleteListener<String> {
    public final MyApp app;

    public TokenRegistrationListener(MyApp app) {
        this.app = app;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) return;
        String sToken = task.getResult();
        AppPreferences.getEditor().putString("TOKEN_ID", sToken).commit();
        app.regUrl = AppConfig.serverUrl + "/android/irishlotto/admin/regAndroid.php?regid=" + sToken
                + "&lang=" + app.getLanguage() + "&user=" + app.getEncodedFcmName();
        new Thread(new PostRegistrationTask(1, app, app.regUrl)).start();
    }
}

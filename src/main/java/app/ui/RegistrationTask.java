/*
 * Builds the registration request from the service's token, the app's language and its encoded
 * name, then passes it to PostRegistrationTask on a new thread. run does no network work itself;
 * the three values become the regid, lang and user query parameters in that order.
 */
package app.ui;

import net.gallatia.irishlotto.FCMMessagingService;
import net.gallatia.irishlotto.MyApp;

import config.AppConfig;
import tasks.PostRegistrationTask;
import util.UrlConcatenator;

public final class RegistrationTask implements Runnable {

    public final FCMMessagingService service;

    public RegistrationTask(FCMMessagingService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        FCMMessagingService ctx = service;

        String _sRegisterationId = ctx.token,
                _sLanguage = ((MyApp) ctx.getApplication()).getLanguage(),
                _sUserName = ((MyApp) ctx.getApplication()).getEncodedFcmName();
        String _sURL = UrlConcatenator.join(
                AppConfig.serverUrl + "/android/irishlotto/admin/regAndroid.php?regid=",
                _sRegisterationId,
                "&lang=",
                _sLanguage,
                "&user="
        ).append(_sUserName).toString();
        new Thread(new PostRegistrationTask(1, ctx, _sURL)).start();
    }
}

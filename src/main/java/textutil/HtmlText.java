package textutil;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/** Styled text from the simple HTML of the app's strings. */
public final class HtmlText {
    private HtmlText() {
    }

    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}

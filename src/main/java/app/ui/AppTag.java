/*
 * Holds a tag equal to this class's fully qualified name.
 */
package app.ui;

import net.gallatia.irishlotto.MyApp;

public final class AppTag {
    public final String tag;

    public AppTag(MyApp app) {
        tag = AppTag.class.getName();
    }
}

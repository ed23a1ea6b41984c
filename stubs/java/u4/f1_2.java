/*
 * Stand-in for an internal of Google Play services that no registry serves: its shared list of
 * registered flags, empty on this host.
 */
package u4;

import java.util.ArrayList;
import java.util.List;

public final class f1_2 {
    public static final List a = new ArrayList();
}

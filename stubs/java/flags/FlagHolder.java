/*
 * Stand-in for an internal of Google Play services that no registry serves: a flag holder whose
 * supplier hands out the current flags (get()), read as a number (value()). Nothing on this host
 * sets the flag, so it reads 0.
 */
package flags;

public final class FlagHolder {
    public static final FlagHolder supplier = new FlagHolder();

    public FlagHolder get() {
        return this;
    }

    public long value() {
        return 0L;
    }
}

/*
 * Stand-in for an internal of Google Play services that no registry serves: a flag holder whose
 * supplier (r) hands out the current flags (zza_2()), read as a number (a()). Nothing on this
 * host sets the flag, so it reads 0.
 */
package p4;

public final class mb {
    public static final mb r = new mb();

    public mb zza_2() {
        return this;
    }

    public long a() {
        return 0L;
    }
}

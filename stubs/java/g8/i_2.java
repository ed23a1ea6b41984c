/*
 * Stand-in for Firebase Remote Config's settings (the only name the code gives them) and their
 * builder a_2: the minimum time between two fetches from the server, twelve hours unless a(seconds)
 * sets it.
 */
package g8;

public final class i_2 {
    public final long minimumFetchIntervalSeconds;

    public i_2(a_2 builder) {
        minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds;
    }

    public static final class a_2 {
        private long minimumFetchIntervalSeconds = 12 * 60 * 60;

        public a_2 a(long seconds) {
            minimumFetchIntervalSeconds = seconds;
            return this;
        }
    }
}

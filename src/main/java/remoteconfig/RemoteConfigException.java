package remoteconfig;

/** A remote-config fetch or read that failed. */
public class RemoteConfigException extends Exception {
    public RemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}

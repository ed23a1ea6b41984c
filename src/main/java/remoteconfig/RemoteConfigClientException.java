package remoteconfig;

/** A failure on the device's side of a fetch, such as a missing installation ID or token. */
public class RemoteConfigClientException extends RemoteConfigException {
    public RemoteConfigClientException(String message, Throwable cause) {
        super(message, cause);
    }
}

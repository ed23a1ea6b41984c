package remoteconfig;

/** A config value, with where it came from and its conversions. */
public interface RemoteConfigValue {
    int getSource();

    double asDouble();

    String asString();

    long asLong();

    boolean asBoolean();
}

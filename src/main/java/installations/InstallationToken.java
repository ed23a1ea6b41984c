package installations;

/** The auth token of this app installation, which a fetch sends with the installation ID. */
public final class InstallationToken {
    private final String token;

    public InstallationToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

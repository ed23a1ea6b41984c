/*
 * Stand-in for the ad SDK's initialization callback: told once the SDK is initialized.
 */
package callback;

public interface InitCallback {
    void onInitComplete();
}

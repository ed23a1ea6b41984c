/*
 * Stand-in for the ad SDK's request configuration, under the only name the code gives it: the
 * ids of the test devices.
 */
package y2;

import java.util.List;

public final class n_2 {
    public final List<String> testDeviceIds;

    public n_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }
}

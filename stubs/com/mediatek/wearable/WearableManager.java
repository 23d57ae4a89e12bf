// Stand-in for the band maker's device SDK (a device link that can't be had here): it reports no
// band until a caller, such as a test, says that one is available.
package com.mediatek.wearable;

public class WearableManager {
    private static final WearableManager instance = new WearableManager();
    private boolean available;

    public static WearableManager getInstance() {
        return instance;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}

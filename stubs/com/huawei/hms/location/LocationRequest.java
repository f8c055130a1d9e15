// Stand-in for Huawei HMS Core's LocationRequest (not served by any registry here): the request
// settings that the project sets; the stand-in client answers once whatever they say.
package com.huawei.hms.location;

public class LocationRequest {

    private long interval;
    private long fastestInterval;
    private int priority;
    private int numUpdates = Integer.MAX_VALUE;

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public void setFastestInterval(long fastestInterval) {
        this.fastestInterval = fastestInterval;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getNumUpdates() {
        return numUpdates;
    }

    public void setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
    }
}

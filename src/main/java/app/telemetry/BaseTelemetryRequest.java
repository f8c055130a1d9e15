/*
 * Collects telemetry fields as string key-value pairs in an insertion-ordered map, exposed through
 * getParams. Each setter writes one fixed key and returns this, so calls can be chained. Setting a
 * key twice keeps its first position but stores the newer value. start() records a wall-clock
 * callTime in milliseconds and sets both nanosecond stamps from one monotonic reading.
 */
package app.telemetry;

import java.util.LinkedHashMap;

public abstract class BaseTelemetryRequest implements ParamsProvider{

    public int maxRetries = 6;

    public long startNanos;

    public long endNanos;

    public LinkedHashMap<String, String> params = new LinkedHashMap<>();

    @Override
    public LinkedHashMap<String, String> getParams() {
        return params;
    }

    public BaseTelemetryRequest setApiName(String apiName) {
        params.put("apiName", apiName);
        return this;
    }

    public BaseTelemetryRequest setAppId(String appId) {
        params.put("appId", appId);
        return this;
    }

    public BaseTelemetryRequest start() {
        long nanos = System.nanoTime();
        // Right after start(), endNanos equals startNanos, so their difference is 0 until endNanos
        // is updated elsewhere.
        endNanos = nanos;
        startNanos = nanos;
        this.params.put("callTime", String.valueOf(System.currentTimeMillis()));
        return this;
    }

    public BaseTelemetryRequest setErrorMsg(String errorMsg) {
        this.params.put("errorMsg", errorMsg);
        return this;
    }

    public BaseTelemetryRequest setPackageName(String packageName) {
        this.params.put("packageName", packageName);
        return this;
    }

    public BaseTelemetryRequest setStatusCode(int statusCode) {
        // The status code is stored as text. For example, 404 becomes "404".
        this.params.put("statusCode", String.valueOf(statusCode));
        return this;
    }

    public BaseTelemetryRequest setVersion(String version) {
        this.params.put("version", version);
        return this;
    }
}

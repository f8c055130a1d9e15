/*
 * Exposes a request's parameters as an insertion-ordered string map.
 */
package app.telemetry;

import java.util.LinkedHashMap;

public interface ParamsProvider {
    LinkedHashMap<String, String> getParams();
}

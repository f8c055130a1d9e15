/*
 * Keeps two maps in step: each exporter to its provider list, and each provider to its exporter.
 * All callers share one lazily created instance.
 */
package app.discovery;

import app.discovery2.Service2;
import cymeren.util.Log2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistrarStore {

    private static final String LOG_TAG = "RegistrarStore";
    private Map<String, Service2> exportersByProvider = new HashMap<String, Service2>();
    private Map<Service2, List<String>> providersByExporter = new HashMap<Service2, List<String>>();
    private static RegistrarStore instance;

    public static RegistrarStore getInstance() {
        if (instance == null) {
            instance = new RegistrarStore();
        }
        return instance;
    }

    /**
     * Null arguments are rejected before any map changes. A provider already mapped is taken over
     * by the new exporter, although the earlier exporter's list still names it.
     */
    public void associateExporter(Service2 exporter, List<String> providers) {
        Log2.info(LOG_TAG, "Associate data exporter :" + exporter);
        if(providers == null || exporter == null){
            throw new IllegalArgumentException("Data Provider or Data Exporter cannot be null");
        }
        providersByExporter.put(exporter, providers);
        for(String provider: providers) {
            Log2.info(LOG_TAG, "Adding data provider :" + provider);
            exportersByProvider.put(provider, exporter);
        }
    }

    /**
     * Returns null for a provider with no associated exporter.
     */
    public Service2 getExporterFor(String provider) {
        Log2.info(LOG_TAG, "getDataExporterFor :" + provider + ": exporter :" +
                exportersByProvider.get(provider));
        return exportersByProvider.get(provider);
    }

    /**
     * A provider is removed only while it still points at this exporter. For example, if provider
     * p moved from exporter E1 to E2, removing E1 leaves p mapped to E2.
     */
    public void removeExporter(Service2 exporter){
        Log2.info(LOG_TAG, "removeDataExporter :" + exporter);
        List<String> providers = providersByExporter.get(exporter);
        if (providers == null) {
            return;
        }
        for(String provider: providers) {
            if (exporter.equals(exportersByProvider.get(provider))) {
                exportersByProvider.remove(provider);
            }
        }
        providersByExporter.remove(exporter);
    }
}

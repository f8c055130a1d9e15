/*
 * Stores transport properties in a map keyed by OptionKey and tests them against Constraints built
 * from required values. getPriority gives the stored Integer or falls back to 10, and compareTo
 * orders by that value; the data-channel flags are stored as Booleans. matches checks each
 * required key against the stored map and needs at least one requirement to succeed.
 */
package bridge.transport;

import java.util.HashMap;
import java.util.Map;

public class TransportOptions implements Comparable<TransportOptions> {
    private static int defaultPriority = 10;
    private Map<OptionKey, Object> values = new HashMap();

    public enum OptionKey {
        PRIORITY("priority"),
        DATA_CHANNEL("dataChannel"),
        DATA_CHANNEL_RELIABILITY("dataChannelReliability");
        
        private final String label;

        private OptionKey(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }

    public static class Constraints {
        private Map<OptionKey, Object> requirements = null;

        private Constraints(Map<OptionKey, Object> reqs) {
            this.requirements = reqs;
        }

        public static class ConstraintsBuilder {
            private Map<OptionKey, Object> values = new HashMap();

            public Constraints build() {
                // Hands over the builder's own map rather than a copy, so later with calls on the
                // same builder also change constraints already built.
                return new Constraints(this.values);
            }

            public ConstraintsBuilder withDataChannel(boolean dataChannel) {
                this.values.put(OptionKey.DATA_CHANNEL, dataChannel);
                return this;
            }

            public ConstraintsBuilder withDataChannelReliable(boolean reliable) {
                this.values.put(OptionKey.DATA_CHANNEL_RELIABILITY, reliable);
                return this;
            }
        }
    }

    public TransportOptions setDataChannel(boolean dataChannel) {
        this.values.put(OptionKey.DATA_CHANNEL, dataChannel);
        return this;
    }

    public TransportOptions setDataChannelReliable(boolean reliable) {
        this.values.put(OptionKey.DATA_CHANNEL_RELIABILITY, reliable);
        return this;
    }

    public void setPriority(int priority) {
        this.values.put(OptionKey.PRIORITY, new Integer(priority));
    }

    @Override
    public int compareTo(TransportOptions other) {
        // Ascending by priority: 1 against the default 10 gives -9, placing the lower number
        // first.
        return getPriority() - other.getPriority();
    }

    public int getPriority() {
        if (this.values.containsKey(OptionKey.PRIORITY)) {
            Object p = this.values.get(OptionKey.PRIORITY);
            if (p != null && (p instanceof Integer)) {
                return ((Integer) p).intValue();
            }
        }
        return defaultPriority;
    }

    // True only if every required option is present: booleans must be equal, priority at least the required one.
    public boolean matches(Constraints reqs) {
        // A missing or empty requirement set never matches, so at least one with call is needed
        // before any options can pass.
        if (reqs.requirements == null || reqs.requirements.size() == 0) {
            return false;
        }
        for (Map.Entry<OptionKey, Object> ent : reqs.requirements.entrySet()) {
            Object thisOption = this.values.get(ent.getKey());
            // A requirement for an option never set fails, even when the required boolean is
            // false.
            if (thisOption == null) {
                return false;
            }
            switch (ent.getKey()) {
                case DATA_CHANNEL:
                case DATA_CHANNEL_RELIABILITY:
                    if (!(thisOption instanceof Boolean)) {
                        return false;
                    }
                    if (((Boolean) thisOption).booleanValue() != ((Boolean) ent.getValue()).booleanValue()) {
                        return false;
                    }
                    break;
                case PRIORITY:
                    if (!(thisOption instanceof Integer)) {
                        return false;
                    }
                    // For example, a stored priority of 1 against a required 5 fails, while 5 or
                    // higher passes.
                    if (((Integer) thisOption).intValue() < ((Integer) ent.getValue()).intValue()) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}

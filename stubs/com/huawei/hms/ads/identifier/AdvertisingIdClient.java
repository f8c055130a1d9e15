// Stand-in for Huawei HMS Core's ads identifier client (not served by any registry here). There is
// no HMS Core on this machine, so the identifier is the one given by the system property
// "hms.oaid" (a test or a run sets it), and null otherwise.
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return new Info(System.getProperty("hms.oaid"));
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}

/*
 * Closed set of six encryption levels, each a shared instance carrying a fixed int that getValue
 * exposes for the TEnum contract. findByName maps an exact constant name back to its instance.
 */
package app.discovery2;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class EncryptionType implements TEnum, Serializable {
    public static final EncryptionType NO_ENCRYPTION = new EncryptionType(0);
    public static final EncryptionType EXTERNAL_ENCRYPTION = new EncryptionType(1);
    public static final EncryptionType SERVICE_ENCRYPTION = new EncryptionType(2);
    public static final EncryptionType INTERNAL_ENCRYPTION = new EncryptionType(4);
    public static final EncryptionType AUTHENTICATED = new EncryptionType(8);
    /**
     * Its value 9 equals the AUTHENTICATED value 8 plus the EXTERNAL_ENCRYPTION value 1. Every
     * other non-zero value here is a single power of two.
     */
    public static final EncryptionType AUTHENTICATED_EXTERNAL_ENCRYPTION = new EncryptionType(9);
    private final int value;

    /**
     * The constructor is private, so code outside this class cannot create values beyond these
     * constants.
     */
    private EncryptionType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Matching is exact and case-sensitive, and a null, differently cased or unknown name returns
     * null instead of throwing. For example, "SERVICE_ENCRYPTION" gives the value-2 constant and
     * "service_encryption" gives null.
     */
    public static EncryptionType findByName(String name) {
        if ("NO_ENCRYPTION".equals(name)) {
            return NO_ENCRYPTION;
        }
        if ("EXTERNAL_ENCRYPTION".equals(name)) {
            return EXTERNAL_ENCRYPTION;
        }
        if ("SERVICE_ENCRYPTION".equals(name)) {
            return SERVICE_ENCRYPTION;
        }
        if ("INTERNAL_ENCRYPTION".equals(name)) {
            return INTERNAL_ENCRYPTION;
        }
        if ("AUTHENTICATED".equals(name)) {
            return AUTHENTICATED;
        }
        if ("AUTHENTICATED_EXTERNAL_ENCRYPTION".equals(name)) {
            return AUTHENTICATED_EXTERNAL_ENCRYPTION;
        }
        return null;
    }
}

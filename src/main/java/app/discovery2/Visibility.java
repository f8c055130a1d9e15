/*
 * Closed set of eight visibility levels, each a shared instance with a fixed int for the TEnum
 * contract. findByName looks one up by its exact constant name.
 */
package app.discovery2;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class Visibility implements TEnum, Serializable {
    /**
     * Apart from ALL at 0, each value is a distinct power of two from 1 to 128, so each one sets a
     * different single bit.
     */
    public static final Visibility ACCOUNT = new Visibility(32);
    public static final Visibility ALL = new Visibility(0);
    public static final Visibility AMAZON = new Visibility(64);
    public static final Visibility APPLICATION = new Visibility(128);
    public static final Visibility FAMILY = new Visibility(16);
    public static final Visibility GUEST = new Visibility(8);
    public static final Visibility HIDDEN = new Visibility(1);
    public static final Visibility LOCAL = new Visibility(2);
    private final int value;

    /**
     * The constructor is private, so no values beyond these constants can be created through it.
     */
    private Visibility(int value2) {
        this.value = value2;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Matching is exact and case-sensitive, and a null or unknown name returns null. For example,
     * "GUEST" gives the value-8 constant and "guest" gives null.
     */
    public static Visibility findByName(String name) {
        if ("ALL".equals(name)) {
            return ALL;
        }
        if ("HIDDEN".equals(name)) {
            return HIDDEN;
        }
        if ("LOCAL".equals(name)) {
            return LOCAL;
        }
        if ("GUEST".equals(name)) {
            return GUEST;
        }
        if ("FAMILY".equals(name)) {
            return FAMILY;
        }
        if ("ACCOUNT".equals(name)) {
            return ACCOUNT;
        }
        if ("AMAZON".equals(name)) {
            return AMAZON;
        }
        if ("APPLICATION".equals(name)) {
            return APPLICATION;
        }
        return null;
    }
}

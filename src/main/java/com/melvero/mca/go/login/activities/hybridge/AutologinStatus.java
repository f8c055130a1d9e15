/*
 * Maps the integer autologin result codes to named statuses and back: fromInt resolves a code to
 * its constant, and getErrorMessage turns a code into that constant's name.
 */
package com.melvero.mca.go.login.activities.hybridge;

public enum AutologinStatus {
    OK(0),
    ERROR_UNKNOWN(1),
    ERROR_SERVICE_TV_NOT_AVAILABLE(2),
    ERROR_USER_SUSPENDED(3),
    ERROR_USER_TRYING_ROAMING(4),
    ERROR_IN_REGISTRATION_PROCESS(5),
    REGISTRATION(6);

    private final int value;

    AutologinStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

     /**
      * Scans every constant in declaration order; a code with no constant, such as 9 or -1, gives
      * ERROR_UNKNOWN and never null.
      */
     public static AutologinStatus fromInt(int errorCode){
        for(AutologinStatus status : AutologinStatus.values()) {
            if(status.getValue() == errorCode)
                return status;
        }
        return ERROR_UNKNOWN;
     }

    /**
     * Uses only errorCode, not the constant it is called on: getErrorMessage(4) returns
     * "ERROR_USER_TRYING_ROAMING" on any receiver, and 9 returns "ERROR_UNKNOWN" through fromInt.
     */
    public String getErrorMessage(int errorCode) {
        switch (AutologinStatus.fromInt(errorCode))
        {
            case OK:
                return "OK";
            case ERROR_UNKNOWN:
                return "ERROR_UNKNOWN";
            case ERROR_SERVICE_TV_NOT_AVAILABLE:
                return "ERROR_SERVICE_TV_NOT_AVAILABLE";
            case ERROR_USER_SUSPENDED:
                return "ERROR_USER_SUSPENDED";
            case ERROR_USER_TRYING_ROAMING:
                return "ERROR_USER_TRYING_ROAMING";
            case ERROR_IN_REGISTRATION_PROCESS:
                return "ERROR_IN_REGISTRATION_PROCESS";
            case REGISTRATION:
                return "REGISTRATION";
            default:
                return "UNKNOWN";
        }

    }
}

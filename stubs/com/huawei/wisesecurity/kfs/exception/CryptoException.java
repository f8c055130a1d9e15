// Stand-in for Huawei's wisesecurity KFS CryptoException (not served by any registry here): the
// error that the project's HMAC factory throws for a missing key.
package com.huawei.wisesecurity.kfs.exception;

public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }
}

// Stand-in for the Usercentrics SDK's UsercentricsError (not served by any registry here).
package com.usercentrics.sdk.errors

class UsercentricsError(message: String, cause: Throwable?) : Exception(message, cause)

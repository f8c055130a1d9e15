// Stand-in for the TCF model of the TCF encoder inside the Usercentrics SDK (not served by any
// registry here); the SDK's segment-sequence classes in the tree (tcf/sequence) read these two
// flags to pick the segments after the core one.
package com.usercentrics.tcf.core

class TCModel(
    val isServiceSpecific: Boolean = false,
    val supportOOB: Boolean = false,
)

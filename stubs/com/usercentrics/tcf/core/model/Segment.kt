// Stand-in for the TC string segments of the TCF encoder inside the Usercentrics SDK (not served
// by any registry here).
package com.usercentrics.tcf.core.model

enum class Segment {
    CORE,
    VENDORS_DISCLOSED,
    VENDORS_ALLOWED,
    PUBLISHER_TC,
}

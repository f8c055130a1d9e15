/*
 * Pairs each TCF failure case with a fixed message string.
 */
package consent.tcf

enum class ConsentError(val message: String) {
    INIT_TCF_ERROR("Usercentrics: Unable to init TCF"),
    RESET_GVL_FAILURE("Usercentrics: Unable to reset Global Vendor List")
}

package recording

/**
 * Recording state of a live schedule on the detail screens: not recorded, record offered (REC), recorded, cancel offered (CANCEL),
 * a request still on its way (PENDING_REC, PENDING_CANCEL), or not known yet (UNKNOWN).
 */
enum class RecordStatus {
    UNKNOWN,
    REC,
    PENDING_REC,
    CANCEL,
    PENDING_CANCEL
}

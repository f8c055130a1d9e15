package request

/**
 * Mode the client runs in.
 */
enum class ClientMode {

    /**
     * Checked by isReal.
     */
    REAL,

    MOCK
}

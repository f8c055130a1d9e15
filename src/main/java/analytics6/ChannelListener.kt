package analytics6

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel

/**
 * Interface che definisce un listener per eventi di caricamento e selezione
 * di canali QUADEZO.
 */
interface ChannelListener {
    /**
     * Marks the start of a channel load. The load time reported on error or success is measured
     * from here.
     */
    fun onLoadStart()
    /**
     * Chiamato quando si verifica un errore.
     * @param channel L'oggetto canale.
     * @param errorInfo Il titolo o un riassunto dell'errore.
     * @param errorDescription Una descrizione più dettagliata dell'errore.
     */
    fun onLoadError(
        channel: QuadezoChannel,
        requestId: String,
        errorInfo: String,
        errorDescription: String
    )


    /**
     * Chiamato quando l'utente seleziona un canale.
     * @param channel Il canale selezionato.
     * @param isCatchUpSubChannel True se è un sotto-canale di catchup.
     */
    fun onChannelSelected(
        channel: QuadezoChannel,
        isCatchUpSubChannel: Boolean
    )
    /**
     * Counterpart of onLoadError for a load that completed.
     */
    fun onLoadSuccess(
        channel: QuadezoChannel,
        requestId: String
    )

}

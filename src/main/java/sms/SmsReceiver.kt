/*
 * Receives SMS broadcasts and hands each message body to an optional listener. The listener has to
 * be set before a broadcast arrives; with none set, the bodies are dropped. The message property
 * is only stored and logged here, and onReceive never fills it.
 */
package sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import util.log.PayTvLog

class SmsReceiver() : BroadcastReceiver() {
    var message = ""
        set(value) {
            PayTvLog.d("SmsReceiver", "message updated")
            field = value
        }

    var onSmsListener: ((message: String) -> Unit)? = null

    override fun onReceive(context: Context?, intent: Intent) {
        PayTvLog.d("SmsReceiver", "onReceive: %s", intent.action)
        // equals on a null action returns false, so intents without the SMS-received action are
        // ignored.
        if (intent?.action.equals(
                Telephony.Sms.Intents.SMS_RECEIVED_ACTION
            )
        ) {
            val smsMessages = Telephony.Sms.Intents.getMessagesFromIntent(intent)
            for (smsMessage in smsMessages) {
                // getMessagesFromIntent returns one message per PDU, so a multipart text can call
                // the listener several times.
                onSmsListener?.invoke(smsMessage.messageBody)
            }
        }
    }

}

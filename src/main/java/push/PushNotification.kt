package push

/**
 * One received push message as NotificationService parses it from the message data: texts, the
 * target item (id, catalogue type, event start) with its links, and the sender's notification id.
 * Fields a message leaves out keep these values: no texts, id and type -1, event start and
 * notification id 0.
 */
class PushNotification {
    @JvmField var title: String? = null
    @JvmField var subtitle: String? = null
    @JvmField var description: String? = null
    @JvmField var imageUrl: String? = null
    @JvmField var url: String? = null
    @JvmField var freeUrl: String? = null
    @JvmField var id: Long = -1L
    @JvmField var type: Int = -1
    @JvmField var eventStart: Long = 0L
    @JvmField var notificationId: Int = 0
}

package mn.slide.khaanbank.model.notification

/**
 * One page of messages with the number still unread. messages cannot be null; it defaults to an
 * empty list.
 */
data class Messages(
    var unread_count: Int = 0,
    var messages: List<Notification> = emptyList()
)

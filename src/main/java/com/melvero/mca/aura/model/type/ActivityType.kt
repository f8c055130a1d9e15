/*
 * Pairs each kind of activity with the string that identifies it, held in its value property.
 */
package com.melvero.mca.aura.model.type

/**
 * Possible activities available.
 */

enum class ActivityType(val value: String) {
    MESSAGE("message"),
    CONVERSATION_UPDATE("conversationUpdate"),
    CONTACT_UPDATE("contactRelationUpdate"),
    TYPING("typing"),
    DELETE_USER_DATA("deleteUserData"),
    END_CONVERSATION("endOfConversation")
}

/*
 * Profile menu entries; ordinal and values() order follow this declaration.
 */
package profile

enum class ProfileMenuItem {
    SELECT_PROFILE, DELETE_PROFILE, AGE_RATING, ACCOUNT, CREATE_PROFILE
}

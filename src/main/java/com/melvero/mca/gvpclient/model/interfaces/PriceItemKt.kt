package com.melvero.mca.gvpclient.model.interfaces

import com.melvero.mca.gvpclient.model.type.UserType

/**
 * Picks the cheapest recurring price for the user type, where BOTH counts as a match, or null if
 * none qualify; with a tie, the first in list order wins.
 */
fun List<PriceItem>.getLowestRecurrencePriceForUserType(userType: UserType): PriceItem? =
        this.filter { it.isRecurring && (it.userType == userType || it.userType == UserType.BOTH)}
                .minByOrNull { it.price }

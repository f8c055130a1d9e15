/*
 * User record with product, purchase and STB lists plus profile and account number, all nullable.
 */
package com.melvero.mca.aura.model

data class User(
    val userProductList: List<String>?,
    val userPurchaseList: List<String>?,
    val userProfile: String?,
    val userAccountNumber: String?,
    val userSTBList: List<String>?
)

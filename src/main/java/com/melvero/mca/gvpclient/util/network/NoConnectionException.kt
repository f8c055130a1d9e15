package com.melvero.mca.gvpclient.util.network

import java.io.IOException

/**
 * No connection exception
 */
class NoConnectionException : IOException("No Internet connection exception!!")

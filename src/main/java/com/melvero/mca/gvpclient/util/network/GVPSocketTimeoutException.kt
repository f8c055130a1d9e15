package com.melvero.mca.gvpclient.util.network

import java.net.SocketTimeoutException

/**
 * Socket timeout exception
 */
class GVPSocketTimeoutException(message: String) : SocketTimeoutException(message)

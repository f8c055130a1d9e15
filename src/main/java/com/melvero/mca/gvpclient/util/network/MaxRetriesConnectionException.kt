package com.melvero.mca.gvpclient.util.network

import java.io.IOException

/**
 * Reached maximum number of retries
 */
class MaxRetriesConnectionException : IOException("Max number of retries reached!")

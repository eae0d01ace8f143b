// Stand-in for Fast Android Networking's ANError: why a request gave no parsed answer.
package com.androidnetworking.error

/**
 * Unlike the library's ANError, this one carries no error code or error body.
 */
class ANError(message: String?, cause: Throwable? = null) : Exception(message, cause)

/*
 * A closed set of error kinds. Each is a singleton object whose stack trace is captured once, at
 * first access, and when expressions over them can be exhaustive.
 */
package com.beldenex.tv.exception

sealed class AppException : Exception() {
    object UnsolvedHost : AppException()
    object ConnectException : AppException()
    object RetryConnectBridge : AppException()
    object NoNetwork : AppException()
    object Failed : AppException()
    object InvalidParam : AppException()
    object Unknown : AppException()
    object NotFound : AppException()
    object BridgeNotFound: AppException()
    object FirebaseException : AppException()
}

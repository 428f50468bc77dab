package com.beldenex.tv.model

import com.beldenex.tv.exception.AppException

/**
 * Request state. Because T is covariant, the Nothing-typed states fit any ResponseHandler<T>.
 */
sealed class ResponseHandler<out T> {
    /**
     * complete
     * @param data  data
     * @param <T>   T
     */
    data class Success<T>(val data: T) : ResponseHandler<T>()

    /**
     * failed
     * @param error error info
     * @param extra Extra information
     */
    data class Failure(
        val error: Throwable? = AppException.Unknown,
        val extra: String? = "",
    ) : ResponseHandler<Nothing>()

    /**
     * loading
     */
    object Loading : ResponseHandler<Nothing>()

    /**
     * nothing to handle
     */
    object DoNothing : ResponseHandler<Nothing>()
}

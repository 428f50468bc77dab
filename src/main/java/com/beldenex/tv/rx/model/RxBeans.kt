package com.beldenex.tv.rx.model

import com.beldenex.tv.model.SdkUserInfo

/** The account changed; null means logged out or the session is no longer valid. */
data class AccountRxBean(val account: SdkUserInfo?)

/** The NAS connection was lost. */
data class ConnectRxBean(val message: String?)

/** A playback ended or was left: the file and where it stopped. */
data class PlayRxBean(val absolutePath: String, val position: Long, val duration: Long)

/** A film's favourite flag changed. */
data class FavRxBean(val absolutePath: String)

/*
 * Sealed set of screen states (idle, loading, loaded with data, or failed with a message) that
 * BasePage switches on.
 */
package com.dorvolor.appbase.state

import androidx.compose.runtime.Immutable

@Immutable
sealed class BaseViewState {

    object Default : BaseViewState()

    object IsLoading : BaseViewState()

    data class LoadSuccess<out T>(val data: T) : BaseViewState()

    data class LoadError(val e: String) : BaseViewState()

}

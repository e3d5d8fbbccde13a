/*
 * Submit handler that invokes the optional search listener; with no listener, a click does
 * nothing.
 */
package com.dorvolor.cas.ui.screen.search

private class SearchSubmitClick(private val onSearchListener: (() -> Unit)?) : () -> Unit {
    override fun invoke() = onSearchListener?.invoke() ?: Unit
}

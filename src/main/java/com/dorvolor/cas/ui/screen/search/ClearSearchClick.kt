/*
 * Click handler that resets the search text by passing empty text to the change callback.
 */
package com.dorvolor.cas.ui.screen.search

private class ClearSearchClick(private val onValueChange: (String) -> Unit) : () -> Unit {
    override fun invoke() = onValueChange.invoke("")
}

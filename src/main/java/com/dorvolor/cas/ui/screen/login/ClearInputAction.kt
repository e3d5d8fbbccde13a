/*
 * Callable that clears an input by sending an empty string to its callback.
 */
package com.dorvolor.cas.ui.screen.login

class ClearInputAction(private val onValueChange: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        onValueChange("")
    }
}

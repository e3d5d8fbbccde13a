/*
 * Does nothing when invoked, for places that need a no-argument callback.
 */
package com.dorvolor.cas.ui.screen.search

object NoopAction : () -> Unit {
    override fun invoke() {
    }
}

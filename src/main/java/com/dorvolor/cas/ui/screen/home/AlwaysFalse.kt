/*
 * Stateless predicate that returns false on every call, usable wherever a () -> Boolean is
 * expected.
 */
package com.dorvolor.cas.ui.screen.home

object AlwaysFalse : () -> Boolean {
    override fun invoke() = false
}

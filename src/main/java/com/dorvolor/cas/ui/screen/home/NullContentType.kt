/*
 * Content-type function that returns null for every index; its items[index] read still throws for
 * an out-of-range index.
 */
package com.dorvolor.cas.ui.screen.home

class NullContentType(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int) = null.also {
        items[index]
    }
}

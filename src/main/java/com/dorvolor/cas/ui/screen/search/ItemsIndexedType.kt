/*
 * Gives every index a null content type, but an index outside items still throws before null is
 * returned.
 */
package com.dorvolor.cas.ui.screen.search

import com.dorvolor.cas.bean.AuthSystem

class ItemsIndexedType(
    private val items: List<AuthSystem>
) : (Int) -> Any? {
    // Items have no content type.
    override fun invoke(index: Int): Any? {
        return items[index].let { null }
    }
}

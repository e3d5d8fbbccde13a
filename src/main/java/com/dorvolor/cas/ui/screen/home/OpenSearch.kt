/*
 * Starts SearchActivity through ActivityUtils, wrapped as a no-argument callback that needs no
 * Context.
 */
package com.dorvolor.cas.ui.screen.home

import com.blankj.utilcode.util.ActivityUtils
import com.dorvolor.cas.ui.screen.search.SearchActivity

object OpenSearch : () -> Unit {
    override fun invoke() {
        ActivityUtils.startActivity(SearchActivity::class.java)
    }
}

/*
 * Keys join the system name and the index, so a null item at index 3 gives "null3".
 */
package com.dorvolor.cas.ui.screen.search

import com.dorvolor.cas.bean.AuthSystem

val ItemKey = { index: Int, item: AuthSystem? -> item?.systemName + index }

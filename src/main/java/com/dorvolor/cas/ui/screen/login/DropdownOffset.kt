/*
 * Supplies a fixed offset of 0 across and 10 down, the same for any density.
 */
package com.dorvolor.cas.ui.screen.login

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

private object DropdownOffset : Function1<Density, IntOffset> {
    override fun invoke(@Suppress("UNUSED_PARAMETER") density: Density): IntOffset {
        return IntOffset(0, 10)
    }
}

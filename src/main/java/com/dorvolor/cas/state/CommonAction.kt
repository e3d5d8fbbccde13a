/*
 * Sealed with one payload-free object, so matching is one identity check.
 */
package com.dorvolor.cas.state

sealed class CommonAction {
    object PostSuccess : CommonAction()
}

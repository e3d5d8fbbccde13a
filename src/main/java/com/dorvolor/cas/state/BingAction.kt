/*
 * Sealed, so a when over these two objects needs no else branch.
 */
package com.dorvolor.cas.state

// 绑定成功/解绑成功
sealed class BingAction {
    object BingSuccess : BingAction()
    object UnBingSuccess : BingAction()

}

/*
 * Checks three shared appbase pieces under Robolectric: how BasePage renders each BaseViewState,
 * how FlowEvent hands posted values to observers bound to a coroutine scope, and the splitData
 * list extension. The BasePage test hosts the composable in a bare ComponentActivity started
 * through AppDriver. It then changes Compose state, lets the driver settle and compares the
 * visible texts. The FlowEvent test turns the main looper by hand, so the points where collection
 * starts and where an event arrives are known.
 */
package com.dorvolor.appbase

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dorvolor.appbase.expand.splitData
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.appbase.ui.BasePage
import com.dorvolor.appbase.viewModel.FlowEvent
import com.dorvolor.cas.start.AppDriver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppbaseTest {

    @Test
    fun basePageShowsWhatItsStateSays() {
        // state and showError are snapshot state read inside the setContent lambda, so each
        // assignment below recomposes BasePage on the next settle.
        var state by mutableStateOf<BaseViewState>(BaseViewState.Default)
        var showError by mutableStateOf(false)
        // A plain counter that the retry callback bumps, so the tap below can be counted.
        var retries = 0
        val app = AppDriver().startActivity(Intent(RuntimeEnvironment.getApplication(), ComponentActivity::class.java))
        (app.top as ComponentActivity).setContent { BasePage(state, { retries++ }, showError) { Text("content") } }
        app.settle(300)
        // Default renders nothing at all, not even the content slot.
        assertEquals(emptyList<String>(), app.texts())
        state = BaseViewState.IsLoading
        app.settle(300)
        assertEquals(listOf("加载中，请稍候…"), app.texts())
        // an error shows only when asked to
        state = BaseViewState.LoadError("down")
        app.settle(300)
        // A LoadError with showError still false shows neither the error nor the content.
        assertEquals(emptyList<String>(), app.texts())
        showError = true
        app.settle(300)
        assertEquals(listOf("加载失败", "重新加载"), app.texts())
        app.tap("重新加载")
        // One tap on the retry label calls the callback exactly once.
        assertEquals(1, retries)
        state = BaseViewState.LoadSuccess(listOf(1))
        app.settle(300)
        assertEquals(listOf("content"), app.texts())
    }

    @Test
    fun flowEventDeliversAPostedEventToItsObservers() {
        val scope = MainScope()
        val got = mutableListOf<Int>()
        FlowEvent.observeEvent(scope) { got += it }
        // the observer collects from its next turn of the main looper; what is posted before that is lost (no replay)
        ShadowLooper.idleMainLooper()
        FlowEvent.postEvent(7)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(7), got)
        // Once the scope is cancelled the observer stops, so the 8 posted next never reaches the
        // list.
        scope.cancel()
        FlowEvent.postEvent(8)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(7), got)
    }

    @Test
    fun splitDataEndsEachLineWithANewline() {
        assertEquals("a\nb\n", listOf("a", "b").splitData())
        // A null receiver yields the empty string instead of throwing.
        assertEquals("", (null as List<String>?).splitData())
    }
}

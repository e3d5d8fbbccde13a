/*
 * Checks two input components from the ui.component package by hosting each one alone in a bare
 * ComponentActivity and driving it by visible label through AppDriver. The verification field
 * keeps only digits and fills at most six boxes. Its callback receives the six-digit string once
 * the boxes are full. The select form opens its item list when its label is tapped and passes the
 * tapped item to its callback. Afterwards it shows that item next to the label.
 */
package com.dorvolor.cas.component

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import com.dorvolor.cas.start.AppDriver
import com.dorvolor.cas.ui.component.ItemObj
import com.dorvolor.cas.ui.component.MySelectForm
import com.dorvolor.cas.ui.component.VerificationCodeTextField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {

    /**
     * Shared host that sets the content, lets it settle for 300 ms and returns the driver, so each
     * test can type, tap and read texts.
     */
    private fun host(content: @Composable () -> Unit): AppDriver {
        val app = AppDriver().startActivity(Intent(RuntimeEnvironment.getApplication(), ComponentActivity::class.java))
        (app.top as ComponentActivity).setContent(content = content)
        app.settle(300)
        return app
    }

    @OptIn(ExperimentalComposeUiApi::class)
    @Test
    fun verificationCodeFillsItsBoxesAndVerifiesWhenFull() {
        val verified = mutableListOf<String>()
        val app = host { VerificationCodeTextField { verified += it } }
        // digits only: each entered one shows in its box, the rest stay empty
        app.type("", "1a2 3")
        // Keeping only single-digit texts counts the box contents and ignores any other label on
        // the screen.
        assertEquals(listOf("1", "2", "3"), app.texts().filter { it.length == 1 && it[0].isDigit() })
        assertEquals(emptyList<String>(), verified)
        app.type("", "1234567")
        // Seven digits are typed, but only the first six fill boxes. The callback gets "123456"
        // exactly once.
        assertEquals(listOf("1", "2", "3", "4", "5", "6"), app.texts().filter { it.length == 1 && it[0].isDigit() })
        assertEquals(listOf("123456"), verified)
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Test
    fun selectFormShowsAndHandsOnThePickedItem() {
        val picked = mutableListOf<ItemObj>()
        // The expected texts at the end begin with "* ", a marker shown ahead of the label.
        val app = host { MySelectForm("设备类型", true, listOf(ItemObj("手机"), ItemObj("电脑"))) { picked += it } }
        app.tap("设备类型")
        assertTrue(app.texts().containsAll(listOf("手机", "电脑")))
        app.tap("电脑")
        assertEquals(listOf(ItemObj("电脑")), picked)
        // After the pick the item list is closed, leaving only the marker, the label and the
        // chosen item.
        assertEquals(listOf("* ", "设备类型", "电脑"), app.texts())
    }
}

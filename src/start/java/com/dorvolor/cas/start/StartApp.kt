package com.dorvolor.cas.start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start: `mvn -q test -Pstart -Dsteps="tap:同意;type:请输入密码=...;tap:立即登录"`.
 * Boots the app as a user starts it, prints the screen, then runs each step and prints the screen again.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = AppDriver().start()
        println("stand-in server: ${AppDriver.server.baseUrl()}")
        app.printScreen()
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $step")
            app.step(step)
            app.printScreen()
        }
    }
}

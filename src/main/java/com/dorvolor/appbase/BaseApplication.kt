package com.dorvolor.appbase

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * The app's Application base: keeps the application context for code that has no other context
 * at hand (BaseApplication.context).
 */
open class BaseApplication : Application() {

    companion object {
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        // utilcode's own provider normally does this before onCreate; a second call with the same
        // app does nothing, so the activity tracking its utils rely on is in place either way.
        Utils.init(this)
    }
}

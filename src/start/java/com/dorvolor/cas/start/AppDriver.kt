package com.dorvolor.cas.start

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import casstub.CasServer
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.RetrofirServiceBuilder
import com.dorvolor.cas.SplashActivity
import com.king.camera.scan.CameraScan
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Hosts the app under Robolectric the way a user starts it: the application, then SplashActivity,
 * then every activity the app starts (results handed back to the caller). It points the app at the
 * stand-in server (stubs/server) and prints each screen. Used by the start (StartApp) and the tests.
 */
class AppDriver {
    companion object {
        /** One stand-in server per JVM; the app's two base URLs point at it. */
        val server: CasServer by lazy { CasServer.start() }
    }

    private class Entry(val controller: ActivityController<out Activity>, val requestCode: Int, val caller: Activity?)

    private val stack = mutableListOf<Entry>()
    private var toastsSeen = 0
    val log = StringBuilder()

    val top: Activity? get() = stack.lastOrNull()?.controller?.get()

    init {
        BaseApi.MAIN_API = server.baseUrl()
        // the app sends its bearer token only to a host named like "iam" (stubs/server/hosts)
        BaseApi.MAIN_IAM_API = server.baseUrl("iam.localhost")
        RetrofirServiceBuilder.httpHashMap.clear()
        SPUtils.getInstance().clear()
        ShadowToast.reset()
    }

    /** Starts the app from its launcher activity. */
    fun start(): AppDriver {
        launch(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java), -1, null)
        settle()
        return this
    }

    /** Starts one activity of the app directly (for screens that nothing starts). */
    fun startActivity(intent: Intent): AppDriver {
        launch(intent, -1, top)
        settle()
        return this
    }

    private fun launch(intent: Intent, requestCode: Int, caller: Activity?) {
        val name = intent.component?.className
        if (name == null || !name.startsWith("com.dorvolor.")) {
            say("(opened outside the app: ${intent.action} ${intent.data ?: ""})")
            return
        }
        stack.lastOrNull()?.controller?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        stack += Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode, caller)
    }

    /** Runs the main looper for [millis] of app time, letting network answers arrive and following activities. */
    fun settle(millis: Long = 1500) {
        val looper = shadowOf(Looper.getMainLooper())
        var waited = 0L
        while (waited < millis) {
            looper.idleFor(Duration.ofMillis(20))
            follow()
            Thread.sleep(10)
            waited += 20
        }
        looper.idle()
        follow()
    }

    private fun follow() {
        val shadow = Shadow.extract<ShadowInstrumentation>(ShadowInstrumentation.getInstrumentation())
        val started = field<MutableList<Intent>>(shadow, "startedActivities")
        val forResult = field<MutableList<ShadowActivity.IntentForResult>>(shadow, "startedActivitiesForResults")
        while (started.isNotEmpty()) {
            val intent = started.removeAt(0)
            val request = forResult.firstOrNull { it.intent === intent }
            forResult.remove(request)
            launch(intent, request?.requestCode ?: -1, top)
        }
        while (stack.isNotEmpty() && stack.any { it.controller.get().isFinishing }) {
            val index = stack.indexOfLast { it.controller.get().isFinishing }
            val entry = stack.removeAt(index)
            val done = entry.controller.get()
            val wasTop = index == stack.size
            entry.controller.pause().stop().destroy()
            if (entry.requestCode >= 0 && entry.caller != null && !entry.caller.isFinishing) {
                val result = shadowOf(done)
                shadowOf(entry.caller).callOnActivityResult(entry.requestCode, result.resultCode, result.resultIntent)
            }
            if (wasTop && stack.isNotEmpty()) stack.last().controller.restart().resume()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(owner: Any, name: String): T =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T

    // ---- what is on the screen ----

    /** The windows of the top activity: its own, its dialogs and popups. */
    private fun roots(): List<View> {
        val activity = top ?: return emptyList()
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = field<List<View>>(instance, "mViews").toList()
        return views.filter { owner(it.context) === activity && it.isShown }
            .ifEmpty { listOf(activity.window.decorView) }
    }

    private fun owner(context: Context?): Context? {
        var c = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun semanticsNodes(): List<SemanticsNode> = roots().flatMap { root ->
        composeRoots(root).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun text(node: SemanticsNode): String =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }.orEmpty()

    /** The texts on the screen, in order: Compose semantics and Android views. */
    fun texts(): List<String> {
        val out = mutableListOf<String>()
        for (root in roots()) {
            for (compose in composeRoots(root)) {
                for (node in nodes(compose.semanticsOwner.unmergedRootSemanticsNode)) {
                    val editable = node.config.getOrNull(SemanticsProperties.EditableText)
                    val own = text(node)
                    val desc = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ").orEmpty()
                    when {
                        editable != null -> out += "[${own.ifEmpty { "field" }}: ${editable.text}]"
                        own.isNotEmpty() -> out += own
                        desc.isNotEmpty() -> out += "($desc)"
                    }
                }
            }
            for (v in views(root)) {
                if (!v.isShown) continue
                when (v) {
                    is EditText -> out += "[${v.hint ?: "field"}: ${v.text}]"
                    is TextView -> if (v.text.isNotEmpty()) out += v.text.toString()
                    is WebView -> out += "web page: ${shadowOf(v).lastLoadedUrl}"
                }
            }
        }
        return out
    }

    /** The text of the latest toast, if one was shown since the last call. */
    fun newToast(): String? {
        if (ShadowToast.shownToastCount() == toastsSeen) return null
        toastsSeen = ShadowToast.shownToastCount()
        val toast = ShadowToast.getLatestToast() ?: return null
        val view = toast.view
        return (view?.let { views(it).filterIsInstance<TextView>().firstOrNull()?.text?.toString() })
            ?: ShadowToast.getTextOfLatestToast()
    }

    fun printScreen() {
        val activity = top
        say("== ${activity?.javaClass?.simpleName ?: "(no activity: the app has closed)"}")
        if (activity != null) texts().distinct().forEach { say("   $it") }
        newToast()?.let { say("   toast: $it") }
    }

    private fun say(line: String) {
        println(line)
        log.append(line).append('\n')
    }

    // ---- what a user does ----

    private fun find(text: String): SemanticsNode? {
        val all = semanticsNodes()
        return all.lastOrNull { text(it) == text } ?: all.lastOrNull { text(it).contains(text) }
            ?: all.lastOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true }
    }

    private fun findView(text: String): View? = roots().flatMap { views(it) }.lastOrNull {
        it.isShown && it is TextView && it.text.toString() == text
    }

    /** Taps the text (its clickable node or view); [long] presses it instead. */
    fun tap(text: String, long: Boolean = false) {
        val key = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        var node = find(text)
        while (node != null && node.config.getOrNull(key) == null) node = node.parent
        if (node != null) {
            node.config[key].action?.invoke()
        } else {
            var view = findView(text) ?: error("nothing to tap: $text")
            while (!(if (long) view.isLongClickable else view.isClickable) && view.parent is View) view = view.parent as View
            if (long) view.performLongClick() else view.performClick()
        }
        settle()
    }

    /** Types [value] into the field whose label, hint or text contains [label]. */
    fun type(label: String, value: String) {
        val fields = semanticsNodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        val field = fields.firstOrNull { node -> nodes(node).any { text(it).contains(label) } }
            ?: fields.firstOrNull { node -> node.parent?.children.orEmpty().any { s -> nodes(s).any { text(it).contains(label) } } }
        if (field != null) {
            field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        } else {
            val edit = roots().flatMap { views(it) }.filterIsInstance<EditText>()
                .firstOrNull { "${it.hint}".contains(label) || "${it.text}".contains(label) } ?: error("no field: $label")
            edit.setText(value)
        }
        settle(300)
    }

    fun back() {
        (top as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: top?.onBackPressed()
        settle()
    }

    /** Hands back a scan result from the scanner on top, as the camera would. */
    fun scan(result: String) {
        val scanner = top ?: error("no scanner open")
        scanner.setResult(Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, result))
        scanner.finish()
        settle()
    }

    /** Runs one step of the start's command line: tap:T, hold:T, type:LABEL=VALUE, back, scan:TEXT, wait:MS. */
    fun step(step: String) {
        val name = step.substringBefore(':').trim()
        val arg = step.substringAfter(':', "")
        when (name) {
            "tap" -> tap(arg)
            "hold" -> tap(arg, long = true)
            "type" -> type(arg.substringBefore('='), arg.substringAfter('='))
            "back" -> back()
            "scan" -> scan(arg)
            "wait" -> settle(arg.toLong())
            else -> error("unknown step: $step")
        }
    }
}

package com.dorvolor.cas.start

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.TextLayoutResult
import casstub.CasServer
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.RetrofitServiceBuilder
import com.dorvolor.cas.SplashActivity
import com.king.camera.scan.CameraScan
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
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
        RetrofitServiceBuilder.httpHashMap.clear()
        SPUtils.getInstance().clear()
        ShadowToast.reset()
        // frames (and so Compose animations, e.g. a 60 s countdown) follow the app time that settle() runs,
        // instead of running to their end whenever the looper idles
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Compose's main dispatcher outlives a test: a frame or a posted run of its queue that it still awaited when
        // the last test ended (a running animation, a state write) was dropped with the looper's queue, and it would
        // wait for it for good, recomposing nothing; its queued tasks run at its next dispatch
        val ui = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
        field<MutableList<*>>(ui, "toRunOnFrame").clear()
        for (flag in listOf("scheduledFrameDispatch", "scheduledTrampolineDispatch")) {
            ui.javaClass.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(ui, false)
        }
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
        // the app's own activities, its libraries' included (e.g. the one that asks for permissions)
        if (name == null || intent.component?.packageName != RuntimeEnvironment.getApplication().packageName) {
            say("(opened outside the app: ${intent.action} ${intent.data ?: ""})")
            return
        }
        stack.lastOrNull()?.controller?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        stack += Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode, caller)
    }

    /** Runs the main looper for [millis] of app time, letting network answers arrive and following activities. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun settle(millis: Long = 1500) {
        val looper = shadowOf(Looper.getMainLooper())
        var waited = 0L
        while (waited < millis) {
            looper.idleFor(Duration.ofMillis(20))
            // the host draws nothing, so the layout Compose leaves for the draw pass (a lazy list's new rows) runs here
            roots().flatMap { composeRoots(it) }.filter { it.hasPendingMeasureOrLayout }.forEach { it.measureAndLayoutForTest() }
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
            // the caller is the activity on top that stays (one that asks and finishes at once is not)
            launch(intent, request?.requestCode ?: -1, stack.lastOrNull { !it.controller.get().isFinishing }?.controller?.get())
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
        browse()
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
                        mark(node) != null -> out += mark(node)!!
                        desc.isNotEmpty() -> out += "($desc)"
                    }
                }
            }
            for (v in views(root)) {
                if (!v.isShown) continue
                when (v) {
                    is EditText -> out += "[${v.hint ?: "field"}: ${v.text}]"
                    is TextView -> if (v.text.isNotEmpty()) out += v.text.toString()
                    is WebView -> out += "web page: ${v.url ?: shadowOf(v).lastLoadedUrl} ${pages[v]?.text.orEmpty()}"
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
        val secure = activity != null && activity.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_SECURE != 0
        say("== ${activity?.javaClass?.simpleName ?: "(no activity: the app has closed)"}${if (secure) " (secure: no screenshots)" else ""}")
        if (activity != null) texts().distinct().forEach { say("   $it") }
        newToast()?.let { say("   toast: $it") }
    }

    private fun say(line: String) {
        println(line)
        log.append(line).append('\n')
    }

    // ---- web pages: the host's WebView loads nothing, so the driver does what a device's WebView does ----

    private class Page(var asked: String? = null, var reloads: Int = 0, var backs: Int = 0, var js: String? = null, var text: String = "")

    private val pages = java.util.WeakHashMap<WebView, Page>()

    fun webViews() = roots().flatMap { views(it) }.filterIsInstance<WebView>()

    /** Loads what each web view on screen was asked to load (a URL, a reload, a step back) and shows the script the app ran in it. */
    private fun browse() {
        for (view in webViews()) {
            val shadow = shadowOf(view)
            val page = pages.getOrPut(view) { Page() }
            val js = shadow.lastEvaluatedJavascript
            if (js != null && js != page.js) say("   page ran: $js").also { page.js = js }
            val asked = shadow.lastLoadedUrl ?: continue
            if (asked != page.asked) shadow.pushEntryToHistory(asked)
            else if (shadow.reloadInvocations == page.reloads && shadow.goBackInvocations == page.backs) continue
            page.asked = asked
            page.reloads = shadow.reloadInvocations
            page.backs = shadow.goBackInvocations
            load(view, page, view.url ?: asked)
        }
    }

    /** Fetches [url] and calls the app's web clients as a WebView does; a page that can't be reached is a load error. */
    private fun load(view: WebView, page: Page, url: String) {
        val client = shadowOf(view).webViewClient
        client?.onPageStarted(view, url, null)
        try {
            val connection = java.net.URL(java.net.URI(url).toASCIIString()).openConnection() as java.net.HttpURLConnection
            connection.setRequestProperty("User-Agent", view.settings.userAgentString)
            val html = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream)?.reader()?.readText().orEmpty()
            page.text = html.replace(Regex("<head>.*</head>|<[^>]+>", RegexOption.DOT_MATCHES_ALL), " ").replace(Regex("\\s+"), " ").trim()
            val title = Regex("<title>(.*?)</title>").find(html)?.groupValues?.get(1) ?: url
            shadowOf(view).webChromeClient?.onReceivedTitle(view, title)
        } catch (e: Exception) {
            page.text = ""
            client?.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url)
        }
        client?.onPageFinished(view, url)
    }

    /** The page on top follows a link to [url]; the app's web client may keep it from loading. */
    fun link(url: String) {
        val view = webViews().lastOrNull() ?: error("no web page open")
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        if (shadowOf(view).webViewClient?.shouldOverrideUrlLoading(view, request) == true) say("   (not loaded: $url)")
        else view.loadUrl(url)
        settle()
    }

    /** The page on top runs [script], a call of an object the app put in it: NAME.METHOD('arg', ...). */
    fun js(script: String) {
        val view = webViews().lastOrNull() ?: error("no web page open")
        val call = Regex("(\\w+)\\.(\\w+)\\((.*)\\)").matchEntire(script.trim()) ?: error("not a call: $script")
        val (name, method, argText) = call.destructured
        val target = shadowOf(view).getJavascriptInterface(name) ?: error("the page has no object $name")
        val args = Regex("'((?:[^'\\\\]|\\\\.)*)'").findAll(argText).map { it.groupValues[1].replace(Regex("\\\\(.)"), "$1") }.toList()
        val m = target.javaClass.methods.firstOrNull {
            it.name == method && it.parameterCount == args.size && it.isAnnotationPresent(JavascriptInterface::class.java)
        } ?: error("$name has no bridge method $method with ${args.size} arguments")
        // a WebView calls the bridge on its own thread
        Thread { m.invoke(target, *args.toTypedArray()) }.apply { start(); join() }
        settle()
    }

    /** Opens the posted notification whose title or text contains [text]. */
    fun notification(text: String) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val posted = shadowOf(manager).allNotifications.lastOrNull { n ->
            listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).any { "${n.extras.getCharSequence(it)}".contains(text) }
        } ?: error("no notification: $text")
        posted.contentIntent.send()
        settle()
    }

    /** Answers the permission request of the activity on top, as a person does in the system's dialog. */
    fun permission(allow: Boolean) {
        val activity = top ?: error("no activity")
        val request = shadowOf(activity).lastRequestedPermission ?: error("no permission asked")
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val answer = if (allow) android.content.pm.PackageManager.PERMISSION_GRANTED else android.content.pm.PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { answer })
        settle()
    }

    /** Closes every activity and starts the app again from its launcher; what it stored stays. */
    fun restart() {
        stack.toList().forEach { it.controller.get().finish() }
        follow()
        start()
    }

    // ---- what a user does ----

    private fun find(text: String): SemanticsNode? {
        val all = semanticsNodes()
        return all.lastOrNull { text(it) == text } ?: all.lastOrNull { text(it).contains(text) }
            ?: all.lastOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true }
            ?: all.lastOrNull { mark(it) == text }
            // a field as the screen shows it, [field: VALUE]; tap:[field: abc]#1 taps the first clickable inside it
            ?: all.lastOrNull { n -> n.config.getOrNull(SemanticsProperties.EditableText)?.let { "[${text(n).ifEmpty { "field" }}: $it]" } == text }
    }

    /** A radio button or check box without a text of its own, shown as (○) or, when on, (●); tap:(○) taps it. */
    private fun mark(node: SemanticsNode): String? {
        val role = node.config.getOrNull(SemanticsProperties.Role)
        if (role != Role.RadioButton && role != Role.Checkbox) return null
        val on = node.config.getOrNull(SemanticsProperties.Selected) == true ||
            node.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On
        return if (on) "(●)" else "(○)"
    }

    private fun findView(text: String): View? = roots().flatMap { views(it) }.lastOrNull {
        it.isShown && it is TextView && it.text.toString() == text
    }

    /** Taps the text (its clickable node or view); [long] presses it instead. TEXT#N taps the N-th clickable inside TEXT's (a badge). */
    fun tap(text: String, long: Boolean = false, times: Int = 1) {
        val key = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        val found = find(text.substringBefore('#'))
        var node = found
        while (node != null && node.config.getOrNull(key) == null) node = node.parent
        if (node != null && '#' in text) node = nodes(node).drop(1).filter { it.config.getOrNull(key) != null }[text.substringAfter('#').toInt() - 1]
        val target = node
        if (target != null) {
            repeat(times) { target.config[key].action?.invoke() }
        } else if (found != null && findView(text) == null) {
            // a text that only reacts to touches (pointer input, a link inside a text): a finger on it, [times] quickly
            repeat(times) { touch(found, text, long) }
        } else {
            var view = findView(text) ?: error("nothing to tap: $text")
            // an item of a list (a popup menu's, a dialog's) is tapped through its list
            val item = generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is AdapterView<*> }
            if (item != null && !long) {
                val list = item.parent as AdapterView<*>
                val position = list.getPositionForView(item)
                list.performItemClick(item, position, list.getItemIdAtPosition(position))
                return settle()
            }
            while (!(if (long) view.isLongClickable else view.isClickable) && view.parent is View) view = view.parent as View
            if (long) view.performLongClick() else view.performClick()
        }
        settle()
    }

    /** A finger down and up on [text] inside [node] (on the node's middle when its text layout is unknown). */
    private fun touch(node: SemanticsNode, text: String, long: Boolean = false) {
        val layouts = mutableListOf<TextLayoutResult>()
        node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layouts)
        val at = text(node).indexOf(text)
        // a part of a longer text (a link): a point that the text itself reads as the part's middle character
        // (the host measures text roughly, so the point is looked for rather than computed); else the middle
        val inside = layouts.firstOrNull()?.takeIf { at >= 0 && text != text(node) }?.let { layout ->
            (0 until layout.lineCount).asSequence().flatMap { line ->
                val y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2
                (0 until node.size.width).asSequence().map { x -> Offset(x + 0.5f, y) }
            }.firstOrNull { layout.getOffsetForPosition(it) == at + text.length / 2 }
        } ?: Offset(node.size.width / 2f, node.size.height / 2f)
        val view = roots().flatMap { composeRoots(it) }
            .first { root -> nodes(root.semanticsOwner.unmergedRootSemanticsNode).any { it.id == node.id } }.view
        // what lies out of sight is first scrolled into view, as a user does
        val y = (node.positionInRoot + inside).y
        if (y < 0 || y >= view.height) {
            scroller(node.parent)?.let { it.config[SemanticsActions.ScrollBy].action?.invoke(0f, y - view.height / 2f) }
            settle(1500)
        }
        val pos = node.positionInRoot + inside
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // a long press holds the finger down past the long-press timeout (its timer runs in real time)
            if (long && action == MotionEvent.ACTION_UP) settle(2000)
            val event = MotionEvent.obtain(time, android.os.SystemClock.uptimeMillis(), action, pos.x, pos.y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            // the gesture's coroutine takes each event before the next one comes
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Long-presses [from] and drags it onto [to] with touch events, as a finger reorders a grid. */
    fun drag(from: String, to: String) {
        val a = find(from) ?: error("nothing to drag: $from")
        val b = find(to) ?: error("nothing at: $to")
        val view = roots().flatMap { composeRoots(it) }
            .first { root -> nodes(root.semanticsOwner.unmergedRootSemanticsNode).any { it.id == a.id } }.view
        val p = a.boundsInRoot.center
        val q = b.boundsInRoot.center
        val down = android.os.SystemClock.uptimeMillis()
        fun send(action: Int, at: Offset) =
            MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, at.x, at.y, 0).also { view.dispatchTouchEvent(it) }.recycle()
        send(MotionEvent.ACTION_DOWN, p)
        // held past the long-press timeout (its timer runs in real time)
        settle(2000)
        // a finger goes a little past the middle of the target, as the grid swaps items once their edges pass
        // in steps under the touch slop, as a finger moves, so that a list under it doesn't take the drag for a scroll
        val steps = maxOf(10, ((q - p).getDistance() / 4).toInt())
        for (i in 1..steps * 3 / 2) send(MotionEvent.ACTION_MOVE, p + (q - p) * (i / steps.toFloat())).also { settle(40) }
        send(MotionEvent.ACTION_UP, p + (q - p) * 1.5f)
        settle()
    }

    /** The nearest of [node] and its parents that scrolls. */
    private fun scroller(node: SemanticsNode?) =
        generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null }

    /** Scrolls the list that holds [text] on by its own height, as a finger swipes up (a lazy list shows no more rows). */
    fun scroll(text: String) {
        val list = scroller(find(text) ?: error("nothing to scroll: $text")) ?: error("$text is in no list that scrolls")
        list.config[SemanticsActions.ScrollBy].action?.invoke(0f, list.size.height.toFloat())
        settle()
    }

    /** Types [value] into the field whose label, hint or text contains [label]. */
    fun type(label: String, value: String) {
        val fields = semanticsNodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        val field = fields.firstOrNull { node -> nodes(node).any { text(it) == label } }
            ?: fields.firstOrNull { node -> nodes(node).any { text(it).contains(label) } }
            // a form's label above its field: the first field that a sibling with the label comes before
            ?: fields.firstOrNull { node -> node.parent?.children.orEmpty().takeWhile { it.id != node.id }.any { s -> nodes(s).any { text(it).contains(label) } } }
            ?: fields.firstOrNull { node -> node.parent?.children.orEmpty().any { s -> nodes(s).any { text(it).contains(label) } } }
            ?: fields.firstOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text?.contains(label) == true }
        if (field != null) {
            field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        } else {
            val edit = roots().flatMap { views(it) }.filterIsInstance<EditText>()
                .firstOrNull { "${it.hint}".contains(label) || "${it.text}".contains(label) } ?: error("no field: $label")
            edit.setText(value)
        }
        settle(300)
    }

    /** Presses the back key: it goes to the window on top (a dialog, a popup or the activity), as on a device. */
    fun back() {
        val window = roots().lastOrNull()
        if (window == null) top?.onBackPressed()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) window?.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        settle()
    }

    /** Hands back a scan result from the scanner on top, as the camera would. */
    fun scan(result: String) {
        val scanner = top ?: error("no scanner open")
        scanner.setResult(Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, result))
        scanner.finish()
        settle()
    }

    /**
     * Runs one step of the start's command line: tap:T, hold:T, touch:T, type:LABEL=VALUE, back, scan:TEXT, wait:MS,
     * link:URL, js:NAME.METHOD('arg',...), allow, deny (a permission), notification:T, restart, sp:KEY=VALUE, drag:FROM>TO,
     * scroll:T.
     */
    fun step(step: String) {
        val name = step.substringBefore(':').trim()
        // {code:PHONE} is the latest code the stand-in printed for PHONE, as a person reads it from the log
        val arg = Regex("\\{code:(\\d+)}").replace(step.substringAfter(':', "")) { server.lastCode(it.groupValues[1]).orEmpty() }
        when (name) {
            // tap:TEXT*5 taps five times quickly
            "tap" -> Regex("(.*)\\*(\\d+)").matchEntire(arg)?.let { tap(it.groupValues[1], times = it.groupValues[2].toInt()) } ?: tap(arg)
            "hold" -> tap(arg, long = true)
            // touch:TEXT*6 puts a finger on TEXT's place, for what reacts to touches inside a clickable parent (an image's own taps)
            "touch" -> Regex("(.*)\\*(\\d+)").matchEntire(arg).let { m ->
                val text = m?.groupValues?.get(1) ?: arg
                repeat(m?.groupValues?.get(2)?.toInt() ?: 1) { touch(find(text) ?: error("nothing to touch: $text"), text) }
                settle()
            }
            "type" -> type(arg.substringBefore('='), arg.substringAfter('='))
            "drag" -> drag(arg.substringBefore('>'), arg.substringAfter('>'))
            "scroll" -> scroll(arg)
            "back" -> back()
            "scan" -> scan(arg)
            "wait" -> settle(arg.toLong())
            "link" -> link(arg)
            "js" -> js(arg)
            "notification" -> notification(arg)
            "restart" -> restart()
            "allow" -> permission(true)
            "deny" -> permission(false)
            // a value the app stored, as an earlier session left it (e.g. sp:token=... for a token the server no longer takes)
            "sp" -> SPUtils.getInstance().put(arg.substringBefore('='), arg.substringAfter('='))
            else -> error("unknown step: $step")
        }
    }

    /** Runs the steps of a start's command line, separated by `;`. */
    fun run(steps: String) = apply { steps.split(';').forEach { step(it) } }
}


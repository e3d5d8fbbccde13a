/*
 * Shows a web page in an AgentWeb-managed WebView, with a toolbar for back, close, text zoom and a
 * popup menu. onCreate reads the start URL from the intent, and init builds the AgentWeb with a
 * custom WebView, both clients and a JS bridge, then loads that URL; an optional update check runs
 * one second later. The WebViewClient records started and finished URLs in urlList, and returns
 * true (handled) for URLs that contain an interceptList entry. After each finished page it may
 * inject a debug console script. Zoom, the menu actions and scan results all act on the page
 * through mAgentWeb, so init must run before any of them.
 */
package com.dorvolor.cas.ui.screen.web

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.king.camera.scan.CameraScan
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.databinding.WebActivityBinding
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.utils.UpdatasUtils
import com.dorvolor.cas.viewmodel.UpdatasViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebActivity : AppCompatActivity() {

    companion object {
        const val URL = "url"
        /**
         * Request code that onActivityResult matches before passing a scan result to the page.
         */
        const val SCAN_RESULT = 10001
        /**
         * Intent extra that turns off the delayed update check when it is false; if it is absent,
         * the check runs.
         */
        const val IS_NEED_CHECK_UPDATES = "isNeedCheckUpdates"
    }

    private lateinit var binding: WebActivityBinding
    private lateinit var mAgentWeb: AgentWeb

    /**
     * Created on the first tap of the more button and reused afterwards, so its click listener is
     * attached only once.
     */
    private var mPopupMenu: PopupMenu? = null

    /**
     * 退出登录的URL
     */
    val interceptList = listOf(
            "login-qa.sso.example/logout",
            "login-qa.sso.example%2Flogout",
            "login.sso.example/logout",
            "login.sso.example%2Flogout")

    /**
     * Start URL from the intent; onPageStarted compares each started URL against it.
     */
    private var baseUrl: String = ""
    /**
     * Last URL passed to onPageStarted; the copy menu item puts it on the clipboard.
     */
    private var currentUrl: String = ""

    /**
     * Insertion-ordered set: the path dialog lists URLs in first-visit order, and a revisited URL
     * is not added again.
     */
    private val urlList: MutableSet<String> = LinkedHashSet()

    /**
     * Copies each received page title into the toolbar title.
     */
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            //设置标题
            if (binding.toolbar.toolbarTitle != null) {
                binding.toolbar.toolbarTitle.text = title
            }
        }
    }

    //缩放
    private var scaleVal = 1.0f
    /**
     * Zoom step per tap or pinch: five presses of plus take scaleVal from 1.0 to 1.25.
     */
    private val SCALE_VALUE_EVERY = 0.05f
    /**
     * Time of the last applied zoom step; handleScale ignores calls that arrive within 200 ms of
     * it.
     */
    private var lastTimeMillis: Long = 0

    /**
     * Most overrides only log and then delegate to AgentWeb; the real behavior is in the String
     * overload of shouldOverrideUrlLoading and in onPageStarted and onPageFinished.
     */
    private var mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            Log.d("TAG", "onReceivedError() called with: error = " + (error ?: ""))
            super.onReceivedError(view, request, error)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Log.d("TAG", "shouldOverrideUrlLoading() called with: request = " + (request ?: ""))
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            return super.shouldInterceptRequest(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.i("TAG", "mWebViewClient shouldOverrideUrlLoading:$url")
            val isIntent = url?.startsWith("intent://") ?: false
            val hasYouku = url?.contains("com.youku.phone") ?: false

            // Both tests must hold, so a plain web URL that mentions the package is not caught
            // here.
            val isHasYouku = isIntent && hasYouku

            if (isHasYouku) {
                return true
            } else {
                // Takes the first interceptList entry found anywhere in the URL, including the
                // percent-encoded forms that appear inside query parameters; a null URL matches
                // nothing.
                var interceptedUrl: String? = null
                for (u in interceptList) {
                    if ((url?.indexOf(u) ?: -1) > -1) {
                        interceptedUrl = u
                        break
                    }
                }

                val isNeedBanned = interceptedUrl.isNullOrEmpty()
                return if (isNeedBanned) {
                    super.shouldOverrideUrlLoading(view, url)
                } else {
                    true
                }
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            currentUrl = url ?: ""
            Log.i("TAG", "onPageStarted mUrl:" + url)
            // A null URL is stored as an empty string, which can then show up as a blank row in
            // the path dialog.
            urlList.add(url ?: "")
            // Only the exact start URL selects GONE; any other page, including the start URL with
            // a different query, selects VISIBLE.
            if (url == baseUrl) {
                pageNavigator(View.GONE)
            } else {
                pageNavigator(View.VISIBLE)
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.i("TAG", "onPageFinished mUrl:" + url)
            // Re-adding a URL already added in onPageStarted changes nothing. A finished URL that
            // differs from the started one becomes a new entry.
            urlList.add(url ?: "")

            // Runs after every finished page. The injected script checks for its own element id,
            // so repeated calls add only one console per document.
            handleInjectVConsoleJs()
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            Log.d("TAG", "onReceivedHttpError() called with: errorResponse = " + (errorResponse?.statusCode
                    ?: "") + "  " + (errorResponse?.reasonPhrase ?: ""))
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            Log.d("TAG", "onReceivedSslError() called with: error = " + (error ?: ""))
            super.onReceivedSslError(view, handler, error)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            Log.d("TAG", "onReceivedError() called with: errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl)
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 关闭或打开安全措施
        MyUitls.setWindowSecure(!MyUitls.hasSecureAuth())

        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.setNavBarLightMode(this, true)

        binding = WebActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //UI适配
        setUIbyDirection()

        // A missing extra becomes the text "null", because toString is called on a nullable
        // String.
        baseUrl = intent.getStringExtra(URL).toString()
        Log.i("TAG", "baseUrl: $baseUrl")
        // Seeds the list so the start URL is always the first entry in the path dialog.
        urlList.add(baseUrl)

        // Must run after binding is set, because the listeners and the AgentWeb parent are both
        // taken from the binding.
        init()

        /**
         * 是否需要检测更新
         */
        lifecycleScope.launch {
            // The extra is read inside the coroutine, but the activity's intent is the same one
            // onCreate used.
            if (!intent.getBooleanExtra(IS_NEED_CHECK_UPDATES, true)) {
                return@launch
            }

            // The one-second delay lets the first page start loading before the update check; the
            // ViewModel is still scoped to this activity.
            delay(1000L)
            val updatasViewModel: UpdatasViewModel by viewModels()
            UpdatasUtils.checkUpdatasNew(updatasViewModel = updatasViewModel)
        }
    }

    private fun init() {
        // Starts with the navigator state hidden, to match the start URL that is about to load.
        pageNavigator(View.GONE)

        //监听
        initListener()

        // The -1 layout values are MATCH_PARENT, so the WebView fills mainView. Pinch gestures
        // from MyWebView go through the same throttled handleScale as the toolbar buttons.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(binding.mainView, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setWebViewClient(mWebViewClient)
            .setWebView(MyWebView(this, object : MyWebView.MyScaleListener {
                override fun onBlowUp() {
                    handleScale(true)
                }

                override fun onReduce() {
                    handleScale(false)
                }

                override fun onChange(scale: Float) {
                }
            }))
            .setWebChromeClient(mWebChromeClient)
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK) //打开其他应用时，弹窗咨询用户是否前往其他应用
            .interceptUnkownUrl() //拦截找不到相关页面的Scheme
            .createAgentWeb()
            .ready()
            .go(baseUrl)

        //保存UA
        SPUtils.getInstance().put("userAgentString", mAgentWeb.agentWebSettings?.webSettings?.userAgentString ?: "")

        //处理过滚
        mAgentWeb.webCreator.webView.overScrollMode = View.OVER_SCROLL_NEVER

        //添加JS桥
        mAgentWeb.jsInterfaceHolder.addJavaObject("injectedObject", MyAndroidInterface(this, mAgentWeb))

        // Chrome remote debugging is turned on only in develop mode.
        if (BaseUtils.isDevelopMode()) {
            //开启Chrome调试
            AgentWebConfig.debug()
        }
    }

    private fun initListener() {
        binding.toolbar.ivBack.setOnClickListener {
            // back() returns false when the WebView has no history left, so only then does the
            // button close the screen.
            if (!mAgentWeb.back()) {
                finish()
            }
        }

        binding.toolbar.ivFinish.setOnClickListener {
            finish()
        }

        binding.toolbar.ivMore.setOnClickListener {
            showPopup(it)
        }

        binding.toolbar.btAdd.setOnClickListener {
            handleScale(true)
        }

        binding.toolbar.btMinus.setOnClickListener {
            handleScale(false)
        }
    }

    /**
     * true 放大 ； false 缩小
     */
    @Synchronized
    private fun handleScale(isUp: Boolean) {
        // Synchronized and time-throttled, so buttons and pinch callbacks cannot apply two steps
        // within 200 ms. Decreasing is clamped: 0.12 minus 0.05 gives 0.07, which is raised to
        // 0.1. Increasing has no upper bound.
        val currentTimeMillis = System.currentTimeMillis()
        val diffTime = currentTimeMillis - lastTimeMillis
        if (diffTime > 200) {
            if (isUp) {
                scaleVal += SCALE_VALUE_EVERY
            } else {
                scaleVal -= SCALE_VALUE_EVERY
                if (scaleVal < 0.1f) {
                    scaleVal = 0.1f
                }
            }
            // Sets both text-size adjust and CSS zoom on the body, so the page scales whichever
            // property it honors. The callbacks only log.
            mAgentWeb.webCreator.webView.evaluateJavascript("document.getElementsByTagName('body')[0].style.webkitTextSizeAdjust=$scaleVal") { value -> Log.e("TAG", "init: webkitTextSizeAdjust callback") }
            mAgentWeb.webCreator.webView.evaluateJavascript("document.getElementsByTagName('body')[0].style.zoom=$scaleVal") { value -> Log.e("TAG", "init: zoom callback") }
            lastTimeMillis = currentTimeMillis
        }
    }

    //显示右上角菜单栏
    private fun showPopup(v: View) {
        // The menu is built once, with the debug layout in develop mode.
        if (mPopupMenu == null) {
            mPopupMenu = PopupMenu(this, v)
            mPopupMenu!!.inflate(if (BaseUtils.isDevelopMode()) R.menu.toolbar_menu_debug else R.menu.toolbar_menu)

            mPopupMenu?.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.refresh -> {
                        //刷新
                        mAgentWeb.urlLoader.reload()
                    }

                    R.id.path_list -> {
                        //PathList
                        showUrlListDialog()
                    }

                    R.id.console -> {
                        //vConsole
                        val isOpen = isOpenVConsole()
                        // Flips the stored flag. The reload fires onPageFinished again, and that
                        // call injects the console or leaves it out according to the new value.
                        SPUtils.getInstance().put("isOpenVConsole", !isOpen)
                        handleConsoleText(it, !isOpen)
                        mAgentWeb.urlLoader.reload()
                    }

                    R.id.copy -> {
                        //复制链接
                        try {
                            ClipboardUtils.copyText(currentUrl)
                            ToastUtils.showShort("复制成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Returning false tells the menu the click was not consumed; every action has
                // already run above.
                false
            }
        }
        // Refreshes the console item title on each open, because the stored flag can change
        // between openings.
        if (BaseUtils.isDevelopMode()) {
            val consoleItem = mPopupMenu!!.menu.findItem(R.id.console)
            handleConsoleText(consoleItem, isOpenVConsole())
        }
        mPopupMenu!!.show()
    }

    /**
     * 是否显示vConsole
     */
    private fun isOpenVConsole(): Boolean {
        // Always false outside develop mode, whatever the stored preference says.
        return BaseUtils.isDevelopMode() && SPUtils.getInstance().getBoolean("isOpenVConsole", false)
    }

    private fun handleConsoleText(consoleItem: MenuItem, open: Boolean) {
        consoleItem.title = if (open) "关闭vConsole" else "打开vConsole"
    }

    //重置viewport并调整iframe宽高
    private fun cleanViewPort() {
        Handler(Looper.getMainLooper()).postDelayed({
            Log.e("TAG", "注入vConsole js")

            val mainJS = "javascript:(function() {\n" +
                    "var meta = document.querySelector('meta[name=viewport]');\n" +
                    "meta.setAttribute('content', 'width=device-width, initial-scale=1, user-scalable=yes');\n" +
                    "})();\n"
            mAgentWeb.jsAccessEntrace?.callJs(mainJS)

            //解决iframe宽高问题
            val iframeJS = "javascript:(function() {\n" +
                    "var iframes = document.getElementsByTagName('iframe');\n" +
                    "for (var i = 0; i < iframes.length; i++) {\n" +
                    "    iframes[i].style.width = '100%';\n" +
                    "    iframes[i].style.height = '100%';\n" +
                    "}\n" +
                    "})();\n"
            mAgentWeb.jsAccessEntrace?.callJs(iframeJS)
        }, 100L)
    }

    /**
     * 注入js
     */
    private fun handleInjectVConsoleJs() {
        // Waits 100 ms after page finish on the main thread before calling into the page. The flag
        // is read when the callback runs, not when it is posted.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isOpenVConsole()) {
                Log.e("TAG", "注入vConsole js")
                // Adds a script tag only if the document has a head and no element with the marker
                // id yet; once the library loads, it creates the console. Any error is swallowed
                // inside the page.
                val js = "javascript:try{\n" +
                        "\n" +
                        "if(document.head && !document.getElementById('UTEST_injectScript')) {\n" +
                        "\n" +
                        "    var injectScript = document.createElement('script');\n" +
                        "    \n" +
                        "    injectScript.src='https://cdn.jsdelivr.net/npm/vconsole@latest/dist/vconsole.min.js';\n" +
                        "    \n" +
                        "    injectScript.id='UTEST_injectScript';\n" +
                        "    \n" +
                        "    document.head.appendChild(injectScript);\n" +
                        "    \n" +
                        "    injectScript.onload=function(){     \n" +
                        "    var vConsole = new window.VConsole();     \n" +
                        "    }    \n" +
                        "}\n" +
                        "}catch(e) {}\n"
                mAgentWeb.jsAccessEntrace?.callJs(js)
            }
        }, 100L)
    }

    private fun showUrlListDialog() {
        // The array copies the set's order, so a tapped row index maps to the same URL through
        // elementAt.
        val listStrArray: Array<CharSequence> = urlList.toTypedArray()

        val builder = AlertDialog.Builder(this)
        with(builder) {
            setTitle("跳转URL")
            setCancelable(true)

            // Tapping a row copies that URL to the clipboard rather than navigating to it.
            setItems(
                listStrArray
            ) { dialog, which ->
                ClipboardUtils.copyText(urlList.elementAt(which))
                ToastUtils.showShort("复制成功")
            }
            setNegativeButton("取消") { dialog, id ->
                dialog.dismiss()
            }
        }

        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * 页面导航状态
     * @param isHide  View.GONE 或 View.VISIBLE，当前不做处理
     */
    private fun pageNavigator(isHide: Int) {
    }

    /**
     * UI适配
     */
    private fun setUIbyDirection() {
        // Landscape uses full screen and a 36 dp toolbar; portrait leaves full screen and uses a
        // 46 dp toolbar. This runs again on every configuration change.
        val isLandscape = ScreenUtils.isLandscape()
        if (isLandscape) {
            ScreenUtils.setFullScreen(this)
            binding.toolbar.toolbar.layoutParams = LinearLayout.LayoutParams(-1, SizeUtils.dp2px(36f))
        } else {
            ScreenUtils.setNonFullScreen(this)
            binding.toolbar.toolbar.layoutParams = LinearLayout.LayoutParams(-1, SizeUtils.dp2px(46f))
        }
    }

    override fun onResume() {
        // The WebView is resumed, paused and destroyed before the activity's own callbacks run, so
        // it follows the activity lifecycle.
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb gets the key event first, for example to go back in history, and only unhandled
        // keys reach the activity.
        return if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // Same rule as the toolbar back button: step back in web history, and finish only when
        // there is none.
        if (!mAgentWeb.back()) {
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //UI适配
        setUIbyDirection()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for SCAN_RESULT is handled; any other result is ignored.
        if (requestCode == SCAN_RESULT && resultCode == RESULT_OK) {
            val result = data?.getStringExtra(CameraScan.SCAN_RESULT) ?: ""
            Log.e("TAG", "onActivityResult: $result")
            // Calls the page's scanResults function with the scanned text, or with an empty string
            // if the result has no text.
            mAgentWeb.jsAccessEntrace.quickCallJs("scanResults", result)
        }
    }
}

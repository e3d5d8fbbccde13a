/*
 * Drives the signed-in app through the home grid, search and the start-in setting, using AppDriver
 * step scripts such as "tap:label", "type:field=text", "drag:a>b", "back" and "restart". Each test
 * checks visible texts, the activity on top, the newest toast and the SPUtils keys "commonList",
 * "startInObj" and "token". signedIn() supplies a driver that is already past login, and its
 * before hook can change stored values or server data first. The fixed window size decides how
 * much of a list fits on screen without scrolling.
 */
package com.dorvolor.cas.home

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.cas.MainActivity
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.me.ownServer
import com.dorvolor.cas.start.AppDriver
import com.dorvolor.cas.start.signedIn
import com.dorvolor.cas.ui.screen.login.LoginActivity
import com.dorvolor.cas.ui.screen.search.SearchActivity
import com.dorvolor.cas.ui.screen.web.WebActivity
import com.dorvolor.cas.utils.MyUitls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home, search and start-in jobs, run as zhangsan (systems S01-S05 of the stand-in) signs in and uses them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeJobsTest {
    /**
     * The five system names in server order; shownSystems keeps only these.
     */
    private val systems = listOf("仓储管理", "运输调度", "协同办公", "经营报表", "人事档案")

    /**
     * Keeps on-screen order and duplicates, so a system listed both as common and in the grid
     * counts twice.
     */
    private fun AppDriver.shownSystems() = texts().filter { it in systems }

    /**
     * Picks the text that WebActivity shows for its page; first throws if no such text is on
     * screen.
     */
    private fun AppDriver.page() = texts().first { it.startsWith("web page:") }

    /** Puts [list] where the home page keeps its common systems while another screen is on top, then comes back. */
    private fun AppDriver.storeCommon(list: List<AuthSystem>) = run("tap:系统编码/名称搜索").apply {
        // Stored as Gson JSON of the AuthSystem list, the same form read back from "commonList" at
        // the end of the edit test.
        SPUtils.getInstance().put("commonList", GsonUtils.toJson(list))
    }.run("tap:返回")

    @Test
    fun systemsGridGroupsByCategoryAndReloadsWithoutDuplicates() {
        val app = signedIn()
        assertEquals(listOf("全部", "仓储", "运营", "办公", "数据"), app.texts().filter { it in listOf("全部", "仓储", "运营", "办公", "数据") })
        // 人事档案 has no URL, so it is not listed
        assertEquals(listOf("仓储管理", "运输调度", "协同办公", "经营报表"), app.shownSystems())
        // A category tab narrows the grid to that category's systems.
        app.step("tap:办公")
        assertEquals(listOf("协同办公"), app.shownSystems())
        // pull to refresh, then leave the page and come back: each menu is rebuilt once
        app.run("tap:全部;drag:欢迎回来>我的;tap:系统编码/名称搜索;tap:返回")
        // After the refresh and the round trip through search, each system appears once.
        assertEquals(listOf("仓储管理", "运输调度", "协同办公", "经营报表"), app.shownSystems())
    }

    @Test
    fun tappingASystemOpensItsPageWithATicketAndKeepsItAsCommon() {
        val app = signedIn().run("tap:运输调度")
        assertTrue(app.top is WebActivity)
        // The opened URL is the server's /sys/S02 with an ST- ticket query, followed by the page
        // title and greeting.
        assertTrue(app.page(), Regex("^web page: http://127.0.0.1:\\d+/sys/S02\\?ticket=ST-\\w+ 运输调度 欢迎，张三").containsMatchIn(app.page()))
        app.step("back")
        // After returning, 运输调度 leads the list as a common system and appears again in its grid
        // place.
        assertEquals(listOf("运输调度", "仓储管理", "运输调度", "协同办公", "经营报表"), app.shownSystems())
    }

    @Test
    fun openingASystemWithoutUrlBlockedOrWithALostSession() {
        // An entry whose mobileUrl and systemUrl are both empty.
        val app = signedIn().storeCommon(listOf(AuthSystem(systemId = "S05", systemName = "人事档案", mobileUrl = "", systemUrl = "")))
        app.step("tap:人事档案")
        assertEquals("链接错误，请联系管理员配置链接", app.newToast())
        // Only the toast appears; no page is opened.
        assertTrue(app.top is MainActivity)
        // 405: the stand-in blocks S04 for this user
        app.step("tap:经营报表")
        assertTrue(app.page(), app.page().contains("/405?type=user_block_rule 禁止访问 当前用户受访问规则限制"))
        // "sp:tgt=TGT-gone" overwrites the stored tgt value, so the ticket request fails, the app
        // returns to LoginActivity and the stored token is emptied.
        app.run("back;sp:tgt=TGT-gone;tap:协同办公")
        assertTrue(app.top is LoginActivity)
        assertEquals("获取Ticket失败，请重新登录", app.newToast())
        assertEquals("", SPUtils.getInstance().getString("token"))
    }

    @Test
    fun commonSystemsAreEditedReorderedAndKept() {
        val app = signedIn().run("tap:edit;tap:协同办公#1;tap:协同办公#1")
        assertEquals("已添加到常用系统列表", app.newToast())
        // the 仓储 tab leaves the common systems as the only 协同办公 and 运输调度 on the page
        app.run("tap:运输调度#1;tap:仓储;drag:运输调度>协同办公")
        // The drag moved 运输调度 ahead of 协同办公 in the common list.
        assertEquals(listOf("运输调度", "协同办公", "仓储管理"), app.shownSystems())
        app.run("tap:协同办公#1;tap:完成;restart;tap:取消")
        // Tapping 协同办公 again in edit mode removed it, so only S02 was saved by 完成 and survives the
        // cold restart.
        assertEquals(listOf("S02"), GsonUtils.fromJson<List<AuthSystem>>(SPUtils.getInstance().getString("commonList"),
            GsonUtils.getListType(AuthSystem::class.java)).map { it.systemId })
        assertEquals(listOf("运输调度", "仓储管理", "运输调度", "协同办公", "经营报表"), app.shownSystems())
        // After the restart the edit control is shown again.
        assertTrue("(edit)" in app.texts())
    }

    @Test
    fun commonSystemsHoldAtMostEight() {
        // Eight entries fill the common list to its limit, so adding 经营报表 is refused and it
        // appears only once, in the grid.
        val eight = (1..8).map { AuthSystem(systemId = "F$it", systemName = "系统$it", mobileUrl = "http://127.0.0.1/f$it") }
        val app = signedIn().storeCommon(eight).run("tap:edit;tap:经营报表#1")
        assertEquals("亲，最多只能添加8个哦", app.newToast())
        assertEquals(1, app.texts().count { it == "经营报表" })
    }

    @Test
    fun searchFiltersByNameOpensAResultAndClears() {
        val app = signedIn().run("tap:系统编码/名称搜索")
        assertTrue(app.top is SearchActivity)
        assertEquals(listOf("仓储管理", "运输调度", "协同办公", "经营报表"), app.shownSystems())
        app.step("type:系统编码/名称搜索=调度")
        assertEquals(listOf("运输调度"), app.shownSystems())
        app.step("tap:运输调度")
        assertTrue(app.page(), app.page().contains("/sys/S02?ticket=ST-"))
        app.run("back;tap:[field: 调度]#1")
        // The tap clears the query, so all four systems that have a URL are listed again.
        assertEquals(4, app.shownSystems().size)
        app.step("tap:返回")
        assertTrue(app.top is MainActivity)
    }

    @Test
    fun searchResultsBelowTheScreenAreReachedByScrolling() {
        // X01 to X40, zero-padded. The seed edits below add them as systems and give them to the
        // user ahead of S01.
        val ids = (1..40).map { "X%02d".format(it) }
        val app = signedIn(before = {
            ownServer { seed ->
                seed.replaceFirst("\"systems\": [", "\"systems\": [" + ids.joinToString("") {
                    "{\"systemId\": \"$it\", \"systemName\": \"查询$it\", \"systemType\": 1, \"mobileUrl\": \"{base}/sys/$it\"},"
                }).replace("\"systems\": [\"S01\", ", "\"systems\": [${ids.joinToString("") { "\"$it\", " }}\"S01\", ")
            }
        }).run("tap:系统编码/名称搜索;type:系统编码/名称搜索=查询")
        // At the fixed window size the last result lies below the screen until the list is
        // scrolled.
        assertFalse("查询X40" in app.texts())
        app.step("scroll:查询X01")
        assertTrue("查询X40" in app.texts())
    }

    @Test
    fun startInSystemOpensOnTheNextColdStartUntilCleared() {
        val app = signedIn().run("tap:我的;tap:设置;tap:启动进入;tap:协同办公")
        assertTrue("当前设置：启动APP即进入【协同办公】系统" in app.texts())
        // The choice is kept as AuthSystem JSON under "startInObj".
        assertEquals("S03", GsonUtils.fromJson(SPUtils.getInstance().getString("startInObj"), AuthSystem::class.java).systemId)
        app.run("restart;tap:取消")
        // On a cold start, once the "取消" prompt is dismissed, the chosen system opens directly
        // with a fresh ticket.
        assertTrue(app.page(), app.page().contains("/sys/S03?ticket=ST-"))
        app.run("back;tap:我的;tap:设置;tap:启动进入;tap:取消设置")
        // Clearing the setting stores the empty string, so the next cold start stays on
        // MainActivity.
        assertEquals("", SPUtils.getInstance().getString("startInObj"))
        app.run("restart;tap:取消")
        assertTrue(app.top is MainActivity)
    }

    @Test
    fun startInSystemWithOnlyASystemUrlOpensIt() {
        // mobileUrl is empty, so the stored systemUrl is the one that gets opened.
        val stored = AuthSystem(systemId = "S03", systemName = "协同办公", mobileUrl = "", systemUrl = AppDriver.server.baseUrl() + "/sys/S03")
        // on signing in, then on the next cold start
        val app = signedIn(before = { SPUtils.getInstance().put("startInObj", GsonUtils.toJson(stored)) })
        assertTrue(app.page(), app.page().contains("/sys/S03?ticket=ST-"))
        app.run("restart;tap:取消")
        assertTrue(app.page(), app.page().contains("/sys/S03?ticket=ST-"))
    }

    @Test
    fun ticketGoesIntoTheUrlBeforeAnyHashRoute() {
        // Calls goToWebActivity directly and reads the "url" extra from the next intent recorded
        // by the application's shadow.
        fun opened(url: String): String? {
            MyUitls.goToWebActivity(url, "ST-1")
            return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("url")
        }
        // The ticket goes into the query before the "#" route; it joins an existing query with "&"
        // and otherwise starts one with "?".
        assertEquals("https://a.example/app/?ticket=ST-1#/home", opened("https://a.example/app/#/home"))
        assertEquals("https://a.example/app?x=1&ticket=ST-1", opened("https://a.example/app?x=1"))
        assertEquals("https://a.example/app?ticket=ST-1", opened("https://a.example/app"))
        // For this host the URL is passed on unchanged, with no ticket added.
        assertEquals("https://ht.portal.example/m", opened("https://ht.portal.example/m"))
    }
}

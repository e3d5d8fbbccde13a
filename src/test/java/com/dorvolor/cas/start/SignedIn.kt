package com.dorvolor.cas.start

/**
 * The app started and signed in through its own sign-in screen ([before] runs just before the start, [more] are the
 * steps of a second check), the update prompt put off.
 */
fun signedIn(account: String = "zhangsan", password: String = "Secret#1234", vararg more: String, before: () -> Unit = {}): AppDriver {
    val app = AppDriver()
    before()
    app.start()
    (listOf("tap:同意", "type:请输入手机号/OA拼音/员工编码=$account", "type:请输入密码=$password", "tap:(○)", "tap:立即登录") + more)
        .forEach(app::step)
    if ("立即更新" in app.texts()) app.tap("取消")
    return app
}

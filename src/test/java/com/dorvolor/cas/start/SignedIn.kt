package com.dorvolor.cas.start

/** Signs in from the start through the app's own sign-in screen; [more] are the steps of a second check. */
fun AppDriver.signIn(account: String = "zhangsan", password: String = "Secret#1234", vararg more: String): AppDriver =
    run((listOf("tap:同意", "type:请输入手机号/OA拼音/员工编码=$account", "type:请输入密码=$password", "tap:(○)", "tap:立即登录") + more)
        .joinToString(";"))

/** The app started ([before] runs just before the start) and signed in as [signIn] does, the update prompt put off. */
fun signedIn(account: String = "zhangsan", password: String = "Secret#1234", vararg more: String, before: () -> Unit = {}): AppDriver {
    val app = AppDriver()
    before()
    app.start().signIn(account, password, *more)
    if ("立即更新" in app.texts()) app.tap("取消")
    return app
}

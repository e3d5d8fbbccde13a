package com.dorvolor.cas.me

import casstub.CasServer
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.cas.start.AppDriver
import java.io.File

/** Signs in from the start; [check] are the second check's steps when the server asks for one. */
fun AppDriver.signIn(account: String = "zhangsan", password: String = "Secret#1234", check: String = "") =
    run("tap:同意;tap:(○);type:请输入手机号=$account;type:请输入密码=$password;tap:立即登录" + check)

/**
 * A stand-in of the test's own, seeded from stubs/server/seed.json changed by [edit], so what the test changes there
 * (devices, the app's version) stays out of the shared one. Call between AppDriver() and start().
 */
fun ownServer(edit: (String) -> String = { it }): CasServer {
    val seed = File.createTempFile("seed", ".json").apply { deleteOnExit() }
    seed.writeText(edit(File("stubs/server/seed.json").readText()))
    return CasServer.start(seed.toPath()).also {
        BaseApi.MAIN_API = it.baseUrl()
        BaseApi.MAIN_IAM_API = it.baseUrl("iam.localhost")
    }
}

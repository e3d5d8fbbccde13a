package com.dorvolor.cas.me

import casstub.CasServer
import com.dorvolor.appbase.network.BaseApi
import java.io.File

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

package com.dorvolor.appbase.network

object BaseApi {

    //用户主接口
    var MAIN_API = "https://cas.company.example"
    /**
     * Switching environment means assigning the TEST or RELEASE constant to MAIN_API before
     * services are created, since RetrofitServiceBuilder caches services by class name.
     */
    const val MAIN_API_TEST = "https://cas-qa.company.example"
    const val MAIN_API_RELEASE = "https://cas.company.example"


    //iam主接口
    var MAIN_IAM_API = "https://iam-api.company.example"
    const val MAIN_IAM_API_TEST = "https://iam-api-qa.company.example"
    const val MAIN_IAM_API_RELEASE = "https://iam-api.company.example"

    //公共的接口
    const val MAIN_MY_API_RELEASE = "https://my.company.example/"

    //des加解密秘钥
    var DES_SECRET = "<des-secret-release>"
    const val DES_SECRET_TEST = "<des-secret-test>" //qa的des_secret
    const val DES_SECRET_RELEASE = "<des-secret-release>" //pro的des_secret

    /**
     * Switch these three together so they come from the same environment.
     */
    var QY_SCHEMA = "<qy-schema-release>"
    var QY_APPID = "<qy-appid-release>"
    var QY_AGENTID = "<qy-agentid-release>"
    const val QY_SCHEMA_TEST = "<qy-schema-test>"
    const val QY_APPID_TEST = "<qy-appid-test>"
    const val QY_AGENTID_TEST = "<qy-agentid-test>"
    const val QY_SCHEMA_RELEASE = "<qy-schema-release>"
    const val QY_APPID_RELEASE = "<qy-appid-release>"
    const val QY_AGENTID_RELEASE = "<qy-agentid-release>"
}

package com.dorvolor.appbase.constant

/**
 * @description 描述：全局的一些key值
 */
object BaseSPKey {

    //token
    const val TOKEN = "token"
    //员工工号
    const val EMPLOYEE_CODE = "employeeCode"

    //环境
    const val ENV_NAME = "envName"

    //员工姓名 - 拼音
    const val NAME_PINYIN = "namePinyin"

    //邮箱
    const val MAIL_BOX = "mailBox"

    //开发模式
    const val DEVELOP_MODE = "developMode"

    //iam用户id
    const val IAM_USER_ID = "iamUserId"
    // TGT
    const val TGT = "tgt"

    //指纹模块----------------
    const val FINGERPRINT_PRIMARY_ID = "fingerprintPrimaryId"
    /**
     * Keys are plain strings, so two constants sharing one value would read and write the same
     * stored entry.
     */
    const val FINGERPRINT_ID = "fingerprintId"
}

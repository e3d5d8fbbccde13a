/*
 * Checks a server for a newer app build and, when one exists, hands the version-check library the
 * dialog data and starts its download flow. checkUpdatas fetches and parses the response inside
 * the library's request callback, while checkUpdatasNew lets an UpdatasViewModel fetch the
 * UpdatesBean and builds the dialog data through getUIData. Both share hasGetUpdates, so TYPE_ONCE
 * calls stop after one handled check, while TYPE_ALWAYS calls always run and show a toast when
 * nothing newer exists. Both store the active DownloadBuilder in builder and apply the same dialog
 * and notification settings before executeMission.
 */
package com.dorvolor.cas.utils

import android.util.Log
import com.allenliu.versionchecklib.core.http.HttpHeaders
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.BaseApplication
import com.dorvolor.appbase.bean.BaseIamReqData
import com.dorvolor.appbase.bean.FetchBean
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.appbase.utils.ListMemoryUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.UpdatesBean
import com.dorvolor.cas.viewmodel.UpdatasViewModel

object UpdatasUtils {

    // Set once a TYPE_ONCE check has run, so later TYPE_ONCE checks are skipped
    var hasGetUpdates = false
    /**
     * The success callback reads this field rather than its downloadBuilder parameter, so it acts
     * on whichever builder was stored here last.
     */
    private var builder: DownloadBuilder? = null

    /**
     * TYPE_ONCE checks stay silent when nothing is newer; TYPE_ALWAYS checks ignore hasGetUpdates
     * and report the result by toast.
     */
    const val TYPE_ONCE = "typeOnce"
    const val TYPE_ALWAYS = "typeAlways"

    /**
     * Defaults to TYPE_ONCE, so a call with no argument is skipped after the first handled check.
     */
    fun checkUpdatas(type: String = TYPE_ONCE) {
        if (type == TYPE_ONCE && hasGetUpdates) {
            return
        }

        // The token comes from SPUtils under "token"; the same headers are also serialized into
        // the FetchBean log entry below.
        val headers =
            HttpHeaders().apply { put("Authorization", "bearer ${SPUtils.getInstance().getString("token")}") }
        // The query carries the installed version code and the stored "namePinyin" value alongside
        // the app code.
        val url =
            "${BaseApi.MAIN_IAM_API}/unify-auth/api/rest/v1/fndapp/client/checkForUpdate?appCode=AndroidAPP&currentVersion=${AppUtils.getAppVersionCode()}&loginId=${
                SPUtils.getInstance().getString("namePinyin")
            }"

        builder = AllenVersionChecker
            .getInstance()
            .requestVersion()
            .setRequestUrl(url)
            .setHttpHeaders(headers)
            .request(object : RequestVersionListener {
                override fun onRequestVersionSuccess(downloadBuilder: DownloadBuilder?, result: String?): UIData? {
                    Log.i("TAG", "$url onRequestVersionSuccess: $result")
                    var uiData: UIData? = null
                    try {
                        // BaseUtils.getType builds the generic BaseIamReqData<UpdatesBean> type so
                        // Gson can parse the wrapped payload.
                        val bean: BaseIamReqData<UpdatesBean>? =
                            GsonUtils.fromJson(result, BaseUtils.getType(BaseIamReqData::class.java, UpdatesBean::class.java))
                        // Records the request and raw response in ListMemoryUtils, using empty
                        // strings when result or code is null.
                        ListMemoryUtils.add(
                            FetchBean(
                                System.currentTimeMillis(),
                                url, "GET", "", result ?: "", bean?.code ?: "", GsonUtils.toJson(headers)
                            )
                        )
                        // The label lets the UIData apply block below reach this bean's version
                        // through this@updates.
                        bean?.data?.apply updates@{
                            // Forced update: leaving the dialog closes the app
                            if (forceUpdateFlag == 1) {
                                builder?.setForceUpdateListener { ActivityUtils.finishAllActivities() }
                            }

                            // Only the first file's downloadUrl is used; a missing list or URL
                            // becomes "", which counts as no update.
                            val apkUrl = fileList?.firstOrNull()?.downloadUrl ?: ""

                            // A missing or non-numeric version becomes 0, so it is never newer;
                            // e.g. "12" against installed code 11 offers an update, "11" does not.
                            val version = this.version?.toIntOrNull() ?: 0
                            if (apkUrl.isEmpty() || version <= AppUtils.getAppVersionCode()) {
                                if (type == TYPE_ALWAYS) ToastUtils.showShort("已是最新版本~~")
                            } else {
                                uiData = UIData.create().apply {
                                    title = "v${this@updates.version}版本升级"
                                    downloadUrl = apkUrl
                                    content = memo
                                }
                                // Returning from inside try still runs the finally block, so
                                // TYPE_ONCE is marked done even when an update is offered.
                                return uiData
                            }

                        } ?: kotlin.run { if (type == TYPE_ALWAYS) ToastUtils.showLong(if (bean!!.code != "200") bean.message else "已是最新版本~~") }
                    } catch (ignore: Exception) {
                    } finally {
                        // Runs on every path, including a swallowed parse exception, so no further
                        // TYPE_ONCE check runs after any successful response.
                        if (type == TYPE_ONCE) {
                            hasGetUpdates = true
                        }
                    }
                    return uiData
                }

                // Failures leave hasGetUpdates unchanged, so a later TYPE_ONCE call tries again.
                override fun onRequestVersionFailure(message: String?) {}
            })
        // The settings are applied to the stored builder after request returns; executeMission
        // then starts the check with them.
        builder?.apply {
            setForceRedownload(true)
            setShowDownloadingDialog(true)
            setShowNotification(true)
            setShowDownloadFailDialog(true)
            setNotificationBuilder(
                NotificationBuilder.create()
                    .setRingtone(true)
                    .setIcon(R.mipmap.logo)
                    .setTicker(BaseApplication.context.getString(R.string.app_name))
                    .setContentTitle("下载中")
                    .setContentText(BaseApplication.context.getString(R.string.custom_content_text))
            )
            executeMission(BaseApplication.context)
        }
    }

    /**
     * The fetch is delegated to updatasViewModel.getInfo, and the library only receives ready
     * UIData through downloadOnly.
     */
    fun checkUpdatasNew(type: String = TYPE_ONCE, updatasViewModel: UpdatasViewModel) {
        if (type == TYPE_ONCE && hasGetUpdates) {
            return
        }

        updatasViewModel.getInfo { bean ->
            val uiData = getUIData(type, bean)
            uiData?.let {
                builder = AllenVersionChecker.getInstance().downloadOnly(uiData)
                // Forced update: allow checking again and close the app when the dialog is left
                if (bean?.forceUpdateFlag == 1) {
                    // Cleared so a forced update is not suppressed by the once flag; the next
                    // TYPE_ONCE call checks again.
                    hasGetUpdates = false
                    builder?.setForceUpdateListener { ActivityUtils.finishAllActivities() }
                }
                builder?.apply {
                    setForceRedownload(true)
                    setShowDownloadingDialog(true)
                    setShowNotification(true)
                    setShowDownloadFailDialog(true)
                    setNotificationBuilder(
                        NotificationBuilder.create()
                            .setRingtone(true)
                            .setIcon(R.mipmap.logo)
                            .setTicker(BaseApplication.context.getString(R.string.app_name))
                            .setContentTitle("下载中")
                            .setContentText(BaseApplication.context.getString(R.string.custom_content_text))
                    )
                    executeMission(BaseApplication.context)
                }
            }
        }
    }

    /**
     * Applies the same rule as the request callback: UIData only when the first file URL is
     * non-empty and the numeric version exceeds the installed code, otherwise null.
     */
    private fun getUIData(type: String, data: UpdatesBean?): UIData? {
        var uiData: UIData? = null
        try {
            data?.apply updates@{
                val apkUrl = fileList?.firstOrNull()?.downloadUrl ?: ""
                if (apkUrl.isEmpty() || (this.version?.toIntOrNull() ?: 0) <= AppUtils.getAppVersionCode()) {
                    if (type == TYPE_ALWAYS) ToastUtils.showShort("已是最新版本~~")
                } else {
                    uiData = UIData.create().apply {
                        title = "v${this@updates.version}版本升级"
                        downloadUrl = apkUrl
                        content = memo
                    }
                    return uiData
                }
            }

            // A null bean toasts here only for TYPE_ALWAYS; a non-null bean with nothing newer
            // already toasted above.
            if (data == null) {
                if (type == TYPE_ALWAYS) ToastUtils.showLong("已是最新版本~~")
            }
        } catch (ignore: Exception) {
        } finally {
            // Also runs after the return at 160, so any TYPE_ONCE call with a result sets the
            // flag.
            if (type == TYPE_ONCE) {
                hasGetUpdates = true
            }
        }
        return uiData
    }
}

/*
 * Validates a change-password form and, if the input passes, sends the account name with
 * DES-encrypted old and new passwords to the IAM service. handleSubmit runs its checks in order
 * and stops at the first failure with a toast. Only input that passes every check reaches the
 * coroutine, which moves pState through IsLoading to Default or LoadError. A successful update
 * reaches observers as CommonAction.PostSuccess on uiAction, while pUiAction stays writable inside
 * the module.
 */
package com.dorvolor.cas.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.HttpErrorDeal
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.api.IamApi
import com.dorvolor.cas.state.CommonAction
import com.dorvolor.cas.utils.DESUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class PasswordViewModel : BaseViewModel() {

    private val iamService = getService(IamApi::class.java, BaseApi.MAIN_IAM_API)

    /**
     * Has no replay buffer, so a collector that subscribes after the emit misses the success
     * action.
     */
    internal val pUiAction = MutableSharedFlow<CommonAction>()
    val uiAction: SharedFlow<CommonAction> = pUiAction.asSharedFlow()

    /**
     * 修改密码
     */
    fun handleSubmit(oldPass: String, newPass: String, newPassAgain: String) {
        when {
            oldPass.isEmpty() -> ToastUtils.showShort("请输入旧密码")
            newPass.isEmpty() -> ToastUtils.showShort("请输入新密码")
            newPassAgain.isEmpty() -> ToastUtils.showShort("请再次输入新密码")
            newPass != newPassAgain -> ToastUtils.showShort("两次新密码输入不一致")
            newPass.length < 8 -> ToastUtils.showShort("新密码长度须8位或以上")
            !isPwd(newPass) -> ToastUtils.showLong("密码须包含 大、小写字母、数字、特殊字符，且长度在8~25个字符之间")
            else -> {
                viewModelScope.launch {
                    try {
                        pState.value = BaseViewState.IsLoading
                        val requestMap = hashMapOf<String, String?>()
                        val cn: String = SPUtils.getInstance().getString("accountName")
                        requestMap["cn"] = cn // 账号
                        // Both passwords use the same key, and the order of the three map entries
                        // does not matter because they go into a map.
                        requestMap["newPassword"] = DESUtil.encrypt(BaseApi.DES_SECRET,newPass) // 新密码
                        requestMap["oldPassword"] = DESUtil.encrypt(BaseApi.DES_SECRET,oldPass) // 老密码
                        // emit is a suspend function, so the success lambda launches its own
                        // coroutine to call it.
                        handleData(
                            iamService?.postCasPasswordUpdate(requestMap.mapToRequestBody()),
                            { viewModelScope.launch { pUiAction.emit(CommonAction.PostSuccess) } }
                        )
                        pState.value = BaseViewState.Default
                    } catch (e: Exception) {
                        // Any exception from building or sending the request goes to
                        // HttpErrorDeal, and the view is then left in LoadError.
                        HttpErrorDeal.dealHttpError(e)
                        pState.value = BaseViewState.LoadError("")
                    }
                }
            }
        }
    }

    /**
     * Returns true only when all four patterns match: at least one lowercase letter, one uppercase
     * letter, one digit and one non-word character (\W, anything other than a letter, digit or
     * underscore). Each pattern also requires the whole string to be 8 to 25 characters long. For
     * example, "Abcdef1!" scores 4 and passes, "abcdef1!" scores 3 and fails, and any 26-character
     * string scores 0.
     */
    private fun isPwd(pwd: String): Boolean {
        var correspond = 0
        if (pwd.matches("^(?=.*[a-z])[\\s\\S]{8,25}\$".toRegex())) {
            correspond++
        }
        if (pwd.matches("^(?=.*[A-Z])[\\s\\S]{8,25}\$".toRegex())) {
            correspond++
        }
        if (pwd.matches("^(?=.*\\d)[\\s\\S]{8,25}\$".toRegex())) {
            correspond++
        }
        if (pwd.matches("^(?=.*\\W)[\\s\\S]{8,25}\$".toRegex())) {
            correspond++
        }
        return correspond == 4
    }
}

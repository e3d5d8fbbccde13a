/*
 * Password change screen: three remembered text states hold the old password, the new one and its
 * repeat, and all three go unchanged to PasswordViewModel.handleSubmit from either the submit
 * button or the keyboard Done action on the last field. A coroutine collects the view model's
 * uiAction flow. On PostSuccess it shows a toast, removes the stored "token" and "tgt" entries and
 * opens the login screen. A loading overlay is shown while the view model's state is IsLoading.
 */
package com.dorvolor.cas.ui.screen.me

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.state.CommonAction
import com.dorvolor.cas.ui.component.MyButton
import com.dorvolor.cas.ui.component.MyInput
import com.dorvolor.cas.ui.component.MyLoading
import com.dorvolor.cas.ui.component.MyToolBar
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.viewmodel.PasswordViewModel
import kotlinx.coroutines.launch

@Composable
fun PasswordChangeUI() {
	//旧密码
	val oldPass = remember {
		mutableStateOf("")
	}
	//新密码
	val newPass = remember {
		mutableStateOf("")
	}
	//新密码再次
	val newPassAgain = remember {
		mutableStateOf("")
	}

	val viewModel = viewModel<PasswordViewModel>()

	// This scope is cancelled when the screen leaves composition, which also stops the uiAction
	// collection launched in it.
	val scope = rememberCoroutineScope()
	LifecycleEffect({
		scope.launch {
			viewModel.uiAction.collect {
				// Only PostSuccess has a reaction here. Every other action is ignored.
				when (it) {
					is CommonAction.PostSuccess -> {
						ToastUtils.showShort("修改成功")

						// Both stored entries are removed before navigation is launched.
						SPUtils.getInstance().remove("token")
						SPUtils.getInstance().remove("tgt")

						scope.launch {
							//跳转登录页面
							BaseUtils.goToLoginActivity()
						}
					}
					else -> {}
				}
			}
		}
	})

	Column(
		modifier = Modifier
			.fillMaxSize()
			.background(colorResource(R.color.bg_grey_f4))
	) {

		// Back finishes whatever activity is currently on top.
		MyToolBar(title = "修改密码", onBack = {
			ActivityUtils.getTopActivity().finish()
		})


		Column(modifier = Modifier.padding(12.dp)) {

            // The value is passed as a lambda, so MyInput reads the state when it calls it. The
            // trailing lambda writes each edit back into the state.
            MyInput(
				value = { oldPass.value },
				hint = "请输入旧密码",
				keyboardOptions = KeyboardOptions(
					keyboardType = KeyboardType.Password,
					imeAction = ImeAction.Next,
				),
			) {
				oldPass.value = it
			}

			MyInput(
				modifier = Modifier.padding(0.dp, 8.dp),
				value = { newPass.value },
				hint = "请输入新密码",
				keyboardOptions = KeyboardOptions(
					keyboardType = KeyboardType.Password,
					imeAction = ImeAction.Next,
				),
			) {
				newPass.value = it
			}

			MyInput(
				value = { newPassAgain.value },
				hint = "请再次输入新密码",
				keyboardOptions = KeyboardOptions(
					keyboardType = KeyboardType.Password,
					imeAction = ImeAction.Done
				),
				keyboardActions = KeyboardActions(
					onDone = {
						//软键盘完成时直接提交
						viewModel.handleSubmit(
							oldPass.value,
							newPass.value,
							newPassAgain.value
						)
					}
				),
			) {
				newPassAgain.value = it
			}

			// This text only informs the user. Nothing in this screen checks these rules.
			Text(
				modifier = Modifier.padding(0.dp, 12.dp),
				text = "*新密码须包含"+
						" 大、小写字母、数字、特殊字符，且长度在8~25个字符之间"
				,
				fontSize = 12.sp,
				color = colorResource(id = R.color.grey),
			)

		}

		// fillMaxSize with BottomStart alignment places the button at the bottom of the space the
		// form leaves.
		Box(
				modifier = Modifier
					.fillMaxSize()
					.padding(12.dp, 17.dp),
				contentAlignment = Alignment.BottomStart
		) {

			Column {

				MyButton(text = "提交") {

					// This is the same call as the keyboard onDone, so both paths submit identical
					// values.
					viewModel.handleSubmit(
						oldPass.value,
						newPass.value,
						newPassAgain.value
					)

				}

			}

		}
	}

	//加载框
	Box {
		// The initial value is Default, so no overlay appears until the flow emits IsLoading.
		if (viewModel.state.collectAsState(initial = BaseViewState.Default)
				.value is BaseViewState.IsLoading
		) {
			MyLoading()
		}
	}

}

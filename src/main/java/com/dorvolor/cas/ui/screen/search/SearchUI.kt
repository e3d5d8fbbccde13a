/*
 * Builds a search screen over AuthSystem entries, with a text field above a grid of the entries
 * whose names match. The typed query and the full list live in remembered state in SearchUI, and
 * the filtered list is derived from both. The input field and the grid get lambdas instead of
 * values. The lambda given to LifecycleEffect asks MainViewModel for user info and hands the full
 * list to launchSearchCollectors along with both view models. Tapping a result asks LoginViewModel
 * for a ticket, and a loading indicator shows while that view model's state is IsLoading.
 */
package com.dorvolor.cas.ui.screen.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.ui.component.MyLoading
import com.dorvolor.cas.ui.component.MyNoDatasTips
import com.dorvolor.cas.ui.component.MyToolBar
import com.dorvolor.cas.ui.screen.home.gridFixedNumber
import com.dorvolor.cas.ui.theme.WHITE
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.viewmodel.LoginViewModel
import com.dorvolor.cas.viewmodel.MainViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * SearchUI keeps the query and list state and wires the field's edits and the grid's taps to the
 * view models.
 */
@Composable
fun SearchUI() {
    val mainViewModel = viewModel<MainViewModel>()
    val loginViewModel = viewModel<LoginViewModel>()
    val scope = rememberCoroutineScope()

    // The query starts empty. An empty trimmed query matches every named entry, because
    // contains("") is true, so all entries show until the user types.
    val searchText = remember { mutableStateOf("") }
    val allList = remember { mutableStateListOf<AuthSystem>() }
    // derivedStateOf re-runs the filter when searchText or allList changes. Readers of
    // searchList.value are notified only when the filtered result differs.
    val searchList = remember {
        derivedStateOf {
            // The match ignores case and trims the query. For example, " mail " becomes "mail" and
            // matches "Email Center". An entry with a null systemName gives null == true, which is
            // false, so it is left out even for an empty query.
            allList.filter { it.systemName?.contains(searchText.value.trim(), true) == true }
        }
    }

    LifecycleEffect({
        mainViewModel.getUserInfo()
        // The collectors run in the composition scope and are cancelled when SearchUI leaves
        // composition.
        scope.launchSearchCollectors(mainViewModel, allList, loginViewModel)
    })

    Column(
        modifier = Modifier
            .background(color = colorResource(id = R.color.bg_grey_f4))
            .fillMaxSize()
            .padding(horizontal = 12.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The back action finishes the top activity only when one is returned.
        MyToolBar("搜索") { ActivityUtils.getTopActivity()?.finish() }

        SearchInputUI(
            text = { searchText.value },
            onValueChange = { searchText.value = it },
            onSearchListener = {}
        )

        MyGirdItemUI(
            list = { searchList.value },
            onItemClickListener = { item ->
                val url = item?.mobileUrl ?: item?.systemUrl ?: ""
                if (url.isEmpty()) {
                    ToastUtils.showShort("链接错误，请联系管理员配置链接")
                } else {
                    // The tapped entry is passed as obj together with the chosen URL.
                    loginViewModel.getTicket(url, obj = item)
                }
            }
        )
    }

    // The loading indicator is emitted after the Column. It uses BaseViewState.Default as the
    // initial value, so nothing shows until the state becomes IsLoading.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart

    ) {
        //加载等待
        if (loginViewModel.state.collectAsState(BaseViewState.Default).value is BaseViewState.IsLoading) MyLoading()
    }
}

/**
 * The text is read through a lambda, so the query is read inside this composable's scope rather
 * than in the caller's.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun SearchInputUI(
    text: () -> String,
    onValueChange: (String) -> Unit,
    onSearchListener: (() -> Unit)?
) {
    // Focus is tracked only so the clear icon can be limited to a focused, non-empty field.
    val hasFocus = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val softwareController = LocalSoftwareKeyboardController.current

    // 确保搜索输入框获取焦点
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once each time the field enters composition. After 100 ms it
        // moves focus to the field and shows the keyboard if a controller is available.
        delay(100)
        focusRequester.requestFocus()
        softwareController?.show()
    }
    BasicTextField(
        value = text(),
        onValueChange = onValueChange,
        modifier = Modifier
            .focusRequester(focusRequester)
            .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp)
            .onFocusChanged { hasFocus.value = it.isFocused },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions {
            // KeyboardActions with a trailing lambda applies that lambda to every IME action, and
            // here the IME action is Done.
            onSearchListener?.invoke()
        },
        singleLine = true,

        decorationBox = { innerTextField ->
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(WHITE, RoundedCornerShape(20.dp))
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The placeholder text and innerTextField share one Box. The placeholder
                        // is drawn first and disappears once any character is typed.
                        if (text().isEmpty()) Text(
                            text = "系统编码/名称搜索",
                            fontSize = 13.sp,
                            color = colorResource(id = R.color.grey)
                        )
                        innerTextField()
                    }

                    // Both conditions must hold for the clear icon to show. An empty or unfocused
                    // field shows only the search icon.
                    if (hasFocus.value && text().isNotEmpty())
                        Image(
                            imageVector = Icons.Filled.Clear,
                            contentDescription = null,
                            modifier = Modifier.clickable {
                                // Clearing goes through onValueChange, so the owner's query
                                // becomes "" and the grid shows all named entries again.
                                onValueChange("")
                            }
                        )
                    // The search icon calls the same optional listener as the keyboard's Done
                    // action.
                    Image(
                        painter = painterResource(id = R.mipmap.icon_home_search),
                        contentDescription = "",
                        modifier = Modifier
                            .size(28.dp)
                            .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                            .clickable { onSearchListener?.invoke() }
                    )
                }
            }
        }
    )
}

/**
 * The list arrives as a lambda, so each read of it sees the current filtered result.
 */
@Composable
private fun MyGirdItemUI(
    list: () -> List<AuthSystem>,
    onItemClickListener: (AuthSystem?) -> Unit
) {
    //应用
    Box(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 12.dp)
            .fillMaxWidth()
            .background(
                color = colorResource(id = R.color.white),
                shape = RoundedCornerShape(15.dp)
            )
            .padding(horizontal = 4.dp, vertical = 15.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The no-data tip shows both when the full list is empty and when no name matches the
        // query.
        if (list().isEmpty()) {
            MyNoDatasTips()
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(gridFixedNumber),
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                // The grid takes the height left below the search field, so results past it are
                // reached by scrolling the grid.
                userScrollEnabled = true
            ) {
                // The list is read once here, so the keys and the index handed to
                // MyGirdItemContent refer to the same list.
                val currentList = list()
                itemsIndexed(
                    currentList,
                    key = { index, _ -> index }
                ) { index, _ ->
                    MyGirdItemContent(currentList, index, onItemClickListener)
                }
            }
        }
    }
}

/*
 * Fills the home screen's lazy column with five keyed items in a fixed order: the search bar, the
 * reorderable grid of common systems, the "all" section tied to selectIndex, a grid of the current
 * list with add icons, and a 32 dp bottom spacer. All state comes in from outside and is shared by
 * reference, so the search bar and both grids read the same isEdit. Each section helper is built
 * with its state and then invoked with the item scope.
 */
package com.dorvolor.cas.ui.screen.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.bean.MenuBean
import com.dorvolor.cas.viewmodel.LoginViewModel
import kotlin.jvm.internal.Ref
import org.burnoutcrew.reorderable.ReorderableLazyGridState

/**
 * 屏幕主体
 */
internal class HomeUILazyColumnContent(
    private val isEdit: MutableState<Boolean>,
    private val isPad: MutableState<Boolean>,
    private val reorderableLazyGridState: ReorderableLazyGridState,
    private val commonListHeight: State<Dp>,
    private val commonList: Ref.ObjectRef<SnapshotStateList<AuthSystem>>,
    private val loginViewModel: LoginViewModel,
    private val allList: SnapshotStateList<MenuBean>,
    private val selectIndex: MutableState<Int>,
    private val currentList: State<List<AuthSystem>>,
    private val allListHeight: State<Dp>,
) : (LazyListScope) -> Unit {
    /**
     * Every item gets a distinct string key, which LazyColumn requires; a repeated key would
     * throw, and stable keys keep each section's state attached to it across recompositions.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item("search") {
            SearchItem(
                isEdit = isEdit,
                isPad = isPad
            )(this)
        }
        // commonList is passed as its Ref holder, so this grid and both add handlers below work
        // through the same holder and see whatever list it currently points to.
        scope.item("usedItems") {
            DraggableGridItem(
                reorderableLazyGridState = reorderableLazyGridState,
                isEdit = isEdit,
                commonListHeight = commonListHeight,
                commonList = commonList,
                loginViewModel = loginViewModel
            )(this)
        }
        scope.item("all") {
            AllItem(
                allList = allList,
                selectIndex = selectIndex
            )(this)
        }
        // The edit-flag and list getters are remembered against isEdit and currentList, so the
        // grid keeps the same objects across recompositions. The add and open handlers are
        // rebuilt on every recomposition.
        scope.item("allItems") {
            // allListHeight is read here as a plain Dp, so this item recomposes whenever that
            // state changes.
            MyGirdItemUI(
                iconId = R.mipmap.icon_add,
                isEdit = remember(isEdit) { GetIsEdit(isEdit) },
                list = remember(currentList) { GetCurrentList(currentList) },
                height = allListHeight.value,
                onIconClickCallback = AddCommon(
                    commonList = commonList,
                    currentList = currentList,
                    isEdit = isEdit
                ),
                onItemClickListener = AddCommonAndOpen(
                    loginViewModel = loginViewModel,
                    commonList = commonList,
                    isEdit = isEdit
                )
            )
        }
        scope.item(
            key = "spacer"
        ) {
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

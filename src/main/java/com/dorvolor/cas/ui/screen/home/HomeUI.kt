/*
 * Builds the home screen: a pull-to-refresh list with a header, a reorderable grid of saved common
 * systems, and tabbed grids of all systems grouped by type. HomeUI owns the state: commonList is
 * restored from the SPUtils key "commonList" on start and written back as JSON on pause, while
 * allList is rebuilt from model.list through handleList. handleList groups every entry that has a
 * mobileUrl into MenuBean tabs and refreshes the matching saved entries. Derived states pick the
 * selected tab's items and size each fixed-height grid from its row count, using the shared column
 * count gridFixedNumber. Item taps go through handleToPage to the login view model.
 */
package com.dorvolor.cas.ui.screen.home

import android.os.Build
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.dorvolor.appbase.BaseApplication
import com.dorvolor.appbase.state.BaseViewState
import com.dorvolor.appbase.utils.BaseUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.AuthSystem
import com.dorvolor.cas.bean.MenuBean
import com.dorvolor.cas.ui.component.MyLoading
import com.dorvolor.cas.ui.component.MyNoDatasTips
import com.dorvolor.cas.ui.component.MyScrollableTabs
import com.dorvolor.cas.ui.theme.WHITE
import com.dorvolor.cas.utils.LifecycleEffect
import com.dorvolor.cas.viewmodel.LoginViewModel
import com.dorvolor.cas.viewmodel.MainViewModel
import kotlinx.coroutines.launch
import org.burnoutcrew.reorderable.NoDragCancelledAnimation
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.ReorderableLazyGridState
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.rememberReorderableLazyGridState
import org.burnoutcrew.reorderable.reorderable
import kotlin.jvm.internal.Ref
import kotlin.math.ceil

/**
 * Column count shared by every grid and both height calculations. It is set to 6 on tablets and 4
 * otherwise in onStart. It is a plain var, not snapshot state, so changing it does not by itself
 * recompose anything or re-run the derived heights.
 */
var gridFixedNumber = 4

/**
 * Root of the home screen, holding all of its state. The lists are remembered SnapshotStateLists,
 * so edits to them recompose the grids. The lifecycle callbacks load and save that state, and the
 * UI below only reads it or passes it on to the content builders.
 */
@Composable
fun HomeUI(loginViewModel: LoginViewModel) {
    val model: MainViewModel = viewModel()
    // Edit mode for the grids; it is switched by the header's edit and done controls in SearchUI.
    val isEdit = remember { mutableStateOf(false) }
    val state = rememberSwipeRefreshState(isRefreshing = false)
    val scope = rememberCoroutineScope()
    val selectIndex = remember { mutableStateOf(0) }
    val allList = remember { mutableStateListOf<MenuBean>() }
    val commonList = remember { mutableStateListOf<AuthSystem>() }
    // Holder whose element is set once to the same commonList instance, so helpers that take the
    // Ref work on the very list that is persisted on pause.
    val commonRef = remember { Ref.ObjectRef<SnapshotStateList<AuthSystem>>().apply { element = commonList } }
    // Read from DeviceUtils once, when HomeUI first enters composition, and never changed
    // afterwards.
    val isPad = remember { mutableStateOf(DeviceUtils.isTablet()) }
    // Recomputes whenever allList or selectIndex changes, because both are snapshot state. With no
    // tabs it yields an empty list, and a tab whose authSystems is null also yields an empty list.
    val selectList = remember {
        derivedStateOf {
            if (allList.isEmpty()) arrayListOf<AuthSystem>() else allList[selectIndex.value].authSystems.orEmpty()
        }
    }
    val commonListHeight = remember {
        derivedStateOf {
            // Row count times 80dp plus 10dp. For example, 5 items in 4 columns gives ceil(1.25) =
            // 2 rows, so 2 * 80 + 10 = 170.dp. An empty list gives 10.dp.
            val rowNumber = ceil(commonList.size * 1.0 / gridFixedNumber).toInt()
            (rowNumber * 80 + 10).dp
        }
    }
    // Uses the same formula as the common grid, applied to the selected tab's items, so the grid
    // is tall enough to show every row without scrolling.
    val allListHeight = remember {
        derivedStateOf {
            val size = selectList.value.size
            val rowNumber = ceil(size * 1.0 / gridFixedNumber).toInt()
            (rowNumber * 80 + 10).dp
        }
    }
    // Moves the dragged item by removing it and reinserting it at the target index. For example,
    // moving from 0 to 2 in [A, B, C, D] removes A to get [B, C, D], then inserts it to get [B, C,
    // A, D]. No animation is played when a drag is cancelled.
    val reorderState = rememberReorderableLazyGridState(onMove = { from, to ->
        commonList.add(to.index, commonList.removeAt(from.index))
    }, dragCancelledAnimation = NoDragCancelledAnimation())

    // onStart order matters. The column count is set first, commonList is restored next, and only
    // then is allList rebuilt, so handleList can refresh the entries just restored. The user info
    // load is launched last. onResume fetches user info on every resume, and onPause saves the
    // current commonList order.
    LifecycleEffect(
            onStart = {
                try {
                    gridFixedNumber = if (isPad.value) 6 else 4
                    // Cleared first, so that each onStart replaces the list instead of adding a
                    // second copy of the saved entries.
                    commonList.clear()
                    val str = SPUtils.getInstance().getString("commonList")
                    if (!str.isNullOrEmpty()) {
                        // Parses the JSON saved by onPause back into AuthSystem items. A null
                        // result or an empty list leaves commonList empty.
                        val list: List<AuthSystem>? = GsonUtils.fromJson<List<AuthSystem>>(
                                str,
                                BaseUtils.getType(
                                        List::class.java,
                                        AuthSystem::class.java
                                )
                        )
                        list?.let {
                            if (it.isNotEmpty()) {
                                for (bean in it) {
                                    commonList.add(bean)
                                }
                            }
                        }
                    }
                    // allList is rebuilt (handleList appends, so it is cleared first) and the
                    // saved entries just reloaded into commonList are refreshed from the latest
                    // menu data.
                    model.list?.let {
                        allList.clear()
                        handleList(it, allList, commonList)
                    }
                } catch (e: Exception) {
                    // A parse or rebuild failure is only printed. The user info load after this
                    // block still runs, because it sits outside the try.
                    e.printStackTrace()
                }
                scope.launch {
                    // Launched in the composition's coroutine scope, so it runs each time onStart
                    // fires.
                    HomeUserInfoLoader(model).load()
                }
            }, onResume = {
        scope.launch {
            model.getUserInfo()
        }
    }, onPause = {
        SPUtils.getInstance().put("commonList", GsonUtils.toJson(commonList))
    })
    // Keyed on Unit, so this block runs once per entry of HomeUI into composition: it starts the
    // collectors and then applies the tab width change.
    LaunchedEffect(Unit) {
        HomeUiCollectors(model, state, allList, commonRef, loginViewModel).run { launchCollectors() }
        // Zeroes the Material minimum tab width through reflection so scrollable tabs can be narrower
        fun initTabMinWidthHacking() = runCatching {
            // Looks up the Material tab row's class and its minimum tab width field by name
            // through reflection.
            val clazz = Class.forName("androidx.compose.material.TabRowKt")
            val scrollableTabRowMinimumTabWidthField =
                clazz.getDeclaredField("ScrollableTabRowMinimumTabWidth")
            scrollableTabRowMinimumTabWidthField.isAccessible = true
            // The receiver is null because the field is static. Writing 0 removes the minimum
            // width that scrollable tabs would otherwise get.
            scrollableTabRowMinimumTabWidthField.set(null, 0.0f)
        }
        try {
            // runCatching already captures failures as a Result, which is not read here. The outer
            // try guards anything thrown outside it.
            initTabMinWidthHacking()
        } catch (e: Exception) {
        }

    }

    // A pull sets the indicator to refreshing and requests user info again.
    SwipeRefresh(state, onRefresh = {
        state.isRefreshing = true
        model.getUserInfo()
    }, indicator = { s, trigger ->
        SwipeRefreshIndicator(s, trigger)
    }) {
        LazyColumn(
                modifier = Modifier
                    .background(colorResource(id = R.color.bg_grey_f4))
        ) {
            // HomeUILazyColumnContent returns a builder, which is invoked here with this
            // LazyListScope to emit the list's items.
            HomeUILazyColumnContent(isEdit, isPad, reorderState, commonListHeight, commonRef, loginViewModel,
                    allList, selectIndex, selectList, allListHeight)(this)
        }
    }
    Box {
        // Starts from Default, so the loading overlay only appears once the login view model emits
        // IsLoading.
        val loginState = loginViewModel.state.collectAsState(initial = BaseViewState.Default).value
        if (loginState is BaseViewState.IsLoading) {
            MyLoading()
        }
    }
}

/**
 * Header area, 250dp tall. Its 244dp rounded background leaves a 6dp band at the bottom, and
 * stacked boxes draw the animated image at the top end plus the bottom strip with the title row.
 * isEdit and isPad are lambdas read during composition. onChangeListener receives true from the
 * edit icon and false from the done text.
 */
@Composable
internal fun SearchUI(isEdit: () -> Boolean, isPad: () -> Boolean, onChangeListener: (isEdit: Boolean) -> Unit) {
    Box(modifier = Modifier
            .fillMaxWidth()
            .height(250.dp)) {
        Column(
                modifier = Modifier
                        .fillMaxWidth()
                        .height(244.dp)
                        .background(
                                color = Color(0xFFEBEEF3),
                                shape = RoundedCornerShape(
                                        topStart = 0.dp,
                                        topEnd = 0.dp,
                                        bottomEnd = 30.dp,
                                        bottomStart = 30.dp
                                )
                        ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            Text(
                    text = "欢迎回来",
                    modifier = Modifier.padding(
                            start = 24.dp,
                            top = 68.dp,
                            end = 0.dp,
                            bottom = 0.dp
                    ),
                    color = colorResource(id = R.color.black),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Medium
            )
            Text(
                    text = "示例统一认证平台",
                    modifier = Modifier.padding(
                            start = 24.dp,
                            top = 2.dp,
                            end = 0.dp,
                            bottom = 0.dp
                    ),
                    color = colorResource(id = R.color.black),
                    fontSize = 17.sp
            )
            // Modifier order shapes the search pill. The first padding is outside the white
            // background and the click area, while the second padding is inside them, so the whole
            // pill is tappable but the 18dp offset is not.
            Row(
                    modifier = Modifier
                            .width(200.dp)
                            .padding(
                                    start = 18.dp,
                                    top = 18.dp,
                                    end = 0.dp,
                                    bottom = 0.dp
                            )
                            .background(
                                    color = WHITE,
                                    shape = RoundedCornerShape(20.dp)
                            )
                            .clickable(
                                    indication = null, interactionSource = remember {
                                MutableInteractionSource()
                            }) {
                                OpenSearch()
                            }
                            .padding(
                                    horizontal = 15.dp,
                                    vertical = 10.dp
                            ),
                    verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                        text = "系统编码/名称搜索",
                        modifier = Modifier.weight(1f),
                        color = colorResource(id = R.color.grey),
                        fontSize = 13.sp
                )

                Image(
                        painter = painterResource(id = R.mipmap.icon_home_search),
                        contentDescription = "",
                        modifier = Modifier.size(18.dp)
                )
            }
        }
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
            // From API 28 (P) Coil's ImageDecoderDecoder decodes the animated drawable; older
            // versions use GifDecoder. Exactly one of the two is registered.
            val gifEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            val imageLoader = ImageLoader.Builder(BaseApplication.context)
                    .components {
                        if (gifEnabled) {
                            add(ImageDecoderDecoder.Factory())
                        } else {
                            add(GifDecoder.Factory())
                        }
                    }
                    .build()
            // The drawable is loaded through the loader configured just above, so animated frames
            // are decoded.
            val painter = rememberAsyncImagePainter(model = R.drawable.bear, imageLoader = imageLoader)
            Image(painter = painter, contentDescription = "bear", modifier = Modifier
                    .padding(
                            start = 0.dp,
                            top = 54.dp,
                            end = 0.dp,
                            bottom = 0.dp
                    )
                    .size(width = 150.dp, height = 214.dp), contentScale = ContentScale.Inside)
        }
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
            if (isPad()) {
                // Tablets draw the drawable as the background of a FrameLayout through
                // AndroidView. Phones draw the mipmap image stretched with FillBounds, at the same
                // 58dp height.
                AndroidView(factory = { FrameLayout(BaseApplication.context) }, modifier = Modifier
                        .height(58.dp)
                        .fillMaxWidth(), update = {
                    it.background = BaseApplication.context.resources.getDrawable(R.drawable.bg_home_header_bottom)
                })
            } else {
                Image(
                        painter = painterResource(id = R.mipmap.bg_home_header_bottom),
                        contentDescription = "header_bottom",
                        modifier = Modifier
                            .height(58.dp)
                            .fillMaxWidth(), contentScale = ContentScale.FillBounds
                )
            }
        }
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
            if (isPad()) {
                // On tablets this also uses a view background drawable, inset 12dp horizontally to
                // match the phone image's padding.
                AndroidView(factory = { FrameLayout(BaseApplication.context) }, modifier = Modifier
                        .padding(12.dp, 0.dp)
                        .height(48.dp)
                        .fillMaxWidth(), update = {
                    it.background = BaseApplication.context.resources.getDrawable(R.drawable.item_bg_used)
                })
            } else {
                Box {
                    Image(
                            painter = painterResource(id = R.mipmap.bg_home_header_title),
                            contentDescription = "headerTitle",
                            modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(12.dp, 0.dp)
                                    .height(48.dp), contentScale = ContentScale.FillBounds
                    )
                }
            }
            // Drawn in the same bottom-aligned box after the strip, so the title row sits on top
            // of it.
            Row(
                    modifier = Modifier
                            .padding(
                                    start = 26.dp,
                                    top = 18.dp,
                                    end = 26.dp,
                                    bottom = 10.dp
                            )
                            .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
            ) {

                Text(
                        text = "常用系统",
                        color = colorResource(id = R.color.black),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium
                )
                // In edit mode a bordered text ends editing; otherwise the icon starts editing.
                if (isEdit()) {
                    Text(
                            text = "完成",
                            modifier = Modifier
                                    .border(
                                            width = 1.dp,
                                            color = colorResource(id = R.color.blue),
                                            shape = RoundedCornerShape(10.dp)
                                    )
                                    .padding(
                                            horizontal = 9.dp,
                                            vertical = 2.dp
                                    )
                                    .clickable {
                                        onChangeListener(false)
                                    },
                            color = colorResource(id = R.color.blue),
                            fontSize = 12.sp
                    )
                } else {
                    Image(
                            painter = painterResource(id = R.mipmap.icon_home_edit),
                            contentDescription = "edit",
                            modifier = Modifier
                                    .size(19.dp)
                                    .clickable { onChangeListener(true) }
                    )
                }
            }
        }
    }
}

/**
 * Static title row with a small tinted edit icon on a card with rounded top corners. It has no
 * click handling or state.
 */
@Composable
private fun UsedUI() {
    Column(
            modifier = Modifier
                    .padding(
                            start = 0.dp,
                            top = 10.dp,
                            end = 0.dp,
                            bottom = 0.dp
                    )
                    .background(
                            color = WHITE,
                            shape = RoundedCornerShape(
                                    topStart = 8.dp,
                                    topEnd = 8.dp,
                                    bottomEnd = 0.dp,
                                    bottomStart = 0.dp
                            )
                    )
                    .padding(
                            horizontal = 12.dp,
                            vertical = 8.dp
                    )
    ) {
        Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
        ) {
            Text(
                    text = "常用系统",
                    modifier = Modifier.weight(1f),
                    color = colorResource(id = R.color.black),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
            )
            Icon(
                    imageVector = Icons.Default.Edit,
                    contentDescription = "",
                    modifier = Modifier.size(12.dp),
                    tint = colorResource(id = R.color.black_999)
            )
        }
    }
}

/**
 * Draws nothing when the list is null or empty. Otherwise it puts a rounded-top white card around
 * MyScrollableTabs and passes the lambdas through unchanged.
 */
@Composable
internal fun AllUI(allList: () -> SnapshotStateList<MenuBean>?, selectIndex: () -> Int, onChangeListener: (index: Int) -> Unit) {
    if (!allList().isNullOrEmpty()) {
        Column(
                modifier = Modifier
                        .padding(
                                start = 12.dp,
                                top = 10.dp,
                                end = 12.dp,
                                bottom = 0.dp
                        )
                        .background(
                                color = WHITE,
                                shape = RoundedCornerShape(
                                        topStart = 15.dp,
                                        topEnd = 15.dp,
                                        bottomEnd = 0.dp,
                                        bottomStart = 0.dp
                                )
                        )
                        .padding(
                                start = 15.dp,
                                top = 0.dp,
                                end = 12.dp,
                                bottom = 8.dp
                        )
        ) {
            MyScrollableTabs(allList = allList, selectIndex, onChangeListener)
        }
    }
}

/**
 * Non-draggable grid with a fixed height and user scrolling disabled, so the caller's height must
 * fit every row; the outer LazyColumn does the scrolling. A null or empty list shows MyNoDatasTips
 * instead of the grid.
 */
@Composable
internal fun MyGirdItemUI(
        @DrawableRes iconId: Int,
        isEdit: () -> Boolean,
        list: () -> List<AuthSystem>?,
        height: Dp,
        onIconClickCallback: ((Int) -> Unit)? = null,
        onItemClickListener: (AuthSystem?) -> Unit
) {
    Box(
            modifier = Modifier
                    .padding(12.dp, 0.dp)
                    .fillMaxWidth()
                    .background(
                            color = colorResource(id = R.color.white),
                            shape = RoundedCornerShape(
                                    topStart = 0.dp,
                                    topEnd = 0.dp,
                                    bottomEnd = 15.dp,
                                    bottomStart = 15.dp
                            )
                    )
    ) {
        if (!list().isNullOrEmpty()) {
            LazyVerticalGrid(
                    columns = GridCells.Fixed(gridFixedNumber),
                    modifier = Modifier
                            .height(height)
                            .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    userScrollEnabled = false,
            ) {
                // The list was checked to be non-empty just above. Each item's key is its
                // systemId, or its index when systemId is null. isDragging is fixed to false, so
                // these items never get elevation.
                itemsIndexed(list()!!, key = { index, item -> item.systemId ?: index }) { index, item ->
                    ItemUI(
                            index = index,
                            item = item,
                            iconId = iconId,
                            isEdit = isEdit,
                            isDragging = { false },
                            onIconClickCallback = onIconClickCallback,
                            onItemClickListener = onItemClickListener
                    )
                }
            }
        } else {
            MyNoDatasTips()
        }

    }
}

/**
 * Same layout as MyGirdItemUI, but the grid is bound to the reorder state's gridState and carries
 * the reorderable modifier, so items can be dragged. A null icon callback is replaced with a no-op
 * before being passed on.
 */
@Composable
internal fun MyDraggableGirdItemUI(
        state: ReorderableLazyGridState,
        @DrawableRes iconId: Int,
        isEdit: () -> Boolean,
        list: () -> List<AuthSystem>?,
        height: Dp,
        onIconClickCallback: ((Int) -> Unit)? = null,
        onItemClickListener: (AuthSystem?) -> Unit
) {
    Box(
            modifier = Modifier
                    .padding(12.dp, 0.dp)
                    .fillMaxWidth()
                    .background(
                            color = colorResource(id = R.color.white),
                            shape = RoundedCornerShape(
                                    topStart = 0.dp,
                                    topEnd = 0.dp,
                                    bottomEnd = 15.dp,
                                    bottomStart = 15.dp
                            )
                    )
    ) {
        if (!list().isNullOrEmpty()) {
            LazyVerticalGrid(
                    columns = GridCells.Fixed(gridFixedNumber),
                    modifier = Modifier
                            .height(height)
                            .fillMaxWidth()
                            .reorderable(state),
                    state = state.gridState,
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    userScrollEnabled = false,
            ) {
                itemsIndexed(list()!!, key = DraggableGirdItemKey) { index, _ ->
                    ItemsIndexedItemContent(list()!!, isEdit, state, iconId, onIconClickCallback ?: {}, onItemClickListener)(this, index)
                }
            }
        } else {
            MyNoDatasTips()
        }

    }
}

/**
 * Grid cell showing the item's remote icon above its name. Elevation animates between 0dp and 1dp
 * as isDragging changes. In edit mode a corner badge appears, and tapping it passes this cell's
 * index to onIconClickCallback.
 */
@Composable
internal fun ItemUI(
        index: Int,
        item: AuthSystem?,
        @DrawableRes iconId: Int,
        isEdit: () -> Boolean,
        isDragging: () -> Boolean,
        onIconClickCallback: ((Int) -> Unit)? = null,
        onItemClickListener: (AuthSystem?) -> Unit,
        modifier: Modifier = Modifier
) {
    // Despite its name, this value is the shadow elevation. It animates toward 1dp while dragging
    // and back to 0dp otherwise.
    val scale by animateDpAsState(targetValue = if (isDragging()) 1.dp else 0.dp)
    Column(
            modifier = modifier
                    .background(WHITE)
                    .shadow(elevation = scale)
                    .clickable {
                        // In edit mode a tap on the cell does nothing; only the badge responds.
                        if (!isEdit()) {
                            onItemClickListener(item)
                        }
                    },
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(modifier = Modifier.height(48.dp), contentAlignment = Alignment.Center) {
            AsyncImage(
                    model = item?.downloadPath,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp)
            )
            if (isEdit()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
                    Image(
                            painter = painterResource(id = iconId),
                            contentDescription = "",
                            modifier = Modifier
                                    .size(16.dp)
                                    .clickable {
                                        onIconClickCallback?.invoke(index)
                                    }
                    )
                }
            }
        }

        // A missing name shows as empty text, and long names are cut to one line with an ellipsis.
        Text(
                text = item?.systemName ?: "",
                modifier = Modifier.padding(4.dp, 0.dp, 4.dp, 6.dp),
                color = Color(0xFF797D8C),
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
        )
    }
}

/**
 * Appends grouped entries to allList and updates commonList in place. Entries with an empty
 * mobileUrl are skipped entirely. Each kept entry goes into the systemType -1 group, then into its
 * own type's group if systemType is set. Example: [A(type 1), B(type 2), C(type 1)] added to an
 * empty allList gives [(-1, [A, B, C]), (1, [A, C]), (2, [B])], with groups in order of first
 * appearance.
 */
internal fun handleList(
        datas: List<AuthSystem>,
        allList: SnapshotStateList<MenuBean>,
        commonList: SnapshotStateList<AuthSystem>
) {
    for (bean in datas) {
        if (bean != null && !bean.mobileUrl.isNullOrEmpty()) {
            // Finds the existing -1 group's index, or -1 when it does not exist yet, which makes
            // handleAddDatas create the group.
            allList.firstOrNull { it.systemType == -1 }.also {
                handleAddDatas(if (it == null) -1 else allList.indexOf(
                        it
                ), -1, bean, allList)
            }
            bean?.systemType?.let {
                // Same lookup for the entry's own type. systemType is non-null inside this let,
                // which is why the forced unwrap is used.
                allList.firstOrNull { it.systemType == bean.systemType }.also {
                    handleAddDatas(if (it == null) -1 else allList.indexOf(
                            it
                    ), bean.systemType!!, bean, allList)
                }
            }
            try {
                // Matches the saved common entry by systemId, so the saved order is kept and only
                // its contents are refreshed.
                val findBean = commonList.firstOrNull { it.systemId == bean?.systemId ?: "" }
                if (findBean != null) {
                    val indexOf = commonList.indexOf(findBean)
                    if (indexOf > -1 && indexOf < commonList.size) {
                        // The copy takes the display and link fields from the new data and keeps
                        // every other field of the saved entry. Replacing the element is a write
                        // to the snapshot list, so observers recompose.
                        commonList[indexOf] =
                            findBean.copy(
                            downloadPath = bean.downloadPath,
                            mobileUrl = bean.mobileUrl,
                            systemCode = bean.systemCode,
                            systemName = bean.systemName,
                            systemUrl = bean.systemUrl
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}

/**
 * The URL is the first non-null of mobileUrl and systemUrl. For example, mobileUrl null and
 * systemUrl "x" gives "x". An empty result only shows a toast; otherwise the login view model
 * requests a ticket for the URL along with the item.
 */
internal fun handleToPage(item: AuthSystem?, loginViewModel: LoginViewModel) {
    val url = item?.mobileUrl ?: item?.systemUrl ?: ""
    if (url.isEmpty()) {
        ToastUtils.showShort("链接错误，请联系管理员配置链接")
    } else {
        loginViewModel.getTicket(url, obj = item)
    }
}

private fun handleAddDatas(
        index: Int,
        systemType: Int,
        bean: AuthSystem,
        list: SnapshotStateList<MenuBean>
) {
    // A negative index means no group exists yet, so a new MenuBean is appended with this type,
    // MenuBean.getTypeByCode(systemType) and a one-item list. Otherwise the group is replaced by a
    // copy with the bean appended, and that replacement is what the snapshot list observes.
    if (index < 0) {
        list.add(MenuBean(systemType, MenuBean.getTypeByCode(systemType), listOf(bean)))
    } else {
        list[index] = list[index].copy(authSystems = list[index].authSystems?.plus(bean))
    }
}

/**
 * Reads and writes of the edit-mode state. A read made during composition subscribes the caller to
 * later changes.
 */
internal fun getIsEdit(isEdit: MutableState<Boolean>) = isEdit.value

internal fun setIsEdit(isEdit: MutableState<Boolean>, value: Boolean) {
    isEdit.value = value
}

/**
 * Same wrappers for the selected tab index that selectList reads.
 */
internal fun getSelectIndex(selectIndex: MutableState<Int>) = selectIndex.value

internal fun setSelectIndex(selectIndex: MutableState<Int>, value: Int) {
    selectIndex.value = value
}

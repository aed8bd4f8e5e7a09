/*
 * A news screen that inflates a layout with a collapsing app bar, a search bar, a tab strip and a
 * ViewPager2, then builds its pages from the category list returned by CategoryUtil. When the list
 * arrives, onCategoriesLoaded prepends a local "home" category, attaches a pager adapter, tab
 * listeners and a TabLayoutMediator, and chooses the first page from categoryId. The tab listener,
 * the page-change callback and a one-shot layout listener share selectedIndex, scrollToSelected
 * and dragging, which separate a programmatic jump to a preselected category from user swipes. The
 * hosting context must be an AppCompatActivity.
 */
package com.lantatix.finechubsdk.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import androidx.viewpager2.widget.ViewPager2
import com.lantatix.finechubsdk.ChubSdk
import com.lantatix.finechubsdk.R
import com.lantatix.finechubsdk.adapter.CategoryPagerAdapter
import com.lantatix.finechubsdk.data.CategoryInfo
import com.lantatix.finechubsdk.databinding.ChubNewsBinding
import com.lantatix.finechubsdk.interfaces.OnCHubClickListener
import com.lantatix.finechubsdk.util.CategoryUtil
import com.lantatix.finechubsdk.util.ErrorLogger
import com.lantatix.finechubsdk.util.LinkUtil
import com.lantatix.finechubsdk.util.LogManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.net.URLEncoder

class NewsCategoryView : FrameLayout, LifecycleObserver {

    lateinit var binding: ChubNewsBinding
    var categoryAdapter: CategoryPagerAdapter? = null

    /**
     * This list is replaced wholesale when categories load; afterwards index 0 is always the home
     * entry.
     */
    var categories = arrayListOf<CategoryInfo>()
    var listener: OnCHubClickListener? = null
    var categoryId: String? = null
    /**
     * Index into categories, counting home at 0, of the page whose news is loaded.
     */
    var selectedIndex = 0
    /**
     * Set only when categoryId matched a category, and cleared once the pager returns to idle
     * after a scroll.
     */
    var scrollToSelected = false
    /**
     * Records that the pager left idle during the jump, so the next idle state ends it.
     */
    var dragging = false
    var isLineNews = false
    /**
     * Each constructor ends in setupView; the XML constructor leaves categoryId and listener null,
     * so the home page is shown.
     */
    constructor(context: Context, listener: OnCHubClickListener?) : super(context) {
        this.listener = listener
        setupView()
    }

    constructor(context: Context, categoryID: String?, listener: OnCHubClickListener?) : super(context) {
        this.categoryId = categoryID
        this.listener = listener
        setupView()
    }

    constructor(context: Context, categoryID: String?, isLineNews:Boolean , listener: OnCHubClickListener?) : super(context) {
        this.categoryId = categoryID
        this.listener = listener
        this.isLineNews = isLineNews
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView()
    }

    private fun setupView() {
        binding = ChubNewsBinding.inflate(LayoutInflater.from(context))
        addView(
            binding.root,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        // All pager, tab and search setup happens in this callback; until it runs, the view holds
        // only the inflated layout.
        CategoryUtil.getAllCategoryList(context) { categoryList ->
            onCategoriesLoaded(categoryList)

        }
    }


    private fun onCategoriesLoaded(categoryList: ArrayList<CategoryInfo>?){
        try {
            // A null list throws here, and the outer catch logs it, leaving no pages or tabs.
            categories = categoryList!!

            if (categories.isEmpty()) {
                binding.appbarLayout.setExpanded(true)
                val params = binding.toolbarLayout.layoutParams as AppBarLayout.LayoutParams
                params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                binding.toolbarLayout.layoutParams = params
            } else {
                binding.appbarLayout.setExpanded(false)

                // The offset grows negative as the bar collapses. For example, with a toolbar
                // height of 120 and an offset of -120, the sum is 0, the toolbar is fully scrolled
                // away and the search field loses focus.
                binding.appbarLayout.addOnOffsetChangedListener( AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
                    if (binding.toolbarLayout.height + offset == 0) {
                        binding.searchBarLayout.chubListRowSearchbarEt.clearFocus()
                    }
                })
            }

            // The status-bar spacer is shown only when the lock is disabled and the hosting
            // activity's simple class name is exactly "ScreenActivity".
            if(!ChubSdk.isLockEnable() && "ScreenActivity" == context.javaClass.simpleName){
                val layoutParams = binding.viewStatusBg.layoutParams
                layoutParams.height = CategoryUtil.getStatusHeight(context)
                binding.viewStatusBg.visibility = VISIBLE
            }

            val homeCategory = CategoryInfo()
            homeCategory.categoryId = "home"
            homeCategory.categoryName = context.getString(R.string.chub_tab_home)
            // Home is added after the emptiness check, so an empty list still yields one page, and
            // the tab strip is then hidden further down.
            categories.add(0, homeCategory)

            categoryAdapter = CategoryPagerAdapter(
                (context as AppCompatActivity).supportFragmentManager, (context as AppCompatActivity).lifecycle, categories, binding.layoutChubProgress.root)
            binding.vpChub.adapter = categoryAdapter

            binding.vpChub.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // pager scroll 중
                    // 1 : dragging
                    // 2 : settling
                    // 0 : idle
                    if(scrollToSelected) {
                        if (state == ViewPager2.SCROLL_STATE_IDLE) {
                            if (dragging) {
                                if (!isLineNews) {
                                    // 라인 뉴스가 아니면 탭 스크롤을 처음 위치로
                                    binding.tabChubContainer.scrollTo(0, 0)
                                }
                                scrollToSelected = false
                                dragging = false
                            }
                        } else {
                            dragging = true
                        }
                    }
                }
            } )

            // This runs once after the first layout. Index 0 loads home news directly. Any other
            // index moves the pager, and the mediator's tab selection then loads that page in
            // onTabSelected.
            binding.vpChub.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        if (selectedIndex == 0) {   // 홈 뉴스
                            categoryAdapter?.setCategoryNews(selectedIndex, listener)
                        } else {
                            binding.vpChub.currentItem = selectedIndex
                        }
                    } catch (e: Exception) {
                        ErrorLogger.printStackTrace(e)
                    }
                    // Removing the listener here keeps this setup from running on later layouts.
                    binding.vpChub.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

            binding.tabChubContainer.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                override fun onTabReselected(tab: TabLayout.Tab) {
                    // Reselecting the current tab reloads that tab's news.
                    categoryAdapter!!.setCategoryNews(selectedIndex, listener)
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // 선택된 탭 글자 굵게
                    var viewList = arrayListOf<View>()
                    tab.view.findViewsWithText(viewList, tab.text, View.FIND_VIEWS_WITH_TEXT);
                    viewList.forEach {
                        if( it is TextView){
                            it.typeface = Typeface.DEFAULT_BOLD
                        }
                    }


                    // During a jump, selectedIndex keeps the target and no click is logged. For
                    // example, if categoryId matches index 3, selecting tab 3 loads index 3; tab 0
                    // is skipped because home is loaded elsewhere.
                    if(scrollToSelected){
                        if (tab.position != 0)
                        categoryAdapter?.setCategoryNews(selectedIndex, listener)
                    }else {
                        // A user selection updates selectedIndex, loads that page and logs the
                        // chosen categoryId.
                        selectedIndex = tab.position
                        categoryAdapter?.setCategoryNews(selectedIndex, listener)

                        try{
                            LogManager.getInstance(context).writeLog("CATEGORY_TAB_CLICK", categories[selectedIndex].categoryId)
                        }catch (e:java.lang.Exception){
                            ErrorLogger.printStackTrace(e)
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    // 선택해제된 탭 글자 폰트 노멀
                    var viewList = arrayListOf<View>()
                    tab.view.findViewsWithText(viewList, tab.text, View.FIND_VIEWS_WITH_TEXT);
                    viewList.forEach {
                        if( it is TextView){
                            it.typeface = Typeface.DEFAULT
                        }
                    }
                }
            })

            // An empty or "home" categoryId keeps index 0. Otherwise the first matching id wins,
            // and with no match the home page shows without a jump.
            if (!TextUtils.isEmpty(categoryId) && "home" != categoryId) {
                for (i in 0 until categories.size) {
                    if (categories[i].categoryId == categoryId) {
                        selectedIndex = i
                        scrollToSelected = true
                        break
                    }
                }
            }

            // The limit equals the page count, so every page stays created; with 6 categories the
            // limit is 6.
            binding.vpChub.offscreenPageLimit = categories.size

            // The mediator is attached after the adapter is set, and it keeps tab selection and
            // pager position in sync.
            TabLayoutMediator(binding.tabChubContainer, binding.vpChub) { tab, position ->
                setTabTitle(tab, position)
            }.attach()

            // A size of 1 means only the home entry exists, so the tab strip is hidden.
            if (categories.size == 1){
                binding.tabChubContainer.visibility = GONE
            }

            setupSearchBar()
        }catch (e:java.lang.Exception){ErrorLogger.printStackTrace(e)}
    }


    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        val name = categories[position].categoryName
        // A blank category name leaves the tab without text.
        if (!TextUtils.isEmpty(name)) {
            tab.text = name
        }
    }

    fun setupSearchBar() {
        // 검색 바 설정
        val et = binding.searchBarLayout.chubListRowSearchbarEt

        // 포커스 변화 리스너
        et.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // While the field has focus the hint stays empty; it is restored on focus loss
                // only if it is still empty.
                et.setHint("")
            } else {
                val hint = et.getHint()
                if (hint == null || hint.isEmpty()) {
                    et.setHint(et.getContext().getString(R.string.chub_search_text))
                }
            }
        }

        // 검색 키 리스너
        et.setOnEditorActionListener(
            TextView.OnEditorActionListener { v, actionId, event ->
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The search key result comes from searchClickListener, so the action counts
                    // as handled whenever no exception occurs.
                    return@OnEditorActionListener searchClickListener()
                }
                false
            }
        );

        // 검색 버튼 리스너
        binding.searchBarLayout.chubListRowSearchBtn.setOnClickListener { view ->
            searchClickListener()
        }
    }

    /**
     * Returns true even for empty text, and false only if an exception escapes the inner logging
     * try.
     */
    fun searchClickListener(): Boolean {
        try {
            val editText: EditText = binding.searchBarLayout.chubListRowSearchbarEt
            val text = editText.getText().toString()
            if (!TextUtils.isEmpty(text)) {
                // The query is URL-encoded as UTF-8, so "a b" becomes "a+b", and it is appended to
                // a web search URL opened through LinkUtil.
                LinkUtil.goLandingURL(editText.getContext(), "https://www.google.com/search?source=hp&q=" + URLEncoder.encode(text, "UTF-8"))
                editText.setText("")
                // 힌트가 비어 있으면 포커스 해제
                val hint = editText.getHint()
                // Because the hint is emptied while the field has focus, an empty hint here means
                // the field still has focus.
                if (hint == null || hint.isEmpty()) {
                    editText.clearFocus()
                }
            }
            try{
                // The search event is logged on every call, whether or not any text was entered.
                LogManager.getInstance(context).writeLog("NEWS_DETAIL_SEARCH")
            }catch (e:java.lang.Exception){
                ErrorLogger.printStackTrace(e)
            }
            return true
        } catch (e: Exception) {
            ErrorLogger.printStackTrace(e)
        }
        return false
    }
}

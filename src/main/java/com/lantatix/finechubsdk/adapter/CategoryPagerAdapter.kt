package com.lantatix.finechubsdk.adapter

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lantatix.finechubsdk.data.CategoryInfo
import com.lantatix.finechubsdk.fragment.CategoryNewsFragment
import com.lantatix.finechubsdk.interfaces.OnCHubClickListener

/**
 * 뉴스 허브의 카테고리별 페이지. Each page is a [CategoryNewsFragment] listing its category's news;
 * [progressView] shows while a page loads.
 */
class CategoryPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val categories: ArrayList<CategoryInfo>,
    private val progressView: View,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val fragments = HashMap<Int, CategoryNewsFragment>()
    private var requestedIndex = -1
    private var listener: OnCHubClickListener? = null

    override fun getItemCount(): Int = categories.size

    override fun createFragment(position: Int): Fragment {
        val fragment = CategoryNewsFragment.newInstance(categories[position].categoryId ?: "home")
        fragment.progressView = progressView
        fragments[position] = fragment
        if (position == requestedIndex) {
            fragment.showNews(listener)
        }
        return fragment
    }

    /**
     * Shows the news of the category at [index]: its page loads its first news page unless it has
     * done so, and news taps go to [listener]. A page not made yet loads once it is made.
     */
    fun setCategoryNews(index: Int, listener: OnCHubClickListener?) {
        this.listener = listener
        requestedIndex = index
        fragments[index]?.showNews(listener)
    }
}

/*
 * Shows a paged news list for the category id kept in the fragment's arguments. Nothing loads
 * until showNews sets requested. Either showNews or onViewCreated, whichever runs once the view
 * exists, starts page 1, and the scroll listener asks for later pages. Each page is fetched on a
 * worker thread and applied back on the main thread through mainHandler, where page, hasNext,
 * loading and the adapter are updated together.
 */
package com.lantatix.finechubsdk.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.finechubsdk.ContentsHubManager
import com.lantatix.finechubsdk.R
import com.lantatix.finechubsdk.adapter.NewsListAdapter
import com.lantatix.finechubsdk.interfaces.OnCHubClickListener
import com.lantatix.finechubsdk.util.ErrorLogger
import kotlin.concurrent.thread

/**
 * 카테고리 하나의 뉴스 목록. It loads nothing until [showNews]; then page 1, and the next page each
 * time the list is scrolled to its end while the server says there is more.
 */
class CategoryNewsFragment : Fragment() {
    companion object {
        private const val ARG_CATEGORY_ID = "categoryId"

        fun newInstance(categoryId: String): CategoryNewsFragment {
            val fragment = CategoryNewsFragment()
            fragment.arguments = Bundle().apply { putString(ARG_CATEGORY_ID, categoryId) }
            return fragment
        }
    }

    /**
     * Set from outside this class. It is shown while a page loads and hidden when the load ends;
     * when it is null, no indicator is shown.
     */
    var progressView: View? = null
    private var listener: OnCHubClickListener? = null
    private var requested = false
    private var page = 0
    /**
     * Starts true so the first request can go out. Once a page reports hasNext false, no further
     * page is ever requested.
     */
    private var hasNext = true
    /**
     * Set before the request and cleared in the posted result, so repeated onScrolled calls while
     * a page is in flight start no second request.
     */
    private var loading = false
    private val newsAdapter = NewsListAdapter { news -> listener?.onNewsClick(news) }
    private var emptyView: TextView? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    val categoryId: String
        get() = arguments?.getString(ARG_CATEGORY_ID) ?: "home"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.chub_fragment_category, container, false)
        emptyView = view.findViewById<TextView>(R.id.tv_chub_news_empty)
        val list: RecyclerView = view.findViewById<RecyclerView>(R.id.rv_chub_news)!!
        val layoutManager = LinearLayoutManager(view.context)
        list.layoutManager = layoutManager
        list.adapter = newsAdapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // On an empty list both sides are -1, so the check passes. With 20 items it passes
                // once position 19 is visible. Repeated passes are stopped by loadNextPage's
                // guards.
                if (layoutManager.findLastVisibleItemPosition() >= newsAdapter.itemCount - 1) {
                    loadNextPage()
                }
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Catches a showNews call that came before the view existed, when that call's own view
        // check skipped the load.
        if (requested && page == 0) {
            loadNextPage()
        }
    }

    override fun onDestroyView() {
        emptyView = null
        super.onDestroyView()
    }

    /** Shows this category: the first page loads unless it has been loaded. */
    fun showNews(listener: OnCHubClickListener?) {
        this.listener = listener
        requested = true
        // page stays 0 until a page succeeds. A call after a failed first load tries again; a call
        // after a successful load does nothing.
        if (view != null && page == 0) {
            loadNextPage()
        }
    }

    private fun loadNextPage() {
        if (!requested || loading || !hasNext) {
            return
        }
        loading = true
        progressView?.visibility = View.VISIBLE
        val context = requireContext().applicationContext
        // Kept apart from page so that page only advances when a response arrives.
        val nextPage = page + 1
        thread(name = "ChubNews") {
            val result = try {
                ContentsHubManager.createInstance(context).requestNewsPage(categoryId, nextPage)
            } catch (e: Exception) {
                ErrorLogger.printStackTrace(e)
                null
            }
            mainHandler.post {
                loading = false
                progressView?.visibility = View.GONE
                // A failed request leaves page and hasNext unchanged, so the next scroll to the
                // end retries the same page.
                if (result != null) {
                    page = nextPage
                    hasNext = result.hasNext
                    newsAdapter.addNews(result.news ?: arrayListOf())
                }
                // emptyView is null after onDestroyView, so a result that arrives late changes no
                // destroyed view.
                emptyView?.visibility = if (newsAdapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        }
    }
}

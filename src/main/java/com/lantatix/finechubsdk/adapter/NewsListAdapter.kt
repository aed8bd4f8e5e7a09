/*
 * Keeps its own growing news list. addNews appends a page and reports only the new range to
 * RecyclerView. Each bind fills a row's title, author and image and sends that row's tap to
 * onClick with its NewsData.
 */
package com.lantatix.finechubsdk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lantatix.finechubsdk.ChubSdk
import com.lantatix.finechubsdk.R
import com.lantatix.finechubsdk.data.NewsData

/**
 * 카테고리 뉴스 목록: 사진, 제목, 작성자. A row tap goes to [onClick].
 */
class NewsListAdapter(private val onClick: (NewsData) -> Unit) : RecyclerView.Adapter<NewsListAdapter.NewsHolder>() {

    val items = ArrayList<NewsData>()

    class NewsHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(R.id.iv_chub_news_image)!!
        val title: TextView = view.findViewById<TextView>(R.id.tv_chub_news_title)!!
        val author: TextView = view.findViewById<TextView>(R.id.tv_chub_news_author)!!
    }

    fun addNews(news: List<NewsData>) {
        val start = items.size
        items.addAll(news)
        // The inserted range starts at the old size; e.g. 20 rows plus a 10-item page reports
        // positions 20 to 29.
        notifyItemRangeInserted(start, news.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsHolder {
        return NewsHolder(LayoutInflater.from(parent.context).inflate(R.layout.chub_list_row_news, parent, false))
    }

    override fun onBindViewHolder(holder: NewsHolder, position: Int) {
        val news = items[position]
        holder.title.text = news.title
        holder.author.text = news.author
        // The typeface is set only when the SDK provides one; otherwise the text views keep
        // whatever font they already had.
        ChubSdk.getTypeface()?.let {
            holder.title.typeface = it
            holder.author.typeface = it
        }
        if (news.imageUrl.isNullOrEmpty()) {
            // Clearing drops any load still attached to a recycled holder, so an earlier row's
            // picture cannot appear on this one.
            Glide.with(holder.image).clear(holder.image)
            holder.image.setImageDrawable(null)
        } else {
            Glide.with(holder.image).load(news.imageUrl).into(holder.image)
        }
        holder.itemView.setOnClickListener { onClick(news) }
    }
}

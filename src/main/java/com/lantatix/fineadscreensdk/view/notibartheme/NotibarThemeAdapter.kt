/*
 * Drives a radio-style theme list in which selectedIdx holds the single checked row. Each bind
 * sets a row's radio button from selectedIdx and rebuilds the row's preview from its
 * NotibarThemeItem. A tap moves selectedIdx and rebinds only the old and new rows. Callers read
 * the choice back through getSelectedIdx.
 */
package com.lantatix.fineadscreensdk.view.notibartheme

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.fineadscreensdk.R
import com.ralvarel.english.db.UserDatabase

/**
 * The notification bar themes, each with its name and preview; a tap selects one. Starts at the
 * saved theme.
 */
class NotibarThemeAdapter(val mContext: Context, val items: ArrayList<NotibarThemeItem>) :
    RecyclerView.Adapter<NotibarThemeAdapter.ThemeViewHolder>() {

    /**
     * If no item matches the saved theme, indexOfFirst gives -1 and coerceAtLeast turns it into 0,
     * so the first row starts checked.
     */
    private var selectedIdx: Int = items.indexOfFirst { it.notibarTheme == UserDatabase.getDatabase(mContext).notibarTheme }.coerceAtLeast(0)

    fun getSelectedIdx(): Int = selectedIdx

    class ThemeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rbTheme: RadioButton = view.findViewById<RadioButton>(R.id.rb_theme)!!
        val flPreview: FrameLayout = view.findViewById<FrameLayout>(R.id.fl_theme_preview)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        return ThemeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fassdk_view_notibar_theme_item, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val item = items[position]
        holder.rbTheme.text = item.getThemeName()
        holder.rbTheme.isChecked = position == selectedIdx
        // Holders are recycled, so the previous row's preview is dropped before the new one is
        // added.
        holder.flPreview.removeAllViews()
        holder.flPreview.addView(item.getContentsTheme())
        val select = View.OnClickListener {
            // The position is read at tap time, so a row that has moved still selects itself.
            // NO_POSITION, or a tap on the already checked row, changes nothing.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION && pos != selectedIdx) {
                val old = selectedIdx
                selectedIdx = pos
                notifyItemChanged(old)
                notifyItemChanged(pos)
            }
        }
        holder.itemView.setOnClickListener(select)
        holder.rbTheme.setOnClickListener(select)
    }
}

package com.lantatix.fineadscreensdk.screen.loader.todo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.todo.listener.TodoListEventListener;

import java.util.ArrayList;

/**
 * 최근 검색어 리스트 (항목 클릭 = 다시 검색, X = 삭제)
 */
public class ResentListAdapter extends RecyclerView.Adapter<ResentListAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<String> listData = new ArrayList<>();
    private TodoListEventListener eventListener;

    public ResentListAdapter(Context context) {
        this.context = context;
    }

    public void setOnTodoListEventListener(TodoListEventListener listener) {
        this.eventListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setListData(ArrayList<String> list) {
        // A null list becomes an empty list so getItemCount never dereferences null; otherwise the
        // caller's list object itself is kept, so later edits to it only show after another
        // notify.
        listData = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public String getItem(int position) {
        return listData.get(position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.fassdk_todo_resent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.word.setText(listData.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because rows may have shifted since binding;
            // NO_POSITION means the row is being removed or the data was just reset, so the tap is
            // dropped.
            if (eventListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                eventListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (eventListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                eventListener.onItemDelete(holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView word;
        final View delete;

        ViewHolder(View view) {
            super(view);
            word = view.findViewById(R.id.tv_todo_resent_word);
            delete = view.findViewById(R.id.iv_todo_resent_delete);
        }
    }
}

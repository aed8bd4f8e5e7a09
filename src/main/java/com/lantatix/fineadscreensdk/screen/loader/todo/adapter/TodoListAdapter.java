package com.lantatix.fineadscreensdk.screen.loader.todo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.CalendarEventItem;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoData;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoListItem;
import com.lantatix.fineadscreensdk.screen.loader.todo.listener.TodoListEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 할일 리스트 (상세/검색 화면). 편집모드에서는 삭제 체크와 드래그 핸들을 보여준다.
 */
public class TodoListAdapter extends RecyclerView.Adapter<TodoListAdapter.ViewHolder> {

    /**
     * Called on ACTION_DOWN on a row's drag handle with that row's holder; how the drag starts is
     * left to the implementer.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    protected final Context context;
    /**
     * Only affects highlight: when false, titles are never coloured even if a search word is set.
     */
    private final boolean isSearch;
    /**
     * Fixed per adapter; it decides whether checkboxes and drag handles appear and whether a row
     * tap toggles its checkbox instead of reporting a click.
     */
    protected final boolean isEditMode;
    /**
     * 1 centres row titles; any other value aligns them to the start and centres them vertically.
     */
    private final int textAlign;
    /**
     * Title size in sp applied on every bind; protected so a subclass can replace the default of
     * 16.
     */
    protected int textSize = 16;
    private ArrayList<TodoListItem> listData = new ArrayList<>();
    private TodoListEventListener eventListener;
    private OnStartDragListener dragListener;
    /**
     * Set by the first successful onItemMove and never cleared here, so it means the order changed
     * at least once during this adapter's life.
     */
    private boolean isMoved;
    private String searchWord;

    public TodoListAdapter(Context context, boolean isSearch, boolean isEditMode, int textAlign) {
        this.context = context;
        this.isSearch = isSearch;
        this.isEditMode = isEditMode;
        this.textAlign = textAlign;
    }

    public void setOnTodoListEventListener(TodoListEventListener listener) {
        this.eventListener = listener;
    }

    public void setTodoListOnStartDragListener(OnStartDragListener listener) {
        this.dragListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setListData(ArrayList<TodoListItem> list) {
        listData = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public ArrayList<TodoListItem> getListData() {
        return listData;
    }

    public TodoListItem getItem(int position) {
        return listData.get(position);
    }

    public void setSearchWord(String word) {
        searchWord = word;
        notifyDataSetChanged();
    }

    /** 편집모드에서 순서가 바뀌었는지 */
    public boolean isMoveItem() {
        return isMoved;
    }

    private static boolean isTodo(TodoListItem item) {
        int type = item.getViewType();
        return item instanceof TodoData && (type == 0 || type == 1 || type == 3 || type == 4);
    }

    /** 지울 수 있는 항목이 모두 선택되었는지 */
    public boolean isAllSelectedDelete() {
        return isAllChecked(false);
    }

    /** 완료된 항목이 모두 선택되었는지 */
    public boolean isCompleteSelectedDelete() {
        return isAllChecked(true);
    }

    /**
     * Returns false at the first unchecked matching row, and also false when no row matches.
     * Example: rows [type 0 checked, type 4 unchecked] give false in both modes; with only [type 0
     * checked], the completed-only check finds no type 4 row, count stays 0 and it returns false.
     */
    private boolean isAllChecked(boolean completedOnly) {
        int count = 0;
        for (TodoListItem item : listData) {
            if (isTodo(item) && (!completedOnly || item.getViewType() == 4)) {
                if (!item.isDeleteChecked()) {
                    return false;
                }
                count++;
            }
        }
        return count > 0;
    }

    /** 전체 선택 (모두 선택되어 있으면 전체 해제) */
    public void selectedAllTodo() {
        boolean check = !isAllSelectedDelete();
        for (TodoListItem item : listData) {
            if (isTodo(item)) {
                item.setDeleteChecked(check);
            }
        }
        notifyDataSetChanged();
        notifyDeleteCount();
    }

    private void notifyDeleteCount() {
        if (eventListener != null) {
            int count = 0;
            for (TodoListItem item : listData) {
                if (isTodo(item) && item.isDeleteChecked()) {
                    count++;
                }
            }
            eventListener.onItemDelete(count);
        }
    }

    /** 완료되지 않은 할일만 드래그로 옮길 수 있다 */
    public boolean isMovable(int position) {
        if (!isEditMode || position < 0 || position >= listData.size()) {
            return false;
        }
        int type = listData.get(position).getViewType();
        return type == 0 || type == 1 || type == 3;
    }

    public boolean onItemMove(int from, int to) {
        if (!isMovable(from) || !isMovable(to)) {
            return false;
        }
        // Swaps inside the list passed to setListData, so the caller sees the new order without a
        // copy.
        Collections.swap(listData, from, to);
        notifyItemMoved(from, to);
        isMoved = true;
        return true;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own view type is returned unchanged, so onCreateViewHolder and
        // onBindViewHolder switch on the same numbers.
        return listData.get(position).getViewType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case 5:
            case 6:
                layout = R.layout.fassdk_todo_list_header;
                break;
            case 7:
                layout = R.layout.fassdk_todo_list_empty;
                break;
            case 8:
                layout = R.layout.fassdk_todo_list_footer;
                break;
            default:
                layout = R.layout.fassdk_todo_list_item;
                break;
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TodoListItem item = listData.get(position);
        int type = item.getViewType();
        if (type == 5 || type == 6) {
            holder.title.setText(((TodoData) item).getTitle());
            return;
        }
        if (type == 7 || type == 8) {
            return;
        }

        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.title.setGravity(textAlign == 1 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        holder.title.setPaintFlags(holder.title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        holder.title.setTextColor(ContextCompat.getColor(context, R.color.fassdk_todo_text));
        holder.sub.setVisibility(View.GONE);

        if (item instanceof CalendarEventItem) {
            CalendarEventItem event = (CalendarEventItem) item;
            holder.title.setText(event.getTitle());
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.fassdk_todo_calendar_text));
            holder.sub.setVisibility(View.VISIBLE);
            // An empty or null start time shows the all-day string; otherwise the stored time text
            // is shown.
            holder.sub.setText(TextUtils.isEmpty(event.getStartTime()) ? context.getString(R.string.fassdk_todo_all_day) : event.getStartTime());
        } else {
            TodoData todo = (TodoData) item;
            holder.title.setText(highlight(todo.getTitle()));
            if (type == 4) {
                holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.fassdk_todo_complete_text));
            } else if (type == 3) {
                holder.sub.setVisibility(View.VISIBLE);
                // The repeat label is the string array entry at index repeatCycle, so repeatCycle
                // must be a valid index into that array.
                holder.sub.setText(context.getResources().getStringArray(R.array.fassdk_todo_repeat_options)[todo.getRepeatCycle()]);
            }
        }

        boolean editable = isEditMode && isTodo(item);
        holder.check.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The old listener is removed before setChecked; otherwise restoring the state on a
        // recycled holder would fire the previous row's listener and flip that item's flag and the
        // count.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(item.isDeleteChecked());
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            item.setDeleteChecked(checked);
            notifyDeleteCount();
        });
        holder.drag.setVisibility(isMovable(position) ? View.VISIBLE : View.GONE);
        holder.drag.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null) {
                dragListener.onStartDrag(holder);
            }
            // Returning false leaves the touch unconsumed; the drag is only requested on
            // ACTION_DOWN.
            return false;
        });
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            // In edit mode a tap on a deletable row toggles its checkbox, which runs the checked
            // listener above and so updates the item and the count; taps on other rows do nothing.
            // Outside edit mode the tap is reported with the current adapter position.
            if (isEditMode) {
                if (editable) {
                    holder.check.toggle();
                }
            } else if (eventListener != null) {
                eventListener.onItemClick(at);
            }
        });
    }

    /** 검색어 부분을 강조 */
    private CharSequence highlight(String title) {
        // Returns the plain title when this is not a search list, when no search word is set, or
        // when the title is null.
        if (!isSearch || TextUtils.isEmpty(searchWord) || title == null) {
            return title;
        }
        // Both sides are lowercased with Locale.ROOT so matching ignores case without
        // locale-specific rules; only the first match is coloured. Example: title "Buy Milk" and
        // word "milk" give start 4 and a span from 4 to 8.
        int start = title.toLowerCase(Locale.ROOT).indexOf(searchWord.toLowerCase(Locale.ROOT));
        if (start < 0) {
            return title;
        }
        SpannableString text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.apps_theme_color)), start, start + searchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView sub;
        final CheckBox check;
        final ImageView drag;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_todo_item_title);
            sub = view.findViewById(R.id.tv_todo_item_sub);
            check = view.findViewById(R.id.cb_todo_item_delete);
            drag = view.findViewById(R.id.iv_todo_item_drag);
        }
    }
}

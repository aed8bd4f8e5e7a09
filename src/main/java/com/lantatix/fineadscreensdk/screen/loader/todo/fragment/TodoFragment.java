package com.lantatix.fineadscreensdk.screen.loader.todo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.todo.adapter.TodoListAdapter2;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoListItem;
import com.lantatix.fineadscreensdk.screen.loader.todo.listener.TodoListEventListener;
import com.lantatix.fineadscreensdk.screen.loader.todo.listener.TodoScreenContents;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.CalendarUtil;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

/**
 * 잠금화면 할일의 하루 페이지: 그날의 할일과 캘린더 일정
 */
public class TodoFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_PREVIEW = "preview";

    /**
     * Read from the arguments in onCreateView, so it is 0 until the view exists; newInstance is
     * what puts these arguments in place.
     */
    private int position;
    private boolean isPreview;
    /**
     * Not stored in the arguments, so it must be set on the instance with setScreenContents; it
     * stays null for preview pages.
     */
    private TodoScreenContents screenContents;
    private RecyclerView listView;
    private TextView emptyView;
    private TodoListAdapter2 adapter;
    private ArrayList<TodoListItem> fragmentData;

    public static TodoFragment newInstance(int position, boolean isPreview) {
        TodoFragment fragment = new TodoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_PREVIEW, isPreview);
        fragment.setArguments(args);
        return fragment;
    }

    public void setScreenContents(TodoScreenContents screenContents) {
        this.screenContents = screenContents;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        position = requireArguments().getInt(ARG_POSITION);
        isPreview = requireArguments().getBoolean(ARG_PREVIEW);
        View view = inflater.inflate(R.layout.fassdk_todo_fragment_page, container, false);
        listView = view.findViewById(R.id.rv_todo_page_list);
        emptyView = view.findViewById(R.id.tv_todo_page_empty);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        setUserTodoList();
        GraphicsUtil.setTypepace(view);
        return view;
    }

    /**
     * 데이터베이스와 캘린더에서 이 날의 목록을 다시 읽음
     */
    public void setUserTodoList() {
        // Before onCreateView or after detach there is no list view or context, so a refresh
        // request is ignored.
        if (listView == null || getContext() == null) {
            return;
        }
        // Example: position 0 gives -7, position 7 gives 0 (today), position 14 gives 7.
        int dayOffset = position - 7;
        TodoDataManager manager = TodoDataManager.getInstance(getContext());
        int textSize = 16;
        int textAlign = 0;
        // A missing setting makes toString throw, which is caught and logged; a value parsed
        // before the failure is kept, so with textSize present and textAlign missing the size
        // applies and alignment falls back to 0.
        try {
            textSize = Integer.parseInt(manager.getSettingValue("textSize").toString());
            textAlign = Integer.parseInt(manager.getSettingValue("textAlign").toString());
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        fragmentData = new ArrayList<>();
        fragmentData.addAll(CalendarUtil.getCalendarEvents(getContext(), dayOffset));
        fragmentData.addAll(manager.getTodoList(dayOffset));

        adapter = new TodoListAdapter2(getContext(), false, dayOffset, textSize, textAlign);
        if (!isPreview) {
            // Preview pages get no listener, so taps on their rows do nothing; the delete callback
            // is empty, and with edit mode off no checkboxes are shown.
            adapter.setOnTodoListEventListener(new TodoListEventListener() {
                @Override
                public void onItemDelete(int count) {
                }

                @Override
                public void onItemClick(int itemPosition) {
                    if (screenContents != null) {
                        // Sends the page position, not the day offset, together with the tapped
                        // item.
                        screenContents.onFragmentEvent("LIST_ITEM_CLICK", position, adapter.getItem(itemPosition));
                    }
                }
            });
        }
        listView.setAdapter(adapter);
        adapter.setListData(fragmentData);
        emptyView.setVisibility(fragmentData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void scrollToPositionTop() {
        if (listView != null) {
            listView.scrollToPosition(0);
        }
    }

    /**
     * 편집모드에서 쓸 이 날의 목록 (사본)
     */
    public ArrayList<TodoListItem> getFragmentData() {
        // Returns null before the first load; the copy is shallow, so the items are the same
        // objects the adapter shows and changes to their flags are shared.
        return fragmentData == null ? null : new ArrayList<>(fragmentData);
    }
}

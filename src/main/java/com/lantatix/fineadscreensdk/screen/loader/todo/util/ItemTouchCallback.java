package com.lantatix.fineadscreensdk.screen.loader.todo.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.screen.loader.todo.adapter.TodoListAdapter;

/**
 * 편집모드 리스트의 드래그로 순서 바꾸기 (핸들로만 시작)
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final TodoListAdapter adapter;

    public ItemTouchCallback(TodoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows the adapter reports as not movable get no drag flags, so ItemTouchHelper will not
        // pick them up; swipe flags are always 0.
        int dragFlags = adapter.isMovable(viewHolder.getAdapterPosition()) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // The adapter performs the move, and its boolean tells ItemTouchHelper whether the move
        // happened.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag starts only when code calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    /**
     * Not reached in practice, because getMovementFlags never grants swipe directions.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}

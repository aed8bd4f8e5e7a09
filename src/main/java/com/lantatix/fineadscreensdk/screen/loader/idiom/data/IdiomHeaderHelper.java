/*
 * Builds the two horizontal header rows of an idiom card. setHeader pairs the idiom's hanja and
 * Korean sound character by character into cells, orders each pair by the character mode so the
 * first text is drawn large, and splits soundMean at commas into meaning cells. HeaderAdapter then
 * draws each cell as a first text over a second. Every member is static, and nothing is kept
 * between calls.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.data;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * Fills the two header rows of an idiom card: one cell a character (its hanja and Korean sound,
 * the one the character mode names larger), then one cell a character's meaning and sound
 * (soundMean, comma separated).
 */
public class IdiomHeaderHelper {
    /**
     * Text sizes (sp) of the larger and smaller line of a character cell, and of a meaning cell.
     */
    public static final int LARGE_TEXT_SIZE = 34;
    public static final int SMALL_TEXT_SIZE = 15;
    public static final int MEAN_TEXT_SIZE = 12;

    private IdiomHeaderHelper() {
    }

    /**
     * @param headerType the character mode: 0 larger Korean, 1 larger hanja; -1 the saved one
     */
    public static void setHeader(Context context, IdiomModel model, RecyclerView top, RecyclerView second, TextView explainText, int headerType) {
        // A null model leaves both rows and their adapters as they were.
        if (model == null) return;
        // Only -1 reads the saved mode. Any other value is used as given, and every value except 1
        // puts the Korean sound first.
        int mode = headerType == -1 ? IdiomCharacterPrefs.getInstance(context).getIdiomCharacterMode() : headerType;

        String idiom = model.getIdiom() == null ? "" : model.getIdiom();
        String sound = model.getSound() == null ? "" : model.getSound();
        ArrayList<String[]> cells = new ArrayList<>();
        // The longer text sets the cell count. Example: a 4-character idiom with a 3-character
        // sound gives 4 cells, and the last one has an empty Korean text.
        int count = Math.max(idiom.length(), sound.length());
        for (int i = 0; i < count; i++) {
            String hanja = i < idiom.length() ? String.valueOf(idiom.charAt(i)) : "";
            String korean = i < sound.length() ? String.valueOf(sound.charAt(i)) : "";
            // In mode 1 the hanja is first (drawn large) and the Korean second; otherwise the
            // order is reversed.
            cells.add(mode == 1 ? new String[]{hanja, korean} : new String[]{korean, hanja});
        }
        top.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        top.setAdapter(new HeaderAdapter(context, cells, LARGE_TEXT_SIZE, SMALL_TEXT_SIZE));

        ArrayList<String[]> means = new ArrayList<>();
        if (model.getSoundMean() != null) {
            // Each comma-separated piece is trimmed and becomes one cell with an empty second
            // text. Example: two meanings joined as "x, y" give the cells "x" and "y". A null
            // soundMean leaves the row empty.
            for (String mean : model.getSoundMean().split(",")) means.add(new String[]{mean.trim(), ""});
        }
        second.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // secondSize 0 keeps the second line of every meaning cell hidden.
        second.setAdapter(new HeaderAdapter(context, means, MEAN_TEXT_SIZE, 0));
    }

    /**
     * One cell a pair of texts: the first on top at firstSize, the second below at secondSize.
     */
    static class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.ViewHolder> {
        private final Context context;
        private final ArrayList<String[]> cells;
        private final int firstSize;
        private final int secondSize;

        HeaderAdapter(Context context, ArrayList<String[]> cells, int firstSize, int secondSize) {
            this.context = context;
            this.cells = cells;
            this.firstSize = firstSize;
            this.secondSize = secondSize;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView first;
            final TextView second;

            ViewHolder(View itemView, Context context) {
                super(itemView);
                first = itemView.findViewById(RManager.getID(context, "tv_idiom_header_first"));
                second = itemView.findViewById(RManager.getID(context, "tv_idiom_header_second"));
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_idiom_item_header"), parent, false);
            return new ViewHolder(view, context);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String[] cell = cells.get(position);
            holder.first.setText(cell[0]);
            // Sizes are applied in sp, so they follow the user's font scale.
            holder.first.setTextSize(TypedValue.COMPLEX_UNIT_SP, firstSize);
            holder.second.setText(cell[1]);
            holder.second.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondSize);
            // The second line is hidden for meaning cells (size 0) and for a missing character,
            // such as the empty fourth Korean text in the example above.
            holder.second.setVisibility(secondSize > 0 && !cell[1].isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }
    }
}

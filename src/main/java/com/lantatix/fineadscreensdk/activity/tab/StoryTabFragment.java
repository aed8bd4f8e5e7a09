package com.lantatix.fineadscreensdk.activity.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * The story tab. The stories belong to a story module (StoryApi), which this app does not have,
 * so the tab says there are none.
 */
public class StoryTabFragment extends Fragment {
    private TextView messageText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        messageText = new TextView(requireContext());
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        messageText.setPadding(padding, padding, padding, padding);
        setContentView();
        return messageText;
    }

    /**
     * Sets the tab's text; the main screen calls it again when the story login returns.
     */
    public void setContentView() {
        if (messageText == null) return;
        ResourceLoader resourceLoader = ResourceLoader.createInstance(requireContext());
        messageText.setText(resourceLoader.getString("fassdk_str_no_story"));
    }
}

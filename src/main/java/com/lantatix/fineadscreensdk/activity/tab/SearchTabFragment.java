/*
 * Builds the web search tab around a text field and a WebView. A search starts either from the
 * keyboard's search or done action, or at once from the word passed in the activity's intent.
 * search() turns the text into a URL from a string resource and loads it in the WebView, reading
 * searchOption at that moment. The host calls showKeyboard and handleBackKey, and both do nothing
 * until onCreateView has set the views.
 */
package com.lantatix.fineadscreensdk.activity.tab;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantatix.fineadscreensdk.service.NotificationActionHandler;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * The web search tab: searches the web (setting fassdk_web_search_url) for the typed text, or for
 * the word sent with the screen's intent (EXTRA_WORD). Search option 1 searches images.
 */
public class SearchTabFragment extends Fragment {
    /**
     * The value 1 adds the image-search parameter, and any other value does a plain search; it
     * must be set before onCreateView for the intent word's search to use it.
     */
    private int searchOption = 0;
    /**
     * Both view fields are null until onCreateView runs, which is why showKeyboard and
     * handleBackKey check them.
     */
    private EditText searchText;
    private WebView webView;

    public void setTabSearchOption(int option) {
        searchOption = option;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ResourceLoader resourceLoader = ResourceLoader.createInstance(requireContext());
        View view = resourceLoader.inflateLayout(requireContext(), "fassdk_fragment_search");
        searchText = (EditText) resourceLoader.findViewById(view, "et_web_search");
        webView = (WebView) resourceLoader.findViewById(view, "wv_search");
        // Setting a plain WebViewClient keeps page navigation inside this WebView instead of
        // handing links to another app.
        webView.setWebViewClient(new WebViewClient());
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search or done action; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // The intent word is also put in the field, so the user sees what was searched.
        String word = requireActivity().getIntent().getStringExtra(NotificationActionHandler.EXTRA_WORD);
        if (!TextUtils.isEmpty(word)) {
            searchText.setText(word);
            search(word);
        }
        return view;
    }

    private void search(String text) {
        // Empty text, including text that was only spaces before trimming, is ignored, so the bare
        // prefix URL is never loaded.
        if (TextUtils.isEmpty(text)) return;
        // Uri.encode percent-encodes the text ("ice cream" becomes "ice%20cream"), and the result
        // is appended right after the resource prefix, so the prefix must end where the query
        // value begins.
        String url = ResourceLoader.createInstance(requireContext()).getString("fassdk_web_search_url") + Uri.encode(text);
        // The parameter is joined with "&", so the prefix must already contain a query part.
        if (searchOption == 1) url += "&tbm=isch";
        webView.loadUrl(url);
    }

    public void showKeyboard() {
        if (searchText == null) return;
        searchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Back goes to the previous page of the search; false when there is none.
     */
    public boolean handleBackKey() {
        // This returns true when it went back a page, so the caller knows the key was used.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}

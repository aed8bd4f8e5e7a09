/*
 * Lets the user pick which photo albums to use, and stores the picks as a JSON array of bucket ids
 * in ConfigManager under one key. onCreate styles the window as a bottom sheet and applies the
 * light or dark theme. Once the album permission check grants access, initViews inflates the
 * layout, reads the saved ids and starts the album loader. onLoadFinished marks albums as checked,
 * either from the saved ids or, when none are saved, from album names. It fills the albums and
 * selectedIds lists, which the adapter and row clicks then read and change. The OK button writes
 * selectedIds back only when it holds at least one id.
 */
package com.lantatix.fineadscreensdk.screen.loader.album;

import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.PermissionCallback;
import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import com.ralvarel.english.db.UserDatabase;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own LoaderCallbacks for loader id 0. albums stays null until the load finishes, and
 * getItemCount treats that as an empty list.
 */
public class AlbumSelectedActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<AlbumItem>> {
    private Context context;
    private ProgressBar loadingBar;
    private AlbumAdapter albumAdapter;
    /**
     * Parsed from the stored setting. It stays null when nothing was stored or the text was not a
     * valid JSON array, and then onLoadFinished falls back to name-based defaults.
     */
    private JSONArray savedIds;
    /**
     * Bucket ids currently chosen: filled on load, changed by row clicks, saved by the OK button.
     * Row clicks never add an id twice, and onLoadFinished removes any repeats it creates.
     */
    private ArrayList<String> selectedIds;
    private ArrayList<AlbumItem> albums;
    private ConfigManager configManager;
    /**
     * The read in initViews and the write in the OK handler both use this key, so changing it
     * loses previously saved selections.
     */
    private final String settingKey = "albumSelectedIdKey";

    // 액티비티 시작하는 intent 반환
    public static Intent getStartActivityIntent(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(context, AlbumSelectedActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a caller holding a non-Activity context start this
            // screen with the returned intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Null is returned only when the catch block runs, so callers should check the result
        // before starting it.
        return null;
    }

    private void initViews() {

        final View layoutView = RManager.getLayout(context, "fassdk_activity_album_selected");
        // The typeface is applied in a posted runnable so it runs after the layout has been set as
        // content. A failure there is only logged and leaves the default font.
        layoutView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // set typeface
                    Typeface tf = FineFontManager.getInstance(context).getCurrentTypface();
                    if (tf != null) {
                        GraphicsUtil.setTypepace(layoutView, tf);
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        });
        setContentView(layoutView);

        configManager = ConfigManager.getInstance(context);
        selectedIds = new ArrayList<>();
        String idsString = configManager.getContentsConfig(settingKey);
        // An empty or missing setting leaves savedIds null. A malformed one is only logged, which
        // also leaves it null.
        if (!TextUtils.isEmpty(idsString)) {
            try {
                savedIds = new JSONArray(idsString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        loadingBar = findViewById(RManager.getID(context, "pb_loading"));
        RecyclerView recyclerView = findViewById(RManager.getID(context, "rv_album_list"));

        // onCreateLoader shows the progress bar. Until onLoadFinished fills albums and calls
        // notifyDataSetChanged, the adapter reports zero items.
        getLoaderManager().initLoader(0, null, this);

        albumAdapter = new AlbumAdapter();
        recyclerView.setAdapter(albumAdapter);

        findViewById(RManager.getID(context, "btn_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection is rejected with a toast and the screen stays open. Otherwise
                // the ids replace the previous setting as a JSON array string, e.g. ["12","34"],
                // and the screen closes.
                if (selectedIds.size() > 0) {
                    JSONArray saveIdsArray = new JSONArray();
                    for(String id: selectedIds) {
                        saveIdsArray.put(id);
                    }
                    configManager.setContentsConfig(settingKey, saveIdsArray.toString());
                    finish();
                } else {
                    Toast.makeText(context, RManager.getText(context, "fassdk_album_setting_toast_text"), Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    public static void startActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, AlbumSelectedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to run before any content is set. The window is then placed at
        // the bottom with a transparent background and the bottom-up animation style, so it
        // appears as a sheet over the previous screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = RManager.r(context, "style", "DialogBottomUpAnimation");

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setAttributes(lp);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The theme comes from the stored dark-mode flag. It is set before the permission callback
        // can call initViews, so the inflated layout uses it.
        int theme;
        if (UserDatabase.getDatabase(context).isDarkTheme()) {
            theme = RManager.r(this, "style", "FirstScreenTheme.DarkMode");
        } else {
            theme = RManager.r(this, "style", "FirstScreenTheme.LightMode");
        }
        setTheme(theme);

        // Views are built only when the album permission group is granted. A denial closes the
        // screen, whatever canRetry says.
        PermissionChecker checker = new PermissionChecker(context);
        checker.doCheck("GROUP_ALBUM_PERMISSION", new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                initViews();
            }

            @Override
            public void onPermissionDenied(boolean canRetry) {
                finish();
            }
        });
    }

    @Override
    public Loader<ArrayList<AlbumItem>> onCreateLoader(int i, Bundle bundle) {
        loadingBar.setVisibility(View.VISIBLE);
        return new AlbumLoader(context);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<AlbumItem>> loader) {
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<AlbumItem>> loader, ArrayList<AlbumItem> list) {
        // Destroying loader 0 once results arrive ends its callbacks, so this list is handled a
        // single time.
        getLoaderManager().destroyLoader(0);
        albums = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            try {
                for (AlbumItem item : list) {
                    String bucketId = item.getBucketId();
                    // With saved ids, an item is checked only when its bucket id matches one of
                    // them. For example, savedIds ["5","9"] checks the albums with bucket ids 5
                    // and 9 and nothing else. With none saved, albums whose lowercase name
                    // contains "camera" or one other fixed substring are checked as defaults.
                    if (savedIds != null && savedIds.length() > 0) {
                        for (int i = 0; i < savedIds.length(); i++) {
                            if (bucketId.equals(savedIds.getString(i))) {
                                selectedIds.add(bucketId);
                                item.setChecked(true);
                            }
                        }
                    } else {
                        item.getBucketThumbnail().getPath();
                        String albumName = item.getBucketName();

                        if (!TextUtils.isEmpty(albumName) &&
                                (albumName.toLowerCase().contains("camera") || albumName.toLowerCase().contains("kakaotalk"))) {
                            selectedIds.add(bucketId);
                            item.setChecked(true);
                        }
                    }
                    albums.add(item);
                }
            } catch (JSONException e) {
                LogUtil.printStackTrace(e);
            }

        }

        //중복 제거
        Set<String> tmpSet = new HashSet<>(selectedIds);
        // A saved id listed twice adds the same bucket id twice above. Passing through a HashSet
        // removes the repeats, but the ids come out in no fixed order.
        selectedIds = new ArrayList<>(tmpSet);

        albumAdapter.notifyDataSetChanged();
        loadingBar.setVisibility(View.GONE);
    }

    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlbumViewHolder(LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_album_list_row_selected"), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            AlbumItem item = albums.get(position);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 16 scales each side down by 16, so a 4000 by 3000 photo decodes
                // to roughly 250 by 187 pixels, enough for a thumbnail.
                options.inSampleSize = 16;
                ParcelFileDescriptor pfd = context.getContentResolver().
                        openFileDescriptor(item.getBucketThumbnail(), "r");
                FileDescriptor fd = pfd.getFileDescriptor();
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, new Rect(), options);
                pfd.close();
                albumViewHolder.thumbnail.setImageBitmap(bitmap);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            albumViewHolder.nameView.setText(item.getBucketName());
            albumViewHolder.countView.setText(String.valueOf(item.getImageCount()));
            // The icon follows the item's stored flag, so reused rows show the state of the album
            // now bound to them.
            if (item.isChecked()) {
                albumViewHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                albumViewHolder.selectedIcon.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return albums == null ? 0 : albums.size();
        }

        class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final CardView container;
            final ImageView thumbnail;
            final TextView nameView;
            final ImageView selectedIcon;
            final TextView countView;

            public AlbumViewHolder(@NonNull View itemView) {
                super(itemView);
                GraphicsUtil.setTypepace(itemView);
                itemView.setOnClickListener(this);
                container = itemView.findViewById(RManager.getID(context, "card_setting_album_thumb_container"));
                thumbnail = itemView.findViewById(RManager.getID(context, "iv_setting_album_thumb"));
                // Once the first layout gives the thumbnail a width, its height is set to 87
                // percent of it, e.g. 200 px wide gives 174 px. The listener then removes itself,
                // so this runs once per view holder.
                thumbnail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                        params.height = (int) (thumbnail.getWidth() * 0.87);
                        thumbnail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });


                selectedIcon = itemView.findViewById(RManager.getID(context, "iv_selected_img"));
                // The theme color becomes a half-transparent background for the check icon. An
                // opaque color such as ff3f51b5 gives eight hex digits; the alpha digits are
                // dropped and 80 (128 of 255) is put in front, giving #803f51b5. A six-digit
                // result just gets the 80 prefix.
                String colorStr = Integer.toHexString(ContextCompat.getColor(context, RManager.getColorID(context, "apps_theme_color")));
                if (!TextUtils.isEmpty(colorStr)) {
                    if (colorStr.trim().length() == 6) {
                        colorStr = "#80" + colorStr;
                    } else if (colorStr.trim().length() == 8) {
                        colorStr = "#80" + colorStr.substring(2, 8);
                    }
                }
                selectedIcon.setBackgroundColor(Color.parseColor(colorStr));
                nameView = itemView.findViewById(RManager.getID(context, "tv_setting_album_name"));
                countView = itemView.findViewById(RManager.getID(context, "tv_setting_album_count"));
            }

            @Override
            public void onClick(View v) {
                int pos = getBindingAdapterPosition();
                boolean isChecked = albums.get(pos).isChecked();
                if (isChecked) { //선택상태인경우
                    isChecked = false;
                    selectedIcon.setVisibility(View.GONE);
                } else {
                    isChecked = true;
                    selectedIcon.setVisibility(View.VISIBLE);
                }

                albums.get(pos).setChecked(isChecked);
                String bucketId = albums.get(pos).getBucketId();
                if (isChecked) { //선택
                    // The contains check keeps an id from being added twice, and remove drops its
                    // single entry.
                    if (!selectedIds.contains(bucketId)) {
                        selectedIds.add(bucketId);
                    }

                } else {
                    selectedIds.remove(bucketId);
                }
            }
        }
    }
}

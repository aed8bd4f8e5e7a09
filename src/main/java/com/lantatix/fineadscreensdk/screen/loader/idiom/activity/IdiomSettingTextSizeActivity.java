/*
 * Lets the user pick one of two idiom character modes by comparing two rendered preview screens,
 * then saves the choice. onCreate inflates the layout by name, binds views, checks the radio
 * button matching the stored mode, queues one PreviewLoader per option and wires the click
 * listeners. The stored mode is read once at start and written only when the apply button is
 * pressed, which also closes the screen. Mode 0 belongs to the first option and 1 to the second;
 * PreviewLoader and PreviewReadyListener call back into loadBitmapFromView and read
 * previewBackground1 to render each option.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomCharacterPrefs;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ViewHelper;
import com.lantatix.fineadscreensdk.view.RelativeRadioGroup;
import com.lantatix.fineadscreensdk.view.photoview.PhotoView;

public class IdiomSettingTextSizeActivity extends AppCompatActivity {
    private ResourceLoader resourceLoader;
    private View parentView;
    private RelativeRadioGroup radioGroup;
    private RadioButton radioOption1, radioOption2;
    /**
     * Holds 0 for the first option and 1 for the second; restoreSelection treats any stored value
     * other than 0 as the second option.
     */
    private int characterMode = 0;
    private View applyButton;
    private View textOption1, textOption2;
    private ImageView screenPreview1, screenPreview2;
    /**
     * Left package-visible because PreviewLoader compares each background's id with this view's id
     * to decide which mode it renders.
     */
    PhotoView previewBackground1;
    private PhotoView previewBackground2;

    /**
     * Views are looked up by resource name through resourceLoader, so this only works after
     * setContentView has installed the inflated layout; otherwise every field stays null.
     */
    @SuppressLint("CutPasteId")
    private void bindViews(){
        parentView = findViewById(resourceLoader.id.get("ll_dlg_idiom_setting_ts_parent"));
        radioGroup = findViewById(resourceLoader.id.get("rg_dlg_idiom_setting_ts"));
        radioOption1 = findViewById(resourceLoader.id.get("rb_dlg_idiom_setting_1"));
        radioOption2 = findViewById(resourceLoader.id.get("rb_dlg_idiom_setting_2"));

        textOption1 = findViewById(resourceLoader.id.get("tv_dlg_idiom_setting_1"));
        textOption2 = findViewById(resourceLoader.id.get("tv_dlg_idiom_setting_2"));

        previewBackground1 = findViewById(resourceLoader.id.get("iv_dlg_idiom_setting_1_bg"));
        previewBackground2 = findViewById(resourceLoader.id.get("iv_dlg_idiom_setting_2_bg"));
        screenPreview1 = findViewById(resourceLoader.id.get("iv_dlg_idiom_setting_1_screen"));
        screenPreview2 = findViewById(resourceLoader.id.get("iv_dlg_idiom_setting_2_screen"));
        applyButton = findViewById(resourceLoader.id.get("ll_dlg_idiom_setting_ts_apply"));
    }

    private void restoreSelection(){
        characterMode = IdiomCharacterPrefs.getInstance(this).getIdiomCharacterMode();
        // A stored value of 0 selects the first option; any other value, such as 1 or 2, selects
        // the second.
        if(characterMode == 0)
            radioGroup.check(radioOption1.getId());
        else
            radioGroup.check(radioOption2.getId());
    }

    private void setListeners(){
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anything other than the first button, including the case where no button is
                // checked and the id is -1, saves mode 1.
                if(radioGroup.getCheckedRadioButtonId() == radioOption1.getId())
                    characterMode = 0;
                else
                    characterMode = 1;
                IdiomCharacterPrefs.getInstance(IdiomSettingTextSizeActivity.this).setIdiomCharacterMode(characterMode);
                finish();
            }
        });
        // The text labels forward taps to their radio buttons, so the whole row acts as a
        // selector.
        textOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioOption1.setChecked(true);
            }
        });
        textOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioOption2.setChecked(true);
            }
        });
    }

    private void loadPreview(PhotoView backgroundView, ImageView screenView){
        // Posting to parentView queues the work on the main thread, so previews are built after
        // onCreate has returned rather than inside it.
        parentView.post(new PreviewLoader(this, backgroundView, screenView));
    }

    /**
     * Draws the view into a new bitmap of its measured size, so the view must be measured first; a
     * width or height of 0 makes Bitmap.createBitmap throw. layout reapplies the view's current
     * bounds before drawing, and a non-null matrix transforms the canvas.
     */
    final Bitmap loadBitmapFromView(@NonNull View v, @Nullable Matrix filter) {
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        if (null != filter)
            c.setMatrix(filter);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    /**
     * 액티비티 실행하기
     */
    public static void startActivity(Context context){
        // The explicit class decides the target; NEW_TASK allows a non-Activity context such as a
        // service to start this screen.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, IdiomSettingTextSizeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewHelper.setBottomActivity(this);

        resourceLoader = ResourceLoader.createInstance(this);

        View v = resourceLoader.inflateLayout("fassdk_idiom_dialog_setting_text_size");

        // If the layout cannot be inflated, nothing is bound and no listener is set, leaving an
        // empty screen; inside the block the views must be bound before selection and previews use
        // them.
        if(v != null){
            setContentView(v);
            bindViews();
            restoreSelection();
            loadPreview(previewBackground1, screenPreview1);
            loadPreview(previewBackground2, screenPreview2);
            setListeners();
        }
    }
}

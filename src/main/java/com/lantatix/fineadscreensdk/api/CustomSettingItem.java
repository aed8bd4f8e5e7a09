package com.lantatix.fineadscreensdk.api;

import android.view.View;

/**
 * 컨텐츠/앱 설정 화면에 추가되는 설정 항목.
 * <p>
 * An item with a change listener shows a switch (starting at isChecked); an item with a click
 * listener is a plain entry. The settings screen reads the public fields.
 */
public class CustomSettingItem {
    public String title;
    public String summary;
    /**
     * text shown on the right of the item (e.g. the current value)
     */
    public String option;
    /**
     * a view shown with the item (e.g. option buttons), or null
     */
    public View optionView;
    /**
     * icon drawable id, 0 for none
     */
    public int iconRcsID;
    public OnCustomSettingClickListener clickListner;
    public OnCustomSettingChangeListener changeListner;
    public boolean isChecked;
    public boolean isNew;
    /**
     * item type as given by the loaders (0 unless given; they pass 1 or 2)
     */
    public int type;

    public CustomSettingItem(String title, String summary, OnCustomSettingClickListener clickListner,
                             OnCustomSettingChangeListener changeListner, boolean isChecked) {
        this(title, summary, clickListner, changeListner, isChecked, 0);
    }

    public CustomSettingItem(String title, String summary, OnCustomSettingClickListener clickListner,
                             OnCustomSettingChangeListener changeListner, boolean isChecked, int type) {
        this.title = title;
        this.summary = summary;
        this.clickListner = clickListner;
        this.changeListner = changeListner;
        this.isChecked = isChecked;
        this.type = type;
    }

    public CustomSettingItem(String title, String summary, int iconRcsID, OnCustomSettingClickListener clickListner,
                             OnCustomSettingChangeListener changeListner, boolean isChecked) {
        this(title, summary, clickListner, changeListner, isChecked, 0);
        this.iconRcsID = iconRcsID;
    }

    public void setOptionValue(String option) {
        this.option = option;
    }

    public void setOptionView(View optionView) {
        this.optionView = optionView;
    }

    /**
     * Nested name of {@link OnCustomSettingChangeListener} (used by the app's Kotlin loader);
     * it adds nothing, so it can be given wherever the api listener is taken.
     */
    public interface SettingItemListener extends OnCustomSettingChangeListener {
    }

    /**
     * Nested name of {@link OnCustomSettingClickListener} (used by the app's Kotlin loader);
     * it adds nothing, so it can be given wherever the api listener is taken.
     */
    public interface SettingItemClickListener extends OnCustomSettingClickListener {
    }

    /**
     * CustomSettingItem 생성용 builder
     */
    public static final class Builder {
        private String title;
        private String option;
        private OnCustomSettingClickListener clickListner;
        private boolean isNew;

        private Builder() {
        }

        public static Builder aCustomSettingItem() {
            return new Builder();
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withClickListner(OnCustomSettingClickListener clickListner) {
            this.clickListner = clickListner;
            return this;
        }

        public Builder withOption(String option) {
            this.option = option;
            return this;
        }

        public Builder withIsNew(boolean isNew) {
            this.isNew = isNew;
            return this;
        }

        public CustomSettingItem build() {
            CustomSettingItem item = new CustomSettingItem(title, null, clickListner, null, false);
            item.option = option;
            item.isNew = isNew;
            return item;
        }
    }
}

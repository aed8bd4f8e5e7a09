/*
 * Holds one commonsense item's fields as a plain Serializable bean, so the whole object can travel
 * as an Intent extra, as CommonsenseDetailsActivity.startActivity sends it under
 * "commonsense_model". The copy constructor duplicates every field including isNew, and
 * isVideoContents works out from video_id whether a video is attached.
 */
package com.lantatix.fineadscreensdk.model;

import java.io.Serializable;

/**
 * One commonsense (general knowledge) item of tb_contents: its title and subtitle, the capital
 * or the hanja sound and meaning of the term, its origin and explanation, the date it was added,
 * an optional YouTube video and the user who reported it.
 */
public class CommonsenseModel implements Serializable {
    int id;
    int categoryId;
    String category;
    String title;
    String subTitle;
    String capital;
    String sound_means;
    String origin;
    String explain;
    String date;
    String video_id;
    String channel_name;
    String report_user;
    /**
     * Set through setNew and read through isNew(); the copy constructor carries it over with the
     * other fields.
     */
    boolean isNew;

    public CommonsenseModel() {
    }

    /**
     * A copy of the item (a study session keeps its own).
     */
    public CommonsenseModel(CommonsenseModel model) {
        // Every field is copied, so afterwards the copy and the source can be changed
        // independently; the shared strings are immutable.
        id = model.id;
        categoryId = model.categoryId;
        category = model.category;
        title = model.title;
        subTitle = model.subTitle;
        capital = model.capital;
        sound_means = model.sound_means;
        origin = model.origin;
        explain = model.explain;
        date = model.date;
        video_id = model.video_id;
        channel_name = model.channel_name;
        report_user = model.report_user;
        isNew = model.isNew;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getSound_means() {
        return sound_means;
    }

    public void setSound_means(String sound_means) {
        this.sound_means = sound_means;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    /**
     * True only for a non-null, non-empty video_id: null gives false, "" gives false, and any id
     * of one or more characters gives true, including one made only of spaces.
     */
    public boolean isVideoContents() {
        return video_id != null && video_id.length() > 0;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getReport_user() {
        return report_user;
    }

    public void setReport_user(String report_user) {
        this.report_user = report_user;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}

/*
 * Parcelable record of one idiom entry: id, number, sound, idiom text, sound meaning, explanation,
 * origin and a line-break value. Identity rests on the id alone, because equals and hashCode use
 * only it, so entries with the same id but different text collide in sets and maps. The copy
 * constructor copies every field. writeToParcel and the Parcel constructor must keep the same
 * field order. The list-item and change-source methods return fixed values or do nothing, so the
 * item always reports itself as selectable and enabled.
 */
package com.lantatix.fineadscreensdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.common.ListItem;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.e.AdapterBinder;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.e.g.ChangeSource;

import java.util.List;

public class IdiomModel implements Parcelable, ListItem, ChangeSource {
	/**
	 * The numeric fields start at -1. The no-argument and two-string constructors leave them
	 * there.
	 */
	int id = -1;
	int no = -1;
	String sound;
	String idiom;
	String soundMean;
	String explain;
	String origin;
	int lineBreak = -1;

	@Override
	public boolean equals(Object obj) {
		// Matches by id only, so two fresh instances, both with id -1, compare equal.
		return obj != null && obj instanceof IdiomModel && this.id == ((IdiomModel) obj).getId();
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since equal objects share an id.
		return id;
	}

	public String getExplain() {
		return explain;
	}

	public int getId() {
		return id;
	}

	public String getIdiom() {
		return idiom;
	}

	public int getLineBreak() {
		return lineBreak;
	}

	public int getNo() {
		return no;
	}

	public String getOrigin() {
		return origin;
	}

	public String getSound() {
		return sound;
	}

	public String getSoundMean() {
		return soundMean;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdiom(String idiom) {
		this.idiom = idiom;
	}

	public void setLineBreak(int lineBreak) {
		this.lineBreak = lineBreak;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public void setSoundMean(String soundMean) {
		this.soundMean = soundMean;
	}

	@Override
	public String toString() {
		return "IdiomModel{" + "id=" + id + ", no=" + no + ", sound='" + sound + '\'' + ", idiom='" + idiom + '\''
				+ ", soundMean='" + soundMean + '\'' + ", explain='" + explain + '\'' + ", origin='" + origin + '\''
				+ ", lineBreak=" + lineBreak + '}';
	}

	/**
	 * Only sound and idiom are set; the other strings stay null and the numbers stay -1.
	 */
	public IdiomModel(String sound, String idiom) {
		this.sound = sound;
		this.idiom = idiom;
	}

	public IdiomModel() {
	}

	/**
	 * Copies field by field. The strings are shared references, as String is immutable.
	 */
	public IdiomModel(IdiomModel mo) {
		this.id = mo.getId();
		this.no = mo.getNo();
		this.sound = mo.getSound();
		this.idiom = mo.getIdiom();
		this.soundMean = mo.getSoundMean();
		this.explain = mo.getExplain();
		this.origin = mo.getOrigin();
		this.lineBreak = mo.getLineBreak();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor exactly: int, int, five strings, int.
		// Any mismatch shifts every later read.
		dest.writeInt(this.id);
		dest.writeInt(this.no);
		dest.writeString(this.sound);
		dest.writeString(this.idiom);
		dest.writeString(this.soundMean);
		dest.writeString(this.explain);
		dest.writeString(this.origin);
		dest.writeInt(this.lineBreak);
	}

	/**
	 * Reads in writeToParcel's order; strings written as null come back as null.
	 */
	protected IdiomModel(Parcel in) {
		this.id = in.readInt();
		this.no = in.readInt();
		this.sound = in.readString();
		this.idiom = in.readString();
		this.soundMean = in.readString();
		this.explain = in.readString();
		this.origin = in.readString();
		this.lineBreak = in.readInt();
	}

	/**
	 * Required by Parcelable so Android can rebuild instances from a Parcel and allocate typed
	 * arrays.
	 */
	public static final Creator<IdiomModel> CREATOR = new Creator<IdiomModel>() {
		@Override
		public IdiomModel createFromParcel(Parcel source) {
			return new IdiomModel(source);
		}

		@Override
		public IdiomModel[] newArray(int size) {
			return new IdiomModel[size];
		}
	};

	@Override
	public int getItemViewType() {
		// The view type and layout are fixed at 0, and createViewHolder returns null, so this item
		// builds no view of its own.
		return 0;
	}

	@Override
	public int getLayoutRes() {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(View v, AdapterBinder adapter) {
		return null;
	}

	@Override
	public void bindViewHolder(AdapterBinder adapter, RecyclerView.ViewHolder holder, int position, List payloads) {

	}

	@Override
	public void unbindViewHolder(AdapterBinder adapter, RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public void onViewAttached(AdapterBinder adapter, RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public void onViewDetached(AdapterBinder adapter, RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public boolean isDraggable() {
		return false;
	}

	@Override
	public void setDraggable(boolean draggable) {

	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public boolean isSwipeable() {
		return false;
	}

	@Override
	public void setSwipeable(boolean swipeable) {

	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {

	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public void setHidden(boolean hidden) {

	}

	@Override
	public int getSpanSize(int spanIndex, int spanCount) {
		return spanIndex;
	}

	@Override
	public boolean shouldNotifyChange(ChangeSource newItem) {
		// Asks for a change notification whatever the new item is.
		return true;
	}

	@Override
	public String getBubbleText(int position) {
		return null;
	}
}

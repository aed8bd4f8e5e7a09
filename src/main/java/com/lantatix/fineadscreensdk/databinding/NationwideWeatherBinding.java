/*
 * Gives typed access to the 29 child views of the weatherlib_map_view_nationwide layout and to its
 * ConstraintLayout root. Either inflate overload inflates that layout and passes the root to bind.
 * bind looks the children up in a fixed order: three guidelines, the city items in alphabetical
 * order of their IDs, then the back button, the map image, the button container and the three text
 * buttons. The first lookup that returns null ends the search with a NullPointerException naming
 * that ID. When all succeed, the constructor stores every view in a public final field.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.NationwideWeatherItemView;

/**
 * View binding of R.layout.weatherlib_map_view_nationwide: the map of Korea with its 20 city items and the current/day/night buttons.
 */
public final class NationwideWeatherBinding implements ViewBinding {
  /**
   * Named root; getRoot returns it, which is the view bind received, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Guidelines are views in the ConstraintLayout and are looked up like the rest, so a layout
   * without any one of the three makes bind throw.
   */
  @NonNull
  public final Guideline guidelineBtnHorizontal;

  @NonNull
  public final Guideline guidelineBtnVertical;

  @NonNull
  public final Guideline guidelineMap;

  /**
   * Each city field is typed NationwideWeatherItemView, and each lookup casts to that class, so an
   * ID placed on another view type fails with ClassCastException in bind.
   */
  @NonNull
  public final NationwideWeatherItemView itemAndong;

  @NonNull
  public final NationwideWeatherItemView itemBusan;

  @NonNull
  public final NationwideWeatherItemView itemChangwon;

  @NonNull
  public final NationwideWeatherItemView itemCheongju;

  @NonNull
  public final NationwideWeatherItemView itemChuncheon;

  @NonNull
  public final NationwideWeatherItemView itemDaegu;

  @NonNull
  public final NationwideWeatherItemView itemDaejeon;

  @NonNull
  public final NationwideWeatherItemView itemGangneung;

  @NonNull
  public final NationwideWeatherItemView itemGwangju;

  @NonNull
  public final NationwideWeatherItemView itemHongseong;

  @NonNull
  public final NationwideWeatherItemView itemIncheon;

  @NonNull
  public final NationwideWeatherItemView itemJeju;

  @NonNull
  public final NationwideWeatherItemView itemJeonju;

  @NonNull
  public final NationwideWeatherItemView itemMokpo;

  @NonNull
  public final NationwideWeatherItemView itemPohang;

  @NonNull
  public final NationwideWeatherItemView itemSeoul;

  @NonNull
  public final NationwideWeatherItemView itemSuwon;

  @NonNull
  public final NationwideWeatherItemView itemUlleung;

  @NonNull
  public final NationwideWeatherItemView itemUlsan;

  @NonNull
  public final NationwideWeatherItemView itemYeosu;

  /**
   * The back button and the map image are found after all the city items.
   */
  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final ImageView ivKoreaMap;

  /**
   * The button container and the current, day and night text views are the last four lookups in
   * bind.
   */
  @NonNull
  public final LinearLayout llBtnContainer;

  @NonNull
  public final TextView tvCurrentBtn;

  @NonNull
  public final TextView tvDayBtn;

  @NonNull
  public final TextView tvNightBtn;

  public NationwideWeatherBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineBtnHorizontal,
      @NonNull Guideline guidelineBtnVertical,
      @NonNull Guideline guidelineMap,
      @NonNull NationwideWeatherItemView itemAndong,
      @NonNull NationwideWeatherItemView itemBusan,
      @NonNull NationwideWeatherItemView itemChangwon,
      @NonNull NationwideWeatherItemView itemCheongju,
      @NonNull NationwideWeatherItemView itemChuncheon,
      @NonNull NationwideWeatherItemView itemDaegu,
      @NonNull NationwideWeatherItemView itemDaejeon,
      @NonNull NationwideWeatherItemView itemGangneung,
      @NonNull NationwideWeatherItemView itemGwangju,
      @NonNull NationwideWeatherItemView itemHongseong,
      @NonNull NationwideWeatherItemView itemIncheon,
      @NonNull NationwideWeatherItemView itemJeju,
      @NonNull NationwideWeatherItemView itemJeonju,
      @NonNull NationwideWeatherItemView itemMokpo,
      @NonNull NationwideWeatherItemView itemPohang,
      @NonNull NationwideWeatherItemView itemSeoul,
      @NonNull NationwideWeatherItemView itemSuwon,
      @NonNull NationwideWeatherItemView itemUlleung,
      @NonNull NationwideWeatherItemView itemUlsan,
      @NonNull NationwideWeatherItemView itemYeosu,
      @NonNull ImageView ivBackBtn,
      @NonNull ImageView ivKoreaMap,
      @NonNull LinearLayout llBtnContainer,
      @NonNull TextView tvCurrentBtn,
      @NonNull TextView tvDayBtn,
      @NonNull TextView tvNightBtn) {
    this.root = rootView;
    this.guidelineBtnHorizontal = guidelineBtnHorizontal;
    this.guidelineBtnVertical = guidelineBtnVertical;
    this.guidelineMap = guidelineMap;
    this.itemAndong = itemAndong;
    this.itemBusan = itemBusan;
    this.itemChangwon = itemChangwon;
    this.itemCheongju = itemCheongju;
    this.itemChuncheon = itemChuncheon;
    this.itemDaegu = itemDaegu;
    this.itemDaejeon = itemDaejeon;
    this.itemGangneung = itemGangneung;
    this.itemGwangju = itemGwangju;
    this.itemHongseong = itemHongseong;
    this.itemIncheon = itemIncheon;
    this.itemJeju = itemJeju;
    this.itemJeonju = itemJeonju;
    this.itemMokpo = itemMokpo;
    this.itemPohang = itemPohang;
    this.itemSeoul = itemSeoul;
    this.itemSuwon = itemSuwon;
    this.itemUlleung = itemUlleung;
    this.itemUlsan = itemUlsan;
    this.itemYeosu = itemYeosu;
    this.ivBackBtn = ivBackBtn;
    this.ivKoreaMap = ivKoreaMap;
    this.llBtnContainer = llBtnContainer;
    this.tvCurrentBtn = tvCurrentBtn;
    this.tvDayBtn = tvDayBtn;
    this.tvNightBtn = tvNightBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static NationwideWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout parameters and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NationwideWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; addView below does it when asked, and throws
    // NullPointerException if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.weatherlib_map_view_nationwide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A root added to parent stays there even when bind then throws for a missing child.
    return bind(root);
  }

  @NonNull
  public static NationwideWeatherBinding bind(@NonNull View rootView) {
    int id;
    // Every step sets id before searching, and the block is left by break on the first null, so id
    // then holds exactly the ID reported below. Example: if item_ulleung and tv_night_btn are both
    // missing, Ulleung is the 21st lookup and the night button the 29th, so only item_ulleung
    // appears in the message.
    missingId: {
      id = R.id.guideline_btn_horizontal;
      // findChildViewById searches the descendants of rootView, not rootView itself. If rootView
      // is not a ViewGroup, every lookup returns null, and bind throws on
      // guideline_btn_horizontal.
      Guideline guidelineBtnHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBtnHorizontal == null) {
        break missingId;
      }

      id = R.id.guideline_btn_vertical;
      Guideline guidelineBtnVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBtnVertical == null) {
        break missingId;
      }

      id = R.id.guideline_map;
      Guideline guidelineMap = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMap == null) {
        break missingId;
      }

      // No city item is optional: a layout that drops any one city makes bind throw for that
      // city's ID.
      id = R.id.item_andong;
      NationwideWeatherItemView itemAndong = ViewBindings.findChildViewById(rootView, id);
      if (itemAndong == null) {
        break missingId;
      }

      id = R.id.item_busan;
      NationwideWeatherItemView itemBusan = ViewBindings.findChildViewById(rootView, id);
      if (itemBusan == null) {
        break missingId;
      }

      id = R.id.item_changwon;
      NationwideWeatherItemView itemChangwon = ViewBindings.findChildViewById(rootView, id);
      if (itemChangwon == null) {
        break missingId;
      }

      id = R.id.item_cheongju;
      NationwideWeatherItemView itemCheongju = ViewBindings.findChildViewById(rootView, id);
      if (itemCheongju == null) {
        break missingId;
      }

      id = R.id.item_chuncheon;
      NationwideWeatherItemView itemChuncheon = ViewBindings.findChildViewById(rootView, id);
      if (itemChuncheon == null) {
        break missingId;
      }

      id = R.id.item_daegu;
      NationwideWeatherItemView itemDaegu = ViewBindings.findChildViewById(rootView, id);
      if (itemDaegu == null) {
        break missingId;
      }

      id = R.id.item_daejeon;
      NationwideWeatherItemView itemDaejeon = ViewBindings.findChildViewById(rootView, id);
      if (itemDaejeon == null) {
        break missingId;
      }

      id = R.id.item_gangneung;
      NationwideWeatherItemView itemGangneung = ViewBindings.findChildViewById(rootView, id);
      if (itemGangneung == null) {
        break missingId;
      }

      id = R.id.item_gwangju;
      NationwideWeatherItemView itemGwangju = ViewBindings.findChildViewById(rootView, id);
      if (itemGwangju == null) {
        break missingId;
      }

      id = R.id.item_hongseong;
      NationwideWeatherItemView itemHongseong = ViewBindings.findChildViewById(rootView, id);
      if (itemHongseong == null) {
        break missingId;
      }

      id = R.id.item_incheon;
      NationwideWeatherItemView itemIncheon = ViewBindings.findChildViewById(rootView, id);
      if (itemIncheon == null) {
        break missingId;
      }

      id = R.id.item_jeju;
      NationwideWeatherItemView itemJeju = ViewBindings.findChildViewById(rootView, id);
      if (itemJeju == null) {
        break missingId;
      }

      id = R.id.item_jeonju;
      NationwideWeatherItemView itemJeonju = ViewBindings.findChildViewById(rootView, id);
      if (itemJeonju == null) {
        break missingId;
      }

      id = R.id.item_mokpo;
      NationwideWeatherItemView itemMokpo = ViewBindings.findChildViewById(rootView, id);
      if (itemMokpo == null) {
        break missingId;
      }

      id = R.id.item_pohang;
      NationwideWeatherItemView itemPohang = ViewBindings.findChildViewById(rootView, id);
      if (itemPohang == null) {
        break missingId;
      }

      id = R.id.item_seoul;
      NationwideWeatherItemView itemSeoul = ViewBindings.findChildViewById(rootView, id);
      if (itemSeoul == null) {
        break missingId;
      }

      id = R.id.item_suwon;
      NationwideWeatherItemView itemSuwon = ViewBindings.findChildViewById(rootView, id);
      if (itemSuwon == null) {
        break missingId;
      }

      id = R.id.item_ulleung;
      NationwideWeatherItemView itemUlleung = ViewBindings.findChildViewById(rootView, id);
      if (itemUlleung == null) {
        break missingId;
      }

      id = R.id.item_ulsan;
      NationwideWeatherItemView itemUlsan = ViewBindings.findChildViewById(rootView, id);
      if (itemUlsan == null) {
        break missingId;
      }

      id = R.id.item_yeosu;
      NationwideWeatherItemView itemYeosu = ViewBindings.findChildViewById(rootView, id);
      if (itemYeosu == null) {
        break missingId;
      }

      // The back button and the map image must both be ImageView instances or subclasses, or the
      // assignment throws ClassCastException.
      id = R.id.iv_back_btn;
      ImageView ivBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivBackBtn == null) {
        break missingId;
      }

      id = R.id.iv_korea_map;
      ImageView ivKoreaMap = ViewBindings.findChildViewById(rootView, id);
      if (ivKoreaMap == null) {
        break missingId;
      }

      id = R.id.ll_btn_container;
      LinearLayout llBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBtnContainer == null) {
        break missingId;
      }

      id = R.id.tv_current_btn;
      TextView tvCurrentBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentBtn == null) {
        break missingId;
      }

      id = R.id.tv_day_btn;
      TextView tvDayBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvDayBtn == null) {
        break missingId;
      }

      // Last lookup; once it passes, all 29 child references are non-null.
      id = R.id.tv_night_btn;
      TextView tvNightBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvNightBtn == null) {
        break missingId;
      }

      // The root cast happens only after every child was found, so a wrong root type throws
      // ClassCastException rather than the missing-view error.
      return new NationwideWeatherBinding((ConstraintLayout) rootView, guidelineBtnHorizontal, guidelineBtnVertical, guidelineMap, itemAndong, itemBusan, itemChangwon, itemCheongju, itemChuncheon, itemDaegu, itemDaejeon, itemGangneung, itemGwangju, itemHongseong, itemIncheon, itemJeju, itemJeonju, itemMokpo, itemPohang, itemSeoul, itemSuwon, itemUlleung, itemUlsan, itemYeosu, ivBackBtn, ivKoreaMap, llBtnContainer, tvCurrentBtn, tvDayBtn, tvNightBtn);
    }
    // getResourceName turns the failing id into its package:type/entry form; in the case above
    // that is the package followed by :id/item_ulleung.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

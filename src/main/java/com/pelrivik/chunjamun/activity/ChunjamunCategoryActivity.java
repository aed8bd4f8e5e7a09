package com.pelrivik.chunjamun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.common.activity.CommonCategoryListActivity;
import com.lantatix.fineadscreensdk.common.activity.FullVersionCheckActivity;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.adapter.ChunjamunMultiSelectAdapter;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

import java.util.ArrayList;

/**
 * Category list with a multi-select adapter. Mode 2 means selecting, and mode 0 is the initial
 * mode.
 */
public class ChunjamunCategoryActivity extends CommonCategoryListActivity {

    public ArrayList<ChunjamunModel> chunjamunList;
    public ChunjamunMultiSelectAdapter multiSelectAdapter;

    /**
     * Method : startActivity
     * Comment : 천자문 카테고리 목록화면으로 이동요청
     * @param context 화면정보
     * @param model 카테고리모델
     */
    public static void startActivity(Context context, CommonCategoryModel model){
        Intent intent = new Intent(context, ChunjamunCategoryActivity.class);
        intent.putExtra("CATEGORY", model);
        context.startActivity(intent);
    }

    /**
     * Method : onCreate
     * Comment : 화면 생성시 호출된다. ActionBar에 사용될 기본 정보를 초기화한다.
     * @param savedInstanceState 기존 저장되어있던 인텐트정보
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -- ActionBar & Menu Inflate Setting Start
        setOverflowIconColor("fassdk_chunjamun_main_color");
        setHomeAsUpIndicator("fassdk_btn_back_orange");
        setButtonBackground("fassdk_chunjamun_main_color", "fassdk_outline_orange_bg");
        // -- ActionBar & Menu Inflate Setting End

        setupAdapter();
    }

    /**
     * Method : onCreateOptionsMenu
     * Comment : ActionBar메뉴를 설정한다. 액션바에서 보이면 안되는 메뉴는 숨긴다.
     * @param menu 액션바 메뉴
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(RManager.r(this, "menu", "fassdk_chunjamun_option_menu"), menu);
        mOptionMenu = menu;
        mOptionMenu.findItem(RManager.getID(this, "action_bookmark")).setVisible(false);
        mOptionMenu.findItem(RManager.getID(this, "action_home")).setVisible(false);
        mOptionMenu.findItem(RManager.getID(this, "action_edit")).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Method : setupAdapter
     * Comment : 카테고리별 학습 목록들과 사용될 아답터 설정
     */
    public final void setupAdapter(){
        // The adapter starts empty. refreshList fills it from the database on every onResume.
        chunjamunList = new ArrayList<ChunjamunModel>();
        multiSelectAdapter = new ChunjamunMultiSelectAdapter(getContext(), chunjamunList);
        multiSelectAdapter.setItemListener(new ChunjamunMultiSelectAdapter.ItemListener() {

            @Override
            public void onClick(View view, int position) {
                // 선택 모드(2)에서 유효한 위치(-1 아님)를 누르면 선택을 토글한다.
                if(multiSelectAdapter.getMode() == ChunjamunMultiSelectAdapter.MODE_MULTI && position != -1){
                    multiSelectAdapter.toggleSelection(position);
                    refreshAdapter();
                } else {
                    // Outside selection mode, or for position -1, the adapter handles the click
                    // itself.
                    multiSelectAdapter.onClick(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // The base class decides what a long press does, such as entering selection mode.
                setOnLongClickAction(multiSelectAdapter, position);
            }
        });
        rv_commonsense_category_list.setAdapter(multiSelectAdapter);
    }

    /**
     * Method : refreshList
     * Comment : 데이터 변화가 생겼을 경우 데이터를 새로 설정한다.
     */
    @Override
    public void refreshList() {
        super.refreshList();
        // Replaces the whole list with this category's rows from the database.
        multiSelectAdapter.setList(ChunjamunSQLiteManager.getInstance(this).getAllDataFromCategory(mCategoryModel.getId()));
        refreshAdapter();
    }

    /**
     * Method : refreshAdapter
     * Comment : 변화가 생긴 데이터들을 리사이클러뷰에 반영한다. 리사이클러뷰의 재사용 뷰 풀을 비운다.
     */
    @Override
    public void refreshAdapter() {
        super.refreshAdapter();
        // The pool is cleared in a post, so it runs after the current layout pass and views from
        // the other mode are not reused.
        rv_commonsense_category_list.post(new Runnable() {
            @Override
            public void run() {
                rv_commonsense_category_list.getRecycledViewPool().clear();
                multiSelectAdapter.refresh();
            }
        });
        // Runs right away, before the posted refresh.
        displayNoList();
    }

    /**
     * Method : onResume
     * Comment : 화면이 다시 보여질때마다 보여질 데이터를 새로 설정한다.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Method : getListSize
     * Comment : 삭제, 수정 등의 작업시 모든 데이터의 갯수를 가져온다.
     * @return int 전체 아이템 개수
     */
    @Override
    public int getListSize() {
        return multiSelectAdapter.getList().size();
    }

    /**
     * Method : getSelectedPositionsSize
     * Comment : 삭제, 수정 등의 작업시 선택된 데이터의 개수를 가져온다.
     * @return int 선택된 아이템 개수
     */
    @Override
    public int getSelectedPositionsSize() {
        // Counts the selected positions as a set, so each row counts once.
        return multiSelectAdapter.getSelectedPositionsAsSet().size();
    }

    /**
     * Method : displayInitMode
     * Comment : 수정, 삭제 완료후 데이터의 선택 모드를 해제한다.
     */
    @Override
    public void displayInitMode() {
        super.displayInitMode();
        // Leaves selection mode and drops all selections, so the next edit starts empty.
        multiSelectAdapter.setMode(ChunjamunMultiSelectAdapter.MODE_IDLE);
        multiSelectAdapter.clearSelection();
    }

    /**
     * Method : getSpanForEdit
     * Comment : 수정 시작 후 ActionBar에 표시될 전체 선택 문구에 색을 적용한다.
     * @return SpannableString 수정 문구
     */
    @Override
    public SpannableString getSpanForEdit() {
        SpannableString spanForEdit = new SpannableString(RManager.getText(this, "fassdk_common_select_all"));
        // The whole "select all" text takes the main color.
        spanForEdit.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, RManager.getColorID(this, "fassdk_chunjamun_main_color"))), 0,
                spanForEdit.length(), 0);
        return spanForEdit;
    }

    /**
     * Method : onClickStudy
     * Comment : 학습 버튼을 클릭했을 때 동작 (전체 학습)
     */
    @Override
    public void onClickStudy() {
        super.onClickStudy();
        // A new list replaces the shared study list on every call, so earlier entries never carry
        // over.
        ChunjamunMainActivity.mStudyList = new ArrayList<>();
        // 9999 카테고리는 학습 목록을 불러오지 않는다.
        if(mCategoryModel.getId() != 9999) {
            ChunjamunMainActivity.mStudyList.addAll(ChunjamunSQLiteManager.getInstance(this).getStudyListForCategory(mCategoryModel.getId()));
        }

        // An empty list shows a toast instead of opening the study screen. The study screen opens
        // with no model and index -1.
        if(ChunjamunMainActivity.mStudyList != null && ChunjamunMainActivity.mStudyList.size() > 0)
            ChunjamunStudyActivity.startActivity(this, null, -1);
        else
            Toast.makeText(this, RManager.getText(this, "fassdk_common_no_list"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Method : onClickSearch
     * Comment : 검색 버튼 클릭했을 때 실행될 메소드
     */
    @Override
    public void onClickSearch() {
        super.onClickSearch();
        com.pelrivik.chunjamun.activity.ChunjamunSearchActivity.startActivity(this);
    }

    /**
     * Method : onClickInit
     * Comment : 수정 완료 버튼을 눌렀을 때 동작할 메소드
     */
    @Override
    public void onClickInit() {
        super.onClickInit();
        // Deletes the selected rows, then tells the study screen to reload if its handler is set.
        ChunjamunSQLiteManager.getInstance(this).deleteStudyList(multiSelectAdapter.getList(),
                multiSelectAdapter.getSelectedPositions());
        Handler studyRefreshHandler = FullVersionCheckActivity.mStudyRefreshHandler;
        if(studyRefreshHandler != null)
            studyRefreshHandler.sendEmptyMessage(0);
    }

    /**
     * Method : onClickEdit
     * Comment : 수정 버튼을 눌렀을 때 동작할 메소드
     */
    @Override
    public void onClickEdit() {
        super.onClickEdit();
        // Enters selection mode. Clicks then toggle rows instead of opening them.
        multiSelectAdapter.setMode(ChunjamunMultiSelectAdapter.MODE_MULTI);
        refreshAdapter();

    }


    /**
     * Method : onClickSelectAll
     * Comment : 전체 선택 버튼 클릭 했을 때 동작할 메소드
     */
    @Override
    public void onClickSelectAll() {
        super.onClickSelectAll();
        // Only updates the adapter's selection; the list is not redrawn here.
        multiSelectAdapter.selectAll();
    }
}

package com.pelrivik.chunjamun.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.lantatix.fineadscreensdk.common.activity.CommonDetailsActivity;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.adapter.ChunjamunDetailsPagerAdapter;
import com.pelrivik.chunjamun.fragment.ChunjamunDetailsFragment;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

import java.util.ArrayList;

/**
 * Pager of detail pages. The static modelList must be set by startActivity before this activity is
 * created.
 */
public class ChunjamunDetailsActivity extends CommonDetailsActivity {
    public ChunjamunDetailsPagerAdapter pagerAdapter;

    /**
     * Static so startActivity can pass the list without putting it in the intent. Each new launch
     * replaces it.
     */
    public static ArrayList<ChunjamunModel> modelList;
    public ChunjamunSQLiteManager sqliteManager;
    public ChunjamunModel currentModel;


    /**
     * Method : onCreate
     * Comment : 화면 생성시 호출된다.
     * @param savedInstanceState 기존 저장되어 있던 인스턴스
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters. The model and list values load first, the adapter is built from them, and
        // only then is the current page set.
        loadModelFromIntent();

        setViewPager();

        setupLayout();

        setCurrentItem(getListIndex());

        // -- Dynamic Link Receiver Start
        initDynamicLinkReceiver("com.pelrivik.chunjamun.DynamicLinkReceiver");
        // -- Dynamic Link Receiver End

    }

    /**
     * Method : setupLayout
     * Comment : 툴바 배경, 광고 위치, 북마크 체크박스 배경을 설정한다.
     */
    private void setupLayout() {
        // Posted to the pager, so the toolbar changes run after the layout exists.
        getVp_common_details().post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.setElevation(abl_common, 0);
                ViewCompat.setElevation(tb_common, 0);
                tb_common.setBackgroundColor(ContextCompat.getColor(ChunjamunDetailsActivity.this, RManager.getColorID(ChunjamunDetailsActivity.this, "fassdk_chunjamun_details_bg")));
            }
        });

        setAdContainerToParentBottom(false);
        setBackgroundCheckBox("fassdk_btn_bookmark_orange_blackline_selector");
    }

    /**
     * Method : setViewPager
     * Comment : 뷰페이져 설정
     */
    public void setViewPager(){
        // ViewPager 셋팅을 위한 PagerAdapter
        if(!isFromSearch) {
            // Outside search, the adapter gets no list, only the size mListSize. Search passes the
            // list itself and the search word.
            pagerAdapter = new ChunjamunDetailsPagerAdapter(getSupportFragmentManager(), null, mListSize, false);
        } else {
            pagerAdapter = new ChunjamunDetailsPagerAdapter(getSupportFragmentManager(), modelList, modelList.size(), mFindStr, true);
        }

        // ViewPager 셋팅 부분 (어댑터 세팅)
        setAdapter(pagerAdapter);
    }

    /**
     * Method : loadModelFromIntent
     * Comment : 인텐트에서 천자문 모델을 가져와 초기값을 설정한다.
     */
    public final void loadModelFromIntent(){
        sqliteManager = ChunjamunSQLiteManager.getInstance(this);
        // With no model in the intent, initValue is skipped.
        currentModel = getIntent().getParcelableExtra("chunjamun_model");
        if(currentModel != null)
            initValue(sqliteManager, currentModel.getId(), modelList);
    }

    /**
     * Method : onResume
     * Comment : 화면이 다시 보여질 때 호출된다.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Method : getListPosition
     * Comment : 상세페이지에 보여질 데이터를 초기화한다.
     */
    @Override
    public void getListPosition() {
        super.getListPosition();

        // 목록에 포함되지 않았고 검색화면에서 온 것도 아니면 현재 모델만 목록에 담는다.
        if(!mIsContain && !isFromSearch){
            modelList.clear();
            modelList.add(currentModel);
        }
    }
    /**
     * Method : refresh
     * Comment : 현재 화면의 데이터를 다시 불러와 새로고침 한다.
     */
    @Override
    public void refresh() {
        super.refresh();

        try {
            if (getCurrentDetailsFragment() != null) {
                // Refreshing is skipped when there is no fragment, no model or an id of -1. Errors
                // are logged and otherwise ignored.
                ChunjamunModel chunjamunModel = getCurrentDetailsFragment().getChunjamunModel();
                if (chunjamunModel != null) {
                    if (chunjamunModel.getId() != -1) {
                        if (sqliteManager != null) {
                            refresh(sqliteManager, getCurrentDetailsFragment().getChunjamunModel().getId());
                            getCurrentDetailsFragment().setHanja();
                        }
                    }
                }
            }
        }catch (Exception e) {
            Log.e("CommonTAG", e.getLocalizedMessage());
        }
    }

    /**
     * Method : getCurrentDetailsFragment
     * Comment : 현재 상세화면에 보여질 fragment 객체를 가져온다.
     * @return ChunjamunDetailsFragment 해당화면 프레그먼트
     */
    public final ChunjamunDetailsFragment getCurrentDetailsFragment(){
        // For the current position, instantiateItem returns the fragment the pager already holds,
        // and creates one only if none exists.
        return (ChunjamunDetailsFragment)pagerAdapter.instantiateItem(getVp_common_details(), getVp_common_details().getCurrentItem());
    }

    /**
     * Method : onClickWebSearch
     * Comment : 웹 검색버튼을 클릭했을 때 실행되는 메소드
     */
    @Override
    public void onClickWebSearch() {
        super.onClickWebSearch();
        String query = getCurrentDetailsFragment().getChunjamunModel().getHanja();
        ChunjamunWebSearchActivity.startActivity(this, query);
    }

    /**
     * Method : onClcikCopy
     * Comment : 복사버튼을 클릭했을 때 실행되는 메소드
     */
    @Override
    public void onClcikCopy() {
        super.onClcikCopy();
        ClipboardManager clipboard;
        try {
            clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData testClipData = ClipData.newPlainText("Copied Text",buildShareText());
            clipboard.setPrimaryClip(testClipData);

            Toast.makeText(ChunjamunDetailsActivity.this, RManager.getText(ChunjamunDetailsActivity.this, "fassdk_clipboard"), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * interface 를 통한 공유 또는 배포
     */
    @Override
    public void onClickExport () {
        super.onClickExport();
        // Only this package name uses the dynamic-link broadcast. Any other package uses the
        // system share chooser.
        if(getPackageName().equals("com.pelrivik.chunjamun")) {
            // -- Dynamic Link Start
            Intent dynamicShareIntent = new Intent("com.pelrivik.action.DYNAMIC_LINK");
            dynamicShareIntent.putExtra(Intent.EXTRA_TITLE, RManager.getText(this, "fassdk_common_share"));
            dynamicShareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText()); // 줄바꿈는 \n적용
            // The model id goes with the text, so the receiver can identify the shared item.
            dynamicShareIntent.putExtra(Intent.EXTRA_INDEX, getCurrentDetailsFragment().getChunjamunModel().getId());
            // Limits the broadcast to receivers in this same package.
            dynamicShareIntent.setPackage(getPackageName());
            sendBroadcast(dynamicShareIntent);
            // -- Dynamic Link End
        } else {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText()); // 줄바꿈는 \n적용
                startActivity(Intent.createChooser(sendIntent, RManager.getText(ChunjamunDetailsActivity.this, "fassdk_common_share")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method : buildShareText
     * Comment : 현재 항목의 한자, 뜻, 음과 예문으로 공유 문구를 만든다.
     * @return String
     */
    public final String buildShareText() {
        ChunjamunModel currentModel = getCurrentDetailsFragment().getChunjamunModel();
        // Format is hanja, meaning and sound on one line, then the example and its sound, then a
        // blank line and the example meaning.
        return currentModel.getHanja() + " " + currentModel.getMeans() + " " + currentModel.getSound() + "\n"
                + currentModel.getExample() + " " + currentModel.getExample_sound() + "\n\n"
                + currentModel.getExample_means();
    }

    /**
     * Method : onOptionsItemSelected
     * Comment : Back 버튼 클릭에 대한 처리 (홈 아이콘이 표시된 경우 메인화면으로 이동한다)
     * @param item 액션바 메뉴아이템
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home always closes this screen. When the home icon is shown, the main screen is started
        // first.
        if(id == android.R.id.home){
            if(getIntent().getBooleanExtra("is_visible_home_icon", false)) {
                ChunjamunMainActivity.startActivity(this, -1, "main", true);
            }
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Method : setActionBarSetting
     * Comment : 액션바의 뒤로가기/홈 아이콘을 설정한다.
     * @param supportActionBar ActionBar정보
     */
    @Override
    public void setActionBarSetting(ActionBar supportActionBar) {
        super.setActionBarSetting(supportActionBar);

        // 액션바에 뒤로가기 표시 이미지 설정
        if(!getIntent().getBooleanExtra("is_visible_home_icon", false))
            supportActionBar.setHomeAsUpIndicator(RManager.getDrawable(ChunjamunDetailsActivity.this, "fassdk_btn_back_orange"));
        else
            supportActionBar.setHomeAsUpIndicator(RManager.getDrawable(ChunjamunDetailsActivity.this, "fassdk_icon_home_orange"));
    }

    /**
     * Method : startActivity
     * Comment : 상세학습화면으로 이동하도록 요청
     * @param context 화면정보
     * @param model 학습 정보
     * @param list 리스트 정보
     * @param listIndex 해당 인덱스 정보
     * @param isVisibleHomeIcon 홈 아이콘 표시 여부
     * @param isFromSearchActivity 검색화면에서 왔는지 여부
     */
    public static void startActivity(Context context, ChunjamunModel model, @Nullable ArrayList<ChunjamunModel> list, int listIndex, boolean isVisibleHomeIcon, boolean isFromSearchActivity){
        Intent intent = new Intent(context, ChunjamunDetailsActivity.class);
        intent.putExtra("chunjamun_model", model);
        intent.putExtra("is_visible_home_icon", isVisibleHomeIcon);
        intent.putExtra("is_from_search_activity", isFromSearchActivity);
        intent.putExtra("list_index", listIndex);

        // 홈 아이콘이 표시되는 경우 기존 태스크를 비우고 새 태스크로 시작한다.
        if(isVisibleHomeIcon){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The shared list is rebuilt as a copy of the argument. A null list leaves it empty.
        modelList = new ArrayList<>();
        modelList.clear();
        if(list != null) {
            modelList.addAll(list);
        }

        context.startActivity(intent);
    }

    /**
     * Method : startActivity
     * Comment : 검색 단어와 함께 상세학습화면으로 이동하도록 요청
     * @param context 화면정보
     * @param model 학습정보
     * @param list 리스트정보
     * @param listIndex 해당 인덱스 정보
     * @param findWord 검색 단어
     * @param etc 홈 아이콘 표시 여부, 검색화면에서 왔는지 여부
     */
    public static void startActivity(Context context, ChunjamunModel model, @Nullable ArrayList<ChunjamunModel> list, int listIndex, String findWord, boolean...etc){
        // etc must hold at least two values: the home icon flag, then the from-search flag. Fewer
        // values throw, the error is caught, and nothing starts.
        try {
            Intent intent = new Intent(context, ChunjamunDetailsActivity.class);
            intent.putExtra("chunjamun_model", model);
            intent.putExtra("is_visible_home_icon", etc[0]);
            intent.putExtra("is_from_search_activity", etc[1]);
            intent.putExtra("str_find_word", findWord);
            intent.putExtra("list_index", listIndex);

            // 홈 아이콘이 표시되는 경우 기존 태스크를 비우고 새 태스크로 시작한다.
            if (etc[0]) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            modelList = new ArrayList<>();
            modelList.clear();
            if (list != null) {
                // A copy, as in the other overload, so getListPosition never changes the caller's list.
                modelList.addAll(list);
            }
            context.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}

/*
 * Builds one page of a swipeable idiom or proverb screen: it maps a list position to an IdiomModel
 * through IdiomDataManager, inflates the page layout, binds the model to its views, and reports
 * taps back through onUserInterAction. The order inside init matters: the layout is inflated
 * before setView looks up child views, the model is loaded before setView reads it, and
 * applyHeader runs after setView so the recycler views and explain text already exist. Arrow taps
 * move pages by posting the neighbouring index to CommonContentsLoader.mMoveItemHandler. Whether
 * the explanation is covered depends on a global hide setting and on the per-index reveal list in
 * IdiomCharacterPrefs.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.common.fragment.CommonScreenView;
import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.BannerAdRequest;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.fragment.CommonSenseInteractionListener;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomCharacterPrefs;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomDataManager;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomHeaderHelper;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomWebSearchActivity;
import com.lantatix.util.RManager;

/**
 * 사자성어/속담을 표시하는 View
 */
public class IdiomScreenView extends CommonScreenView {

    /**
     * IdiomModel Instance
     */
    private IdiomModel model;

    /**
     * Layout 부모 ViewGroup
     */
    private RelativeLayout parentLayout;
    /**
     * 화살표 왼쪽 이미지 버튼
     */
    private ImageView arrowLeftView;
    /**
     * 화살표 오른쪽 이미지 버튼
     */
    private ImageView arrowRightView;

    /**
     * 상단의 RelativeLayout
     */
    private RelativeLayout topLayout;
    /**
     * 사자성어/속담 타이틀이 있는 영역 RelativeLayout
     */
    private RelativeLayout titleLayout;
    /**
     * 사자성어/속담 풀이 영역 RelativeLayout
     */
    private RelativeLayout contentsLayout;

    /**
     * 상단 Header 내용을 표시하는 Recycler View Instance
     */
    private RecyclerView topRecyclerView;
    /**
     * 상단 두번째 Header 내용을 표시하는 Recycler View Instance
     */
    private RecyclerView topSecondRecyclerView;

    /**
     * 사자성어/속담 풀이가 보여지는 Scroll View Instance
     */
    private ScrollView explainScroll;
    /**
     * 사자성어/속담 풀이가 보여지는 Text View Instance
     */
    private TextView explainText;

    /**
     * 북마크 CheckBox 버튼 Instance
     */
    private CheckBox bookmarkCheckBox;
    /**
     * 북마크 버튼이 있는 메뉴 영역
     */
    private RelativeLayout bookmarkMenu;

    /**
     * 검색버튼 영역 RelativeLayout
     */
    private RelativeLayout searchMenu;

    /**
     * 클릭하면 내용이 보여지는 RelativeLayout
     */
    private RelativeLayout showExplainLayout;

    /**
     * Header에 표시할 문구를 결정하는 Data Type
     */
    private int headerType;


    /**
     * @param context Context
     * @param listIndex position List Index
     * @param request 화면 요청 처리 Instance
     * @param isShowWideBanner 와이드 배너 표시 여부
     */
    public IdiomScreenView(Context context, int listIndex, BannerAdRequest request, boolean isShowWideBanner) {
        // Passes -1 as headerType, so IdiomHeaderHelper receives -1 when no header type is given.
        this(context, listIndex, request, isShowWideBanner, -1);
    }

    /**
     * @param context Context
     * @param listIndex position List Index
     * @param request 화면 요청 처리 Instance
     * @param isShowWideBanner 와이드 배너 표시 여부
     * @param headerType Header에 표시할 문구를 결정하는 Data Type
     */
    public IdiomScreenView(Context context, int listIndex, BannerAdRequest request, boolean isShowWideBanner, int headerType) {
        super(context);

        // These fields must be set before init runs, because every step of init reads mContext or
        // mListIndex.
        this.mContext = context;
        this.mListIndex = listIndex;
        this.mRequest = request;
        this.mIsShowWideBanner = isShowWideBanner;
        this.headerType = headerType;

        init();
    }

    /**
     * 초기화
     */
    private void init() {

        // The list size comes from the shared IdiomDataManager, so every page reports the same
        // total.
        setListSize(IdiomDataManager.getInstance(getContext()).getListSize());
        inflateLayout();

        // The model must be loaded before setView, which dereferences it for the explanation text
        // and later for the search click.
        getModel();

        initAd();
        setView(this);

        // This runs after setView because it passes the recycler views and explainText that
        // setView assigns.
        applyHeader();

        setArrowView(arrowLeftView, arrowRightView);
        setAdListener();
        setAd();
        setSearchView(searchMenu);
    }

    /**
     * Fragment 의 Layout 을 설정하기 위한 함수
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout directly to this view, so
        // setView(this) can find its children.
        inflater.inflate(RManager.getLayoutID(mContext, "fassdk_idiom_fragment_screen"), this);
    }

    /**
     * 화면에 처리할 DataModel instance 획득
     */
    private void getModel() {

        IdiomDataManager manager = IdiomDataManager.getInstance(mContext);
        // A list position is not a data id: the position is first translated to an id, and that id
        // is then used to fetch the model.
        int dataIndex = manager.getIdFromPosition(mListIndex);
        this.model = manager.getData(dataIndex);
    }

    /**
     * Recycler View Item 을 새로고침하기
     */
    private void refreshLists() {
        try{
            // Each adapter is checked for null, and any exception is caught and printed so a
            // failed refresh does not break page selection or resume.
            if(topRecyclerView.getAdapter() != null){
                topRecyclerView.getAdapter().notifyDataSetChanged();
            }

            if(topSecondRecyclerView.getAdapter() != null){
                topSecondRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 상단 Header 에 문구 세팅하기
     */
    private void applyHeader() {
        IdiomHeaderHelper.setHeader(mContext, model, topRecyclerView, topSecondRecyclerView, explainText, headerType);
    }

    public IdiomModel getIdiomModel(){
        return model;
    }

    //////////////////////////// Interface ////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected() {
        // After the base class handles selection, both header lists are refreshed so their items
        // are redrawn for the now visible page.
        super.onPageSelected();
        refreshLists();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // Each time the page resumes, the bookmark checkbox is set again from the data manager
        // using this model's id.
        setBookmark(IdiomDataManager.getInstance(mContext), bookmarkCheckBox, model.getId());
        refreshLists();

        // An empty message with what 0 is sent to the shared request handler, but only when that
        // handler has been set.
        if(CommonContentsLoader.mGetRequestHandler != null) CommonContentsLoader.mGetRequestHandler.sendEmptyMessage(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContentsVisibility(int visibility) {
        try{
            // Unlike setExplain, both the cover and the contents get the same visibility here.
            showExplainLayout.setVisibility(visibility);
            contentsLayout.setVisibility(visibility);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setExplain() {
        boolean isCheck;

        // When either check returns true, the cover is hidden and the contents are shown; for
        // example, index 3 counts as revealed after an earlier tap called addExplainList(3).
        if (IdiomDataManager.getInstance(mContext).isExplainHide() // 항상 감추기
                || IdiomCharacterPrefs.getInstance(mContext).isExplain(mListIndex)) { // 풀이내용 확인
            isCheck = true;
        } else {
            isCheck = false;
        }

        if (isCheck) {
            showExplainLayout.setVisibility(View.GONE);
            contentsLayout.setVisibility(View.VISIBLE);
        } else { // 감추기
            showExplainLayout.setVisibility(View.VISIBLE);
            contentsLayout.setVisibility(View.GONE);
        }
    }

    //////////////////////////// Event ////////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOnUserInterAction(CommonSenseInteractionListener listener) {
        super.setOnUserInterAction(listener);

        // The bookmark sync is posted to the parent's message queue instead of running
        // immediately, and it is skipped when there is no model or the id is -1.
        if(parentLayout != null){
            parentLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(model != null && model.getId() != -1){
                        setBookmark(IdiomDataManager.getInstance(mContext), bookmarkCheckBox, model.getId());
                    }
                }
            });
        }
    }

    //////////////////////////// initialize ////////////////////////////
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setView(View view) {
        super.setView(view);

        parentLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_parent"));
        // A resource id of 0 removes any background from the parent layout.
        parentLayout.setBackgroundResource(0);

        arrowLeftView = view.findViewById(RManager.getID(mContext, "iv_idiom_screen_arrow_left"));
        arrowLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();

                // The previous index, for example 4 when this page is 5, is sent in a Bundle under
                // "list_index" to the shared move handler.
                int position = mListIndex - 1; // left
                Bundle b = new Bundle();
                b.putInt("list_index", position);
                Message message = new Message();
                message.setData(b);
                CommonContentsLoader.mMoveItemHandler.sendMessage(message);
            }
        });
        arrowRightView = view.findViewById(RManager.getID(mContext, "iv_idiom_screen_arrow_right"));
        arrowRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();

                // Same as the left arrow, but with the next index, for example 6 when this page is
                // 5.
                int position = mListIndex + 1; // right
                Bundle b = new Bundle();
                b.putInt("list_index", position);
                Message message = new Message();
                message.setData(b);
                CommonContentsLoader.mMoveItemHandler.sendMessage(message);
            }
        });

        topRecyclerView = view.findViewById(RManager.getID(mContext, "rv_idiom_screen_top"));
        topSecondRecyclerView = view.findViewById(RManager.getID(mContext, "rv_idiom_screen_top_second"));

        topLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_top"));
        topLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                // Tapping either the top area or the title builds the same IdiomMainActivity
                // intent for this index with "main" and true, and hands it to doUnlockClick with
                // false.
                mRequest.doUnlockClick(IdiomMainActivity.getIntent(mContext, mListIndex, "main", true), false);
            }
        });

        titleLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_title"));
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                mRequest.doUnlockClick(IdiomMainActivity.getIntent(mContext, mListIndex, "main", true), false);
            }
        });

        contentsLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_contents"));

        explainScroll = view.findViewById(RManager.getID(mContext, "sv_idiom_screen_explain"));
        // setTypepace is applied to the whole scroll view holding the explanation.
        setTypepace(explainScroll);
        explainScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the first touch is reported. The listener then replaces itself with one
                // that does nothing, and both listeners return false so the ScrollView still
                // scrolls.
                onUserInterAction();

                // 첫 터치 이후에는 사용자 동작 알림을 하지 않음
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });

                return false;
            }
        });

        explainText = view.findViewById(RManager.getID(mContext, "tv_idiom_screen_explain"));
        // The origin is appended after a blank line only when it is neither null nor empty. For
        // example, explain "A" with origin "B" gives "A\n\nB", while explain "A" with an empty
        // origin gives "A".
        explainText.setText(model.getExplain() + ((model.getOrigin() == null || model.getOrigin().isEmpty())?"":"\n\n" + model.getOrigin()));


        bookmarkMenu = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_menu_bookmark"));
        // Tapping the menu area flips the checkbox. bookmarkCheckBox is assigned just below, but
        // the listener only reads it on a later click, by which time it is set.
        bookmarkMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                if(bookmarkCheckBox.isChecked()) {
                    bookmarkCheckBox.setChecked(false);
                } else {
                    bookmarkCheckBox.setChecked(true);
                }
            }
        });
        bookmarkCheckBox = view.findViewById(RManager.getID(mContext, "cb_idiom_screen_menu_bookmark"));

        searchMenu = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_menu_search"));
        searchMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                // The model's getSound value is what gets passed to the web search activity
                // intent.
                mRequest.doUnlockClick(IdiomWebSearchActivity.getIntent(mContext, model.getSound()), false);
            }
        });

        showExplainLayout = view.findViewById(RManager.getID(mContext, "rl_idiom_screen_show_explain"));
        showExplainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                // Revealing swaps the cover for the contents and records this index in
                // IdiomCharacterPrefs, so setExplain keeps the explanation shown for this index
                // later.
                showExplainLayout.setVisibility(View.GONE);
                contentsLayout.setVisibility(View.VISIBLE);

                IdiomCharacterPrefs.getInstance(mContext).addExplainList(mListIndex);
            }
        });

        // setExplain is called last because it needs showExplainLayout and contentsLayout, which
        // are assigned above.
        setExplain();
    }
}

package com.pelrivik.chunjamun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.common.activity.FullVersionCheckActivity;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.view.GridSpacingItemDecoration;
import com.lantatix.fineadscreensdk.view.ListMarginDecoration;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity;
import com.pelrivik.chunjamun.activity.ChunjamunStudyActivity;
import com.pelrivik.chunjamun.activity.ChunjamunStudyResultActivity;
import com.pelrivik.chunjamun.adapter.ChunjamunStudyBaseListAdapter;
import com.pelrivik.chunjamun.adapter.ChunjamunStudyHanjaListAdapter;
import com.pelrivik.chunjamun.adapter.ChunjamunStudySoundListAdapter;
import com.pelrivik.chunjamun.constants.ChunjamunConstants;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * 학습화면 프레그먼트
 */

public class ChunjamunStudyFragment extends Fragment {

    //그리드 열 개수
    public static final int SAPN_COUNT = 2;

    // 한자
    private static final int TYPE_HANJA = 0;

    // 음, 독음
    private static final int TYPE_SOUND = 1;

    // 번갈아가면서
    private static final int TYPE_ALL_SOUND = 2;

    // 다음문제로 넘어갈 지연시간 (ms단위)
    public static final int DELAY_MILLIS_NEXT_PROGRESS = 1000;


    //학습한 문제 리스트
    public static ArrayList<ChunjamunModel> mStudyList;

    //학습하고 수 있는 예제 리스트
    public ArrayList<ChunjamunModel> exampleList;

    //보기 리스트
    public static ArrayList<ChunjamunModel> optionList;

    //Context
    public static Context mContext;
    //Adapter
    public static ChunjamunStudyBaseListAdapter adapter;

    //다음문제로 넘어가기위한 딜레이 핸들러
    public Handler delayHandler;

    //답안처리를 위한 핸들러
    public static Handler answerHandler;

    //리사이클러뷰
    public static RecyclerView recyclerView;

    //부모 레이아웃
    public RelativeLayout parentLayout;

    //현재 문제를 설명하는 태스트뷰
    public TextView explainText;

    //답안의 정답이 적혀있는 텍스트뷰
    public TextView answerText;

    //정답여부를 알려주는 이미지
    public ImageView correctImage;

    //그리드 데코레이션
    public GridSpacingItemDecoration gridDecoration;

    //리니어 데코레이션
    public ListMarginDecoration linearDecoration;


    //현재모드
    public int studyType = TYPE_HANJA;

    //출제되는 문제 유형(한자가 출제 or 음이 출제)
    public int problemType = TYPE_HANJA;


    //다음문제 넘기기 러너블
    public Runnable nextProgressRunnable;


    /**
     * 디레이초리를 위한 핸들러등 초기화
     */
    private void initHandlers() {
        //딜레이 핸들러
        delayHandler = new Handler();

        //다음다음으로 넘어가는 러너블
        nextProgressRunnable = new Runnable() {
            // Runs after the answer delay. The progress count is raised first because buildOptions
            // and updateProgress both read the new count to pick the next question.
            @Override
            public void run() {
                //진행도 변경
                ((ChunjamunStudyActivity) getContext()).setProgressCnt(((ChunjamunStudyActivity) getContext()).getProgressCnt() + 1);

                //보기 다시 출제
                buildOptions();

                //UI변경
                updateProgress();
            }
        };

        //정답처리 핸들러
        answerHandler = new Handler(new Handler.Callback() {
            // Handles an answer tap. The message carries only the tapped option's position. It is
            // correct when that option's id matches the id of the study item at the current
            // progress index.
            @Override
            public boolean handleMessage(Message msg) {
                //정답을 눌렀는지, 틀린답을 눌렀는지를 체크
                int position = (Integer) msg.getData().get("item_position");

                //정답처리
                if (optionList.get(position).getId() == mStudyList.get(((ChunjamunStudyActivity) getContext()).getProgressCnt()).getId()) {
                    //정답UI 설정
                    parentLayout.setBackgroundColor(ContextCompat.getColor(getContext(), RManager.getColorID(getContext(), "fassdk_common_correct_bg")));
                    ((ChunjamunStudyActivity)getContext()).setToolbarBackground("fassdk_common_correct_bg");
                    answerText.setText(RManager.getText(getContext(), "fassdk_common_correct_answer"));
                    answerText.setTextColor(ContextCompat.getColor(getContext(), RManager.getColorID(getContext(), "fassdk_chunjamun_correct_answer")));

                    correctImage.setVisibility(View.VISIBLE);
                } else {
                    //오답 UI 설정
                    parentLayout.setBackgroundColor(ContextCompat.getColor(getContext(), RManager.getColorID(getContext(), "fassdk_common_wrong_bg")));
                    ((ChunjamunStudyActivity)getContext()).setToolbarBackground("fassdk_common_wrong_bg");
                    answerText.setText(RManager.getText(getContext(), "fassdk_common_wrong_answer"));
                    answerText.setTextColor(ContextCompat.getColor(getContext(), RManager.getColorID(getContext(), "fassdk_chunjamun_wrong_answer")));
                }
                //정답여부 텍스트 표시
                answerText.setVisibility(View.VISIBLE);

                //다음문제 출제
                delayHandler.postDelayed(nextProgressRunnable, DELAY_MILLIS_NEXT_PROGRESS);
                // Returning false also passes the message on to the Handler's own handleMessage.
                return false;
            }
        });
    }


    /**
     * 학습 타입을 이용해서 선다형에 출제될 문제유형을 설정(번갈아가면서일 경우 랜덤처리)
     */
    private void chooseProblemType() {
        // nextInt(2) yields 0 or 1, which are exactly TYPE_HANJA and TYPE_SOUND, so alternating
        // mode always resolves to one of the two concrete types.
        if (studyType == TYPE_ALL_SOUND)
            problemType = new Random().nextInt(2);
        else
            problemType = studyType;

    }

    /**
     * View 초기화
     *
     * @param view root view
     */
    private void initViews(View view) {
        /*
            진행율 변경
         */
        //진행도 String
        String progress = (((ChunjamunStudyActivity) getContext()).getProgressCnt() + 1) + "/" + String.valueOf(getTotalCountValue());
        ((ChunjamunStudyActivity) getContext()).setProgress(progress);

        //부모레이아웃
        parentLayout = view.findViewById(RManager.getID(getContext(), "rl_common_study_parent"));

        //한자 출제 텍스트뷰
        explainText = view.findViewById(RManager.getID(getContext(), "tv_common_study_explain"));
        // Long meaning and sound text can scroll. updateProgress resets the scroll to the top for
        // each new question.
        explainText.setMovementMethod(new ScrollingMovementMethod());
        //정답여부 이미지
        correctImage = view.findViewById(RManager.getID(getContext(), "iv_common_study_correct"));
        //정답여부 텍스트뷰
        answerText = view.findViewById(RManager.getID(getContext(), "tv_common_study_answer"));
        // The result text stays hidden until an option is tapped. INVISIBLE keeps its space so the
        // layout does not shift when it appears.
        answerText.setVisibility(View.INVISIBLE);

        /*
            리사이클러뷰
         */
        recyclerView = view.findViewById(RManager.getID(getContext(), "rv_common_study"));
        // setupList runs for every question. Both decorations are removed before one is added, so
        // repeated calls never stack margins, even when the question type switches between grid
        // and list.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * 리사이클러뷰의 모드에 따라 리스트 설정
     */
    public final void setupList() {

        //데코레이션들 초기화
        recyclerView.removeItemDecoration(gridDecoration);
        recyclerView.removeItemDecoration(linearDecoration);

        //배경 색상
        parentLayout.setBackgroundColor(ContextCompat.getColor(getContext(), RManager.getColorID(getContext(), "fassdk_chunjamun_main_color")) );
        ((ChunjamunStudyActivity)getContext()).setToolbarBackground("fassdk_chunjamun_main_color");

        //한자를 출제하는 문제일 경우(한자문항)
        if (problemType == TYPE_HANJA) {
            //출제된 한자를 설정
            explainText.setText(mStudyList.get(((ChunjamunStudyActivity) getContext()).getProgressCnt()).getHanja());
            // A single hanja is shown very large. The meaning plus sound text below uses 60sp.
            explainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ChunjamunConstants.SIZE_PROBLEM_HANJA);
            //레이아웃매니저 설정
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            //데코레이션 설정
            recyclerView.addItemDecoration(linearDecoration);
            //어댑터설정
            adapter = new ChunjamunStudyHanjaListAdapter(getContext(), optionList);

            //문제유형이 음-독음일경우(sound 문항)
        } else if (problemType == TYPE_SOUND) {
            //출제된 음과 정의를 조합해서 설정
            String sound = mStudyList.get(((ChunjamunStudyActivity) getContext()).getProgressCnt()).getMeans() + " " + mStudyList.get(((ChunjamunStudyActivity) getContext()).getProgressCnt()).getSound();
            explainText.setText(sound);
            explainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ChunjamunConstants.SIZE_PROBLEM_SOUNDMEANS);
            //레이아웃매니저 설정
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SAPN_COUNT));
            //데코레이션 설정
            recyclerView.addItemDecoration(gridDecoration);
            //어댑터 설정
            adapter = new ChunjamunStudySoundListAdapter(getContext(), optionList);
        }
        // A new adapter is built per question over the shared static optionList. The static click
        // listener reaches it through the static field.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 그리드, 리니어 데코레이션 초기화
     */
    public final void initDecorations() {
        // The grid and the list use the same margin dimension, so spacing stays the same when the
        // question type switches.
        gridDecoration = new GridSpacingItemDecoration(SAPN_COUNT, (int) getContext().getResources().getDimension(RManager.getDimenID(getContext(), "fassdk_common_list_example_margin")), false);
        linearDecoration = new ListMarginDecoration((int) getContext().getResources().getDimension(RManager.getDimenID(getContext(), "fassdk_common_list_example_margin")));
    }

    /**
     * 현재 Activity가 StudyAcitivity가 맞는지 여부를 확인
     */
    public final boolean isStudyActivity() {
        // onCreateView sets up data and views only when this is true.
        return getContext() instanceof ChunjamunStudyActivity;
    }

    /**
     * 학습타입을 담아 프래그먼트를 생성
     *
     * @param type 학습타입 0:한자. 1:음. 2:번갈아가면서
     */
    public static ChunjamunStudyFragment newInstance(int type) {
        // The study type travels in the arguments under "STUDY_TYPE": 0 hanja, 1 sound, 2
        // alternating. readArguments falls back to TYPE_HANJA when it is absent.
        ChunjamunStudyFragment fragment = new ChunjamunStudyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("STUDY_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //뷰 설정
        View layout = LayoutInflater.from(container.getContext()).inflate(RManager.getLayoutID(getContext(), "fassdk_common_fragment_study"),
                container, false);

        // Order matters here. readArguments sets studyType before loadData, whose buildOptions
        // picks the problem type. loadData fills mStudyList before initViews computes the total.
        // Decorations and views must exist before setupList uses them.
        if (isStudyActivity()) {

            // Kept static so the static ListOnClickListnerer can reach the activity's progress and
            // score.
            mContext = getContext();

            // 모드 읽어오기
            readArguments();

            //데이터 체크
            loadData();

            //뷰 초기화
            initViews(layout);

            //데코레이션 초기화
            initDecorations();

            //리스트 초기화
            setupList();

            //핸들러들 초기화
            initHandlers();
        }

        return layout;
    }

    @Override
    public void onDestroy() {
        //핸들러 pause
        delayHandler.removeCallbacks(nextProgressRunnable);
        // Drops any pending next-question runnable so it cannot run after the fragment is
        // destroyed.
        // Releases the static references only if they still belong to this fragment's activity.
        if (recyclerView != null && recyclerView.getContext() == getContext()) {
            recyclerView = null;
            adapter = null;
            answerHandler = null;
        }
        super.onDestroy();
        // 퀴즈 목록을 새롭게 반영하기 위한 핸들러 호출
        if(FullVersionCheckActivity.mStudyRefreshHandler != null){
            // Tells the full-version screen to refresh its study list, since results were written
            // to the database during this session.
            FullVersionCheckActivity.mStudyRefreshHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 아규먼트를 통해서 넘어올 모드를 읽어옴
     */
    public final void readArguments() {
        if (getArguments() != null) {
            studyType = getArguments().getInt("STUDY_TYPE", TYPE_HANJA);
        }
    }

    /**
     * @return 전체 문제수
     * 현재 학습문제가 최대 학습문항수 미만일때는 총 학습문제수를 리턴
     * 그 이상일때는 설정되어있는 최대 학습문항수를 리턴
     */
    public final int getTotalCountValue() {
        // With no study list the total is 0, so hasNext is false. Otherwise the total is the list
        // size capped at the activity maximum, e.g. 15 items with a maximum of 10 gives 10, and 7
        // items gives 7.
        if (mStudyList != null) {
            //학습 문항수가 최대 학습문항수 미만일때는 총문항수를 리턴
            if (mStudyList.size() < ((ChunjamunStudyActivity) getContext()).getMAX_PROBLEM_NUM()) {
                return mStudyList.size();
            } else {
                //그 이상일때는 설정된 최대 학습문항수를 리턴
                return ((ChunjamunStudyActivity) getContext()).getMAX_PROBLEM_NUM();
            }
        }
        return 0;
    }

    /**
     * @return 다음 문제가 남았는지를 리턴
     */
    public final boolean hasNext() {
        // The progress count is zero-based, so a total of 10 allows counts 0 through 9.
        return ((ChunjamunStudyActivity) getContext()).getProgressCnt() < getTotalCountValue();
    }

    /**
     * 보기 리스트 설정
     */
    public final void buildOptions() {
        //문제 유형 선택
        chooseProblemType();

        //다음 문제가 존재할때
        if (hasNext()) {
            //보기 초기화
            optionList.clear();

            //보기리스트 설정
            optionList.add(new ChunjamunModel(mStudyList.get(((ChunjamunStudyActivity) getContext()).getProgressCnt())));
            // Each question reserves three consecutive distractors from exampleList, at indices
            // count*3 to count*3+2. For example, count 4 uses 12, 13 and 14. exampleList therefore
            // needs at least three entries per question. Hanja questions use only two of them,
            // which gives three options.
            optionList.add(new ChunjamunModel(exampleList.get(((ChunjamunStudyActivity) getContext()).getProgressCnt() * 3)));
            optionList.add(new ChunjamunModel(exampleList.get(((ChunjamunStudyActivity) getContext()).getProgressCnt() * 3 + 1)));

            //문제유형이 음 or 독음일때는 보기를 4개 설정
            if (problemType == TYPE_SOUND)
                optionList.add(new ChunjamunModel(exampleList.get(((ChunjamunStudyActivity) getContext()).getProgressCnt() * 3 + 2)));

            //보기들 랜덤하게 섞음
            long seed = System.nanoTime();
            // Shuffling puts the correct answer, added first, at a varying position.
            Collections.shuffle(optionList, new Random(seed));
        }
    }

    /**
     * UI 업데이트
     */
    public final void updateProgress() {
        // Runs on the UI thread, since it changes views and may start another activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //다음문제로 이동 할 수 있는 경우
                if (hasNext()) {
                    //진행도 텍스트 설정
                    String progress = (((ChunjamunStudyActivity) getContext()).getProgressCnt() + 1) + "/" + getTotalCount(ChunjamunStudyFragment.this);
                    ((ChunjamunStudyActivity) getContext()).setProgress(progress);

                    //스크롤 최상단으로 이동
                    explainText.scrollTo(0, 0);

                    //정답여부 텍스트뷰 비활성화
                    answerText.setVisibility(View.INVISIBLE);
                    correctImage.setVisibility(View.INVISIBLE);

                    //리스트 새로고침
                    refreshList(ChunjamunStudyFragment.this);
                    // refreshList rebuilds the adapter through setupList, so refresh is called on
                    // the new adapter.
                    adapter.refresh();
                }
                //다음 문제로 이동 할 수 없는 경우
                else {
                    //결과화면으로 이동
                    ChunjamunStudyResultActivity.startActivity(getContext(), ((ChunjamunStudyActivity) getContext()).getCorrectCnt(), getTotalCount(ChunjamunStudyFragment.this), getStudyType(ChunjamunStudyFragment.this));
                    // The study screen is closed after the result screen starts, so back
                    // navigation does not return to a finished quiz.
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * 데이터 로드
     */
    public final void loadData() {
        // Redo mode fills the study list from the stored incorrect answers. Otherwise a fresh list
        // is built from new ChunjamunModel instances made from each main-screen item.
        if (getContext() != null && ((ChunjamunStudyActivity)getContext()).getDisplayMode().equals("redo")) {
            //오답리스트 불러오기
            ChunjamunSQLiteManager.getInstance(getContext()).getInCorrectList(mStudyList);
            FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("CLICK_RETRY_STUDY");
        } else {
            //학습 리스트 리턴
            mStudyList = new ArrayList<>();
            mStudyList.clear();
            for (int i = 0; i < ChunjamunMainActivity.mStudyList.size(); i++) {
                mStudyList.add(new ChunjamunModel(ChunjamunMainActivity.mStudyList.get(i)));
            }
        }

        //DB로부터 모든 예제 값을 불러옴
        exampleList = new ArrayList<>();
        exampleList.clear();
        exampleList = ChunjamunSQLiteManager.getInstance(getContext()).getAllData();

        //보기리스트 초기화
        optionList = new ArrayList<>();

        //data가 있으면
        if (mStudyList != null) {
            // The session is the questions it asks: the result screen lists them and redo retries
            // them. The rest stay out, so they can be distractors (a fresh study list holds every item).
            mStudyList.subList(getTotalCountValue(), mStudyList.size()).clear();
            //보기리스트 랜덤처리
            exampleList.removeAll(mStudyList);
            // Entries equal to a study item are removed from the distractor pool. The pool is then
            // shuffled so every session draws different distractors.
            long seed = System.nanoTime();
            Collections.shuffle(exampleList, new Random(seed));

            //보기리스트 설정
            buildOptions();
        }
    }

    /**
     * Static click handler that works only through the static fields. The adapter's clickable flag
     * allows one answer per question.
     */
    public static class ListOnClickListnerer implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //클릭 방지처리
            if (!adapter.isClickable())
                return;

            //보기를 누른 후 다른 보기 클릭을 막기위한 세팅
            adapter.setClickable(false);

            //현재 누른 아이템의 포젼값을 가져옴
            int position = recyclerView.getChildAdapterPosition(v);
            //현재 누른 아이템의 holder를 가져옴
            ChunjamunStudyBaseListAdapter.ViewHolder holder = (ChunjamunStudyBaseListAdapter.ViewHolder) recyclerView.getChildViewHolder(v);

            //정답처리를 위한 핸들러로 메세지를 보냄(핸들러 입장에서는 아이템 포지션만 알고있으면됨)
            Bundle data = new Bundle();
            data.putInt("item_position", position);
            Message message = new Message();
            message.setData(data);


            //정답을 UI에서 표시하고 나머지 보기는 흐리게 처리
            int count = recyclerView.getChildCount();
            // Marks the correct option and fades the rest. Child view i is paired with option i.
            for (int i = 0; i < count; i++) {
                //holder를 가져옴
                ChunjamunStudyBaseListAdapter.ViewHolder newHolder = (ChunjamunStudyBaseListAdapter.ViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (optionList.get(i).getId() == mStudyList.get(((ChunjamunStudyActivity) mContext).getProgressCnt()).getId()) {
                    //정답 텍스트 변경
                    newHolder.tv_common_study_example.setTextColor(ContextCompat.getColor(mContext , RManager.getColorID(mContext, "fassdk_common_correct_example")));
                } else {
                    newHolder.cv_common_study_example.setAlpha(0.3f);
                }
            }

            // 정답처리
            if (optionList.get(position).getId() != mStudyList.get(((ChunjamunStudyActivity) mContext).getProgressCnt()).getId()) {
                // The score and the stored result are updated here before the handler runs. The
                // handler only changes the UI and schedules the next question.
                holder.tv_common_study_example.setTextColor(ContextCompat.getColor(mContext, RManager.getColorID(mContext, "fassdk_common_wrong_example")));
                //오답으로 저장
                ChunjamunSQLiteManager.getInstance(mContext).setStudy(mStudyList.get(((ChunjamunStudyActivity) mContext).getProgressCnt()).getId(), false);

            } else {
                ((ChunjamunStudyActivity) mContext).setCorrectCnt(((ChunjamunStudyActivity) mContext).getCorrectCnt() + 1);
                //정답으로 저장
                ChunjamunSQLiteManager.getInstance(mContext).setStudy(mStudyList.get(((ChunjamunStudyActivity) mContext).getProgressCnt()).getId(), true);
            }

            //정답처리 핸들러에게 현재 누른 버튼에 대한 포지션을 알려줌
            answerHandler.sendMessage(message);
        }
    }




    //내부 클래스에서 필드와 메소드에 접근하기 위한 메소드
    public static RecyclerView getRecyclerView() {
        // Static accessors used to reach fragment state from static and nested code.
        return recyclerView;
    }

    public static Handler getAnswerHandler() {
        return answerHandler;
    }

    public static ArrayList getOptionList() {
        return optionList;
    }

    public static ChunjamunStudyBaseListAdapter getAdapter() {
        return adapter;
    }

    public static ImageView getCorrectImage(ChunjamunStudyFragment f) {
        return f.correctImage;
    }

    public static int getStudyType(ChunjamunStudyFragment f) {
        return f.studyType;
    }

    public static Runnable getNextProgressRunnable(ChunjamunStudyFragment f) {
        return f.nextProgressRunnable;
    }

    public static Handler getDelayHandler(ChunjamunStudyFragment f) {
        return f.delayHandler;
    }

    public static RelativeLayout getParentLayout(ChunjamunStudyFragment f) {
        return f.parentLayout;
    }

    public static TextView getAnswerText(ChunjamunStudyFragment f) {
        return f.answerText;
    }

    public static TextView getExplainText(ChunjamunStudyFragment f) {
        return f.explainText;
    }

    public static int getTotalCount(ChunjamunStudyFragment f) {
        return f.getTotalCountValue();
    }

    public static boolean hasNextProblem(ChunjamunStudyFragment f) {
        return f.hasNext();
    }

    public static void rebuildOptions(ChunjamunStudyFragment f) {
        f.buildOptions();
    }

    public static void updateProgressView(ChunjamunStudyFragment f) {
        f.updateProgress();
    }

    public static void refreshList(ChunjamunStudyFragment f) {
        f.setupList();
    }
}

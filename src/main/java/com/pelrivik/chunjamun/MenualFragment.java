/*
 * Shows one page of a five-page onboarding guide: the page index read from the fragment arguments
 * picks both the image and the explanation text from two parallel resource arrays. Each page
 * offers a skip text that ends the guide, and on the last page the start button is made visible
 * while the skip text is removed. Both controls lead to finishOnboarding, which asks the screen
 * SDK to show its first screen, closes the hosting activity and logs which page the user left
 * from.
 */
package com.pelrivik.chunjamun;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;

/**
 * Class : MenualFragment
 * Comment : 메뉴얼 프레그먼트
 */
public class MenualFragment extends Fragment {

    public GestureDetector gestureDetector;//터치이벤트
    public ImageView mainImage; // 메인 이미지
    public Button startButton; // 시작버튼
    public TextView explainText; // 설명 텍스트
    public TextView flipText; // 넘기기 버튼

    /**
     * Zero-based page index set in onCreateView from the arguments; it indexes both resource
     * arrays, so it must lie in 0 to 4 or the array lookups throw.
     */
    public int currentPosition = 0; // 현재 포지션정보

    /**
     * 각 탭에 사용될 가이드 화면들
     */
    public int[] imageResIds = new int[]{R.drawable.app_menual_001, R.drawable.app_menual_002, R.drawable.app_menual_003, R.drawable.app_menual_004, R.drawable.app_menual_005};
    /**
     * Parallel to imageResIds: entry i holds the text shown with image i, so both arrays must keep
     * the same length and order.
     */
    public int[] textResIds = new int[]{R.string.app_msg_menual_001, R.string.app_msg_menual_002, R.string.app_msg_menual_003, R.string.app_msg_menual_004, R.string.app_msg_menual_005};

    /**
     * Method : newInstance
     * Comment : 프레그먼트 생성
     * @param position 화면위치
     * @return MenualFragment 메뉴얼 프레그먼트
     */
    public static MenualFragment newInstance(int position) {
        // Pages should be created through this factory, because onCreateView reads the position
        // back from the arguments without checking that a bundle was set.
        MenualFragment fragment = new MenualFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);

        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Method : onCreateView
     * Comment : 화면 생성시 호출
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View 화면 View
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menual, container, false);

        // The default 0 applies only when the key is missing from a present bundle; a position
        // outside 0 to 4 makes the lookups below throw.
        currentPosition = getArguments().getInt("position", 0);

        mainImage = (ImageView) view.findViewById(R.id.iv_menual_main);
        mainImage.setImageDrawable(ContextCompat.getDrawable(getContext(), imageResIds[currentPosition]));

        startButton = (Button) view.findViewById(R.id.bt_menual_start);

        gestureDetector = new GestureDetector(getContext(), new SingleTapConfirm());
        startButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // New animators are built on every touch event: a 100 ms press-in to 95% scale,
                // and a 100 ms return to full scale whose end calls finishOnboarding.
                ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(startButton, "scaleX", 0.95f);
                ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(startButton, "scaleY", 0.95f);

                scaleXDown.setDuration(100);
                scaleYDown.setDuration(100);

                AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.play(scaleXDown).with(scaleYDown);

                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(startButton, "scaleX", 1.0f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(startButton, "scaleY", 1.0f);

                scaleDownX.setDuration(100);
                scaleDownY.setDuration(100);

                AnimatorSet scaleDownEnd = new AnimatorSet();
                scaleDownEnd.play(scaleDownX).with(scaleDownY);

                scaleDownEnd.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        finishOnboarding();
                    }
                });

                // ACTION_DOWN plays the press-in, while both ACTION_UP and ACTION_CANCEL play the
                // return, so a cancelled touch also ends the guide once that animation finishes.
                // Other actions, such as moves, return false and are left unhandled.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scaleDown.start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        scaleDownEnd.start();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        explainText = (TextView) view.findViewById(R.id.tv_menual_explain);
        explainText.setText(getContext().getText(textResIds[currentPosition]));

        flipText = (TextView) view.findViewById(R.id.tv_menual_flip);
        // The skip text ends the guide at once, without the button's press animation.
        flipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOnboarding();
            }
        });

        //마지막 페이지인지 체크
        if (currentPosition == imageResIds.length-1){
            // With five images the last page is position 4, the only page where the start button
            // is shown and the skip text is removed.
            startButton.setVisibility(View.VISIBLE);
            flipText.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Method : finishOnboarding
     * Comment : 메뉴얼종료후 퍼스트스크린 표시처리
     * 
     */
    public final void finishOnboarding () {
        // The first-screen request is made before the activity check; finishing and logging need
        // the activity and are skipped when the fragment has none.
        ScreenAPI.getInstance(getContext()).doShowFirstScreen();
        if(getActivity() != null) {
            getActivity().finish();

            // Firebase Analytics 로그
            try {
                // Logs the page as a one-based number, so currentPosition 4 is sent as "5"; a
                // logging failure is only printed and does not undo the finish.
                FirebaseAnalyticsHelper.getInstance(getActivity()).writeLog("CLICK_ONBOARDING_CLOSE_POSITION", String.valueOf(currentPosition+1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Class : SingleTapConfirm
     * Comment : 단일 탭을 확인하는 제스처 리스너
     */
    public class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        /**
         * Method : onSingleTapUp
         * Comment : 단일 탭을 항상 처리된 것으로 반환
         * @param event 터치 이벤트
         * @return boolean
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }
}

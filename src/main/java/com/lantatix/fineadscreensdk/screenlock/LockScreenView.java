package com.lantatix.fineadscreensdk.screenlock;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.fineadscreensdk.view.photoview.PhotoView;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

/**
 * 잠금화면
 */
public class LockScreenView extends RelativeLayout {

	/** 잠금화면 배경 뷰 */
	public PhotoView backgroundView;

	public Toast toast;
	/** 화면 전체를 담당하는 뷰 */
	public RelativeLayout lockParent;

	public LockScreenView(Context context) {
		super(context);
	}

	public LockScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 잠금화면에 사용할 애니메이션 효과를 리턴한다.
	 * @return 잠금화면에 사용할 애니메이션 효과
	 */
	public Animation getBounceAnimation(){
		return AnimationUtils.loadAnimation(getContext(), RManager.r(getContext(), "anim", "fassdk_bounce_anim"));
	}
	
	/**
	 * 화면 초기화를 시킨다.
	 */
	public void initView() {
        backgroundView = (PhotoView)findViewById(RManager.getID(getContext(), "pv_background"));
        lockParent = (RelativeLayout)findViewById(RManager.getID(getContext(), "rl_locak_parent"));
	}

	/**
	 * 배경을 검은색으로 세팅한다.
	 */
	public void setBlur() {
		
		backgroundView.setBackgroundColor(Color.BLACK);
	}
	
	/**
	 * TextView 의 텍스트를 세팅한다. 이 함수를 이용하면 텍스트 세팅시 기존에 설정된 텍스트와 같을 경우 텍스트 설정이나 에니메이션을 실행시키지 않는다.
	 * @param view : 뷰
	 * @param text : 설정할 텍스트
	 */
	public void setText(TextView view, String text){
		if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(view.getText()) && !(view.getText()).toString().equals(text)){
			view.startAnimation(getBounceAnimation());
			view.setText(text);
		}
	}
	
	/**
	 * 화면이 떨리는 에니메이션
	 * @param v : 화면을 나타내는 뷰
	 */
	public void shake(View v, Vibrator vibrator){
		ObjectAnimator animator = new ObjectAnimator();
		animator.ofFloat(v, "translationX", 0,  25, -25, 25, -25,15, -15, 6, -6, 0).setDuration(500).start();
		vibrator.vibrate(100);
	}
	
	public void showToast(final String message) {
		if(getContext() != null) {
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
					try {
						TextView textView = (TextView)toast.getView().findViewById(android.R.id.message);
						if (textView != null) textView.setGravity(Gravity.CENTER);
					}catch (Exception e){
						LogUtil.printStackTrace(e);
					}
					toast.show();

				}
			},100);
		}
	}

}

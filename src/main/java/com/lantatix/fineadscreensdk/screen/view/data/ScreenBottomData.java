package com.lantatix.fineadscreensdk.screen.view.data;

import android.view.View;

/**
 * 잠금화면 하단 버튼 정보: left and right buttons (icon, text, click listener), and an optional
 * center text button. A text may be null or "" for an icon-only button.
 */
public class ScreenBottomData {
    private final int leftIcon;
    private final String leftText;
    private final View.OnClickListener leftListener;
    private final String centerText;
    private final View.OnClickListener centerListener;
    private final int rightIcon;
    private final String rightText;
    private final View.OnClickListener rightListener;

    /**
     * 좌/우 두 개의 버튼
     */
    public ScreenBottomData(int leftIcon, String leftText, View.OnClickListener leftListener,
                            int rightIcon, String rightText, View.OnClickListener rightListener) {
        this(leftIcon, leftText, leftListener, null, null, rightIcon, rightText, rightListener);
    }

    /**
     * 좌/중앙/우 세 개의 버튼 (the center one has text only)
     */
    public ScreenBottomData(int leftIcon, String leftText, View.OnClickListener leftListener,
                            String centerText, View.OnClickListener centerListener,
                            int rightIcon, String rightText, View.OnClickListener rightListener) {
        this.leftIcon = leftIcon;
        this.leftText = leftText;
        this.leftListener = leftListener;
        this.centerText = centerText;
        this.centerListener = centerListener;
        this.rightIcon = rightIcon;
        this.rightText = rightText;
        this.rightListener = rightListener;
    }

    public int getLeftIcon() {
        return leftIcon;
    }

    public String getLeftText() {
        return leftText;
    }

    public View.OnClickListener getLeftListener() {
        return leftListener;
    }

    /**
     * Null when there are only two buttons.
     */
    public String getCenterText() {
        return centerText;
    }

    public View.OnClickListener getCenterListener() {
        return centerListener;
    }

    public int getRightIcon() {
        return rightIcon;
    }

    public String getRightText() {
        return rightText;
    }

    public View.OnClickListener getRightListener() {
        return rightListener;
    }
}

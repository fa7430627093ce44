/*
 * Supplies a pull-down refresh header for the SmartRefresh layout, using an arrow image, a
 * progress bar and a text line. The layout drives it through onStateChanged, which swaps between
 * the rotating arrow and the spinner, and through onFinish, which shows a completed message. The
 * other callbacks are empty. setPaddingTop pins the content to the bottom and adds top padding.
 */
package com.brirobex.ceolesson.view.refresh_custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import com.brirobex.ceolesson.R;

public class CustomHeader extends LinearLayout implements RefreshHeader {

    private final int ROTATE_ANIM_DURATION = 180;

    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

    public CustomHeader(Context context) {
        this(context, null);
    }

    public CustomHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.CENTER);

        View view = View.inflate(context, R.layout.smart_custom_header, this);
        mImageView = (ImageView) view.findViewById(R.id.refresh_arrow);
        mProgressBar = (ProgressBar) view.findViewById(R.id.refresh_pb);
        mTextView = (TextView) view.findViewById(R.id.refresh_tv);

        initAnimation();

    }

    /**
     * Both rotations pivot on the image centre and keep their end angle: up turns the arrow to
     * -180 degrees and down brings it back to 0.
     */
    private void initAnimation() {
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);

        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // First entry of SpinnerStyle.values.
        return SpinnerStyle.values[0];
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mImageView.clearAnimation();
        mProgressBar.setVisibility(GONE);
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageResource(R.drawable.ic_smart_success);
        mTextView.setText("刷新完成");
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States missing from this switch leave the views unchanged, so the text set in onFinish
        // stays until the next None, pull or refresh state.
        switch (newState) {
            // Idle and pull-down share this branch, so entering None also replays the turn back to
            // 0 degrees with the 下拉刷新 ('pull down to refresh') text.
            case None:
            case PullDownToRefresh:
                mProgressBar.setVisibility(GONE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.ic_smart_down);
                mTextView.setText("下拉刷新");
                mImageView.startAnimation(mRotateDownAnim);
                break;
            // While refreshing, the spinner replaces the arrow and the text reads 正在刷新
            // ('refreshing').
            case Refreshing:
                mImageView.clearAnimation();
                mImageView.setVisibility(View.GONE);
                mProgressBar.setVisibility(VISIBLE);
                mTextView.setText("正在刷新");
                break;
            // Past the release point, the arrow turns to -180 degrees and the text reads 释放刷新
            // ('release to refresh').
            case ReleaseToRefresh:
                mProgressBar.setVisibility(GONE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.ic_smart_down);
                mTextView.setText("释放刷新");
                mImageView.startAnimation(mRotateUpAnim);
                break;
        }
    }

    /**
     * Replaces the centre gravity set in the constructor with bottom gravity, sets only the top
     * padding and clears the other sides, and returns this for chaining.
     */
    public RefreshHeader setPaddingTop(int top) {
        setGravity(Gravity.BOTTOM);
        setPadding(0, top, 0, 0);
        return this;
    }
}

/*
 * Supplies a pull-up load-more footer for the SmartRefresh layout, made of an arrow image, a
 * progress bar and a text line that change as the layout reports state. onStateChanged moves
 * between the rotating arrow for pull and release, the spinner while loading, and a blank footer
 * for other states. setNoMoreData and the isSuccess flag switch the footer to the end-of-data
 * message instead. Only onStateChanged, onFinish and setNoMoreData touch the views; the remaining
 * callbacks are empty.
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

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import com.brirobex.ceolesson.R;

import app.util2.LogUtil;

public class CustomFooter extends LinearLayout implements RefreshFooter {

    /**
     * Milliseconds for each half-turn of the arrow.
     */
    private final int ROTATE_ANIM_DURATION = 180;

    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;


    /**
     * Decides which result onFinish and the None state show. It is true until a caller changes it
     * through setSuccess.
     */
    private boolean isSuccess = true;

    public CustomFooter(Context context) {
        this(context, null);
    }

    public CustomFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.smart_custom_footer, this);
        mImageView = (ImageView) view.findViewById(R.id.refresh_arrow);
        mProgressBar = (ProgressBar) view.findViewById(R.id.refresh_pb);
        mTextView = (TextView) view.findViewById(R.id.refresh_tv);
        initAnimation();
    }

    /**
     * Both rotations pivot on the image centre. Fill-after keeps the arrow at its end angle, so up
     * leaves it at -180 degrees and down brings it back to 0, and each animation starts where the
     * other ended.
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
        if (isSuccess) {
            mImageView.clearAnimation();
            mProgressBar.setVisibility(GONE);
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.drawable.ic_smart_success);
            return 100;
        } else {
            mImageView.clearAnimation();
            mProgressBar.setVisibility(GONE);
            mImageView.setVisibility(View.GONE);
            mImageView.setImageResource(R.drawable.ic_smart_success);
            mTextView.setText("没有更多数据了");
        }
        return 400;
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
        LogUtil.debug("refreshLayout", "newState==>" + newState + "|| oldState==>" + oldState);
        switch (newState) {
            case None:
                // Returning to idle after a failed load shows the no-more-data message again
                // instead of leaving the previous text.
                if (!isSuccess) {
                    mImageView.clearAnimation();
                    mProgressBar.setVisibility(GONE);
                    mImageView.setVisibility(View.GONE);
                    mImageView.setImageResource(R.drawable.ic_smart_success);
                    mTextView.setText("没有更多数据了");
                }
                break;
            // Pulling up shows the arrow turning back to 0 degrees. The text reads 'loading'
            // (正在加载) in the pull, release and loading states alike.
            case PullUpToLoad:
                mProgressBar.setVisibility(GONE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.ic_smart_up);
                mTextView.setText("正在加载");
                mImageView.startAnimation(mRotateDownAnim);
                break;
            // While loading, the spinner replaces the arrow and the arrow's rotation is cleared.
            case Loading:
                mImageView.clearAnimation();
                mImageView.setVisibility(View.GONE);
                mProgressBar.setVisibility(VISIBLE);
                mTextView.setText("正在加载");
                break;
            // Past the release point, the arrow turns to -180 degrees.
            case ReleaseToLoad:
                mProgressBar.setVisibility(GONE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.ic_smart_up);
                mTextView.setText("正在加载");
                mImageView.startAnimation(mRotateUpAnim);
                break;
            // Any state not listed hides both the image and the spinner and clears the text.
            default:
                mProgressBar.setVisibility(GONE);
                mImageView.setVisibility(GONE);
                mTextView.setText("");
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (noMoreData) {
            mImageView.clearAnimation();
            mProgressBar.setVisibility(GONE);
            mImageView.setVisibility(View.GONE);
            mImageView.setImageResource(R.drawable.ic_smart_success);
            mTextView.setText("没有更多数据了");
        }
        return noMoreData;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}

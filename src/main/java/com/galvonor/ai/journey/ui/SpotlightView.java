/*
 * Draws a full-screen overlay: a translucent mask with a rounded hole cut around a target view,
 * which fades in and out and glides between targets. Three rectangles share the work. targetRect
 * is where the hole is heading, previousTargetRect is where the current glide started, and
 * animatedTargetRect is what onDraw paints and the touch code hit-tests. Call setTarget before
 * startAnimation, because nothing is drawn until a target exists. endAnimation fades the overlay
 * out and then removes it from its parent.
 */
package com.galvonor.ai.journey.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class SpotlightView extends FrameLayout {
    /**
     * ARGB value with alpha 0xCC, so 204 of 255, giving a mostly opaque black mask.
     */
    private static final int DEFAULT_MASK_COLOR = 0xCC000000; // 遮罩颜色
    /**
     * In dp; init multiplies it by display density.
     */
    private static final int DEFAULT_SPOT_PADDING = 10; // 聚焦区域额外边距
    private static final int DEFAULT_ANIMATION_DURATION = 300; // 动画持续时间(ms)
    private static final int TARGET_TRANSITION_DURATION = 300; // 目标切换动画持续时间(ms)

    private int maskColor = DEFAULT_MASK_COLOR;
    private RectF targetRect = new RectF(); // 目标区域矩形
    private RectF previousTargetRect = new RectF(); // 上一个目标区域矩形
    private RectF animatedTargetRect = new RectF(); // 动画中的目标区域矩形
    private Paint maskPaint; // 遮罩画笔
    private Paint transparentPaint; // 透明画笔
    /**
     * Set only by the fade animator's listeners; startAnimation checks it to ignore repeated
     * calls.
     */
    private boolean isAnimating = false; // 是否正在动画中
    private float animationProgress = 0f; // 动画进度 0-1
    private float targetTransitionProgress = 1.0f; // 目标切换动画进度 0-1
    private Path circlePath; // 聚焦区域路径
    /**
     * One eighth of the shorter side of the padded target rectangle.
     */
    private float spotRadius; // 聚焦区域圆角半径
    private float spotPadding; // 聚焦区域额外边距
    private View targetView; // 目标控件
    private ValueAnimator fadeAnimator; // 渐隐渐显动画
    private ValueAnimator targetAnimator; // 目标切换动画
    private OnSpotlightClickListener clickListener; // 点击监听器
    private boolean allowTargetClick = true; // 是否允许点击目标区域
    /**
     * Makes the first setTarget jump straight into place instead of gliding from an empty
     * rectangle.
     */
    private boolean isFirstTarget = true; // 是否是第一个目标

    public interface OnSpotlightClickListener {
        void onTargetClicked(); // 点击到目标区域
        void onOutsideClicked(); // 点击到遮罩区域
    }

    public SpotlightView(Context context) {
        this(context, null);
    }

    public SpotlightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpotlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false); // 重要：让ViewGroup正常调用onDraw
        // Renders the overlay through a hardware layer.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setClickable(true); // 确保可以接收点击事件
        setFocusable(true); // 确保可以获取焦点
    
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);
    
        transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        transparentPaint.setColor(Color.TRANSPARENT);
        // CLEAR erases whatever lies under the shape, so the paint colour does not matter; only
        // the erase does.
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    
        circlePath = new Path();
        // For example, at density 3.0 this gives 30 px.
        spotPadding = DEFAULT_SPOT_PADDING * getResources().getDisplayMetrics().density;
    }

    // 设置是否允许点击目标区域
    public void setAllowTargetClick(boolean allow) {
        this.allowTargetClick = allow;
    }

    // 设置点击监听器
    public void setOnSpotlightClickListener(OnSpotlightClickListener listener) {
        this.clickListener = listener;
    }

    // 设置目标控件
    public void setTarget(View target) {
        // A null target is ignored and the previous target stays.
        if (target == null) return;
        this.targetView = target;

        // 保存之前的目标区域（动画中则取当前位置）
        previousTargetRect.set(animatedTargetRect);

        // 计算新的目标区域
        calculateTargetRect();

        // 如果是第一个目标，直接显示
        if (isFirstTarget) {
            animatedTargetRect.set(targetRect);
            isFirstTarget = false;
            invalidate();
        } else {
            // 否则开始过渡动画
            startTargetTransition();
        }
    }

    // 计算目标区域
    private void calculateTargetRect() {
        if (targetView == null) return;

        // 获取目标控件在窗口中的位置
        int[] location = new int[2];
        // Window coordinates. The status bar height is then subtracted, which puts the origin at
        // the status bar's bottom edge.
        targetView.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
    
        // 考虑状态栏高度偏移
        int statusBarHeight = 0;
        // Looks up the platform dimen by name. If it is absent, resourceId is 0 and no offset is
        // applied.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        y -= statusBarHeight;
    
        // 创建目标矩形并添加额外边距
        targetRect.set(
                x - spotPadding,
                y - spotPadding,
                x + targetView.getWidth() + spotPadding,
                y + targetView.getHeight() + spotPadding
        );

        // 计算圆角半径
        spotRadius = Math.min(targetRect.width(), targetRect.height()) / 8;
    }

    // 开始目标切换动画
    private void startTargetTransition() {
        // The interrupted glide's position was already captured in previousTargetRect, so
        // cancelling it does not make the hole jump.
        if (targetAnimator != null && targetAnimator.isRunning()) {
            targetAnimator.cancel();
        }

        targetTransitionProgress = 0.0f;
        targetAnimator = ValueAnimator.ofFloat(0, 1);
        targetAnimator.setDuration(TARGET_TRANSITION_DURATION);
        targetAnimator.setInterpolator(new DecelerateInterpolator());
        targetAnimator.addUpdateListener(animation -> {
            targetTransitionProgress = (float) animation.getAnimatedValue();
        
            // 计算过渡中的目标区域
            animatedTargetRect.left = previousTargetRect.left + (targetRect.left - previousTargetRect.left) * targetTransitionProgress;
            animatedTargetRect.top = previousTargetRect.top + (targetRect.top - previousTargetRect.top) * targetTransitionProgress;
            animatedTargetRect.right = previousTargetRect.right + (targetRect.right - previousTargetRect.right) * targetTransitionProgress;
            animatedTargetRect.bottom = previousTargetRect.bottom + (targetRect.bottom - previousTargetRect.bottom) * targetTransitionProgress;

            invalidate();
        });
        targetAnimator.start();
    }

    // 重写dispatchTouchEvent方法，确保事件能够正确传递
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is inspected. A press inside the hole fires onTargetClicked right away
        // on the press, not on release, and returning false lets the parent offer the gesture to
        // views beneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
        
            if (animatedTargetRect.contains(x, y)) {
                // 如果允许点击目标区域，则不拦截事件
                if (allowTargetClick) {
                    // 触发点击监听器
                    if (clickListener != null) {
                        clickListener.onTargetClicked();
                    }
                    // 直接返回false，让事件传递给下面的视图
                    return false;
                }
            }
        }
        // Every other event, including a press inside the hole when target clicks are disallowed,
        // goes through normal dispatch and ends in onTouchEvent.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the mask swallows every gesture it receives. Only a release
        // outside the hole reports onOutsideClicked; a release inside reports nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
        
            if (!animatedTargetRect.contains(x, y)) {
                // 触发点击遮罩区域监听器
                if (clickListener != null) {
                    clickListener.onOutsideClicked();
                }
            }
        }
        return true;
    }

    // 开始显示动画
    public void startAnimation() {
        // Fades from 0 to 1. isAnimating becomes true only once the animator starts, so it guards
        // later calls.
        if (isAnimating) return;
    
        fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.setDuration(DEFAULT_ANIMATION_DURATION);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.addUpdateListener(animation -> {
            animationProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }
        
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }
        });
        fadeAnimator.start();
    }

    // 结束隐藏动画
    public void endAnimation() {
        // The fade-out starts from the current progress, e.g. 0.6 down to 0, so an interrupted
        // fade-in reverses without a jump.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
    
        fadeAnimator = ValueAnimator.ofFloat(animationProgress, 0);
        fadeAnimator.setDuration(DEFAULT_ANIMATION_DURATION);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.addUpdateListener(animation -> {
            animationProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }
        
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // 动画结束后移除视图
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(SpotlightView.this);
                }
            }
        });
        fadeAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    
        // Until setTarget runs, only the plain FrameLayout content is drawn.
        if (targetView == null) return;
    
        // 创建离屏缓冲区
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(bitmap);
    
        // 在离屏缓冲区绘制遮罩
        offscreenCanvas.drawColor(Color.TRANSPARENT); // 先清除
        offscreenCanvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
    
        // 挖空目标区域
        circlePath.reset();
        circlePath.addRoundRect(animatedTargetRect, spotRadius, spotRadius, Path.Direction.CW);
        offscreenCanvas.drawPath(circlePath, transparentPaint);
    
        // 绘制聚焦区域边框
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4);
        // A 4 px white stroke traces the hole's edge on top of the erased area.
        offscreenCanvas.drawPath(circlePath, borderPaint);
    
        // 应用淡入淡出效果
        int alpha = (int) (255 * animationProgress);
        canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), alpha, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    
        // Freed right after drawing, since each frame allocates a new bitmap.
        bitmap.recycle();
    }
}

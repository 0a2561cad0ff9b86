/*
 * Runs a one-time, three-step walkthrough over the bottom navigation items. A SpotlightView
 * overlay and a tooltip card are added to the activity's content view, and each step aims the
 * spotlight at one target and fades the tooltip out, refills and repositions it, then fades it
 * back in. The tooltip's button calls nextStep or completeGuide. Completion ends the spotlight
 * animation, removes the tooltip, stores a SharedPreferences flag and notifies the listener. The
 * shared isAnimating flag makes clicks and step changes do nothing while a fade is running.
 */
package com.galvonor.ai.journey.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galvonor.ai.journey.R;

/**
 * 功能引导管理器
 * 负责管理整个引导流程，包括显示、隐藏和步骤切换
 */
public class FeatureGuideManager
{

	private static final String PREF_NAME = "app_preferences";
	private static final String KEY_FEATURE_GUIDE_SHOWN = "feature_guide_shown";

	private static final int ANIMATION_DURATION = 250;
	private static final int TOOLTIP_TRANSITION_DELAY = 50;

	private Activity activity;
	private ViewGroup rootView;
	private SpotlightView spotlightView;
	private CardView tooltipView;

	private int currentStep = 0;
	/**
	 * True from the start of a fade until the tooltip finishes fading in or completion cleanup
	 * runs. showStep, nextStep, completeGuide and the button listener all return early while it is
	 * set.
	 */
	private boolean isAnimating = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	private OnGuideCompletedListener completedListener;

	private boolean isGuideActive = false;

	/**
	 * targetViewIds, guideTitles and guideDescriptions are parallel arrays indexed by step, so
	 * they must keep the same length. The step count comes from targetViewIds.
	 */
	private final int[] targetViewIds = { R.id.navigation_journey,
			R.id.navigation_ai, R.id.navigation_interview };

	private final String[] guideTitles = { "‘历程’简介", "‘AI’简介", "‘新兴行业’简介" };

	private final String[] guideDescriptions = {
			"记录一个APP从设计到上架的完整流程，涵盖公司注册、财务管理、产品原型、技术开发、备案等关键环节，让您全面了解应用上线的每一步。",
			"深入解析提示词工程及AI工具生态，涵盖 ChatGPT、Stable Diffusion、MidJourney、Flux、智能体（Agent）、MCP 等，助您高效掌握前沿技术。",
			"在‘+AI’的浪潮下，各行各业都在发生变革，我们只有拓宽行业视野，才能把握机遇、赢在未来！" };

	public interface OnGuideCompletedListener
	{
		void onGuideCompleted();
	}

	public FeatureGuideManager(Activity activity)
	{
		this.activity = activity;
		rootView = activity.findViewById(android.R.id.content);
	}

	public void setOnGuideCompletedListener(OnGuideCompletedListener listener)
	{
		this.completedListener = listener;
	}

	public static boolean shouldShowGuide(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Returns true until markGuideAsShown has stored the flag, since a missing key counts as
		// not shown.
		return !prefs.getBoolean(KEY_FEATURE_GUIDE_SHOWN, false);
	}

	private static void markGuideAsShown(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		prefs.edit().putBoolean(KEY_FEATURE_GUIDE_SHOWN, true).apply();
	}

	public void startGuide()
	{
		// Blocks a second start while a guide is running. isGuideActive is cleared only at the end
		// of completion cleanup.
		if (isGuideActive)
		{
			return;
		}
		isGuideActive = true;

		// Posting defers view setup until the current main-thread message has finished, so it runs
		// after the caller's work.
		handler.post(() -> {
			setupGuideViews();
			showStep(0);
		});
	}

	private void setupGuideViews()
	{
		if (spotlightView == null)
		{
			spotlightView = new SpotlightView(activity);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			rootView.addView(spotlightView, params);

			// Both callbacks are empty, so taps on the overlay do nothing and only the tooltip
			// button advances the guide.
			spotlightView.setOnSpotlightClickListener(
					new SpotlightView.OnSpotlightClickListener()
			{
						@Override
						public void onOutsideClicked()
						{}

						@Override
						public void onTargetClicked()
						{}
					});

			spotlightView.startAnimation();
		}

		createTooltipIfNeeded();
	}

	private void createTooltipIfNeeded()
	{
		if (tooltipView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(activity);
			// Inflated with no parent, so the layout root's own layout params are not applied; the
			// WRAP_CONTENT FrameLayout params below take their place.
			tooltipView = (CardView) inflater
					.inflate(R.layout.tooltip_feature_guide, null);

			// Starting transparent makes the first updateTooltip skip the fade-out branch.
			tooltipView.setAlpha(0f);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			rootView.addView(tooltipView, params);
		}
	}

	private void showStep(int stepIndex)
	{
		if (stepIndex >= targetViewIds.length)
		{
			completeGuide();
			return;
		}

		if (isAnimating)
		{
			return;
		}

		currentStep = stepIndex;

		// If a target id is not in the current layout, the step returns without updating anything,
		// leaving the previous spotlight and tooltip as they were.
		View targetView = activity
				.findViewById(targetViewIds[stepIndex]);
		if (targetView == null)
		{
			return;
		}

		spotlightView.setTarget(targetView);

		// isLastStep is true only for the final index, 2 with three targets, and it switches the
		// button to finishing the guide.
		updateTooltip(targetView, guideTitles[stepIndex],
				guideDescriptions[stepIndex],
				stepIndex == targetViewIds.length - 1);
	}

	private void updateTooltip(View targetView, String title,
			String description, boolean isLastStep)
	{
		if (tooltipView == null)
		{
			createTooltipIfNeeded();
		}

		// A visible tooltip fades out first and is refilled in the fade-out callback, so its
		// content never changes while it is on screen.
		if (tooltipView.getAlpha() > 0f)
		{
			fadeOutTooltip(() -> {
				updateTooltipContent(targetView, title, description,
						isLastStep);
				fadeInTooltip();
			});
		} else
		{
			updateTooltipContent(targetView, title, description,
					isLastStep);
			fadeInTooltip();
		}
	}

	private void updateTooltipContent(View targetView, String title,
			String description, boolean isLastStep)
	{
		TextView tooltipTitle = tooltipView.findViewById(R.id.tooltipTitle);
		TextView tooltipDescription = tooltipView
				.findViewById(R.id.tooltipDescription);
		Button nextButton = tooltipView.findViewById(R.id.nextButton);

		tooltipTitle.setText(title);
		tooltipDescription.setText(description);

		if (isLastStep)
		{
			nextButton.setText("我知道了");
		} else
		{
			nextButton.setText("下一步");
		}
		
		// A new listener is set at each step because isLastStep is captured per step.
		nextButton.setOnClickListener(v -> {
			if (isAnimating)
			{
				return;
			}
			if (isLastStep)
			{
				completeGuide();
			} else
			{
				nextStep();
			}

		});

		updateTooltipPosition(targetView);
	}

	private void updateTooltipPosition(View targetView)
	{
		int[] location = new int[2];
		targetView.getLocationInWindow(location);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tooltipView
				.getLayoutParams();

		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		int screenHeight = activity.getResources().getDisplayMetrics()
				.heightPixels;
		// Worked example: with screenHeight 2000, a target top of 1850 and a height of 150, the
		// margin is 2000 - 1850 + 150 + 20 = 320 pixels.
		int bottomMargin = screenHeight - location[1]
				+ targetView.getHeight() + 20;

		params.bottomMargin = bottomMargin;
		tooltipView.setLayoutParams(params);
	}

	private void fadeInTooltip()
	{
		isAnimating = true;
		tooltipView.animate().alpha(1f).setDuration(ANIMATION_DURATION)
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						isAnimating = false;
					}
				}).start();
	}

	private void fadeOutTooltip(Runnable onComplete)
	{
		isAnimating = true;
		tooltipView.animate().alpha(0f).setDuration(ANIMATION_DURATION)
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						if (onComplete != null)
						{
							handler.postDelayed(() -> {
								// Skipped if the activity is finishing or destroyed, so no views
								// are touched after teardown.
								if (!activity.isFinishing()
										&& !activity.isDestroyed())
								{
									onComplete.run();
								}
							}, TOOLTIP_TRANSITION_DELAY);
						} else
						{
							isAnimating = false;
						}
					}
				}).start();
	}

	private void nextStep()
	{
		if (isAnimating)
		{
			return;
		}

		showStep(currentStep + 1);
	}

	private void completeGuide()
	{
		if (isAnimating)
		{
			return;
		}

		isAnimating = true;

		fadeOutTooltip(() -> {
			if (spotlightView != null)
			{
				spotlightView.endAnimation();
			}

			handler.postDelayed(() -> {
				if (activity.isFinishing() || activity.isDestroyed())
				{
					return;
				}

				// Setting tooltipView to null means a later createTooltipIfNeeded inflates a new
				// card.
				if (tooltipView != null && tooltipView.getParent() != null)
				{
					((ViewGroup) tooltipView.getParent())
							.removeView(tooltipView);
					tooltipView = null;
				}

				// The flag is written only when this cleanup runs, so a guide interrupted before
				// that point is shown again on the next shouldShowGuide check.
				markGuideAsShown(activity);

				if (completedListener != null)
				{
					completedListener.onGuideCompleted();
				}

				isAnimating = false;
				isGuideActive = false;
			}, ANIMATION_DURATION);
		});
	}
}

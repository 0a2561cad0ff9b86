/*
 * Gives typed access to the views of the fragment_journey layout, with the same nine views and
 * types as the interview binding but a different layout resource. The inflate overloads build the
 * tree from that resource and pass its root to bind. bind finds each required child by id,
 * stopping at the first one that is absent. When every view is present, it passes them all to the
 * private constructor, which only stores them. The instance therefore holds either a complete set
 * of non-null references or is never created.
 */
package com.galvonor.ai.journey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonor.ai.journey.R;

public final class FragmentJourneyBinding implements ViewBinding {
  /**
   * Returned by getRoot; the fragment uses this view as its content, and every other field lies
   * somewhere below it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final FrameLayout errorView;

  @NonNull
  public final ImageView leftArrow;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final FrameLayout overlayLayout;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final Button unlockButton;

  @NonNull
  public final WebView webView;

  /**
   * Private, so bind is the only way to get an instance, and bind only reaches this constructor
   * with every argument found.
   */
  private FragmentJourneyBinding(@NonNull FrameLayout rootView, @NonNull TextView errorMessage,
      @NonNull FrameLayout errorView, @NonNull ImageView leftArrow,
      @NonNull FrameLayout loadingView, @NonNull FrameLayout overlayLayout,
      @NonNull Button retryButton, @NonNull ImageView rightArrow, @NonNull Button unlockButton,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.errorView = errorView;
    this.leftArrow = leftArrow;
    this.loadingView = loadingView;
    this.overlayLayout = overlayLayout;
    this.retryButton = retryButton;
    this.rightArrow = rightArrow;
    this.unlockButton = unlockButton;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJourneyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree; the result is not added to any container until the caller
    // does so.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJourneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached even when a parent is given, because attaching here would
    // make inflate return the parent, and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.fragment_journey, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJourneyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The order of checks decides which id is reported: if errorMessage and retryButton are both
    // missing, the break happens at the first check, so only errorMessage is named.
    missingId: {
      id = R.id.errorMessage;
      // The result is cast to the declared type on assignment, so a view that has this id but is
      // not a TextView fails with ClassCastException instead of the missing-view message.
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.error_view;
      FrameLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.leftArrow;
      ImageView leftArrow = ViewBindings.findChildViewById(rootView, id);
      if (leftArrow == null) {
        break missingId;
      }

      id = R.id.loading_view;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.overlayLayout;
      FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.rightArrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.unlockButton;
      Button unlockButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; the lookups above do not check the root's type.
      return new FragmentJourneyBinding((FrameLayout) rootView, errorMessage, errorView, leftArrow,
          loadingView, overlayLayout, retryButton, rightArrow, unlockButton, webView);
    }
    // The resource name, for example "com.galvonor.ai.journey:id/retryButton", identifies the view in
    // the XML.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id always holds the id of the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

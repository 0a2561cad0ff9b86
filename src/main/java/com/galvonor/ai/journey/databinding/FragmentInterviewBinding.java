/*
 * Wraps the views of the fragment_interview layout so callers reach them through typed final
 * fields instead of repeated lookups. A caller either inflates a new tree, which is then handed to
 * bind, or calls bind directly on a tree that already exists. bind resolves nine child views by id
 * in a fixed order and runs the private constructor only once all of them are found, so no field
 * of a built instance is null. A missing view stops construction with a NullPointerException that
 * names the first absent id.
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

public final class FragmentInterviewBinding implements ViewBinding {
  /**
   * Top of the bound tree: the same object passed to bind, cast to FrameLayout, and what getRoot
   * returns for the fragment to display.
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
   * Called only from bind after every lookup has succeeded; it stores the references and checks
   * nothing itself.
   */
  private FragmentInterviewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView errorMessage, @NonNull FrameLayout errorView,
      @NonNull ImageView leftArrow, @NonNull FrameLayout loadingView,
      @NonNull FrameLayout overlayLayout, @NonNull Button retryButton,
      @NonNull ImageView rightArrow, @NonNull Button unlockButton, @NonNull WebView webView) {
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
  public static FragmentInterviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInterviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params, and false stops it from
    // attaching; attaching inside inflate would make it return the parent rather than the layout
    // root that bind needs.
    View root = inflater.inflate(R.layout.fragment_interview, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInterviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Checks run in this order, so when several views are missing the error names the earliest;
    // for example, with both leftArrow and webView absent, id still holds R.id.leftArrow at the
    // break.
    missingId: {
      id = R.id.errorMessage;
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

      // The cast throws ClassCastException if the root is not a FrameLayout, and it runs only
      // after all nine lookups have succeeded.
      return new FragmentInterviewBinding((FrameLayout) rootView, errorMessage, errorView,
          leftArrow, loadingView, overlayLayout, retryButton, rightArrow, unlockButton, webView);
    }
    // Gives the resource name, for example "com.galvonor.ai.journey:id/webView", rather than the raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means a caller never receives a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

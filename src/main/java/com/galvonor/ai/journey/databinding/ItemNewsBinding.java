/*
 * Binds the item_news layout, a ConstraintLayout root with a header, a divider and three text
 * views, to typed final fields. inflate builds the tree from the layout resource and hands its
 * root to bind, and bind can also bind an existing root directly. bind looks up five children by
 * id in a fixed order and stops at the first one that is absent. When all are found, it passes
 * them to the private constructor, so a built instance has every field set. A missing view ends
 * with a NullPointerException that carries its resource name.
 */
package com.galvonor.ai.journey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonor.ai.journey.R;

public final class ItemNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field types decide the checked casts in bind, so changing a view's class in the XML requires
   * changing its type here.
   */
  @NonNull
  public final TextView contentTextView;

  /**
   * Typed as plain View, so any kind of view with this id is accepted and the cast cannot fail.
   */
  @NonNull
  public final View divider;

  /**
   * Holds the header row; the two text views in this binding are reached directly by id rather
   * than through this layout.
   */
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView typeTextView;

  /**
   * Private and called only by bind after every lookup has returned non-null.
   */
  private ItemNewsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contentTextView, @NonNull View divider,
      @NonNull LinearLayout headerLayout, @NonNull TextView timeTextView,
      @NonNull TextView typeTextView) {
    this.rootView = rootView;
    this.contentTextView = contentTextView;
    this.divider = divider;
    this.headerLayout = headerLayout;
    this.timeTextView = timeTextView;
    this.typeTextView = typeTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached row without container layout params; list adapters usually call the
    // three-argument overload with their parent instead.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching keeps root as the layout's own top view,
    // which bind needs for its cast and lookups.
    View root = inflater.inflate(R.layout.item_news, parent, false);
    // parent must not be null here, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The first failed check breaks with id still set to its value; with divider and typeTextView
    // both missing, divider is reported because it comes second.
    missingId: {
      id = R.id.contentTextView;
      TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.divider;
      // Cannot fail on type, only on absence, because the declared type is View.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.typeTextView;
      TextView typeTextView = ViewBindings.findChildViewById(rootView, id);
      if (typeTextView == null) {
        break missingId;
      }

      // The root cast runs after all five lookups and throws ClassCastException if the layout's
      // top view is not a ConstraintLayout.
      return new ItemNewsBinding((ConstraintLayout) rootView, contentTextView, divider,
          headerLayout, timeTextView, typeTextView);
    }
    // The message uses the resource name, for example "com.galvonor.ai.journey:id/divider".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so a caller never gets a binding with unset views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

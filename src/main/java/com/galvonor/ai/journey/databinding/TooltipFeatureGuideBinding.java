/*
 * Typed view holder for the feature guide tooltip layout, whose root is a CardView holding a
 * title, a description and a next button. inflate creates the layout unattached, adds it to the
 * parent only when asked, and then bind looks up the three children by id. bind either returns a
 * binding with all three views non-null or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.galvonor.ai.journey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonor.ai.journey.R;

public final class TooltipFeatureGuideBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView tooltipDescription;

  @NonNull
  public final TextView tooltipTitle;

  private TooltipFeatureGuideBinding(@NonNull CardView rootView, @NonNull Button nextButton,
      @NonNull TextView tooltipDescription, @NonNull TextView tooltipTitle) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.tooltipDescription = tooltipDescription;
    this.tooltipTitle = tooltipTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipFeatureGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TooltipFeatureGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tooltip_feature_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TooltipFeatureGuideBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after breaking out of this block it still holds the
    // id of the first view not found. For example, if nextButton exists but tooltipDescription
    // does not, the message names tooltipDescription.
    missingId: {
      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.tooltipDescription;
      TextView tooltipDescription = ViewBindings.findChildViewById(rootView, id);
      if (tooltipDescription == null) {
        break missingId;
      }

      id = R.id.tooltipTitle;
      TextView tooltipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tooltipTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view whose root is not a CardView throws
      // ClassCastException.
      return new TooltipFeatureGuideBinding((CardView) rootView, nextButton, tooltipDescription,
          tooltipTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

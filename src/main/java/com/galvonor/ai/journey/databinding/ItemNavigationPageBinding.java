/*
 * Binds the item_navigation_page layout, a ConstraintLayout root with an icon and two text views,
 * to typed fields. inflate creates the tree and passes the root to bind, while bind can also be
 * called on a recycled or already inflated row view. bind resolves the three children by id, in
 * order, and builds the instance only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing view.
 */
package com.galvonor.ai.journey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonor.ai.journey.R;

public final class ItemNavigationPageBinding implements ViewBinding {
  /**
   * Returned by getRoot; for a list row this is the view the adapter holds.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView pageIcon;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind calls this, so the three children are never null.
   */
  private ItemNavigationPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView descriptionText, @NonNull ImageView pageIcon,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.pageIcon = pageIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavigationPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNavigationPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the row gets layout params from its container, but attaching is left
    // to the code below so that bind receives the row root.
    View root = inflater.inflate(R.layout.item_navigation_page, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavigationPageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // descriptionText is checked first, so if it and titleText are both missing, the error names
    // descriptionText.
    missingId: {
      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.pageIcon;
      ImageView pageIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageIcon == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the row root is not a ConstraintLayout, though only after all
      // three lookups have succeeded.
      return new ItemNavigationPageBinding((ConstraintLayout) rootView, descriptionText, pageIcon,
          titleText);
    }
    // Converts the numeric id left by the break into its resource name so the exception points at
    // the view in the layout XML.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_vip_package layout, whose root is a CardView holding five text views, to typed
 * final fields. inflate builds the view tree and passes it to bind, which can also take an
 * existing root. Unlike the other bindings, one field is not looked up by id: cardView is the root
 * itself. bind then resolves the five text views in order and creates the instance only if every
 * one is found. The first missing one is reported in a NullPointerException.
 */
package com.galvonor.ai.journey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonor.ai.journey.R;

public final class ItemVipPackageBinding implements ViewBinding {
  /**
   * The same object as cardView, since bind passes the root for both.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Exposes the root under a second name; this view is never looked up by id.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView tvDiscountLabel;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPackageName;

  @NonNull
  public final TextView tvPackagePrice;

  @NonNull
  public final TextView tvRights;

  /**
   * Receives rootView and cardView as the same reference, followed by the five text views in the
   * order bind finds them.
   */
  private ItemVipPackageBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView tvDiscountLabel, @NonNull TextView tvOriginalPrice,
      @NonNull TextView tvPackageName, @NonNull TextView tvPackagePrice, @NonNull TextView tvRights) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.tvDiscountLabel = tvDiscountLabel;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPackageName = tvPackageName;
    this.tvPackagePrice = tvPackagePrice;
    this.tvRights = tvRights;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVipPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached card with no parent, so layout params from the container are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that root is the CardView itself; the cast at the top of bind depends
    // on that.
    View root = inflater.inflate(R.layout.item_vip_package, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipPackageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a CardView fails here with
      // ClassCastException even when no child view is missing.
      CardView cardView = (CardView) rootView;

      // Lookups start with tv_discount_label; if it and tv_rights are both missing, only
      // tv_discount_label is named in the exception.
      id = R.id.tv_discount_label;
      TextView tvDiscountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountLabel == null) {
        break missingId;
      }

      id = R.id.tv_original_price;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_package_name;
      TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      id = R.id.tv_package_price;
      TextView tvPackagePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPackagePrice == null) {
        break missingId;
      }

      id = R.id.tv_rights;
      // Like every lookup here, a view with this id that is not a TextView fails at this
      // assignment with ClassCastException.
      TextView tvRights = ViewBindings.findChildViewById(rootView, id);
      if (tvRights == null) {
        break missingId;
      }

      // The second argument is the same object as the first, already cast above.
      return new ItemVipPackageBinding((CardView) rootView, cardView, tvDiscountLabel,
          tvOriginalPrice, tvPackageName, tvPackagePrice, tvRights);
    }
    // The message uses the resource name, for example "com.galvonor.ai.journey:id/tv_rights".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after a break, never after the cast failure at the start of the block, which
    // throws its own exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

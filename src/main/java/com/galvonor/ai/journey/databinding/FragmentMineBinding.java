/*
 * Binds the fragment_mine layout, a ConstraintLayout root holding seventeen named views, to typed
 * final fields. Callers inflate the layout through one of the two inflate overloads, or pass an
 * existing root to bind. bind looks up each view by id in the order the fields are declared and
 * leaves the labelled block at the first failure. After that, the id of the view that failed is
 * turned into its resource name for the exception. Only when all seventeen lookups succeed does
 * bind call the private constructor and return a fully populated binding.
 */
package com.galvonor.ai.journey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonor.ai.journey.R;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * The layout root; getRoot exposes it with its ConstraintLayout type so the caller can use it
   * without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aboutItem;

  @NonNull
  public final Button btnVip;

  /**
   * A ConstraintLayout of its own, separate from the root, found by id like any other child rather
   * than taken from rootView.
   */
  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final FrameLayout errorView;

  @NonNull
  public final LinearLayout feedbackItem;

  @NonNull
  public final FrameLayout loadingView;

  /**
   * Declared as a TextView, not a Button, so whatever view carries this id must be a TextView or a
   * subclass of it.
   */
  @NonNull
  public final TextView logoutButton;

  @NonNull
  public final CardView logoutCard;

  @NonNull
  public final CardView menuCard;

  @NonNull
  public final LinearLayout newFeaturesItem;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final LinearLayout serviceItem;

  @NonNull
  public final TextView tvExpireTime;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final CardView userInfoCard;

  /**
   * Takes the seventeen children in the same order bind finds them; adding a view to the layout
   * means adding it here, as a field, and as a lookup in bind.
   */
  private FragmentMineBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout aboutItem, @NonNull Button btnVip,
      @NonNull ConstraintLayout contentContainer, @NonNull TextView errorMessage,
      @NonNull FrameLayout errorView, @NonNull LinearLayout feedbackItem,
      @NonNull FrameLayout loadingView, @NonNull TextView logoutButton,
      @NonNull CardView logoutCard, @NonNull CardView menuCard,
      @NonNull LinearLayout newFeaturesItem, @NonNull Button retryButton,
      @NonNull LinearLayout serviceItem, @NonNull TextView tvExpireTime,
      @NonNull TextView tvUserName, @NonNull ImageView userAvatar,
      @NonNull CardView userInfoCard) {
    this.rootView = rootView;
    this.aboutItem = aboutItem;
    this.btnVip = btnVip;
    this.contentContainer = contentContainer;
    this.errorMessage = errorMessage;
    this.errorView = errorView;
    this.feedbackItem = feedbackItem;
    this.loadingView = loadingView;
    this.logoutButton = logoutButton;
    this.logoutCard = logoutCard;
    this.menuCard = menuCard;
    this.newFeaturesItem = newFeaturesItem;
    this.retryButton = retryButton;
    this.serviceItem = serviceItem;
    this.tvExpireTime = tvExpireTime;
    this.tvUserName = tvUserName;
    this.userAvatar = userAvatar;
    this.userInfoCard = userInfoCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false; the null is safe here only because attaching is
    // switched off.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is the ConstraintLayout itself; with attachment done by
    // inflate, root would be the parent and the cast in bind would fail or bind the wrong view.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // Requires a non-null parent; a null parent with true throws a NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Every lookup reuses the single id variable, so when a break happens it still holds the id
    // that failed; with btn_vip and userAvatar both missing, the message names btn_vip because it
    // is checked second.
    missingId: {
      id = R.id.aboutItem;
      // findChildViewById returns null when nothing under rootView has this id, and the check
      // below turns that into a break instead of letting a null reach the constructor.
      LinearLayout aboutItem = ViewBindings.findChildViewById(rootView, id);
      if (aboutItem == null) {
        break missingId;
      }

      id = R.id.btn_vip;
      Button btnVip = ViewBindings.findChildViewById(rootView, id);
      if (btnVip == null) {
        break missingId;
      }

      id = R.id.content_container;
      // As with every lookup here, a view with the right id but the wrong class fails at this
      // assignment with ClassCastException, not with the missing-view message.
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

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

      id = R.id.feedbackItem;
      LinearLayout feedbackItem = ViewBindings.findChildViewById(rootView, id);
      if (feedbackItem == null) {
        break missingId;
      }

      id = R.id.loading_view;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      // Only the type is checked here: any TextView with this id is accepted, whatever its role in
      // the layout.
      TextView logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.logoutCard;
      CardView logoutCard = ViewBindings.findChildViewById(rootView, id);
      if (logoutCard == null) {
        break missingId;
      }

      id = R.id.menuCard;
      CardView menuCard = ViewBindings.findChildViewById(rootView, id);
      if (menuCard == null) {
        break missingId;
      }

      id = R.id.newFeaturesItem;
      LinearLayout newFeaturesItem = ViewBindings.findChildViewById(rootView, id);
      if (newFeaturesItem == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.serviceItem;
      LinearLayout serviceItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceItem == null) {
        break missingId;
      }

      id = R.id.tv_expire_time;
      TextView tvExpireTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireTime == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userInfoCard;
      CardView userInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (userInfoCard == null) {
        break missingId;
      }

      // Cast only after every child is found; a root that is not a ConstraintLayout throws
      // ClassCastException at this point.
      return new FragmentMineBinding((ConstraintLayout) rootView, aboutItem, btnVip,
          contentContainer, errorMessage, errorView, feedbackItem, loadingView, logoutButton,
          logoutCard, menuCard, newFeaturesItem, retryButton, serviceItem, tvExpireTime, tvUserName,
          userAvatar, userInfoCard);
    }
    // The message names the resource, for example "com.galvonor.ai.journey:id/btn_vip", not its
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used as the signal that the layout XML and this binding disagree
    // about which views exist.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the three child views of one notice card under a card root: an
 * indicator line, the notice text and a touch image. As in the main binding, inflate ends in bind,
 * which looks up each child once by ID and throws if any is missing, so holders can read the
 * fields directly.
 */
package com.ixletro.mcnotice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ixletro.mcnotice.R;

/**
 * The constructor is private, so objects come only from bind, and every field is non-null.
 */
public final class NoticeLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayoutCompat indicatorLine;

  @NonNull
  public final AppCompatTextView noticeText;

  @NonNull
  public final AppCompatImageView touchImageView;

  private NoticeLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayoutCompat indicatorLine, @NonNull AppCompatTextView noticeText,
      @NonNull AppCompatImageView touchImageView) {
    this.rootView = rootView;
    this.indicatorLine = indicatorLine;
    this.noticeText = noticeText;
    this.touchImageView = touchImageView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attach set to false gives the card layout params suited to that
    // parent without adding the card yet.
    View root = inflater.inflate(R.layout.notice_layout, parent, false);
    // The card is added here only when asked, so parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child view; on the first missing one, report its ID.
    int id;
    // Lookups run in field order and stop at the first null. If only touchImageView is missing, id
    // ends as R.id.touchImageView, and that name goes into the exception message.
    missingId: {
      id = R.id.indicatorLine;
      LinearLayoutCompat indicatorLine = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLine == null) {
        break missingId;
      }

      id = R.id.noticeText;
      AppCompatTextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.touchImageView;
      AppCompatImageView touchImageView = ViewBindings.findChildViewById(rootView, id);
      if (touchImageView == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException.
      return new NoticeLayoutBinding((MaterialCardView) rootView, indicatorLine, noticeText,
          touchImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

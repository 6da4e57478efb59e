/*
 * Holds typed references to the main screen's views under a scroll-view root: a text label, two
 * page buttons, a notice list, a progress indicator and a banner. Both inflate methods end in
 * bind, and bind can also take a root that is already inflated. bind looks up each child by ID
 * once, so callers read the public fields and never search the tree again, and it throws at once
 * if any child is absent.
 */
package com.ixletro.mcnotice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ixletro.mcnotice.R;
import com.startapp.sdk.ads.banner.Banner;

/**
 * The constructor is private, so instances come only from bind, and every field is non-null once
 * an object exists.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView loadingText;

  @NonNull
  public final MaterialButton nextPageBtn;

  @NonNull
  public final RecyclerView noticeRecyclerView;

  @NonNull
  public final MaterialButton previousPageBtn;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final Banner startAppBanner;

  private ActivityMainBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView loadingText, @NonNull MaterialButton nextPageBtn,
      @NonNull RecyclerView noticeRecyclerView, @NonNull MaterialButton previousPageBtn,
      @NonNull LinearProgressIndicator progress, @NonNull Banner startAppBanner) {
    this.rootView = rootView;
    this.loadingText = loadingText;
    this.nextPageBtn = nextPageBtn;
    this.noticeRecyclerView = noticeRecyclerView;
    this.previousPageBtn = previousPageBtn;
    this.progress = progress;
    this.startAppBanner = startAppBanner;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container, and the
    // view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attach set to false lets the inflater build layout params that suit
    // the parent but keeps the view unattached; attaching happens on the next lines.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null when attachToParent is true, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Look up each required child view; on the first missing one, report its ID.
    int id;
    // Any failed lookup jumps past the return to the error path, and id still holds the ID last
    // tried. If the progress indicator is missing, the first four lookups pass and id stays at
    // R.id.progress.
    missingId: {
      id = R.id.loadingText;
      AppCompatTextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.nextPageBtn;
      MaterialButton nextPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextPageBtn == null) {
        break missingId;
      }

      id = R.id.noticeRecyclerView;
      RecyclerView noticeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (noticeRecyclerView == null) {
        break missingId;
      }

      id = R.id.previousPageBtn;
      MaterialButton previousPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (previousPageBtn == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.startAppBanner;
      Banner startAppBanner = ViewBindings.findChildViewById(rootView, id);
      if (startAppBanner == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a NestedScrollView; any other root type throws
      // ClassCastException here.
      return new ActivityMainBinding((NestedScrollView) rootView, loadingText, nextPageBtn,
          noticeRecyclerView, previousPageBtn, progress, startAppBanner);
    }
    // getResourceName turns the integer ID into its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

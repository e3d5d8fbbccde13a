/*
 * Binds the web screen layout: a LinearLayout root holding an included toolbar. bind casts the
 * root, finds the toolbar child by ID and passes it to ToorbarMainBinding.bind, so a
 * WebActivityBinding is built only when the nested toolbar's own child views are all present too.
 */
package com.dorvolor.cas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvolor.cas.R;

public final class WebActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final ToorbarMainBinding toolbar;

  private WebActivityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mainView,
      @NonNull ToorbarMainBinding toolbar) {
    this.rootView = rootView;
    this.mainView = mainView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebActivityBinding bind(@NonNull View rootView) {
    // mainView is the root itself, so mainView and getRoot() return the same LinearLayout.
    LinearLayout mainView = (LinearLayout) rootView;

    int id = R.id.toolbar;
    View toolbar = ViewBindings.findChildViewById(rootView, id);
    // Checked here so a missing include is reported by its own ID before the nested bind is called
    // with a null view.
    if (toolbar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // A child missing inside the included toolbar throws from ToorbarMainBinding.bind with that
    // child's ID, not the toolbar's.
    ToorbarMainBinding binding_toolbar = ToorbarMainBinding.bind(toolbar);

    return new WebActivityBinding((LinearLayout) rootView, mainView, binding_toolbar);
  }
}

/*
 * Binds the toolbar layout, whose root is itself an AppCompat Toolbar, exposing six LinearLayout
 * containers and the title TextView as fields. bind resolves each child by ID in a fixed order and
 * stops at the first one absent, throwing a NullPointerException that names it. WebActivityBinding
 * calls this bind on its included toolbar view.
 */
package com.dorvolor.cas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvolor.cas.R;

public final class ToorbarMainBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final LinearLayout btAdd;

  @NonNull
  public final LinearLayout btMinus;

  @NonNull
  public final LinearLayout ivAddMinus;

  @NonNull
  public final LinearLayout ivBack;

  @NonNull
  public final LinearLayout ivFinish;

  @NonNull
  public final LinearLayout ivMore;

  /**
   * Same object as rootView: both hold the layout's root Toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private ToorbarMainBinding(@NonNull Toolbar rootView, @NonNull LinearLayout btAdd,
      @NonNull LinearLayout btMinus, @NonNull LinearLayout ivAddMinus, @NonNull LinearLayout ivBack,
      @NonNull LinearLayout ivFinish, @NonNull LinearLayout ivMore, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.btAdd = btAdd;
    this.btMinus = btMinus;
    this.ivAddMinus = ivAddMinus;
    this.ivBack = ivBack;
    this.ivFinish = ivFinish;
    this.ivMore = ivMore;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToorbarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToorbarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters; addView below does the attaching so
    // bind gets the Toolbar root rather than the parent.
    View root = inflater.inflate(R.layout.toorbar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToorbarMainBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the error path reports whichever lookup failed first;
    // e.g. if both iv_back and iv_more are absent, only iv_back is named.
    missingId: {
      id = R.id.bt_add;
      LinearLayout btAdd = ViewBindings.findChildViewById(rootView, id);
      if (btAdd == null) {
        break missingId;
      }

      id = R.id.bt_minus;
      LinearLayout btMinus = ViewBindings.findChildViewById(rootView, id);
      if (btMinus == null) {
        break missingId;
      }

      id = R.id.iv_add_minus;
      LinearLayout ivAddMinus = ViewBindings.findChildViewById(rootView, id);
      if (ivAddMinus == null) {
        break missingId;
      }

      id = R.id.iv_back;
      LinearLayout ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_finish;
      LinearLayout ivFinish = ViewBindings.findChildViewById(rootView, id);
      if (ivFinish == null) {
        break missingId;
      }

      id = R.id.iv_more;
      LinearLayout ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      // The toolbar is not looked up by ID because it is the root itself; a root of another type
      // throws ClassCastException here, before the title lookup runs.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so getRoot() and toolbar return the same
      // instance.
      return new ToorbarMainBinding((Toolbar) rootView, btAdd, btMinus, ivAddMinus, ivBack,
          ivFinish, ivMore, toolbar, toolbarTitle);
    }
    // Reached only through a break, using the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

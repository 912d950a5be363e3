/*
 * Connects DramaDetailActivity's six view fields to views in its layout and later disconnects
 * them. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any given root. Each lookup requires the id to exist with the named
 * type, and unbind nulls all six fields once.
 */
package com.dordario.drama;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.infra.ui.CircleImageView;
import com.dordario.voice.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DramaDetailActivity_ViewBinding implements Unbinder {
  private DramaDetailActivity target;

  public DramaDetailActivity_ViewBinding(DramaDetailActivity target) {
    // Using the decor view lets the lookups reach every view set as the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public DramaDetailActivity_ViewBinding(DramaDetailActivity target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'ivCover'", ImageView.class);
    target.civIcon = Utils.findRequiredViewAsType(source, R.id.drama_img, "field 'civIcon'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.drama_name, "field 'tvName'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.drama_count, "field 'tvCount'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.drama_recycler, "field 'recyclerView'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    DramaDetailActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.ivCover = null;
    target.civIcon = null;
    target.tvName = null;
    target.tvCount = null;
    target.recyclerView = null;
  }
}

/*
 * Connects TransferActivity to its layout: the constructor looks up each required view by id,
 * stores it in the activity's package-visible fields, and wraps the play, six mode and header-left
 * views in debouncing click listeners that call the matching activity methods. unbind reverses
 * this, clearing fields and listeners before letting the base binding clear its own, and can run
 * once per binding.
 */
package com.dordario.transfer;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordario.infra.ui.HeaderBaseActivity_ViewBinding;
import com.dordario.voice.R;

public class TransferActivity_ViewBinding extends HeaderBaseActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private TransferActivity target;

  /**
   * Views with listeners are kept here so unbind can detach them; the header-left view has no
   * activity field and is reachable only through headerLeftViewRef.
   */
  private View playViewRef;
  private View normalViewRef;
  private View luoliViewRef;
  private View dashuViewRef;
  private View jingsongViewRef;
  private View gaoguaiViewRef;
  private View konglingViewRef;
  private View headerLeftViewRef;

  @UiThread
  public TransferActivity_ViewBinding(TransferActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferActivity_ViewBinding(final TransferActivity target, View source) {
    // The base binding runs first, with the same target and root view.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent from source, so a layout missing any of these views fails here rather than later.
    target.mSeekbarPlay = Utils.findRequiredViewAsType(source, R.id.seekbar_play, "field 'mSeekbarPlay'", SeekBar.class);
    target.mTvCurrTime = Utils.findRequiredViewAsType(source, R.id.tv_curr_time, "field 'mTvCurrTime'", TextView.class);
    target.mTvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTvTotalTime'", TextView.class);
    target.mChromTimer = Utils.findRequiredViewAsType(source, R.id.v_digit_timer, "field 'mChromTimer'", TextView.class);
    // Clickable views are found once and then cast, so the same instance becomes both the
    // activity's field and the owner of the listener.
    view = Utils.findRequiredView(source, R.id.img_play, "field 'mImgPlay' and method 'onClickPlay'");
    target.mImgPlay = Utils.castView(view, R.id.img_play, "field 'mImgPlay'", ImageView.class);
    playViewRef = view;
    // DebouncingOnClickListener ignores clicks that arrive in rapid succession, so a double tap
    // runs onClickPlay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_normal, "field 'imgNormal' and method 'onClickNormal'");
    target.imgNormal = Utils.castView(view, R.id.img_normal, "field 'imgNormal'", ImageView.class);
    normalViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNormal();
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_luoli, "field 'imgLuoli' and method 'onClickLuoli'");
    target.imgLuoli = Utils.castView(view, R.id.img_luoli, "field 'imgLuoli'", ImageView.class);
    luoliViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLuoli();
      }
    });
    target.tvLuoli = Utils.findRequiredViewAsType(source, R.id.tv_luoli, "field 'tvLuoli'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_dashu, "field 'imgDashu' and method 'onClickDashu'");
    target.imgDashu = Utils.castView(view, R.id.img_dashu, "field 'imgDashu'", ImageView.class);
    dashuViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDashu();
      }
    });
    target.tvDashu = Utils.findRequiredViewAsType(source, R.id.tv_dashu, "field 'tvDashu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_jingsong, "field 'imgJingsong' and method 'onClickJingsong'");
    target.imgJingsong = Utils.castView(view, R.id.img_jingsong, "field 'imgJingsong'", ImageView.class);
    jingsongViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickJingsong();
      }
    });
    target.tvJingsong = Utils.findRequiredViewAsType(source, R.id.tv_jingsong, "field 'tvJingsong'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_gaoguai, "field 'imgGaoguai' and method 'onClickGaoguai'");
    target.imgGaoguai = Utils.castView(view, R.id.img_gaoguai, "field 'imgGaoguai'", ImageView.class);
    gaoguaiViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGaoguai();
      }
    });
    target.tvGaoguai = Utils.findRequiredViewAsType(source, R.id.tv_gaoguai, "field 'tvGaoguai'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_kongling, "field 'imgKongling' and method 'onClickKongling'");
    target.imgKongling = Utils.castView(view, R.id.img_kongling, "field 'imgKongling'", ImageView.class);
    konglingViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickKongling();
      }
    });
    target.tvKongling = Utils.findRequiredViewAsType(source, R.id.tv_kongling, "field 'tvKongling'", TextView.class);
    // Only a listener is attached here; TransferActivity's onHeaderLeftClick logs and then defers
    // to its base class.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'onHeaderLeftClick'");
    headerLeftViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderLeftClick();
      }
    });
  }

  @Override
  public void unbind() {
    TransferActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.mSeekbarPlay = null;
    target.mTvCurrTime = null;
    target.mTvTotalTime = null;
    target.mChromTimer = null;
    target.mImgPlay = null;
    target.imgNormal = null;
    target.tvNormal = null;
    target.imgLuoli = null;
    target.tvLuoli = null;
    target.imgDashu = null;
    target.tvDashu = null;
    target.imgJingsong = null;
    target.tvJingsong = null;
    target.imgGaoguai = null;
    target.tvGaoguai = null;
    target.imgKongling = null;
    target.tvKongling = null;

    // Removing each listener breaks the view's hold on the anonymous listener and, through it, on
    // target.
    playViewRef.setOnClickListener(null);
    playViewRef = null;
    normalViewRef.setOnClickListener(null);
    normalViewRef = null;
    luoliViewRef.setOnClickListener(null);
    luoliViewRef = null;
    dashuViewRef.setOnClickListener(null);
    dashuViewRef = null;
    jingsongViewRef.setOnClickListener(null);
    jingsongViewRef = null;
    gaoguaiViewRef.setOnClickListener(null);
    gaoguaiViewRef = null;
    konglingViewRef.setOnClickListener(null);
    konglingViewRef = null;
    headerLeftViewRef.setOnClickListener(null);
    headerLeftViewRef = null;

    // The base binding clears its part last, after every field of this class is released.
    super.unbind();
  }
}

/*
 * Fills and clears the six view fields of ChangeEnvVoiceFragment. The constructor looks up each id
 * under the given root view and assigns the result to the matching field. unbind nulls those
 * fields again. One binding serves one fragment instance, and unbind may run only once.
 */
package com.dordario.ChangeVoice;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ChangeEnvVoiceFragment_ViewBinding implements Unbinder {
  private ChangeEnvVoiceFragment target;

  @UiThread
  public ChangeEnvVoiceFragment_ViewBinding(ChangeEnvVoiceFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", SwipeRecyclerView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.tvVoiceValue = Utils.findRequiredViewAsType(source, R.id.voice_value, "field 'tvVoiceValue'", TextView.class);
    target.seekVoice = Utils.findRequiredViewAsType(source, R.id.seek_voice, "field 'seekVoice'", SeekBar.class);
    target.tvEnvValue = Utils.findRequiredViewAsType(source, R.id.env_value, "field 'tvEnvValue'", TextView.class);
    target.seekEnv = Utils.findRequiredViewAsType(source, R.id.seek_env, "field 'seekEnv'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeEnvVoiceFragment target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipe = null;
    target.tvVoiceValue = null;
    target.seekVoice = null;
    target.tvEnvValue = null;
    target.seekEnv = null;
  }
}

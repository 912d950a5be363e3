/*
 * Binds the activity's list view and empty-tip view fields to their views by id, after the base
 * binding has handled its own views, and clears both fields again on unbind.
 */
package com.dordario.history;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dordario.infra.ui.HeaderBaseActivity_ViewBinding;
import com.dordario.voice.R;

public class HistoryActivity_ViewBinding extends HeaderBaseActivity_ViewBinding {
    private HistoryActivity target;

    @UiThread
    public HistoryActivity_ViewBinding(HistoryActivity target) {
        // Looks the views up in the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
        super(target, source);

        this.target = target;

        // Required lookups: a missing view makes binding fail rather than leave the field null.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvNoVoice = Utils.findRequiredViewAsType(source, R.id.tv_no_voice_tip, "field 'mTvNoVoice'", TextView.class);
    }

    @Override
    public void unbind() {
        HistoryActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTvNoVoice = null;

        super.unbind();
    }
}

/*
 * Connects the title bar's left and right views to the activity's header click handlers. The
 * constructor finds each view in source, keeps a reference to it and installs a listener that
 * calls the target. unbind may run once: it drops the target and detaches both listeners.
 */
package com.dordario.infra.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordario.voice.R;

/**
 * Wires the title bar's left and right views to onHeaderLeftClick and onHeaderRightClick.
 * HeaderBaseActivity always puts the bar in the window, so both views are found.
 */
public class HeaderBaseActivity_ViewBinding implements Unbinder {
    private HeaderBaseActivity target;

    /**
     * Kept only so unbind can remove the listeners it installed.
     */
    private View headerLeftViewRef;
    private View headerRightViewRef;

    @UiThread
    public HeaderBaseActivity_ViewBinding(final HeaderBaseActivity target, View source) {
        this.target = target;

        View view;
        // A missing view fails here, with the description string naming the handler that needed
        // it.
        view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'onHeaderLeftClick'");
        headerLeftViewRef = view;
        // A debouncing listener, so a quick double tap finishes the screen once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeaderLeftClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_header_right, "method 'onHeaderRightClick'");
        headerRightViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeaderRightClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Unbinding twice throws, like every generated binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners releases the anonymous classes that still capture the activity.
        headerLeftViewRef.setOnClickListener(null);
        headerLeftViewRef = null;
        headerRightViewRef.setOnClickListener(null);
        headerRightViewRef = null;
    }
}

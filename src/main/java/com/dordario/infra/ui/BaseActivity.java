package com.dordario.infra.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.dordario.infra.util.WeakHandler;

/**
 * Base of the app's screens: shows the layout from getLayout, binds the ButterKnife fields, and
 * gives each screen a handler whose messages reach handleMessage.
 */
public abstract class BaseActivity extends AppCompatActivity implements Handler.Callback {
    /**
     * The class's simple name by default; some screens assign their own.
     */
    public String TAG = getClass().getSimpleName();
    protected WeakHandler handler = new WeakHandler(this);

    protected abstract int getLayout();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // The @BindView fields are set before a subclass's onCreate goes on.
        ButterKnife.bind(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}

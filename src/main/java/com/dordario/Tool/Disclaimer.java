/*
 * Shows a scrollable notice in a dialog that stays open on outside taps, with confirm and cancel
 * buttons. onCreate inflates the layout, finds the three views and then attaches the click
 * handlers. Each button only forwards to its listener, so both listeners must be set before the
 * dialog is shown, and closing the dialog is left to them.
 */
package com.dordario.Tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.dordario.voice.R;

public class Disclaimer extends Dialog {

  private Button cancel;
  private Button determine;
  private TextView textView;

  private determineOnClickListener determineOnClickListener;
  private backOnClickListener backOnClickListener;

  public Disclaimer(Context context) {
    super(context);
  }

  public void setDetermineOnClickListener(determineOnClickListener determineOnClickListener){
    this.determineOnClickListener = determineOnClickListener;
  }

  public void setBackOnClickListener(backOnClickListener backOnClickListener){
    this.backOnClickListener = backOnClickListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.disclaimer_dialog);
    setCanceledOnTouchOutside(false);
    cancel = findViewById(R.id.dis_cancel);
    determine = findViewById(R.id.dis_ok);
    textView = findViewById(R.id.dis_text);
    // Lets the text view scroll its own content when the notice is longer than its box.
    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    initEvent();
  }

  private void initEvent(){

    determine.setOnClickListener(v->{
        determineOnClickListener.onDetermineClick();
    });

    cancel.setOnClickListener(v->{
      backOnClickListener.onBackClick();
    });
  }

  public interface determineOnClickListener{
    void onDetermineClick();
  }

  public interface backOnClickListener{
    void onBackClick();
  }

}

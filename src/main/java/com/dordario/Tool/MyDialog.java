/*
 * Builds a confirm dialog from the signout_dialog layout with a title, either a text message or a
 * text input, and two buttons. The public setters store values and return the dialog for chaining.
 * onCreate, which runs when the dialog is first shown, copies those values into the views once, so
 * the setters must be called before show(). After that the optional onCreate Runnable runs. Button
 * clicks only forward to the listeners, and the dialog does not dismiss itself.
 */
package com.dordario.Tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordario.voice.R;

public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }

    //btn事件接口
    public interface determineOnClickListener {
        void onDetermineClick();
    }
    public interface backOnClickListener{
        void onBackClick();
    }

    /**
     * Runs at the end of onCreate, after the views are filled, so it can adjust them further.
     */
    private Runnable onCreate;
    //各个参数
    private  TextView title;
    private TextView content;
    private EditText editText;
    private TextView determine;
    private String determineText = "确定";
    private TextView cancel;
    private String cancelText = "取消";
    private  String titleText;
    private  String contentText;
    //事件监听
    private determineOnClickListener determineOnClickListener;
    private backOnClickListener backOnClickListener;
    //hint
    private String hint = "给语音取个名字吧，方便查找哟";
    /**
     * Read only in onCreate, where it removes the cancel button from the layout.
     */
    boolean isCancelHide=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signout_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside touches never close the dialog; back still does unless setBackDisable was
        // called.
        setCanceledOnTouchOutside(false);

        title = findViewById(R.id.dialog_title);
        content = findViewById(R.id.dialog_content);
        editText = findViewById(R.id.dialog_editText);
        cancel = findViewById(R.id.dialog_cancel);
        determine = findViewById(R.id.dialog_determine);

        // The views must be found before these calls, since each private setter writes to a view.
        initEvent();
        setTitle();
        setDetermine();
        setHint();
        setCancel();
        setContent();

        if (onCreate != null)
            onCreate.run();
    }
    public MyDialog setDetermineOnClickListener(determineOnClickListener listener){
        determineOnClickListener = listener;
        return this;
    }
    public MyDialog setBackOnClickListener(backOnClickListener listener){
        backOnClickListener = listener;
        return this;
    }

    private MyDialog setTitle() {
        title.setText(titleText);
        return this;
    }

    private MyDialog setDetermine() {
        determine.setText(determineText);
        return this;
    }

    private MyDialog setCancel() {
        cancel.setVisibility(isCancelHide?View.GONE:View.VISIBLE);
        cancel.setText(cancelText);
        return this;
    }

    /**
     * No content text means input mode: the message is hidden and the EditText is shown with the
     * hint. Any content text, even empty, switches to message mode.
     */
    private MyDialog setContent() {
        if (contentText == null){
            content.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.setText(contentText);
        }
        return this;
    }

    private MyDialog setHint() {
        editText.setHint(hint);
        return this;
    }


    /**
     * Returns the trimmed input in input mode and null in message mode. editText is set only once
     * onCreate has run, so call this from a click listener or later.
     */
    public String getEdit() {
        if (editText.getVisibility() == View.VISIBLE)
            return editText.getText().toString().trim();
        else
            return null;
    }



    /**
     * The listeners are read at click time, so setting them after show() still works, unlike the
     * text setters.
     */
    private void initEvent() {
        //设置按钮点击事件
        determine.setOnClickListener(v -> {
            if (determineOnClickListener != null) {
                determineOnClickListener.onDetermineClick();
            }
        });
        cancel.setOnClickListener(v -> {
            if (backOnClickListener != null) {
                backOnClickListener.onBackClick();
            }
        });
    }

    public MyDialog setTitleText(String title) {
        this.titleText = title;
        return this;
    }
    public MyDialog setContentText(String content) {
        this.contentText = content;
        return this;
    }
    public MyDialog setDetermineText(String determineText){
        this.determineText=determineText;
        return this;
    }
    public MyDialog setCancelText(String cancelText){
        this.cancelText=cancelText;
        return this;
    }

    public MyDialog setHint(String hint){
        this.hint=hint;
        return this;
    }

    public MyDialog hideCancelButton(){
        isCancelHide=true;
        return this;
    }


    /**
     * Blocks back-key cancel; with hideCancelButton, only the determine listener is left to
     * dismiss the dialog.
     */
    public MyDialog setBackDisable(){
        setCancelable(false);
        return this;
    }




    public void setOnCreate(Runnable onCreate) {
        this.onCreate = onCreate;
    }
}

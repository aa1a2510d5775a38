/*
 * Two-button confirmation dialog built from a layout. The constructor sets a transparent window
 * background, inflates the content and binds the title, message and button views, so the setters
 * work before show(). Both buttons send their clicks to the listener given through
 * setOnButtonClickListener, and then the dialog dismisses itself.
 */
package com.tortenex.gamemaster.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortenex.gamemaster.R;

public class CustomDialog extends Dialog implements View.OnClickListener{

    private TextView titleView;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    private DialogInterface.OnClickListener listener;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        // Clears the window background so only the layout's own background shows.
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.color.transparent));
        setContentView(R.layout.custom_dialog_layout);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        messageView = (TextView) findViewById(R.id.tv_dialog_message);
        okButton = (Button) findViewById(R.id.btn_dialog_ok);
        cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence) rather than overriding it; a
     * CharSequence argument still goes to the platform method and never reaches titleView.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOkText(String okText) {
        okButton.setText(okText);
    }

    public void setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click returns here, so neither button closes the dialog.
        if (listener == null) {
            return;
        }
        // the ok button reports BUTTON_NEGATIVE, any other button BUTTON_NEUTRAL
        int whichBtn = DialogInterface.BUTTON_NEUTRAL;
        switch (v.getId()) {
            case R.id.btn_dialog_ok:
                whichBtn = DialogInterface.BUTTON_NEGATIVE;
                break;
            default:
                break;
        }
        // The listener runs before dismiss().
        listener.onClick(this, whichBtn);
        dismiss();
    }
}

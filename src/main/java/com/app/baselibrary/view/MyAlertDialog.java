/*
 * Wraps a title-less Dialog built from one layout in a fluent API. builder() must run first,
 * because it inflates the view and creates the dialog that every setter and show() use. Each
 * setter fills in one part and makes it visible. All buttons go through one helper that runs the
 * listener and then dismisses the dialog. show() turns on the divider only when both buttons are
 * in use, then sizes the window.
 */
package com.app.baselibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.app.baselibrary.R;

/**
 * A confirm dialog: new MyAlertDialog(context).builder().setTitle(..).setMsg(..).setEditText(..)
 * .setNegativeButton(..).setPositiveButton(..).show(). Parts not set stay hidden. A button runs
 * its listener (if any), then closes the dialog.
 */
public class MyAlertDialog {

    /** Receives the text typed into the edit field when the edit-text button is pressed. */
    public interface OnSuccessClikListener {
        void OnSuccess(String msg);
    }

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private EditText editText;
    private TextView btnNegative;
    private TextView btnPositive;
    private View line;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        // Any setter called before this fails, because the view fields are still null.
        View view = LayoutInflater.from(context).inflate(R.layout.view_my_alert_dialog, null);
        txtTitle = view.findViewById(R.id.alert_title);
        txtMsg = view.findViewById(R.id.alert_msg);
        editText = view.findViewById(R.id.alert_edit);
        btnNegative = view.findViewById(R.id.alert_negative);
        btnPositive = view.findViewById(R.id.alert_positive);
        line = view.findViewById(R.id.alert_line);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    /** Shows the edit field with this text as its hint. */
    public MyAlertDialog setEditText(String hint) {
        editText.setHint(hint);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        return button(btnNegative, text, listener);
    }

    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        return button(btnPositive, text, listener);
    }

    /** The positive button of a dialog with an edit field: hands the typed text to listener. */
    public MyAlertDialog setEditTextButton(String text, final OnSuccessClikListener listener) {
        // The text is read at click time, so the listener gets what the user typed. This sets the
        // positive button, so calling setPositiveButton as well replaces whichever listener was
        // set first.
        return button(btnPositive, text, listener == null ? null : v -> listener.OnSuccess(editText.getText().toString()));
    }

    private MyAlertDialog button(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Dismissal runs after the listener returns, so the listener can still read the edit field
        // while the dialog is open.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        return this;
    }

    public void show() {
        // The divider is made visible only when both buttons are visible.
        if (btnNegative.getVisibility() == View.VISIBLE && btnPositive.getVisibility() == View.VISIBLE) {
            line.setVisibility(View.VISIBLE);
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // For example, a 1080px-wide screen gives an 864px-wide dialog, and the height follows
            // the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

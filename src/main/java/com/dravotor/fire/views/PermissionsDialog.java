/*
 * A title-less dialog with a title, message, image and two buttons, built from dialog_permissions
 * and set up through chained setters before it is shown. Each button only forwards its click to
 * the listener. The dialog never closes itself, so the listener has to dismiss it.
 */
package com.dravotor.fire.views;

import ak.fire.pp.stickman.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class PermissionsDialog extends Dialog {
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    private final TextView mTitle;
    private final TextView mMessage;
    private final ImageView mImage;
    private final Button mNegative;
    private OnClickBottomListener mListener;

    public PermissionsDialog(Context context) {
        super(context);
        // This must come before setContentView, because a window feature can no longer be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permissions);
        // The views are looked up once here, so the setters already work before show().
        mTitle = findViewById(R.id.permissions_title);
        mMessage = findViewById(R.id.permissions_message);
        mImage = findViewById(R.id.permissions_image);
        mNegative = findViewById(R.id.permissions_negative);
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onNegtiveClick();
                }
            }
        });
        findViewById(R.id.permissions_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPositiveClick();
                }
            }
        });
    }

    public PermissionsDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public PermissionsDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public PermissionsDialog setImageResId(int resId) {
        mImage.setImageResource(resId);
        return this;
    }

    // a single button: the negative one is hidden
    public PermissionsDialog setSingle(boolean single) {
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
        mNegative.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public PermissionsDialog setOnClickBottomListener(OnClickBottomListener listener) {
        mListener = listener;
        return this;
    }
}

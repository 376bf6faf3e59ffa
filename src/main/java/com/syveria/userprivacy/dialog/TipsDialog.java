/*
 * Builds a dialog with a title, a body made of plain text and two link pieces, and two buttons,
 * all configured through chained setters that return the same dialog. The constructor loads the
 * layout and sends both button clicks to onClick. onClick calls whichever listener the caller
 * stored for that button and then dismisses the dialog. Setters only store text and listeners, so
 * their call order does not matter.
 */
package com.syveria.userprivacy.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.widget.dialog.BaseDialog;
import com.syveria.userprivacy.R2;

public class TipsDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public TipsDialog(Context context) {
        super(context);
        setContentView(R2.layout.dialog_tips);
        titleView=findViewById(R2.id.title);
        contentView=findViewById(R2.id.content);
        okButton=findViewById(R2.id.ok_btn);
        cancelButton=findViewById(R2.id.cancel_btn);
        // Both buttons share this dialog as their click handler. The per-button behavior comes
        // from confirmListener and cancelListener, which are set later.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public TipsDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public TipsDialog setContent(String startContent, SpannableString linkContent1, String middleContent
            , SpannableString linkContent2, String endContent) {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(startContent);
        contentView.append(linkContent1);
        contentView.append(middleContent);
        contentView.append(linkContent2);
        contentView.append(endContent);
        // Without this movement method, the clickable spans inside the link pieces would be drawn
        // but would not react to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public TipsDialog setOkButton(String okValue, View.OnClickListener listener) {
        okButton.setText(okValue);
        confirmListener = listener;
        return this;
    }

    public TipsDialog setCancelButton(String cancelValue, View.OnClickListener listener) {
        cancelButton.setText(cancelValue);
        cancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R2.id.ok_btn && confirmListener != null) {
            confirmListener.onClick(v);
        } else if (v.getId() == R2.id.cancel_btn && cancelListener != null) {
            cancelListener.onClick(v);
        }
        // Runs for either button even when no listener was set, and only after that button's
        // listener returns.
        dismiss();
    }
}

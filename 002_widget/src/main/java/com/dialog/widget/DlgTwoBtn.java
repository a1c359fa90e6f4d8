/*
 * Two-button row inflated from a layout that must contain the cancel and confirm text views; it
 * finds both by id once inflation ends, then forwards text, color and click-listener settings to
 * whichever button each setter names.
 */
package com.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.splits.installer.R;

public class DlgTwoBtn extends LinearLayout{

    private TextView cancelButton;
    private TextView sureButton;

    public DlgTwoBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation completes, so every setter below must run after this
        // point or it dereferences null.
        cancelButton = findViewById(R.id.dlg_two_btn_cancel);
        sureButton = findViewById(R.id.dlg_two_btn_sure);
    }

    public void setCancelText(CharSequence text){
        cancelButton.setText(text);
    }
    public void setSureText(CharSequence text){
        sureButton.setText(text);
    }
    /**
     * Takes a packed color value, not a color resource id.
     */
    public void setCancelColor(int textColor){
        cancelButton.setTextColor(textColor);
    }
    public void setSureColor(int textColor){
        sureButton.setTextColor(textColor);
    }

    public void setCancelClick(OnClickListener listener){
        cancelButton.setOnClickListener(listener);
    }

    public void setSureClick(OnClickListener listener){
        sureButton.setOnClickListener(listener);
    }
}

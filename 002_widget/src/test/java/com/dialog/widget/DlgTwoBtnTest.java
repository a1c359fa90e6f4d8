/*
 * Inflates the dlg_two_btn layout, whose root must be a DlgTwoBtn or the cast throws, and sets
 * texts, colour and click listeners through the view's setters. It then checks that the cancel and
 * sure TextViews show them and that clicks reach the listeners in the order performed.
 */
package com.dialog.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;


import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnTest {

    @Test
    public void inflatedDialogSetsTextsColoursAndClicks() {
        DlgTwoBtn dlg = (DlgTwoBtn) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dlg_two_btn, null);
        List<String> clicks = new ArrayList<>();
        dlg.setCancelText("Later");
        dlg.setSureText("Buy");
        dlg.setSureColor(Color.YELLOW);
        dlg.setCancelClick(v -> clicks.add("cancel"));
        dlg.setSureClick(v -> clicks.add("sure"));

        TextView cancel = dlg.findViewById(R.id.dlg_two_btn_cancel);
        TextView sure = dlg.findViewById(R.id.dlg_two_btn_sure);
        assertEquals("Later", cancel.getText().toString());
        assertEquals("Buy", sure.getText().toString());
        assertEquals(Color.YELLOW, sure.getCurrentTextColor());
        sure.performClick();
        cancel.performClick();
        // The list keeps order, so sure must have fired before cancel, as clicked.
        assertEquals(List.of("sure", "cancel"), clicks);
    }
}

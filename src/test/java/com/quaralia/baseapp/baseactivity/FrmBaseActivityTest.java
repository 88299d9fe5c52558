package com.quaralia.baseapp.baseactivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class FrmBaseActivityTest {

    public static class Page extends FrmBaseActivity {
        int rightIndex = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentLayout(android.R.layout.simple_list_item_1);
            setNbTitle("Contacts");
        }

        @Override
        public void onNbRight(View v, int index) {
            rightIndex = index;
        }
    }

    private Page page = Robolectric.buildActivity(Page.class).setup().get();

    @Test
    public void showsTitleAndContentInsideTheFrame() {
        assertEquals("Contacts", page.getNbViewHolder().tvTitle.getText().toString());
        View content = page.findViewById(android.R.id.text1);
        assertSame(page.findViewById(R.id.baseContent), content.getParent());
        assertSame(page.getNbBar().getView(), ((android.view.ViewGroup) page.findViewById(R.id.root_layout)).getChildAt(0));
    }

    @Test
    public void rightTextClickReachesThePage() {
        TextView right = page.getNbViewHolder().tvRight[1];
        right.performClick();
        assertEquals(1, page.rightIndex);
    }

    @Test
    public void loadingDialogShowsTextOrDefaultAndHides() {
        page.showLoading("Saving");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saving", shadowOf((ProgressDialog) dialog).getMessage().toString());

        page.showLoading();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(page.getString(R.string.loading), shadowOf((ProgressDialog) dialog).getMessage().toString());

        page.hideLoading();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastShowsMessage() {
        page.toast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}

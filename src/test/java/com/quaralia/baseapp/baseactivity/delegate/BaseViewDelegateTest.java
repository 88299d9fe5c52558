/*
 * Opens a bare FrmBaseActivity with a pageStyle and a pageTitle extra and checks what its page
 * control puts into root_layout. Style 1 puts a DefaultTitleBar first and shows the title, style 2
 * a SearchTitleBar that uses the title as the search field's hint, and style 3 no title bar,
 * leaving baseContent first. The status layer sits last in the root; showing an error hides the
 * content and shows the status item, hiding it reverses this, and a replacement layer takes the
 * old one's place.
 */
package com.quaralia.baseapp.baseactivity.delegate;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class BaseViewDelegateTest {

    /**
     * Every page gets the same title, Search, so the style alone decides where that text ends up.
     */
    private FrmBaseActivity open(int pageStyle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrmBaseActivity.class);
        intent.putExtra("pageStyle", pageStyle);
        intent.putExtra("pageTitle", "Search");
        return Robolectric.buildActivity(FrmBaseActivity.class, intent).setup().get();
    }

    private View firstChild(FrmBaseActivity page) {
        // The first child of root_layout is where the title bar goes, or the content when there is
        // none.
        return ((ViewGroup) page.findViewById(R.id.root_layout)).getChildAt(0);
    }

    @Test
    public void styleOneUsesDefaultTitleBar() {
        FrmBaseActivity page = open(1);
        assertTrue(page.pageControl.getTitleBar() instanceof DefaultTitleBar);
        assertSame(page.pageControl.getTitleBar().getView(), firstChild(page));
        assertEquals("Search", page.getNbViewHolder().tvTitle.getText().toString());
    }

    @Test
    public void styleTwoUsesSearchTitleBar() {
        FrmBaseActivity page = open(2);
        assertTrue(page.pageControl.getTitleBar() instanceof SearchTitleBar);
        assertSame(page.pageControl.getTitleBar().getView(), firstChild(page));
        assertEquals("Search", ((SearchTitleBar) page.pageControl.getTitleBar()).editText.getHint().toString());
    }

    @Test
    public void otherStyleHasNoTitleBar() {
        FrmBaseActivity page = open(3);
        assertNull(page.pageControl.getTitleBar());
        assertSame(page.findViewById(R.id.baseContent), firstChild(page));
    }

    @Test
    public void statusLayerSwapsWithContent() {
        FrmBaseActivity page = open(1);
        StatusPage status = (StatusPage) page.pageControl.getStatusView();
        ViewGroup root = (ViewGroup) page.findViewById(R.id.root_layout);
        // The status layer must be the root's last child, at index childCount - 1.
        assertSame(status.getView(), root.getChildAt(root.getChildCount() - 1));

        // Error code 1 must select the status_server_error text.
        status.showError(1);
        assertEquals(View.GONE, page.pageControl.getContentView().getVisibility());
        assertEquals(View.VISIBLE, status.statusItem.getVisibility());
        assertEquals(page.getString(R.string.status_server_error), status.statusText.getText().toString());

        status.hideError();
        assertEquals(View.VISIBLE, page.pageControl.getContentView().getVisibility());
        assertEquals(View.GONE, status.statusItem.getVisibility());

        // a layer set in its place takes its place in the page
        StatusPage other = new StatusPage(page.pageControl);
        // The new layer's view must end up last in root_layout and the old one's view must be gone
        // from it, which indexOfChild returning -1 shows.
        page.pageControl.setStatusView(other);
        assertSame(other.getView(), root.getChildAt(root.getChildCount() - 1));
        assertEquals(-1, root.indexOfChild(status.getView()));
    }
}

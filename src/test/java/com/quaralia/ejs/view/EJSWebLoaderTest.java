package com.quaralia.ejs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quaralia.app.AppStart;
import com.quaralia.app.project.view.JDWebViewActivity;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;
import com.quaralia.workplatform.view.SettingsScreens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * A module's web page from the Module tab: its own title bar, a second page's close button, and
 * the error notice of a page that fails to load; a page's location request, local pages and images; a file input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class, shadows = EJSWebLoaderTest.Loads.class)
public class EJSWebLoaderTest {

    /** The host's web view keeps only the last URL loaded; this keeps them all. */
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        /**
         * Every URL loaded, in order.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // The super call keeps getLastLoadedUrl working.
            super.loadUrl(url);
        }
    }

    /** The page names itself: its page style's bar shows that title, and no search bar shows. */
    private static void ownTitleBar(BridgePage page, String title) {
        // Reports the title as the web view does when a page names itself.
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, title);
        assertEquals(title, page.activity.pageFragment.getPageControl().getTitleBar().getViewHolder().tvTitle.getText().toString());
        // This page style shows no search bar, so its box isn't found.
        assertNull(page.activity.findViewById(R.id.nb_search_input));
    }

    @Test
    public void aModuleAndTheJdPageShowTheirOwnTitleBar() throws Exception {
        BridgePage page = BridgePage.module("协同办公");
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("/pages/oa.html"));
        ownTitleBar(page, "协同办公");

        Intent jd = page.openLocal(JDWebViewActivity.class.getName(),
                new JSONObject().put("pageUrl", page.activity.bean.pageUrl.replaceAll("oa\\.html.*", "shop.html")));
        BridgePage jdPage = BridgePage.open(JDWebViewActivity.class, jd);
        assertTrue(shadowOf(jdPage.webView).getLastLoadedUrl().endsWith("/pages/shop.html"));
        ownTitleBar(jdPage, "采购商城");
    }

    @Test
    public void aSecondPageShowsTheCloseButtonWhichClosesThePage() throws Exception {
        BridgePage page = BridgePage.module("协同办公");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // A second page started in the same web view, after the first, is what shows the close
        // button.
        client.onPageStarted(page.webView, page.activity.bean.pageUrl, null);
        client.onPageStarted(page.webView, page.activity.bean.pageUrl.replace("oa.html", "oa_search.html"), null);

        ImageView close = page.activity.pageFragment.getPageControl().getTitleBar().getViewHolder().closeButton;
        assertTrue(close.isShown());
        // Close finishes the whole activity; it does not go back a page.
        close.performClick();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void aPageThatFailsToLoadHearsOfTheErrorBeforeItIsBlanked() throws Exception {
        BridgePage page = BridgePage.module("协同办公");
        // The error code reaches the page as the string "-2".
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "net::ERR_CONNECTION_REFUSED",
                page.activity.bean.pageUrl);

        List<String> urls = ((Loads) Shadow.extract(page.webView)).urls;
        // The page is blanked last; the error call comes just before it, so the page's script
        // still hears it.
        assertEquals("about:blank", urls.get(urls.size() - 1));
        assertTrue(urls.get(urls.size() - 2), urls.get(urls.size() - 2).startsWith("javascript:JSBridge.onNativeError({\"code\":\"-2\""));
    }

    /** A page asks for the device location: the user is asked first. */
    @Test
    public void aPageGetsTheLocationOnlyAsTheUserAnswers() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");
        List<Boolean> answers = new ArrayList<>();
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://maps.example",
                (origin, allow, retain) -> answers.add(allow));
        // No answer is given until the user answers the dialog.
        assertTrue(answers.isEmpty());
        // The dialog's cancel button.
        SettingsScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        // Exactly one answer, and it refuses.
        assertEquals("[false]", answers.toString());
    }

    /** A page from the app's own files (a URL without a host) names itself too. */
    @Test
    public void aLocalPageShowsItsTitle() throws Exception {
        ownTitleBar(BridgePage.open("file:///android_asset/help.html"), "帮助");
    }

    /** A local image that fails to load ends its response: the web view's read doesn't wait forever. */
    @Test
    public void aLocalImageThatFailsEndsItsResponse() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");
        InputStream data = shadowOf(page.webView).getWebViewClient()
                .shouldInterceptRequest(page.webView, "http://localhost/file/no/such.png").getData();
        // The read runs on a daemon thread, so a read that never ends holds neither the test nor
        // the JVM.
        FutureTask<Integer> read = new FutureTask<>(data::read);
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        // Runs the app for at most 50 × 100 ms = 5 s while the read waits.
        for (int i = 0; i < 50 && !read.isDone(); i++) {
            AppStart.pump(100);
        }
        // -1 is the end of the stream: the response ended with no data.
        assertEquals(-1, (int) read.get(1, TimeUnit.SECONDS));
    }

    /** A file input for videos offers its one choice; tapped, it answers the page (with nothing), so the input works again. */
    @Test
    public void aFileInputOfAnotherTypeIsAnsweredWhenItsChoiceIsTapped() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");
        List<Object> answers = new ArrayList<>();
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        SettingsScreens.findText(shadowOf(page.activity.getApplication()).getLatestPopupWindow().getContentView(), "video").performClick();
        // Exactly one answer, null: the callback is answered, so the page can open the input
        // again.
        assertEquals(Collections.singletonList(null), answers);
    }
}

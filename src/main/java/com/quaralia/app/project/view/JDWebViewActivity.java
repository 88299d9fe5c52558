/*
 * Web loader activity that takes its page bean from saved state or from a "pageUrl" intent extra,
 * and closes with an error toast when neither gives one. It turns on pinch zoom each time it
 * resumes.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;

import com.quaralia.app.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;

public class JDWebViewActivity extends EJSWebLoader
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void loadBean(Bundle bundle) {
        // Saved state is checked before the intent, so a recreated activity reopens the saved bean
        // instead of rebuilding it from the URL.
        if (bundle != null && bundle.containsKey("bean")) {
            bean = (EJSBean) bundle.getSerializable("bean");
        }
        else if (getIntent().hasExtra("pageUrl")) {
            String url = getIntent().getStringExtra("pageUrl");
            bean = new EJSBean(url);
        }
        if (bean == null) {
            toast(getString(R.string.status_data_error));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zoom is set again on every resume, not once at creation; pageFragment must already exist
        // by then.
        pageFragment.getWebView().getSettings().setSupportZoom(true);
        pageFragment.getWebView().getSettings().setBuiltInZoomControls(true);
    }
}

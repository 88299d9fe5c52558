/*
 * onCreate hides the activity's own title bar and resolves the bean through loadBean. If no bean
 * is found it stops early, since loadBean has already called finish. On a first start it creates
 * the fragment with the bean, the page style and the pageStartVioce extra. After recreation it
 * reuses the fragment the FragmentManager restored. onSaveInstanceState writes the bean back so
 * that loadBean finds it the next time.
 */
package com.quaralia.ejs.view;

import android.os.Bundle;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseCompatActivity;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;

/**
 * 承载EJS页面的activity：从保存的状态或启动参数"bean"取页面参数，以EJSFragment显示页面
 */
public class EJSWebLoader extends FrmBaseCompatActivity {

    public EJSBean bean;

    public EJSFragment pageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏由页面fragment显示，activity自身不显示
        pageControl.getTitleBar().getView().setVisibility(View.GONE);
        loadBean(savedInstanceState);
        if (bean == null) {
            return;
        }
        setLayout(R.layout.ejs_activity);
        if (savedInstanceState == null) {
            pageFragment = EJSFragment.newInstance(bean);
            // newInstance must give the fragment an arguments bundle, since these extras are added
            // to it afterwards; pageStartVioce is 0 when the intent lacks it.
            pageFragment.getArguments().putInt("pageStyle", bean.pageStyle);
            pageFragment.getArguments().putInt("pageStartVioce", getIntent().getIntExtra("pageStartVioce", 0));
            // commitNow attaches the fragment synchronously, so pageFragment is in place before
            // onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.frgContent, pageFragment).commitNow();
        } else {
            // The restored fragment already carries its arguments; adding a new one here would
            // stack a second page in frgContent.
            pageFragment = (EJSFragment) getSupportFragmentManager().findFragmentById(R.id.frgContent);
        }
    }

    /**
     * 页面参数：先取保存的状态，再取启动参数"bean"；都没有时关闭页面
     */
    public void loadBean(Bundle bundle) {
        if (bundle != null && bundle.containsKey("bean")) {
            bean = (EJSBean) bundle.getSerializable("bean");
        } else if (getIntent().hasExtra("bean")) {
            bean = (EJSBean) getIntent().getSerializableExtra("bean");
        }
        if (bean == null) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (bean != null) {
            outState.putSerializable("bean", bean);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so what happens on back is left entirely to the fragment's
        // onNbBack.
        pageFragment.onNbBack();
    }
}

package com.quaralia.workplatform.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quaralia.core.bean.MainPageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainPagerAdapterTest {

    @Test
    public void pagesGiveTheirFragmentsAndTitlesInOrder() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MainPageBean first = new MainPageBean();
        first.title = "Message";
        first.fragment = new Fragment();
        MainPageBean second = new MainPageBean();
        second.title = "Contact";
        second.fragment = new Fragment();

        MainPagerAdapter adapter = new MainPagerAdapter(activity.getSupportFragmentManager(), Arrays.asList(first, second));

        assertEquals(2, adapter.getCount());
        assertSame(second.fragment, adapter.getItem(1));
        assertEquals("Message", adapter.getPageTitle(0));
    }
}

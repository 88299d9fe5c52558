package com.quaralia.core.ui.widget.recycler;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FooterAdapterTest {

    @Test
    public void footerFollowsTheItemsUntilRemoved() {
        FooterAdapter<Object> adapter = new FooterAdapter<>(new Items(3));

        adapter.addFooter(new View(RuntimeEnvironment.getApplication()));
        assertEquals(4, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(200000, adapter.getItemViewType(3));

        adapter.removeFooter();
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getFooterCount());
    }

    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Items(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}

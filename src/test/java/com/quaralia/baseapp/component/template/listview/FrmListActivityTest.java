package com.quaralia.baseapp.component.template.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.google.gson.reflect.TypeToken;
import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list template: page 1 (20 rows) on open, page 2 (5 rows) when the list stops at its last
 * row, and a row deleted through its swipe menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class FrmListActivityTest {

    public static class Page extends FrmListActivity {
        @Override
        public BaseAdapter createAdapter() {
            return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dataModel.getDataList());
        }

        @Override
        public Type getResponseType() {
            return new TypeToken<List<String>>() {}.getType();
        }

        @Override
        public Call<ResponseBody> createRequest() {
            int page = dataModel.getPageIndex();
            StringBuilder rows = new StringBuilder();
            for (int i = 1; i <= (page == 1 ? 20 : 5); i++) {
                rows.append(i > 1 ? "," : "").append("\"p").append(page).append('-').append(i).append('"');
            }
            return new PageCall("{\"status\":{\"code\":1},\"custom\":{\"infolist\":[" + rows + "]}}");
        }

        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            dataModel.getDataList().remove(position);
            updateList();
        }
    }

    @Test
    public void loadsPagesAndDeletesBySwipeMenu() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, page.dataModel.getDataList().size());
        assertEquals(1, page.listView.getFooterViewsCount());

        page.listView.setSelection(page.listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        page.onScrollStateChanged(page.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, page.dataModel.getDataList().size());
        assertEquals("p2-5", page.dataModel.getDataList().get(24));
        assertEquals(0, page.listView.getFooterViewsCount());

        page.listView.setSelection(0);
        layout(page.listView);
        View row = page.listView.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        swipe(page.listView, 250, 40, y);
        layout(page.listView);
        View delete = ((ViewGroup) page.listView.getChildAt(1)).getChildAt(1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(24, page.dataModel.getDataList().size());
        assertEquals("p1-3", page.dataModel.getDataList().get(1));
        assertEquals(24, page.listView.getAdapter().getCount());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
    }

    private static void swipe(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * One page of the server's answer, handed to the callback at once.
     */
    static class PageCall implements Call<ResponseBody> {
        private final String body;
        private boolean executed;

        PageCall(String body) {
            this.body = body;
        }

        @Override
        public Response<ResponseBody> execute() throws IOException {
            executed = true;
            return Response.success(ResponseBody.create(MediaType.get("application/json"), body));
        }

        @Override
        public void enqueue(Callback<ResponseBody> callback) {
            try {
                callback.onResponse(this, execute());
            } catch (IOException e) {
                callback.onFailure(this, e);
            }
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Call<ResponseBody> clone() {
            return new PageCall(body);
        }

        @Override
        public Request request() {
            return new Request.Builder().url("http://127.0.0.1/list").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}

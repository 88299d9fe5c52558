package com.quaralia.core.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.quaralia.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogListAdapterTest {

    @Test
    public void toggleCheckedWritesTheChoiceBackToTheItem() {
        List<HashMap<String, Object>> items = new ArrayList<>();
        for (String text : new String[]{"a", "b"}) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("text", text);
            items.add(item);
        }
        DialogListAdapter adapter = new DialogListAdapter(RuntimeEnvironment.getApplication(), items, true);
        View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));

        adapter.toggleChecked(row, 1);

        assertEquals(true, items.get(1).get("checked"));
        assertFalse(items.get(0).containsKey("checked"));
        assertTrue(((CheckBox) row.findViewById(R.id.cb)).isChecked());

        adapter.toggleChecked(row, 1);
        assertEquals(false, items.get(1).get("checked"));
    }
}

package com.quaralia.core.util.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.quaralia.app.R;
import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ResManagerTest {

    @Test
    public void findsResourcesByName() {
        assertNotEquals(0, R.string.app_name);
        assertEquals(R.string.app_name, ResManager.getStringInt("app_name"));
        assertEquals(R.mipmap.img_apply_common_tag, ResManager.getMipmapInt("img_apply_common_tag"));
        assertEquals(R.string.app_name, ResManager.getResourseIdByName("com.quaralia.app", "string", "app_name"));
    }

    @Test
    public void missingNameGivesZero() {
        assertEquals(0, ResManager.getStringInt("no_such_string"));
        assertEquals(0, ResManager.getIdInt("no_such_id"));
        assertEquals(0, ResManager.getArrayInt("no_such_array"));
        // A name that exists under another type is still missing for this one.
        assertEquals(0, ResManager.getMipmapInt("app_name"));
    }
}

package com.quaralia.core.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawableTextTest {

    @Test
    public void positionPicksTheSideOfTheIcon() {
        DrawableText text = new DrawableText(RuntimeEnvironment.getApplication(), "Menu");
        int[] sides = {-1, 1, 0, 2, 3}; // position 1 top, 2 left, 3 right, 4 bottom
        for (int position = 1; position <= 4; position++) {
            Drawable icon = new ColorDrawable();
            text.setDrawable(icon, position, 20, 30);
            Drawable[] drawables = text.getCompoundDrawables();
            for (int side = 0; side < 4; side++) {
                if (side == sides[position]) {
                    assertSame(icon, drawables[side]);
                } else {
                    assertNull(drawables[side]);
                }
            }
            assertEquals(20, icon.getBounds().width());
            assertEquals(30, icon.getBounds().height());
        }
    }

    @Test
    public void clickAnimationDimsOnlyWhilePressed() {
        DrawableText text = new DrawableText(RuntimeEnvironment.getApplication(), "Menu");
        text.setPressed(true);
        assertEquals(1f, text.getAlpha(), 0f);
        text.setPressed(false);

        text.setClickAnimation(true);
        text.setPressed(true);
        assertEquals(0.5f, text.getAlpha(), 0f);
        text.setPressed(false);
        assertEquals(1f, text.getAlpha(), 0f);
    }
}

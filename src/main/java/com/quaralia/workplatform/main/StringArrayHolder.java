package com.quaralia.workplatform.main;

import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.workplatform.contract.StringArraySource;

/**
 * The intro's images: the app's "intro_images" array of mipmap names, as ImageLoader shows them.
 */
public class StringArrayHolder implements StringArraySource {

    private String[] items;

    public StringArrayHolder() {
        int id = ResManager.getArrayInt("intro_images");
        // A zero id means the array was not found; items then stays null and getItems returns
        // null.
        if (id != 0) {
            items = AppContext.getContext().getResources().getStringArray(id);
            for (int i = 0; i < items.length; i++) {
                items[i] = "drawable://" + ResManager.getMipmapInt(items[i]);
            }
        }
    }

    @Override
    public String[] getItems() {
        return items;
    }
}

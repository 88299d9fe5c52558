/*
 * Checks that the module management screen saves hidden modules and a new order, and that they
 * survive closing and reopening the database. Setup seeds three modules with descending orderNum
 * into a freshly opened shared database. The test hides the first shown module, applies a drag
 * move through ModuleDragCallback, saves with the bar's right button and destroys the screen. It
 * then reopens the database and a new screen and reads both lists through their adapters. The
 * expected lists follow from mod-oa being shown first: hiding it leaves mod-notice, mod-contact,
 * and moving position 1 to 0 gives mod-contact, mod-notice.
 */
package com.quaralia.workplatform.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.bean.ParamBean;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.database.PlatformDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WpModuleManageActivityTest {

    @Before
    public void setUp() {
        // Closing before switching to the shared database means the seed goes to a freshly opened
        // helper rather than one left open by an earlier test.
        PlatformDbHelper.closeInstance();
        PlatformDbHelper.useSharedDb();
        List<ModuleBean> modules = new ArrayList<>();
        String[] ids = {"mod-oa", "mod-notice", "mod-contact"};
        for (int i = 0; i < ids.length; i++) {
            ModuleBean m = new ModuleBean();
            m.moduleguid = ids[i];
            m.modulename = ids[i];
            // Gives descending numbers: mod-oa gets 3, mod-notice 2 and mod-contact 1.
            m.orderNum = ids.length - i;
            m.params = Arrays.asList(new ParamBean("menukey", ids[i]));
            modules.add(m);
        }
        ModuleDao.replaceAllModules(modules);
    }

    @After
    public void tearDown() {
        PlatformDbHelper.closeInstance();
    }

    private List<String> ids(List<ModuleBean> modules) {
        List<String> ids = new ArrayList<>();
        for (ModuleBean m : modules) ids.add(m.moduleguid);
        return ids;
    }

    private RecyclerView layout(WpModuleManageActivity activity, int id) {
        RecyclerView rv = (RecyclerView) activity.findViewById(id);
        // The width is fixed at 720 px and the height is left free, so every item is laid out.
        // Without this, findViewHolderForAdapterPosition has no holders to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        return rv;
    }

    @Test
    public void hidingAndReorderingHoldsForTheNextStart() {
        ActivityController<WpModuleManageActivity> first =
                Robolectric.buildActivity(WpModuleManageActivity.class).setup();
        WpModuleManageActivity activity = first.get();
        // hide the first shown module with its remove button
        RecyclerView fav = layout(activity, R.id.rv_fav);
        fav.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_btn).performClick();
        // move the last shown module to the top, as a drag does
        fav = layout(activity, R.id.rv_fav);
        // Built on the adapter's own module list, so onMove reorders the list the screen saves;
        // source position 1 is moved to target 0.
        new com.quaralia.workplatform.widget.ModuleDragCallback(
                ((com.quaralia.workplatform.adapter.ModuleEditAdapter) fav.getAdapter()).modules, fav.getAdapter())
                .onMove(fav, fav.findViewHolderForAdapterPosition(1), fav.findViewHolderForAdapterPosition(0));
        activity.onNbRight(null, 0);
        // The screen is taken through the rest of its lifecycle so that nothing it holds stays
        // alive into the second start.
        first.pause().stop().destroy();

        // the next start reads the same order and visibility
        PlatformDbHelper.closeInstance();
        PlatformDbHelper.useSharedDb();
        WpModuleManageActivity second = Robolectric.buildActivity(WpModuleManageActivity.class).setup().get();
        ModuleEditAdapterView shown = new ModuleEditAdapterView(layout(second, R.id.rv_fav));
        ModuleEditAdapterView hidden = new ModuleEditAdapterView(layout(second, R.id.rv_other));
        assertEquals(Arrays.asList("mod-contact", "mod-notice"), shown.ids());
        assertEquals(Arrays.asList("mod-oa"), hidden.ids());
        assertEquals(Arrays.asList("mod-contact", "mod-notice"), ids(ModuleDao.getFavModules("1")));
    }

    /** Reads the module ids that a management list shows. */
    private static class ModuleEditAdapterView {
        /**
         * Holds the adapter's list object itself, so ids() reports the adapter's contents at the
         * moment it is called.
         */
        private final List<ModuleBean> modules;

        ModuleEditAdapterView(RecyclerView rv) {
            modules = ((com.quaralia.workplatform.adapter.ModuleEditAdapter) rv.getAdapter()).modules;
        }

        List<String> ids() {
            List<String> ids = new ArrayList<>();
            for (ModuleBean m : modules) ids.add(m.moduleguid);
            return ids;
        }
    }
}

package com.quaralia.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.view.IntroActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start commands (not a test: its name keeps it out of `mvn test`). Starts the app
 * from its launcher activity, follows the screens it opens, prints each one's visible texts and
 * saves a PNG of it under target/start/ (-Dstart.out). On the intro it shows each page and taps
 * the last one; on the login screen it logs in with
 * -Dstart.user and -Dstart.password; on the main screen it opens each tab.
 * <ul>
 * <li>{@code launcher}: with the manifest's application, AppApplication, whose signing check ends
 * the process (System.exit) since this build is not signed with the release key.</li>
 * <li>{@code behindCheck}: FrmApplication as the application, then the plugin set-up that
 * AppApplication does after the check.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    /**
     * Numbers the PNGs in capture order, so the files sort as the screens were seen, for example
     * 01-InitActivity.png.
     */
    private int shot;
    /**
     * The dialog printed last. A dialog still showing on the next screen is not printed a second
     * time.
     */
    private Dialog shownDialog;

    @Test
    public void launcher() throws Exception {
        run();
    }

    @Test
    @Config(application = FrmApplication.class)
    public void behindCheck() throws Exception {
        run();
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.setUp(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Follows each started screen until one starts nothing. The main screen ends the run from
        // inside the loop.
        while (intent != null) {
            // The class is loaded from the started intent's name, so any screen the app opens can
            // be followed.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            AppStart.pump(300);
            show(activity);
            if (activity instanceof LoginActivity) {
                ((EditText) activity.findViewById(R.id.et_loginid)).setText(System.getProperty("start.user", ""));
                ((EditText) activity.findViewById(R.id.et_pwd)).setText(System.getProperty("start.password", ""));
                System.out.println("-- login as " + System.getProperty("start.user", ""));
                activity.findViewById(R.id.btn_login).performClick();
            } else if (activity instanceof IntroActivity) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
                // Starts at 1 because page 0 was already shown above.
                for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                    pager.setCurrentItem(i);
                    AppStart.pump(300);
                    show(activity);
                }
                // Only pages the pager currently holds are children. The one with a click listener
                // is the page that leaves the intro.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i).hasOnClickListeners()) {
                        System.out.println("-- tap the last page");
                        pager.getChildAt(i).performClick();
                    }
                }
            } else if (activity instanceof MainActivity) {
                LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.ll_tab);
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    tabs.getChildAt(i).performClick();
                    AppStart.pump(1000);
                    System.out.println("-- tab " + i);
                    show(activity);
                }
                return;
            }
            intent = AppStart.nextStarted(app);
            // If nothing starts within the wait, the screen is shown once more to catch a toast or
            // dialog that explains why. The loop then ends.
            if (intent == null) {
                show(activity);
            }
        }
    }

    /** Prints the screen's visible texts, its toast and dialog, and saves a PNG of each window. */
    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        StringBuilder texts = new StringBuilder();
        texts(activity.getWindow().getDecorView(), texts);
        System.out.print(texts);
        save(activity.getWindow().getDecorView(), name);
        // The latest dialog stays reported after it is dismissed, which is why it is checked for
        // showing and for identity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
            shownDialog = dialog;
            StringBuilder dialogTexts = new StringBuilder();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.print("   [dialog]\n" + dialogTexts);
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void texts(View view, StringBuilder out) {
        // Skips hidden or off-screen views together with their whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            // A password never reaches the output. An empty password field falls through to its
            // hint instead.
            if (tv.getTransformationMethod() instanceof PasswordTransformationMethod && text.length() > 0) {
                text = "******";
            } else if (text.isEmpty() && tv instanceof EditText && tv.getHint() != null) {
                text = "(" + tv.getHint() + ")";
            }
            if (!text.trim().isEmpty()) {
                out.append("   ").append(text.trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void save(View view, String name) throws Exception {
        // A view that was never laid out has zero size, and createBitmap rejects a zero width or
        // height.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file.getPath());
    }
}

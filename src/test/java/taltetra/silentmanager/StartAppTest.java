/*
 * Runs as a Robolectric smoke test. It resolves the manifest's launcher activity and checks that
 * it is WelcomeActivity. It then prints the visible text tree and renders the decor view at a
 * fixed 720 by 1280 into a PNG under target.
 */
package taltetra.silentmanager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.silent.WelcomeActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as the launcher does: MyApp, then the manifest's launcher activity, resumed.
 * Prints the screen's visible texts and switch states and writes a picture of it (the README's
 * start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric instantiates the manifest's application class, so MyApp.onCreate has already
        // run and filled the static managers.
        assertTrue(app instanceof MyApp);
        assertNotNull(MyApp.silentManager);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launch intent's component. asSubclass throws
        // ClassCastException if the class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so its views are inflated
        // and bound before they are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(activity instanceof WelcomeActivity);

        View root = activity.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder();
        describe(root, screen);
        System.out.println("Home screen:\n" + screen);
        // The on/off label must appear among the visible, non-empty texts that describe collected.
        assertTrue(screen.toString().contains(app.getString(R.string.silent_manager_on_off)));

        // Exact measure specs force the 720 by 1280 size, and layout must follow before draw.
        // Without them the views keep zero size and the picture comes out empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If the target directory is absent,
        // FileOutputStream throws FileNotFoundException and the test fails.
        File png = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the home screen: " + png);
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE returns before recursing, so a hidden
     * parent hides its whole subtree. A CompoundButton such as a switch also gets [on] or [off]
     * after its text.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText());
            if (view instanceof CompoundButton)
                out.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
            out.append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), out);
    }
}

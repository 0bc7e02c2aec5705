package au.com.garvilor.android.weatherzonefreeapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import au.com.garvilor.android.weatherzoneplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (README): starts the stand-in service and the app as the launcher would on a
 * device whose last position fix is in Sydney, optionally opens the drawer section named by
 * -Dsection=..., prints the screen as text and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class Start {

    @Test
    public void start() throws IOException {
        AppTestSupport.setLastPositionFix(-33.87, 151.21);

        GarvilorActivity activity = AppTestSupport.launch().get();
        settle(3000);
        String section = System.getProperty("section");
        if (section != null && section.length() > 0) {
            for (int i = 0; i < activity.navigationAdapter.getCount(); i++) {
                if (section.equalsIgnoreCase(activity.navigationAdapter.getItemTitle(i))) {
                    activity.selectNavigationItem(i, true);
                    // the picture shows the drawer as it ends its closing animation
                    ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                            .closeDrawer(activity.findViewById(R.id.left_drawer), false);
                }
            }
            settle(3000);
        }
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.garvilor_toolbar);
        System.out.println("== Toolbar\n" + AppTestSupport.visibleText(toolbar));
        System.out.println("== Drawer\n" + AppTestSupport.visibleText(activity.findViewById(R.id.left_drawer)));
        System.out.println("== Screen\n" + AppTestSupport.visibleText(activity.findViewById(R.id.fragment_content)));

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== Picture: " + png.getAbsolutePath());
    }

    /** Runs the main looper for a while, so that the app's requests finish and show. */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        // lets the drawer and list animations finish
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

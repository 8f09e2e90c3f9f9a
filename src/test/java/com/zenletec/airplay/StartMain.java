/*
 * Builds and draws the launch screen for viewing. It asserts nothing, so it passes unless
 * resolving, building, drawing or writing throws.
 */
package com.zenletec.airplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenletec.airplay.service.NativeService;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, as Android does it: the launcher intent opens the manifest's launcher activity, the
 * native service's binder answers its bindService, and the screen is saved to target/main-screen.png.
 * Run it with: mvn test -Dtest=StartMain
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {
    @Test
    public void start() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Registered before the build, so a bind during setup is answered.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NativeService.class),
                Robolectric.setupService(NativeService.class).onBind(null));
        // Null when the manifest names no launcher activity, and the next line then throws.
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        final Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted during setup so the drawing shows its effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final View screen = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target is
        // missing.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

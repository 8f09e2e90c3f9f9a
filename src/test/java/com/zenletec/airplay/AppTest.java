/*
 * Gives each screen test the application, one NativeService binder and a record of started
 * screens. start answers bindService for NativeService with that binder, builds the activity
 * through its whole setup and then runs the main looper, so work posted during start has already
 * run. closeScreens destroys whatever is still open after each test.
 */
package com.zenletec.airplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenletec.airplay.service.NativeService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts screens as the system does, the native service's binder answering bindService. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * One binder per test instance, shared by every screen the test starts, so tests can compare
     * it with assertSame.
     */
    final IBinder binder = Robolectric.setupService(NativeService.class).onBind(null);
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // As on Android, an unbind calls no onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NativeService.class), binder);
        final ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /**
     * Runs only tasks that are already due; delayed posts need idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread until condition holds, for 5 s at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep, so one that already holds costs nothing. Each
        // 50 ms sleep is followed by an idle so posts from other threads run, and a condition
        // still false after 100 sleeps fails the test.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 100);
            Thread.sleep(50);
            idle();
        }
    }

    /** Touches view at (x, y) and draws it once. */
    static Bitmap touchAndDraw(View view, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        // A view with no layout yet has width 0, and createBitmap throws on it.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            // Skips screens that are already destroyed, so a test may call this itself, as
            // MirrorScreenTest does.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }
}

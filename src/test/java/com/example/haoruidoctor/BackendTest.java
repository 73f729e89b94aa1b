package com.example.haoruidoctor;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import backend.StandInBackend;

import com.example.haoruidoctor.Static.StaticClass;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the backend stand-in, fresh from its seed, on the port that the base_url setting names.
 */
public abstract class BackendTest {

    protected StandInBackend backend;

    @Before
    public void startBackend() {
        backend = StandInBackend.start(port(), new File("stubs/backend/seed.json"));
        StaticClass.messages = new ArrayList<>();
    }

    protected static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Runs the main looper until the condition holds (the backend answers on OkHttp's thread).
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

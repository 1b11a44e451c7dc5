package com.alrilix.king;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.OverlappingFileLockException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.Gateway;
import stubs.KingServer;

/** Base of the app's tests: brings up the stand-ins from stubs/ and waits on the main looper. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /** Loads the server stand-ins outside Robolectric's sandboxes (one per graphics mode), so that all share one state. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError { super(testClass); }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubs.").build();
        }
    }

    /** Held for the JVM's life: an unreferenced channel would be closed by the GC, and its lock released. */
    static java.nio.channels.FileLock standInsLock;

    @BeforeClass
    public static void startStandIns() throws IOException {
        // The stand-ins listen on fixed ports: one test JVM on this machine at a time (the lock ends with the JVM).
        try {
            if (standInsLock == null) standInsLock = new RandomAccessFile("/tmp/king-stand-ins.lock", "rw").getChannel().lock();
        } catch (OverlappingFileLockException alreadyHeldByThisJvm) {
            // taken by an earlier test class
        }
        KingServer.start();
        Gateway.start();
    }

    /** Runs the paused main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

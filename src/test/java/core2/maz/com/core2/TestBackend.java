/*
 * Gives each test its own backend. The data folder is copied to a temporary directory the test may
 * edit, a BackendServer serves that copy, and the API client is set up against it. waitFor lets
 * tests wait for work that arrives on the main looper.
 */
package core2.maz.com.core2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import stubs.backend.BackendServer;

/** Starts the backend stand-in on a copy of its data on a free local port and points the app at it. */
public final class TestBackend {
    /**
     * The copy being served; tests change files here to change the backend's answers.
     */
    public final File data;
    public final BackendServer server;

    public TestBackend() throws IOException {
        data = Files.createTempDirectory("backend").toFile();
        Path source = new File(System.getProperty("stub.backend.dir"), "data").toPath();
        // Files.walk visits a directory before its contents, so each parent exists before its
        // files are copied. The first path is the source itself, which relativizes to empty and
        // resolves to data.
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = data.toPath().resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = new BackendServer(data);
        server.start(0);
        // The base URL is set before init, so the API client is pointed at this server.
        System.setProperty("core2.baseUrl", server.baseUrl());
        MazConnectAPIClient.init();
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 20 ms make the twenty seconds. A timeout does not throw, so callers
        // assert afterwards.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs tasks posted during the last round before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

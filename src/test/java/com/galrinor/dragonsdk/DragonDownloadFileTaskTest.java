/*
 * Runs DragonDownloadFileTask and its bridge entry points against a local HTTP server. The server
 * logs each requested path, answers "image <path>", and returns 404 for paths starting with
 * /missing. Files are checked under the MD5-of-URL name that DragonUtils gives. Because downloads
 * finish on another thread, waitUntil polls and idles the main looper until the expected file or
 * callback appears.
 */
package com.galrinor.dragonsdk;

import static com.galrinor.GameTestSupport.callBridge;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.galrinor.GameTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DragonDownloadFileTaskTest {
    /**
     * Written by the server's handler thread and read by the test thread, so a copy-on-write list
     * is used.
     */
    private final List<String> requested = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameTestSupport.launch();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body = ("image " + path).getBytes();
            // Missing paths still send a body but with status 404; the test expects no file to be
            // saved for them.
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The local file a URL downloads to: the file path DragonUtils gives for the URL's MD5.
     */
    private File fileOf(String url) {
        return new File(DragonUtils.getFilePath(activity, DragonUtils.getMd5(url)));
    }

    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * Polls every 20 ms for up to ten seconds, idling the main looper each round so main-thread
     * callbacks can run. It does not fail by itself; the assertion that follows does.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void recommendImagesDownloadAndSpecificCpImagesTellTheGame() throws Exception {
        String[] urls = {base + "/r1.png", base + "/r2.png"};
        int[] ids = {11, 22};
        // None is there yet: no id is reported, and the missing images are downloaded.
        assertArrayEquals(new int[0], (int[]) callBridge("getDownloadedRecommendImageIds", ids, urls));
        waitUntil(() -> fileOf(urls[0]).exists() && fileOf(urls[1]).exists());
        // Once both files exist, both ids come back in the order given.
        assertArrayEquals(ids, (int[]) callBridge("getDownloadedRecommendImageIds", ids, urls));

        String cp = base + "/cp.png";
        callBridge("downloadSpecificCpImages", (Object) new String[] {cp});
        // The game is told once that all the specific images are downloaded.
        waitUntil(() -> !GameTestSupport.gameCalls("informSpecificCpImagesDownloaded()").isEmpty());
        assertEquals(1, GameTestSupport.gameCalls("informSpecificCpImagesDownloaded()").size());
        assertEquals("image /cp.png", read(fileOf(cp)));
    }

    @Test
    public void downloadsToTheMd5NameSkipsExistingFilesThenRunsPostExecute() throws Exception {
        String kept = base + "/kept.png";
        String fresh = base + "/fresh.png";
        String missing = base + "/missing.png";
        Files.write(fileOf(kept).toPath(), "old".getBytes());
        // A one-element array, because the lambda can only capture effectively final variables; it
        // records which looper the callback ran on.
        Looper[] ranOn = {null};
        new DragonDownloadFileTask(activity, () -> ranOn[0] = Looper.myLooper()).execute(kept, fresh, missing);
        waitUntil(() -> ranOn[0] != null);

        assertSame(Looper.getMainLooper(), ranOn[0]);
        // Builds the expected name by hand: the URL's MD5 as lowercase hex, zero-padded to 32
        // digits by %032x, directly under getFilesDir().
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(fresh.getBytes())));
        assertEquals("image /fresh.png", read(new File(activity.getFilesDir(), md5)));
        assertEquals("old", read(fileOf(kept)));
        // An existing file is neither requested again nor overwritten.
        assertFalse(requested.contains("/kept.png"));
        // A failed download leaves nothing that would count as downloaded.
        assertTrue(requested.contains("/missing.png"));
        assertFalse(fileOf(missing).exists());
    }
}

/*
 * Serves a small PNG from a local HTTP server and downloads it as cross-promotion images through
 * the bridge. It waits for the file named by the URL's MD5, then opens the main-game and
 * more-games dialogs. The dialogs' texts are found in the latest dialog's view tree, and Install
 * buttons are clicked to read the store link from the started activity.
 */
package com.galrinor.crosspromotion;

import static com.galrinor.GameTestSupport.callBridge;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrinor.GameTestSupport;
import com.galrinor.dragonsdk.DragonUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    /**
     * Started inside the test, so stopServer only runs after it has been created.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Finds the shown dialog's views with exactly that text. */
    private static ArrayList<View> shown(String text) {
        ArrayList<View> views = new ArrayList<View>();
        // Fails at once if the latest dialog is not showing, so every lookup also checks that the
        // dialog is open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Fails if no view matches; the returned order follows the view tree, which lets callers
        // choose a game by index.
        assertTrue("no " + text, !views.isEmpty());
        return views;
    }

    /**
     * Clicks an Install button and returns the data URI of the activity that click started, which
     * is the game's store link.
     */
    private static String storeLinkOpenedBy(View install, Activity activity) {
        install.performClick();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void imagesDownloadAndBothDialogsShowGamesThatOpenTheStore() throws Exception {
        Activity activity = GameTestSupport.launch();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7x5 image, so a width of 7 later proves the downloaded file was decoded and shown.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] bytes = png.toByteArray();
        // Port 0 lets the system pick a free port on the loopback address; the real port is read
        // back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same 200 response with the PNG bytes.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        callBridge("downloadAllCrossPromotionImages", (Object) new String[] {base + "words.png", base + "tiles.png"});
        ShadowLooper.idleMainLooper();
        File file = new File(DragonUtils.getFilePath(activity, DragonUtils.getMd5(base + "tiles.png")));
        // Downloads finish off the test thread, so this polls every 20 ms for up to ten seconds
        // for the tiles file. The assertion after it fails if the file never appears.
        for (long deadline = System.currentTimeMillis() + 10000; !file.exists() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
        }
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));

        DragonCrossPromotionGameInfo words = new DragonCrossPromotionGameInfo("Word Quest", "Find words", base + "words.png", "market://details?id=word.quest");
        DragonCrossPromotionGameInfo tiles = new DragonCrossPromotionGameInfo("Tile Town", "Match tiles", base + "tiles.png", "market://details?id=tile.town");
        callBridge("showCrossPromotionMainGameDialog", true, words, null, "", "Install", "More games");
        ShadowLooper.idleMainLooper();
        shown("Word Quest");
        shown("Find words");
        // The downloaded words.png is shown, not the 16x16 placeholder.
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(7, ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        assertEquals("market://details?id=word.quest", storeLinkOpenedBy(shown("Install").get(0), activity));
        shown("More games").get(0).performClick();
        // The more-games button is reported to the game as an OnJSEvent.
        assertEquals(1, GameTestSupport.gameCalls("OnJSEvent(onCrossPromotionMoreGamesButtonClicked").size());

        callBridge("showCrossPromotionMoreGamesDialog", new DragonCrossPromotionGameInfo[] {words, tiles}, null, "", "Install", "More games", true);
        ShadowLooper.idleMainLooper();
        shown("Word Quest");
        shown("Match tiles");
        // Install buttons come in game order, so index 1 belongs to Tile Town.
        assertEquals("market://details?id=tile.town", storeLinkOpenedBy(shown("Install").get(1), activity));
    }
}

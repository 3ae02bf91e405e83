/*
 * Plays levels on the real game screen. Letter tiles are found and tapped by their text, and the
 * answer boxes are read back as one string with "_" for each empty box. The tests check the
 * rewards, the solved flags in the database, the cost and effect of both help buttons, picture
 * zoom, sharing and ads. In the first English pack, level 1 is SUN and levels 2 and 4 are TREE and
 * WATER.
 */
package com.SyvaRio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SyvaRio.Activities.GameActivity;
import com.SyvaRio.Activities.LevelPackActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.fotopalabra.R;

public class GameTest extends AppTestSupport {

    private static List<TextView> children(GameActivity game, int id) {
        ViewGroup group = game.findViewById(id);
        List<TextView> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            views.add((TextView) group.getChildAt(i));
        }
        return views;
    }

    private static List<TextView> letters(GameActivity game) {
        List<TextView> letters = children(game, R.id.letters_layout);
        // The help buttons share the row with the letter tiles. Only the tiles have tags starting
        // with "shuffle", so this keeps the letters and drops "showcorrectletter" and
        // "deleterletters".
        letters.removeIf(v -> !v.getTag().toString().startsWith("shuffle"));
        return letters;
    }

    private static String boxes(GameActivity game) {
        StringBuilder word = new StringBuilder();
        for (TextView box : children(game, R.id.game_guessword_holder)) {
            // With only U placed in a three-letter word, this gives "U__".
            word.append(box.getText().length() == 0 ? "_" : box.getText());
        }
        return word.toString();
    }

    private static TextView visible(GameActivity game, String letter) {
        for (TextView tile : letters(game)) {
            if (tile.getVisibility() == View.VISIBLE && tile.getText().toString().equals(letter)) {
                return tile;
            }
        }
        // A letter that is missing or already used (invisible or gone) fails the test here instead
        // of tapping the wrong tile.
        throw new AssertionError("no letter " + letter);
    }

    private static TextView tap(GameActivity game, String letter) {
        TextView tile = visible(game, letter);
        tile.performClick();
        return tile;
    }

    private static void type(GameActivity game, String word) {
        for (char c : word.toCharArray()) {
            tap(game, String.valueOf(c));
        }
    }

    private static List<TextView> nonWordLetters(GameActivity game, String word) {
        List<TextView> tiles = letters(game);
        // String.contains takes the tile's text as a CharSequence. Tapping three of the tiles kept
        // here on a three-letter level fills every box with a wrong word.
        tiles.removeIf(t -> t.getVisibility() != View.VISIBLE || word.contains(t.getText()));
        return tiles;
    }

    @Test
    public void playingALevelFillsBoxesAndTheRightWordPaysAndIsStored() {
        GameActivity game = startGame(1);
        // Level 1 shows four pictures, three empty boxes and a row of 14 views: twelve letter
        // tiles, with the reveal help at index 6 and the remove help at index 13.
        assertEquals(4, ((ViewGroup) game.findViewById(R.id.images_layout)).getChildCount());
        assertEquals("___", boxes(game));
        List<TextView> row = children(game, R.id.letters_layout);
        assertEquals(14, row.size());
        assertEquals("showcorrectletter", row.get(6).getTag());
        assertEquals("deleterletters", row.get(13).getTag());
        StringBuilder shown = new StringBuilder();
        for (TextView tile : letters(game)) {
            shown.append(tile.getText());
        }
        assertEquals(12, shown.length());
        for (char c : "SUN".toCharArray()) {
            assertTrue(shown.indexOf(String.valueOf(c)) >= 0);
        }

        TextView u = tap(game, "U");
        assertEquals("U__", boxes(game));
        assertEquals(View.INVISIBLE, u.getVisibility());
        // Tapping a filled box returns its letter: the box empties and the same tile becomes
        // visible again.
        children(game, R.id.game_guessword_holder).get(0).performClick();
        assertEquals("___", boxes(game));
        assertEquals(View.VISIBLE, u.getVisibility());
        assertEquals("U", u.getText().toString());

        type(game, "SUN");

        // Solving pays 10 coins (200 to 210), marks pack 1 level 1 as solved and shows the
        // congratulation dialog.
        assertEquals(210, coins());
        assertTrue(db().isLevelSolved(1, 1));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertNotNull(done.findViewById(R.id.t_congratulations));
    }

    @Test
    public void aFullWrongWordShakesTheBoxesAndSolvesNothing() {
        GameActivity game = startGame(1);
        // Three non-answer tiles fill all three boxes with a wrong word. Every box gets a shake
        // animation, and no coins, solved flag or dialog follow.
        for (TextView tile : nonWordLetters(game, "SUN").subList(0, 3)) {
            tile.performClick();
        }

        assertFalse(boxes(game).contains("_"));
        for (TextView box : children(game, R.id.game_guessword_holder)) {
            assertNotNull(box.getAnimation());
        }
        assertFalse(db().isLevelSolved(1, 1));
        assertEquals(200, coins());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void continueOpensTheNextFreeLevelAndAllClearGoesBackToThePacks() {
        // Level 3 is solved beforehand, so Continue after level 2 skips it and opens level 4.
        db().setLevelSolved(1, 3, true);
        GameActivity game = startGame(2);
        type(game, "TREE");
        ShadowDialog.getLatestDialog().findViewById(R.id.b_continue).performClick();
        idle();
        assertEquals("Level 4", ((TextView) game.findViewById(R.id.header_level)).getText().toString());
        assertEquals("_____", boxes(game));

        // With level 1 also solved, all four levels are done after WATER. Continue then shows the
        // all-clear alert, and its OK button returns to the pack list with CLEAR_TOP and finishes
        // the game.
        db().setLevelSolved(1, 1, true);
        type(game, "WATER");
        ShadowDialog.getLatestDialog().findViewById(R.id.b_continue).performClick();
        idle();

        assertEquals(game.getString(R.string.allclear), message(latestAlert()));
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        Intent packs = shadowOf(game).getNextStartedActivity();
        assertEquals(LevelPackActivity.class.getName(), packs.getComponent().getClassName());
        assertTrue((packs.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void aTappedPictureFillsTheAreaWithItsCopyrightUntilTappedOrBack() {
        GameActivity game = startGame(1);
        ViewGroup images = game.findViewById(R.id.images_layout);
        View zoom = game.findViewById(R.id.imageViewZoom);
        TextView copyright = game.findViewById(R.id.txt_copyright);

        // Tapping picture 1 hides the grid (INVISIBLE keeps its space) and shows the zoomed
        // picture with its credit. Tapping the zoom, or pressing Back, restores the grid, and Back
        // doesn't leave the screen while a picture is zoomed.
        images.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, zoom.getVisibility());
        assertEquals(View.INVISIBLE, images.getVisibility());
        assertEquals("©Placeholder sun 2", copyright.getText().toString());
        zoom.performClick();
        assertEquals(View.GONE, zoom.getVisibility());
        assertEquals(View.VISIBLE, images.getVisibility());

        images.getChildAt(3).performClick();
        game.onBackPressed();
        assertEquals(View.GONE, zoom.getVisibility());
        assertEquals(View.VISIBLE, images.getVisibility());
        assertFalse(game.isFinishing());
    }

    @Test
    public void revealALetterPutsARightLetterInAFreeBoxForSixtyCoins() {
        GameActivity game = startGame(1);
        help(game, "showcorrectletter");
        // The reveal costs 60 (200 to 140). Exactly one box is filled, with the answer's letter
        // for that position.
        assertTrue(message(latestAlert()).contains("(60 coins)"));
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);

        String boxes = boxes(game);
        assertEquals(2, boxes.length() - boxes.replace("_", "").length());
        for (int i = 0; i < 3; i++) {
            assertTrue(boxes.charAt(i) == '_' || boxes.charAt(i) == "SUN".charAt(i));
        }
        assertEquals(140, coins());
    }

    @Test
    public void aRevealedLetterWithoutAFreeTileResetsTheLevelWhenTappedBack() {
        GameActivity game;
        // The level is rebuilt until it has at most three E tiles. Tapping every visible E then
        // leaves at least one box free and no E tile. TREE's third and fourth letters are both E,
        // so the reveal fills a free box with an E that no tile can take back.
        do {
            game = startGame(2);
        } while (letters(game).stream().filter(t -> t.getText().toString().equals("E")).count() > 3);
        while (letters(game).stream().anyMatch(t -> t.getVisibility() == View.VISIBLE && t.getText().toString().equals("E"))) {
            tap(game, "E");
        }
        String before = boxes(game);
        help(game, "showcorrectletter");
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        int hinted = 0;
        // Finds the revealed box by comparing each position with the boxes as they were before the
        // reveal.
        while (boxes(game).charAt(hinted) == before.charAt(hinted)) {
            hinted++;
        }

        children(game, R.id.game_guessword_holder).get(hinted).performClick();

        // Tapping the revealed letter back shows the error toast and empties all four boxes, and
        // the 60 coins stay spent.
        assertEquals("Sorry, a error occurred!", ShadowToast.getTextOfLatestToast());
        assertEquals("____", boxes(game));
        assertEquals(140, coins());
    }

    @Test
    public void removeLettersHidesOnlyFreeLettersNotInTheWordForNinetyCoins() {
        GameActivity game = startGame(1);
        // Two non-answer tiles go into boxes first, so they are no longer free; free holds the
        // visible non-answer tiles left after that.
        List<TextView> used = nonWordLetters(game, "SUN").subList(0, 2);
        for (TextView tile : new ArrayList<>(used)) {
            tile.performClick();
        }
        List<TextView> free = nonWordLetters(game, "SUN");

        help(game, "deleterletters");
        assertTrue(message(latestAlert()).contains("(90 coins)"));
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);

        int gone = 0;
        for (TextView tile : letters(game)) {
            if (tile.getVisibility() == View.GONE) {
                assertTrue(free.contains(tile));
                gone++;
            }
        }
        // The remove help hides up to three of the free non-answer tiles, never an answer letter,
        // and costs 90 (200 to 110).
        assertEquals(Math.min(3, free.size()), gone);
        for (char c : "SUN".toCharArray()) {
            visible(game, String.valueOf(c));
        }
        assertEquals(110, coins());
    }

    @Test
    public void shareSendsAPngOfTheScreenToWhatsApp() throws Exception {
        GameActivity game = startGame(1);
        // The screen is saved as temporary_file.png in the cache and shared through the app's file
        // provider; the saved image is 600 by 1000 pixels.
        game.findViewById(R.id.whatsapppic).performClick();

        Intent send = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(game.getString(R.string.fbpost1), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://app.fotopalabra.provider/cache/temporary_file.png", uri.toString());
        File png = new File(game.getCacheDir(), "temporary_file.png");
        Bitmap shot = BitmapFactory.decodeFile(png.getPath());
        assertEquals(600, shot.getWidth());
        assertEquals(1000, shot.getHeight());

        // With checkActivities(true), starting an intent that no activity can handle throws, and
        // the screen reports this with the install-WhatsApp toast.
        shadowOf(app).checkActivities(true);
        game.findViewById(R.id.whatsapppic).performClick();
        assertEquals("Please install WhatsApp!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsShowABannerAndAnInterstitial() {
        GameActivity game = startGame(1);
        ViewGroup adView = game.findViewById(R.id.adView);
        assertTrue(adView.getChildAt(0) instanceof AdView);
        // The interstitial is loaded at start-up and the field is still set after the ad is shown.
        assertNotNull(game.mInterstitialAd);

        game.showInterstitialAd();
        idle();

        // Success is read from the "ADS" log tag, where "The ad was shown." is logged.
        assertTrue(ShadowLog.getLogsForTag("ADS").stream().anyMatch(l -> l.msg.equals("The ad was shown.")));
        assertNotNull(game.mInterstitialAd);
    }
}

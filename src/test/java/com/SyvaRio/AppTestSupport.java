/*
 * Each navigation helper taps a view, takes the intent that the tap started from Robolectric's
 * record and builds the next activity from it, so tests move between screens through real intents.
 * Subclasses start every test with an empty database state, and idle must follow any action whose
 * result is posted to the main looper.
 */
package com.SyvaRio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SyvaRio.Activities.GameActivity;
import com.SyvaRio.Activities.LevelPackActivity;
import com.SyvaRio.Activities.LevelsActivity;
import com.SyvaRio.Helper.LevelManager;
import com.SyvaRio.Helper.SharedPrefsHelper;
import com.SyvaRio.db.DbManager;
import com.SyvaRio.db.LevelDbConnector;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import app.fotopalabra.R;

/**
 * Starts each test with fresh app singletons, and walks the screens as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected Application app;

    @Before
    public void resetSingletons() throws Exception {
        // Every cached static that can hold database or level state is set to null, so the next
        // getInstance call builds a fresh object.
        setStatic(LevelManager.class, "mInstance");
        setStatic(LevelDbConnector.class, "mInstance");
        setStatic(DbManager.class, "mInstance");
        setStatic(DbManager.class, "mDb");
        setStatic(DbManager.class, "mDbHelper");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The field is read with a null receiver, so it must be static. If a class renames it,
     * NoSuchFieldException fails every test during setup. A value that is AutoCloseable is closed
     * before it is dropped.
     */
    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        if (field.get(null) instanceof AutoCloseable) {
            ((AutoCloseable) field.get(null)).close();
        }
        field.set(null, null);
    }

    protected static void idle() {
        // This advances the paused main looper by two seconds of virtual time and runs every task
        // due in that window; work delayed longer stays pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected int coins() {
        return SharedPrefsHelper.getCoins(app);
    }

    protected LevelDbConnector db() {
        return LevelDbConnector.getInstance(app);
    }

    protected LevelPackActivity startPackList() {
        return Robolectric.buildActivity(LevelPackActivity.class).setup().get();
    }

    /** Taps the pack row at the position and starts the level grid it asks for. */
    protected LevelsActivity openPack(LevelPackActivity packs, int position) {
        // The row must already be laid out for getChildAt to find it, which setup() has done;
        // position counts visible children.
        packs.getListView().performItemClick(packs.getListView().getChildAt(position), position, 0);
        return startNext(packs, LevelsActivity.class);
    }

    /** Taps the level's button in the grid and starts the screen it asks for. */
    protected <T extends Activity> T openLevel(LevelsActivity levels, int levelNr, Class<T> type) {
        levelButton(levels, levelNr).performClick();
        return startNext(levels, type);
    }

    /** Opens the level from the first pack of the English list, as a player does. */
    protected GameActivity startGame(int level) {
        SharedPrefsHelper.setLanguage(app, "en");
        GameActivity game = openLevel(openPack(startPackList(), 0), level, GameActivity.class);
        idle();
        return game;
    }

    /** Taps a help button of the game screen: "showcorrectletter" or "deleterletters". */
    protected static void help(GameActivity game, String tag) {
        game.findViewById(R.id.letters_layout).findViewWithTag(tag).performClick();
        idle();
    }

    protected <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Each started intent can be taken from the record only once; assertNotNull fails the test
        // when the tap started nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected static Button levelButton(LevelsActivity levels, int levelNr) {
        LinearLayout holder = levels.findViewById(R.id.levels_holder_ll);
        // Buttons are looked up by view id, so the grid gives each level button its level number
        // as its id.
        return (Button) holder.findViewById(levelNr);
    }

    protected static AlertDialog latestAlert() {
        // This returns null when no dialog has been shown yet.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void click(AlertDialog dialog, int which) {
        // which is DialogInterface.BUTTON_POSITIVE, NEGATIVE or NEUTRAL; the idle that follows
        // lets work posted by the button finish before the test asserts.
        dialog.getButton(which).performClick();
        idle();
    }
}

/*
 * Checks game rules below the UI, using the app, database and coin balance from AppTestSupport:
 * pack parsing, the next-unsolved-level search, level table queries and coin spending. The coin
 * test expects 200 coins before any change.
 */
package com.SyvaRio;

import static org.junit.Assert.*;

import android.content.ContentValues;

import com.SyvaRio.Helper.LevelManager;
import com.SyvaRio.Helper.SharedPrefsHelper;
import com.SyvaRio.db.DbManager;
import com.SyvaRio.db.LevelDbConnector;
import com.SyvaRio.models.LevelPack;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class RulesTest extends AppTestSupport {

    @Test
    public void packSetupDropsLevelsWithShortOrMissingWords() {
        // Four entries: a two-letter word, a null, one without guessWord, and CAT.
        LevelPack pack = new Gson().fromJson("{\"levelPackID\":7,\"levels\":["
                + "{\"id\":1,\"guessWord\":\"AB\"},null,{\"id\":2},{\"id\":3,\"guessWord\":\"CAT\"}]}", LevelPack.class);
        pack.setup();

        // Only CAT stays, yet getLevel(3) finds it in a one-level pack, so lookups go by id and
        // not by position.
        assertEquals(1, pack.getLevelCount());
        assertNull(pack.getLevel(1));
        assertNull(pack.getLevel(2));
        assertEquals("CAT", pack.getLevel(3).getGuessWord());
    }

    @Test
    public void nextFreeLevelIsAboveElseWrapsRoundElseNone() {
        SharedPrefsHelper.setLanguage(app, "en");
        LevelManager levels = LevelManager.getInstance(app);
        levels.setLevelSolved(1, 2);
        levels.setLevelSolved(1, 4);

        // With 2 and 4 solved, the search from 1 gives 3; from 3 it wraps round to 1.
        assertEquals(3, levels.getNextFreeLevel(1, 1));
        assertEquals(1, levels.getNextFreeLevel(1, 3));
        levels.setLevelSolved(1, 1);
        levels.setLevelSolved(1, 3);
        assertEquals(-1, levels.getNextFreeLevel(1, 3));
    }

    @Test
    public void levelTableAnswersSolvedContainsAndListQueries() {
        LevelDbConnector db = db();
        assertFalse(db.isLevelSolved(1, 3));
        assertEquals(0, db.contains(1, 3));
        assertEquals(-1, db.contains(-1, 3));
        assertEquals(Collections.emptyList(), db.getSolvedLevels(1));

        // Stored out of order and with level 1 twice, yet the list comes back as [1, 3, 6];
        // getSolvedLevelsFromVal(1, 3) keeps only levels above 3.
        db.setLevelSolved(1, 6, true);
        db.setLevelSolved(1, 3, true);
        db.setLevelSolved(1, 1, true);
        db.setLevelSolved(2, 5, true);
        db.setLevelSolved(1, 1, true);

        assertTrue(db.isLevelSolved(1, 3));
        assertFalse(db.isLevelSolved(2, 3));
        assertEquals(2, db.contains(1, 3));
        assertEquals(Arrays.asList(1, 3, 6), db.getSolvedLevels(1));
        assertEquals(Arrays.asList(6), db.getSolvedLevelsFromVal(1, 3));

        db.setLevelSolved(2, 5, false);
        assertFalse(db.isLevelSolved(2, 5));
        assertTrue(LevelDbConnector.isTableAvailable("levelsTable"));
        assertFalse(LevelDbConnector.isTableAvailable("missingTable"));
        // A raw row with isSolved 1 reads back as solved, so these are the column names and value
        // the connector reads.
        ContentValues row = new ContentValues();
        row.put("levelPack", 3);
        row.put("level", 2);
        row.put("isSolved", 1);
        assertTrue(DbManager.changeDb(app).insert("levelsTable", null, row) > 0);
        assertTrue(db.isLevelSolved(3, 2));
    }

    @Test
    public void coinRulesAcceptAnExactBalanceAndGiveTheRateBonusOnce() {
        assertEquals(200, coins());
        // An exact balance can be spent; one coin more cannot.
        assertTrue(SharedPrefsHelper.canSubtractCoins(app, 200));
        assertFalse(SharedPrefsHelper.canSubtractCoins(app, 201));

        // Two calls take the balance from 200 to 400: the bonus is 200, paid once.
        SharedPrefsHelper.giveRateBonus(app);
        SharedPrefsHelper.giveRateBonus(app);
        assertEquals(400, coins());
    }
}

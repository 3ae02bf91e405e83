/*
 * Tests how coins are spent and earned: running out, the timed refill through alarm and
 * notification, rewarded videos, purchases and the like offer. The assertions show that a new
 * player starts with 200 coins. Most tests first drop the balance to 50 and then check each reward
 * added on top of that.
 */
package com.SyvaRio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.SyvaRio.Activities.GameActivity;
import com.SyvaRio.Activities.LevelPackActivity;
import com.SyvaRio.Activities.PurchaseDialog;
import com.SyvaRio.Helper.Alerts;
import com.SyvaRio.Helper.SharedPrefsHelper;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.fotopalabra.R;

public class CoinsTest extends AppTestSupport {

    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 milliseconds.
     */
    private static final long TWELVE_HOURS = 12 * 60 * 60 * 1000L;

    private AlertDialog noCoinsDialog(GameActivity game) {
        // Subtracting coins() - 50 leaves exactly 50, below the 60 that a revealed letter costs,
        // so the help button opens the no-coins dialog instead of the reveal offer.
        SharedPrefsHelper.subtractCoins(app, coins() - 50);
        help(game, "showcorrectletter");
        return latestAlert();
    }

    @Test
    public void noCoinsOkStartsARefillWhoseAlarmNotificationGrantsTheCoins() throws Exception {
        GameActivity game = startGame(1);
        AlertDialog noCoins = noCoinsDialog(game);
        assertEquals(String.format(game.getString(R.string.no_coins_msg), "12"), message(noCoins));

        long before = System.currentTimeMillis();
        // While no refill is running, this button stores a start timestamp and schedules a wake-up
        // alarm.
        click(noCoins, DialogInterface.BUTTON_NEGATIVE);

        assertTrue(SharedPrefsHelper.getCoinsRefillTimestamp(app) >= before);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger must land between twelve hours and twelve hours plus one minute after the
        // click, which allows for the time the click itself takes.
        assertTrue(alarm.getTriggerAtMs() - before >= TWELVE_HOURS);
        assertTrue(alarm.getTriggerAtMs() - before < TWELVE_HOURS + 60_000);

        // Sending the alarm's pending intent runs AlarmReceiver, which posts the notification
        // checked below.
        alarm.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("FotoPalabra", shadowOf(notification).getContentTitle().toString());
        assertEquals(String.format(app.getString(R.string.congratulations_coinsgained), "120"),
                shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LevelPackActivity.class.getName(), open.getComponent().getClassName());

        // Building the pack list from the notification's intent applies the refill: 50 + 120 = 170
        // coins, the timestamp goes back to -1 and a congratulation alert appears.
        ActivityController<LevelPackActivity> packs = Robolectric.buildActivity(LevelPackActivity.class, open).setup();
        assertEquals(170, coins());
        assertEquals(-1L, (long) SharedPrefsHelper.getCoinsRefillTimestamp(app));
        assertEquals(String.format(app.getString(R.string.congratulations_coinsgained), "120"), message(latestAlert()));
        // Recreating the activity delivers the same intent again, and the balance staying at 170
        // shows that the refill is granted once.
        packs.recreate();
        assertEquals(170, coins());
    }

    @Test
    public void noCoinsDialogShowsTheTimeLeftWhileARefillRuns() {
        GameActivity game = startGame(1);
        long started = System.currentTimeMillis() - 60 * 60 * 1000L;
        SharedPrefsHelper.setCoinsRefillTimestamp(app, started);
        AlertDialog noCoins = noCoinsDialog(game);

        // A refill started one hour ago has about 11 hours left, which shows as 10:xx or 11:xx
        // depending on how the elapsed milliseconds round.
        assertTrue(message(noCoins), message(noCoins).matches(".* 1[01]:\\d\\d hours.*"));
        click(noCoins, DialogInterface.BUTTON_NEGATIVE);
        // A second click while the refill runs keeps the original start time and schedules no new
        // alarm.
        assertEquals(started, (long) SharedPrefsHelper.getCoinsRefillTimestamp(app));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void aWatchedVideoPaysSixtyCoinsFromBothOffers() {
        GameActivity game = startGame(1);
        // The positive button plays a rewarded video: 50 + 60 = 110.
        click(noCoinsDialog(game), DialogInterface.BUTTON_POSITIVE);
        assertEquals(110, coins());
        assertEquals(String.format(game.getString(R.string.congratulations_coinsgained), "60"), message(latestAlert()));

        // The coins view's dialog pays the same 60 for a video: 110 + 60 = 170.
        game.findViewById(R.id.coins_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rewardedVideos).performClick();
        idle();
        assertEquals(170, coins());
    }

    @Test
    public void buyingCoinsCreditsOnlyPurchasedItems() throws Exception {
        GameActivity game = startGame(1);
        game.findViewById(R.id.shoppic).performClick();
        PurchaseDialog shop = (PurchaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(shop.isShowing());
        shop.findViewById(R.id.btn_750).performClick();
        idle();
        // Clicking a pack closes the shop without crediting anything; coins arrive only through
        // onPurchase.
        assertFalse(shop.isShowing());
        assertEquals(200, coins());

        // The billing library reads purchaseState 0 as purchased and 4 as pending. Only the first
        // three items are credited: 200 + 750 + 2000 + 5000 = 7950.
        game.onPurchase(Arrays.asList(
                purchase("four_pics_coins_750", 0), purchase("four_pics_coins_2000", 0),
                purchase("four_pics_coins_5000", 0), purchase("four_pics_coins_5000", 4)));
        idle();

        assertEquals(200 + 750 + 2000 + 5000, coins());
        // The last alert names only the amount credited last.
        assertEquals(String.format(game.getString(R.string.congratulations_coinsgained), "5000"), message(latestAlert()));
    }

    private static Purchase purchase(String sku, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + sku + "\",\"acknowledged\":false}", "signature");
    }

    @Test
    public void likeOfferAddsAHundredCoinsAndOpensThePage() {
        LevelPackActivity packs = startPackList();
        // The dialog gets the default preferences editor, where accepting stores the fblike flag.
        Alerts.fblikedialog(packs, PreferenceManager.getDefaultSharedPreferences(app).edit());
        assertEquals(String.format(app.getString(R.string.likefbdialog), 100), message(latestAlert()));
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(300, coins());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("fblike", false));
        // Accepting adds 100 coins (200 to 300) and starts a view intent whose data is the page
        // constant.
        assertEquals(GlobalConst.fbpageTARGET, shadowOf(packs).getNextStartedActivity().getDataString());
    }
}

/*
 * Checks MasGemasActivity, opened from the play screen's gem button, for its four gem sources: a
 * rewarded video on card 1 and shares on cards 2 to 4. A source that goes through adds gems to
 * informacion column 1, writes a time stamp to its own column (3 for the video, 4 to 6 for the
 * shares in card order), disables its card and starts a countdown. A cancelled, unfilled or
 * unavailable source changes none of these. Before each test, the Facebook SDK is given an
 * executor that discards every task it submits. The cooldown checks read the stored stamps back
 * through Db.
 */
package com.dalvenix.quienoquienesbiblico;

import static com.dalvenix.quienoquienesbiblico.Screens.next;
import static com.dalvenix.quienoquienesbiblico.Screens.start;
import static com.dalvenix.quienoquienesbiblico.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.cardview.widget.CardView;

import com.dalvenix.quienoquienesbiblico.Activity.JugarActivity;
import com.dalvenix.quienoquienesbiblico.Activity.MasGemasActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.internal.NativeProtocol;
import com.google.android.gms.ads.reward.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** More gems from the rewarded video and the three shares. */
@RunWith(RobolectricTestRunner.class)
public class MasGemasTest {

    @Before
    public void facebookWithoutNetwork() throws Exception {
        FacebookSdk.setExecutor(command -> { });
        // The SDK's init provider is registered under the app's authority before any screen opens,
        // since the share card goes through the SDK.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.dalvenix.quienoquienesbiblico.FacebookInitProvider");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Screens.clearFileProviderCache();
    }

    private static MasGemasActivity open() {
        JugarActivity game = Screens.play();
        tap(game.btnGemas);
        return next(game, MasGemasActivity.class);
    }

    /** The label two seconds on. */
    private static String ticked(MasGemasActivity screen, int label) {
        // The main looper advances two seconds so the countdown has ticked before its label is
        // read. A one-hour cooldown then reads 59:59.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return ((android.widget.TextView) screen.findViewById(label)).getText().toString();
    }

    private static void install(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The package gets an activity with a launcher filter, so the screen finds the app
        // installed and aims its share there.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Taps a share card and returns the share it started, under the request code its result comes back with. */
    private static ShadowActivity.IntentForResult share(MasGemasActivity screen, CardView card, int requestCode) {
        tap(card);
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        // Each source returns its result under its own request code: 64207 for card 2, and 1 and 2
        // for cards 3 and 4. The test checks the code so that receiveResult reaches the handler
        // for that card.
        assertEquals(requestCode, share.requestCode);
        return share;
    }

    @Test
    public void filledRewardedVideoGivesItsGems() {
        MasGemasActivity screen = open();
        // The reward item's amount is 4, so tapping card 1 takes the gems from 10 to 14 and stamps
        // column 3.
        screen.rewardedAd.fill(new RewardItem() {
            public String getType() {
                return "gemas";
            }

            public int getAmount() {
                return 4;
            }
        });
        tap(screen.card1);

        assertEquals(14, Db.info(1));
        assertFalse(screen.card1.isEnabled());
        assertFalse(Db.infoText(3).isEmpty());
        assertEquals("59:59", ticked(screen, R.id.txt_tiempo_item1));
        assertFalse("the video is used up", screen.rewardedAd.isLoaded());
    }

    @Test
    public void unfilledRewardedVideoGivesNothing() {
        MasGemasActivity screen = open();
        // With no ad filled, the tap gives nothing: the gems stay at 10, the card stays enabled
        // and column 3 stays empty.
        tap(screen.card1);
        assertEquals(10, Db.info(1));
        assertTrue(screen.card1.isEnabled());
        assertEquals("", Db.infoText(3));
    }

    @Test
    public void facebookShareGivesItsGemsOnlyWhenItGoesThrough() {
        MasGemasActivity screen = open();
        ShadowActivity.IntentForResult share = share(screen, screen.card2, 64207);
        // A cancelled result must give nothing and leave the card enabled. Only the later OK
        // result that carries a protocol result intent counts, adding 5 gems and taking 10 to 15.
        shadowOf(screen).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertEquals(10, Db.info(1));
        assertTrue(screen.card2.isEnabled());

        share = share(screen, screen.card2, 64207);
        shadowOf(screen).receiveResult(share.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share.intent, new Bundle(), null));
        assertEquals(15, Db.info(1));
        assertFalse(Db.infoText(4).isEmpty());
        assertFalse(screen.card2.isEnabled());
        // The first share's cooldown is six hours, so after two seconds it shows 05:59:59, with
        // hours.
        assertEquals("05:59:59", ticked(screen, R.id.txt_tiempo_item2));
    }

    @Test
    public void facebookResultReachingARecreatedScreenIsDropped() {
        JugarActivity game = Screens.play();
        tap(game.btnGemas);
        ActivityController<MasGemasActivity> screen =
                Robolectric.buildActivity(MasGemasActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult share = share(screen.get(), screen.get().card2, 64207);
        // The share is started, and then the activity is recreated before the result arrives. The
        // result goes to the new instance and must add no gems and leave the card enabled.
        screen.recreate();
        shadowOf(screen.get()).receiveResult(share.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share.intent, new Bundle(), null));
        assertEquals(10, Db.info(1));
        assertTrue(screen.get().card2.isEnabled());
    }

    @Test
    public void reopenedScreenRestoresEachCooldownFromItsStamp() {
        start();
        // Stamps are set relative to now in local time: the video two hours ago, the first share
        // one hour ago, and card 3 two hours ahead. Card 4's column is left as the fresh start
        // wrote it.
        Db.exec("UPDATE informacion SET videoshare=datetime('now','localtime','-2 hours'),"
                + " faceshare=datetime('now','localtime','-1 hours'),"
                + " whatshare=datetime('now','localtime','+2 hours')");
        MasGemasActivity screen = open();
        // The video cooldown is one hour, so a stamp two hours old frees card 1. The six-hour
        // share stamped an hour ago has about five hours left, which shows as 04:59.
        assertTrue("an hour's video cooldown is over", screen.card1.isEnabled());
        assertFalse(screen.card2.isEnabled());
        assertTrue(ticked(screen, R.id.txt_tiempo_item2).startsWith("04:59:"));
        assertFalse(screen.card3.isEnabled());
        String left = ticked(screen, R.id.txt_tiempo_item3);
        // A stamp two hours ahead leaves about two hours on the countdown. The label reads 01:59
        // or 02:00 depending on when the minute turns over during the test.
        assertTrue("counts to the stamp, not a cooldown past it: " + left, left.matches("0(1:59|2:00):\\d\\d"));
        assertTrue(screen.card4.isEnabled());
    }

    @Test
    public void cooldownTexts() {
        MasGemasActivity screen = open();
        screen.startCountdown1(1);
        screen.startCountdown2(1);
        screen.startCountdown3(1);
        screen.startCountdown4(1);
        Screens.assertCountdownTexts(screen.countdown1, screen.timeText1);
        Screens.assertCountdownTexts(screen.countdown2, screen.timeText2);
        Screens.assertCountdownTexts(screen.countdown3, screen.timeText3);
        Screens.assertCountdownTexts(screen.countdown4, screen.timeText4);
    }

    @Test
    public void whatsAppAndTwitterSharesGiveGems() {
        install("com.whatsapp");
        install("com.twitter.android");
        MasGemasActivity screen = open();

        ShadowActivity.IntentForResult whatsApp = share(screen, screen.card3, 1);
        // Card 3's share is aimed at the installed package and returns under request code 1. An OK
        // result adds 5 gems, taking 10 to 15, and stamps column 5.
        assertEquals("com.whatsapp", whatsApp.intent.getPackage());
        shadowOf(screen).receiveResult(whatsApp.intent, Activity.RESULT_OK, null);
        assertEquals(15, Db.info(1));
        assertFalse(screen.card3.isEnabled());
        assertFalse(Db.infoText(5).isEmpty());

        ShadowActivity.IntentForResult twitter = share(screen, screen.card4, 2);
        shadowOf(screen).receiveResult(twitter.intent, Activity.RESULT_OK, null);
        // Card 4 adds another 5 gems, taking 15 to 20, and stamps column 6. Each card keeps its
        // own stamp and cooldown.
        assertEquals(20, Db.info(1));
        assertFalse(screen.card4.isEnabled());
        assertFalse(Db.infoText(6).isEmpty());
    }

    @Test
    public void shareToAnAppThatIsNotInstalledOnlySaysSo() {
        MasGemasActivity screen = open();
        tap(screen.card3);
        // With no package installed for card 3, the tap only shows this toast. Gems, card state
        // and stamp stay unchanged, and no share is started.
        assertEquals("La aplicaci\u00f3n no esta instalada.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, Db.info(1));
        assertTrue(screen.card3.isEnabled());
    }
}

/*
 * Runs the app's main menu: it loads a banner ad, makes sure the local database is ready, and
 * sends each menu button to a game mode, the settings or the home screen, depending on the stored
 * level. A daily gift dialog offers three hidden boxes whose gem prizes come from a shuffled
 * order. Claiming a box adds gems, stamps the claim time in the informacion table and locks the
 * boxes behind a countdown. On the next opening, showDailyGiftDialog reads the stamp that
 * awardGems wrote, through parseDate, to decide whether the boxes start locked. The dialog and the
 * activity share one CountDownTimer field, so each new countdown cancels the previous one, and
 * both dismissal and destruction stop it.
 */
package com.dalvenix.quienoquienesbiblico.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.dalvenix.quienoquienesbiblico.R;

import app.animation.AnimationHelper;
import app.database.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    public AdView adView ;
    public AnimationHelper animationHelper;
    /**
     * Length of the gift lock in seconds: 60 × 60 × 24 = 86 400, one day.
     */
    public int daySeconds = 60 * 60 * 24;
    /**
     * Level that the timed and no-help modes require; the checks use a strict greater-than, so a
     * player exactly at level 100 is still refused.
     */
    public int minLevel = 100;
    /**
     * Seconds left as last shown by the countdown, rounded up on each tick; only onTick writes it.
     */
    public long remainingSeconds;
    /**
     * The single running gift countdown, or null before any has started; startCountdown replaces
     * it, and startCountdown, dialog dismissal and onDestroy cancel it.
     */
    public CountDownTimer timer;
    /**
     * Extra gift section of the most recently opened gift dialog; each opening of the dialog
     * overwrites it.
     */
    public LinearLayout layoutRegaloExtra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        //Banner
        String APP_ADMOB_ID = getResources().getString(R.string.id_admob_ID);
        // Mobile Ads is set up with the app id from resources before the banner below requests an
        // ad.
        MobileAds.initialize(this, APP_ADMOB_ID);
        adView = findViewById(R.id.adView);
        // Only a successful load has an effect: it makes a banner that was hidden with GONE
        // visible, while a failed load leaves its visibility as it was.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(adView.getVisibility() == View.GONE)
                    adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdOpened() {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The database must be ensured and opened before any level or gift query below. An
        // exception is only printed, so the menu still opens and later reads report their own
        // errors as toasts. A failed copy is an Error and is not caught here.
        try {
            DatabaseHelper myDBHelper = new DatabaseHelper(this);
            myDBHelper.ensureDatabase();
            myDBHelper.openDatabase();
            myDBHelper.close();
        }
        catch (Exception ioe) {
            ioe.printStackTrace();
        }

        MaterialButton btnJugar = findViewById(R.id.btnJugar);
        MaterialButton btnJugarNoAyuda = findViewById(R.id.btnJugarNoAyuda);
        MaterialButton btnJugarTime = findViewById(R.id.btnJugarTime);
        MaterialButton btnConfig = findViewById(R.id.btnConfig);
        MaterialButton btnSalir = findViewById(R.id.btnSalir);
        CardView btnCardRegaloDiario = findViewById(R.id.card_regalo_diario);

        // Levels up to 1900 open the regular game and higher levels open the level list. A level
        // read that fails returns 0, so it also opens the game.
        btnJugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if(getCurrentLevel() <= 1900)
                    intent = new Intent(getApplicationContext(), JugarActivity.class);
                else
                    intent = new Intent(getApplicationContext(), NivelesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });
        // The level is read again from the database on every click, so a player who has just
        // passed level 100 gets in without reopening the menu.
        btnJugarNoAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getCurrentLevel() > minLevel) {
                    Intent intent = new Intent(getApplicationContext(), HistorialJugarSinAyudaActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
                else
                    Toast.makeText(MainActivity.this, "Se permite a partir del NIVEL " + minLevel, Toast.LENGTH_SHORT).show();
            }
        });
        btnJugarTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getCurrentLevel() > minLevel) {
                    Intent intent = new Intent(getApplicationContext(), HistorialJugarTimeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
                else
                    Toast.makeText(MainActivity.this, "Se permite a partir del NIVEL " + minLevel, Toast.LENGTH_SHORT).show();
            }
        });
        btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });
        // finish closes the menu first, then the home intent brings up the launcher in its own
        // task.
        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // The gift card gets its "scale2" animation as soon as the menu is built, before any tap.
        animationHelper = new AnimationHelper();
        animationHelper.animate(MainActivity.this,"scale2",btnCardRegaloDiario);


        btnCardRegaloDiario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDailyGiftDialog();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Cancelling here stops ticks from writing to the dialog's views after the activity is
        // gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Back presses are swallowed, so the menu is left through the exit button rather than by going
     * back.
     */
    @Override
    public void onBackPressed() {
    }

    //Verificar versión del nivel actual
    private int getCurrentLevel(){
        // Walks every row of informacion and keeps column 0 of the last row as the level. No rows
        // gives a toast and 0; any exception gives an error toast and 0, and callers treat 0 as
        // the lowest level.
        int level = 0;
        try {
            DatabaseHelper bdHelper = new DatabaseHelper(this);

            Cursor c = bdHelper.getInformacion();

            // Nos aseguramos de que existe al menos un registro
            if (c.moveToNext()) {
                do {
                    level = c.getInt(0);
                } while (c.moveToNext());
            } else {
                Toast.makeText(this,
                        "No hay informacion.",
                        Toast.LENGTH_SHORT).show();
            }
            c.close();
            bdHelper.close();
        } catch (Exception e) {
            Toast.makeText(this,
                    "Error: "+e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
        return level;
    }

    /**
     * Maps a shuffled slot value to a prize: 1 gives 5 gems, 2 gives 7, 3 gives 10 and anything
     * else gives 0. Because the slots come from randomOrder(3), each of the three boxes holds a
     * different prize.
     */
    private int gemsForOption(int option){
        switch (option){
            case 1:
                return 5;
            case 2:
                return 7;
            case 3:
                return 10;
            default:
                return 0;
        }
    }

    /**
     * Builds the numbers 1..N and shuffles them, so N = 3 gives a random arrangement such as [2,
     * 3, 1]. Arrays.asList gives a fixed-size list backed by the array, which works here because
     * shuffle only swaps elements; N = 0 gives an empty list.
     */
    public List<Integer> randomOrder(int N)
    {
        Integer[] numbers = new Integer[N];
        for (int i = 0; i < N; i++) {
            numbers[i] = i + 1;
        }
        List<Integer> list = Arrays.asList(numbers);
        Collections.shuffle(list);
        return list;
    }

    /**
     * Reads a stamp in the pattern yyyy-MM-dd HH:mm:ss, the same layout that SQLite's
     * datetime('now','localtime') writes in awardGems. Slashes become dashes first, so a
     * slash-separated date also parses. If parsing fails, the exception is only printed and the
     * calendar keeps the current time, so the caller sees a claim made just now.
     */
    public Calendar parseDate(String date){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            c.setTime(sdf.parse(date.replace("/", "-")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Shows the prize toast before any write, then adds the gems and records the claim in two
     * separate try blocks, so a failed gem write still updates the gift flags. Flag 1 marks a
     * daily claim: it stamps regalodiario with the local time and resets regaloextra to 'N'. Any
     * other flag sets regaloextra to 'S'. Neither UPDATE has a WHERE clause, so every row of
     * informacion changes.
     */
    public void awardGems(int prize, int flag){
        Toast.makeText(MainActivity.this, "Has ganado " + prize + " gemas!", Toast.LENGTH_SHORT).show();
        try {
            DatabaseHelper database = new DatabaseHelper(MainActivity.this);
            database.addGemas(prize);
            database.close();
        }catch (Exception e) {
            Toast.makeText(MainActivity.this, "Error. " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        try {
            DatabaseHelper database = new DatabaseHelper(MainActivity.this);
            if(flag == 1) {
                database.openDatabase();
                database.database = database.getWritableDatabase();
                database.database.execSQL("UPDATE informacion SET regalodiario=datetime('now','localtime'), regaloextra='N'");
            }
            else{
                database.openDatabase();
                database.database = database.getWritableDatabase();
                database.database.execSQL("UPDATE informacion SET regaloextra='S'");
            }
            database.close();
        }catch (Exception e) {
            Toast.makeText(MainActivity.this, "Error. " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cancels any running countdown first, so only one timer writes to the shared field and the
     * views. Ticks come every 50 ms. When the countdown ends, the three boxes passed in are
     * enabled and animated again and the text is cleared. A full-day lock is 86 400 000 ms, held
     * as a long.
     */
    public void startCountdown(long seconds, final MaterialTextView countdown, final CardView optionOne, final CardView optionTwo, final CardView optionThree){
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(seconds * 1000, 50) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second and the +1 rounds up, so 59 950 ms
                // left shows 60, displayed as "01:00", and the last second shows 1 rather than 0.
                remainingSeconds = (millisUntilFinished / 1000) + 1;
                int mins = 0;
                long seconds;
                int hours;
                // Worked example: 3725 s becomes 1 h with 125 s left, then 2 min and 5 s, shown as
                // "01:02:05". Exactly 3600 s shows "01:00:00" and exactly 60 s shows "01:00".
                if (remainingSeconds >= 3600) {
                    hours = (int) Math.floor(remainingSeconds / 3600);
                    seconds = remainingSeconds - (hours * 3600);
                } else {
                    hours = 0;
                    seconds = remainingSeconds;
                }

                if (seconds >= 60) {
                    mins = (int) Math.floor(seconds / 60);
                    seconds = seconds - (mins * 60);
                }

                String mstrText;
                // Leading fields are dropped when they are zero, so 125 s shows "02:05" and 45 s
                // shows "45".
                if (hours > 0) {
                    mstrText = String.format("%02d", hours) + ":" +
                            String.format("%02d", mins) + ":" +
                            String.format("%02d", seconds);
                } else if (mins > 0) {
                    mstrText = String.format("%02d", mins) + ":" + String.format("%02d", seconds);
                } else {
                    mstrText = String.format("%02d", seconds);
                }

                countdown.setText(mstrText);
            }

            public void onFinish() {
                optionOne.setEnabled(true);
                optionTwo.setEnabled(true);
                optionThree.setEnabled(true);
                animationHelper.animate(MainActivity.this,"scale",optionOne);
                animationHelper.animate(MainActivity.this,"scale",optionTwo);
                animationHelper.animate(MainActivity.this,"scale",optionThree);
                countdown.setText("");
                if (timer != null) timer.cancel();
            }
        };
        timer.start();
    }

    /**
     * Opens the gift dialog, sets the daily boxes from the stored claim stamp and wires every
     * box's click. Each box's prize is fixed when the dialog opens, from two shuffled orders: one
     * for the daily boxes and one for the extra boxes.
     */
    @SuppressLint({"ResourceType", "SetTextI18n"})
    private void showDailyGiftDialog() {
        // Builds the gift dialog. The extra gift section starts hidden, and its layout is kept in
        // the field layoutRegaloExtra.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_regalo_diario);
        //Regalo diario
        final CardView optionOne = dialog.findViewById(R.id.card_regalo_diario_opt1);
        final CardView optionTwo = dialog.findViewById(R.id.card_regalo_diario_opt2);
        final CardView optionThree = dialog.findViewById(R.id.card_regalo_diario_opt3);
        final MaterialTextView txtGiftOne = dialog.findViewById(R.id.txt_regalo_diario_opt1);
        final MaterialTextView txtGiftTwo = dialog.findViewById(R.id.txt_regalo_diario_opt2);
        final MaterialTextView txtGiftThree = dialog.findViewById(R.id.txt_regalo_diario_opt3);
        final ImageView imgOne = dialog.findViewById(R.id.img_regalo_diario_1);
        final ImageView imgTwo = dialog.findViewById(R.id.img_regalo_diario_2);
        final ImageView imgThree = dialog.findViewById(R.id.img_regalo_diario_3);
        //Temporizador
        final MaterialTextView counter = dialog.findViewById(R.id.txt_tiempo_regalo);
        //Regalo extraordinario
        MaterialButton btnRegaloExtra = dialog.findViewById(R.id.btn_regalo_extra);
        LinearLayout layoutRegaloDiario = dialog.findViewById(R.id.layout_regalo_diario);
        layoutRegaloExtra = dialog.findViewById(R.id.layout_regalo_extra);
        final CardView optionOne2 = dialog.findViewById(R.id.card_regalo_extra_opt1);
        final CardView optionTwo2 = dialog.findViewById(R.id.card_regalo_extra_opt2);
        final CardView optionThree2 = dialog.findViewById(R.id.card_regalo_extra_opt3);
        final MaterialTextView txtGiftOne2 = dialog.findViewById(R.id.txt_regalo_extra_opt1);
        final MaterialTextView txtGiftTwo2 = dialog.findViewById(R.id.txt_regalo_extra_opt2);
        final MaterialTextView txtGiftThree2 = dialog.findViewById(R.id.txt_regalo_extra_opt3);
        final ImageView imgOne2 = dialog.findViewById(R.id.img_regalo_extra_1);
        final ImageView imgTwo2 = dialog.findViewById(R.id.img_regalo_extra_2);
        final ImageView imgThree2 = dialog.findViewById(R.id.img_regalo_extra_3);

        btnRegaloExtra.setVisibility(View.GONE);
        layoutRegaloExtra.setVisibility(View.GONE);

        try {
            DatabaseHelper database = new DatabaseHelper(this);

            Cursor c = database.getInformacion();

            // If informacion has several rows, each row runs the check. Since startCountdown
            // cancels the previous timer, the last row's countdown is the one left running.
            if (c.moveToNext()) {
                do {
                    // Column 7 holds the last daily claim stamp; column 8 is read and its value
                    // dropped.
                    String regaloDiario = c.getString(7);
                    c.getString(8);
                    // Comprobar regalo diario
                   Calendar calendar = Calendar.getInstance();
                    // An empty stamp means no claim has been made yet: the counter is cleared and
                    // the boxes keep whatever state the layout gives them.
                    boolean gemsTime = regaloDiario.equals("");
                    if(gemsTime)
                        counter.setText("");
                    else {
                        Calendar timeRegaloDiario = parseDate(regaloDiario);
                        // Seconds since the last claim. A negative value means the stamp lies in
                        // the future, for example after the device clock moved back; the boxes
                        // then stay locked for that gap, which diff * -1 turns into a positive
                        // count.
                        long diff = calendar.getTimeInMillis() - timeRegaloDiario.getTimeInMillis();
                        diff = diff / 1000;
                        if (diff < 0) {
                            optionOne.setEnabled(false);
                            optionTwo.setEnabled(false);
                            optionThree.setEnabled(false);
                            imgOne.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                            imgTwo.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                            imgThree.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                            startCountdown(diff * -1, counter, optionOne, optionTwo, optionThree);
                        } else if (diff < daySeconds) {
                            optionOne.setEnabled(false);
                            optionTwo.setEnabled(false);
                            optionThree.setEnabled(false);
                            imgOne.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                            imgTwo.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                            imgThree.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                            startCountdown(daySeconds - diff, counter, optionOne, optionTwo, optionThree);
                        } else {
                            // A day or more has passed, so the boxes open for a new claim with no
                            // countdown.
                            optionOne.setEnabled(true);
                            optionTwo.setEnabled(true);
                            optionThree.setEnabled(true);
                            animationHelper.animate(MainActivity.this, "scale", optionOne);
                            animationHelper.animate(MainActivity.this, "scale", optionTwo);
                            animationHelper.animate(MainActivity.this, "scale", optionThree);
                            counter.setText("");
                        }
                    }
                } while (c.moveToNext());
            } else {
                Toast.makeText(this,
                        "No hay informacion.",
                        Toast.LENGTH_SHORT).show();
            }
            c.close();
            database.close();
        } catch (Exception e) {
            Toast.makeText(this,
                    "Error: "+e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }

        // Prize labels start empty, so nothing is revealed until a box is opened.
        txtGiftOne.setText("");
        txtGiftTwo.setText("");
        txtGiftThree.setText("");
        txtGiftOne2.setText("");
        txtGiftTwo2.setText("");
        txtGiftThree2.setText("");

        //Regalo diario
        final List<Integer> orderOne = randomOrder(3);
        // The extra boxes get their own order, so their prizes do not depend on the daily ones.
        final List<Integer> orderTwo = randomOrder(3);

        // Opening a daily box reveals its prize, disables all three boxes so only one is claimed
        // per opening, stores the claim with flag 1 and starts a full-day countdown. The other two
        // daily handlers differ only in the box and the slot index.
        optionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int prize = gemsForOption(orderOne.get(0));
                imgOne.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                txtGiftOne.setText(prize + "");
                animationHelper.animate(MainActivity.this, "rotation", optionOne);
                optionOne.setEnabled(false);
                optionTwo.setEnabled(false);
                optionThree.setEnabled(false);
                // The claim is stored before the countdown starts, so reopening the dialog finds
                // the new stamp and shows the same lock.
                awardGems(prize, 1);
                counter.setVisibility(View.VISIBLE);
                startCountdown(daySeconds,
                        counter,
                        optionOne,
                        optionTwo,
                        optionThree);
            }
        });

        optionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int prize = gemsForOption(orderOne.get(1));
                imgTwo.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                txtGiftTwo.setText(prize + "");
                animationHelper.animate(MainActivity.this, "rotation", optionTwo);
                optionOne.setEnabled(false);
                optionTwo.setEnabled(false);
                optionThree.setEnabled(false);
                awardGems(prize, 1);
                counter.setVisibility(View.VISIBLE);
                startCountdown(daySeconds,
                        counter,
                        optionOne,
                        optionTwo,
                        optionThree);
            }
        });

        optionThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int prize = gemsForOption(orderOne.get(2));
                imgThree.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                txtGiftThree.setText(prize + "");
                animationHelper.animate(MainActivity.this, "rotation", optionThree);
                optionOne.setEnabled(false);
                optionTwo.setEnabled(false);
                optionThree.setEnabled(false);
                awardGems(prize, 1);
                counter.setVisibility(View.VISIBLE);

                startCountdown(daySeconds,
                        counter,
                        optionOne,
                        optionTwo,
                        optionThree);
            }
        });

        //Regalo extra

        optionOne2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Extra boxes award with flag 2 and start no countdown; after one pick, all three
                // extra boxes stay disabled for the rest of this dialog.
                int prize = gemsForOption(orderTwo.get(0));
                imgOne2.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                txtGiftOne2.setText(prize + "");
                animationHelper.animate(MainActivity.this, "rotation", optionOne2);
                optionOne2.setEnabled(false);
                optionTwo2.setEnabled(false);
                optionThree2.setEnabled(false);
                awardGems(prize,2);
            }
        });

        optionTwo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int prize = gemsForOption(orderTwo.get(1));
                imgTwo2.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                txtGiftTwo2.setText(prize + "");
                animationHelper.animate(MainActivity.this, "rotation", optionTwo2);
                optionOne2.setEnabled(false);
                optionTwo2.setEnabled(false);
                optionThree2.setEnabled(false);
                awardGems(prize, 2);
            }
        });

        optionThree2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int prize = gemsForOption(orderTwo.get(2));
                imgThree2.setImageDrawable(getResources().getDrawable(R.mipmap.caja_regalo_abierto));
                txtGiftThree2.setText(prize + "");
                animationHelper.animate(MainActivity.this, "rotation", optionThree2);
                optionOne2.setEnabled(false);
                optionTwo2.setEnabled(false);
                optionThree2.setEnabled(false);
                awardGems(prize, 2);
            }
        });

        // The countdown only serves this dialog; the next opening starts it again from the stamp.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (timer != null) timer.cancel();
            }
        });
        dialog.show();
    }
}

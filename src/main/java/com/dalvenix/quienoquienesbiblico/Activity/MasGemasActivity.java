/*
 * Lets the player earn gems in four ways: by watching a rewarded video ad, or by sharing the
 * game's store link through Facebook, WhatsApp or Twitter. Each way has its own cooldown. onCreate
 * wires up the four cards. It then reads the last-use timestamps from the informacion table and,
 * for each card, either enables it or locks it and starts a countdown for the time still left. A
 * finished reward or share calls awardGems, which adds gems and stamps the current local time into
 * that card's column; a startCountdownN call then locks the card. The next onCreate turns that
 * stamp back into the remaining wait. Share intents and the Facebook dialog report back through
 * onActivityResult, which tells them apart by request code.
 */
package com.dalvenix.quienoquienesbiblico.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import app.animation.AppLinks;
import app.database.DatabaseHelper;
import app.ui.listeners.GemCardHandler;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.dalvenix.quienoquienesbiblico.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The suffixes 1 to 4 on the card, label, timer and seconds fields mean video, Facebook, WhatsApp
 * and Twitter, in that order. awardGems takes the same numbers as its type argument.
 */
public class MasGemasActivity extends AppCompatActivity {
    /**
     * awardGems uses this helper to write the timestamps. onCreate reads through its own helper,
     * and awardGems adds gems through a second, fresh helper.
     */
    public DatabaseHelper dbHelper;
    /**
     * The single rewarded-video instance. The listener set in onCreate grants the reward, and
     * loadRewardedAd tries to keep an ad loaded and ready.
     */
    public RewardedVideoAd rewardedAd;

    /**
     * Created anew by each shareOnFacebook call. onActivityResult passes it every request code
     * other than 1 and 2. It is null until the first Facebook share.
     */
    public CallbackManager callbackManager;
    /**
     * Supplies storeUrl, the link sent by all three share options.
     */
    public AppLinks shareInfo = new AppLinks();

    /**
     * Each card is enabled when its cooldown is over and disabled, with a grey background, while
     * its timer runs.
     */
    public CardView card1, card2, card3, card4;
    public MaterialTextView timeText1, timeText2, timeText3, timeText4;
    /**
     * Each card has at most one timer: every startCountdownN cancels the old timer before
     * replacing it, and onDestroy cancels all four.
     */
    public CountDownTimer countdown1, countdown2, countdown3, countdown4;
    /**
     * Seconds left on the matching timer at its latest tick, rounded up.
     */
    public long secondsLeft1, secondsLeft2, secondsLeft3, secondsLeft4;
    /**
     * Compared with the seconds that have passed since the stored videoshare time. Only card 1
     * uses this value.
     */
    public int cooldownVideo = 3600; //1 hora en segundos = 3600, 5 minutos = 300
    /**
     * Cards 2, 3 and 4 use this as their lock time, both after a share and when onCreate restores
     * the lock.
     */
    public int cooldownSocial = 21600; //6 horas en segundos = 21600


    /**
     * Builds the screen, then restores every card's lock state from the database, and finally
     * starts the first ad load. The ad listener is attached before that load so the load and
     * reward callbacks reach it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mas_gemas);
        // Created before any listener can fire, because onRewarded and onActivityResult both reach
        // awardGems, which needs this helper.
        dbHelper=new DatabaseHelper(this);
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Se ha cargado para mostrar
                Log.d("VIDEO_RECOMPENSA2"," ***********  onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("VIDEO_RECOMPENSA2"," ***********  onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("VIDEO_RECOMPENSA2"," ***********  onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("VIDEO_RECOMPENSA2"," ***********  onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // No se pudo cargar el video
                Log.d("VIDEO_RECOMPENSA2"," ***********  onRewardedVideoAdFailedToLoad");
            }


            // Only this callback grants gems. If the ad closes without it, the card stays enabled
            // and no timestamp is written.
            @Override
            public void onRewarded(RewardItem reward) {
                Log.d("VIDEO_RECOMPENSA2"," ***********  " + String.format(" onRewarded! currency: %s amount: %d", reward.getType(), reward.getAmount()) + "  *****************");
                card1.setBackgroundColor(getResources().getColor(R.color.card_white_back));
                card1.setEnabled(false);
                // The gem count is the amount the ad reports, not a fixed number. Type 1 stamps
                // the videoshare column.
                awardGems(reward.getAmount(),1); //Gemas y  Tipo de compartido
                // Starts the full one-hour lock. The timestamp written just before lets a later
                // onCreate restore whatever is left of it.
                startCountdown1(cooldownVideo);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reloading after the close means the next tap can find an ad ready.
                // loadRewardedAd skips the request if an ad is still loaded.
                Log.d("VIDEO_RECOMPENSA2"," ***********  onRewardedVideoAdClosed ***************  CERRADO!!!!!!!!!!!!!11");
                //Vuelve a cargar otro video
                loadRewardedAd();
            }

            @Override
            public void onRewardedVideoCompleted() {
                //Se produce cuando el video ha terminado de reproducirse
                Log.d("VIDEO_RECOMPENSA2"," ***********  onRewardedVideoCompleted");
            }
        });

        // These views must be looked up before the cooldown block below, which enables or disables
        // the cards and starts timers that write to the labels.
        MaterialButton btnBack = findViewById(R.id.btn_back);
        card1 = findViewById(R.id.card_item_1);
        card2 = findViewById(R.id.card_item_2);
        card3 = findViewById(R.id.card_item_3);
        card4 = findViewById(R.id.card_item_4);
        timeText1 = findViewById(R.id.txt_tiempo_item1);
        timeText2 = findViewById(R.id.txt_tiempo_item2);
        timeText3 = findViewById(R.id.txt_tiempo_item3);
        timeText4 = findViewById(R.id.txt_tiempo_item4);

        // Labels start blank, and only a running countdown fills them, so a card that is free
        // shows no time.
        timeText1.setText("");
        timeText2.setText("");
        timeText3.setText("");
        timeText4.setText("");

        //========LISTENER PARA CADA ELEMENTO

        //Listener del boton de regreso
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Listener para la opcion Ver video por Gemas
        card1.setOnClickListener(new View.OnClickListener() {
            // Without a connection, a toast explains why. With a connection but no ad loaded yet,
            // the tap does nothing and shows no message.
            @Override
            public void onClick(View v) {
                if(isNetworkAvailable(MasGemasActivity.this)) {

                    if (rewardedAd.isLoaded()) {
                        rewardedAd.show();
                    }
                } else Toast.makeText(MasGemasActivity.this,getResources().getString(R.string.msje_no_internet), Toast.LENGTH_SHORT).show();

            }
        });

        //Listener para la opcion Compartir en Facebook
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes card2 along so the handler of the Facebook result can act on the card
                // that was tapped.
                if(isNetworkAvailable(MasGemasActivity.this)) {

                    shareOnFacebook(card2);

                } else Toast.makeText(MasGemasActivity.this,getResources().getString(R.string.msje_no_internet), Toast.LENGTH_SHORT).show();
            }
        });

        //Listener para la opcion Compartir en WhatsApp
        card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Comprobar que la aplicacion a posicionarse en el compartir, existe en el dispositivo
                if(isNetworkAvailable(MasGemasActivity.this)) {
                    // getLaunchIntentForPackage returns null when the package is not installed, so
                    // this serves as the installed check.
                    PackageManager pm = getPackageManager();
                    Intent whatsappLaunch = pm.getLaunchIntentForPackage("com.whatsapp");

                    if (whatsappLaunch != null) {
                        try {

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            // Se crea un File
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.screem_app);
                            // The image is written into the app's private files directory, so
                            // other apps can reach it only through the FileProvider URI built
                            // below.
                            File file = new File(getFilesDir(), bitmap + ".png");
                            // Se crea un OutputStream para guardar  el archivo File del bitmap
                            FileOutputStream out = new FileOutputStream(file);
                            // PNG is lossless, so Bitmap.compress ignores the quality value of 100
                            // here.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            file.setReadable(true, false);

                            // The authority is the app's package name, so a FileProvider has to be
                            // declared under that authority with a path covering the files
                            // directory. Otherwise getUriForFile throws, and the catch below only
                            // prints the stack trace.
                            final Uri photoURI = FileProvider.getUriForFile(MasGemasActivity.this, MasGemasActivity.this.getApplicationContext().getPackageName(), file);


                            intent.setType("image/png");
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);

                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, "Te comparto este juego, esta genial " + shareInfo.storeUrl);
                            // Naming the package sends the intent straight to that app instead of
                            // offering a chooser.
                            intent.setPackage("com.whatsapp");
                            // Request code 1 routes the result to the WhatsApp branch of
                            // onActivityResult, which grants gems only when the result is
                            // RESULT_OK.
                            startActivityForResult(intent, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Reached when the package is missing. No file is written in this case.
                        Toast.makeText(MasGemasActivity.this, "La aplicaci\u00f3n no esta instalada.", Toast.LENGTH_LONG).show();
                    }
                } else Toast.makeText(MasGemasActivity.this,getResources().getString(R.string.msje_no_internet), Toast.LENGTH_SHORT).show();
            }
        });

        //Listener para la opcion Compartir en Twitter
        card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Comprobar que la aplicacion a posicionarse en el compartir, existe en el dispositivo
                if(isNetworkAvailable(MasGemasActivity.this)) {
                    PackageManager pm = getPackageManager();
                    // Same installed check as the WhatsApp card, here for the Twitter package.
                    Intent twitterLaunch = pm.getLaunchIntentForPackage("com.twitter.android");

                    if (twitterLaunch != null) {
                        try {

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            // Se crea un File
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.screem_app);
                            File file = new File(getFilesDir(), bitmap + ".png");
                            // Se crea un OutputStream para guardar  el archivo File del bitmap
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            file.setReadable(true, false);

                            final Uri photoURI = FileProvider.getUriForFile(MasGemasActivity.this,
                                    MasGemasActivity.this.getApplicationContext().getPackageName(), file);


                            // Naming the package delivers the share directly to that app.
                            intent.setPackage("com.twitter.android");
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            intent.setType("image/png");
                            intent.putExtra(Intent.EXTRA_TEXT, "Te comparto este juego, esta genial: " + shareInfo.storeUrl);
                            intent.setType("text/plain");
                            // Request code 2 matches the Twitter branch of onActivityResult.
                            startActivityForResult(intent, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(MasGemasActivity.this, "La aplicaci\u00f3n no esta instalada.", Toast.LENGTH_LONG).show();
                    }

                } else Toast.makeText(MasGemasActivity.this,getResources().getString(R.string.msje_no_internet), Toast.LENGTH_SHORT).show();
            }
        });

        //=========FIN LISTENER
        try {
            // A separate helper that is closed after reading. The dbHelper field stays available
            // for awardGems.
            DatabaseHelper dbAyuda = new DatabaseHelper(this);
            // Columns 3 to 6 of each row hold the last-use times for video, Facebook, WhatsApp and
            // Twitter, as awardGems writes them. An empty string means never used, and that card
            // keeps its layout defaults.
            Cursor cur = dbAyuda.getInformacion();
            // Every row is processed, and each row overwrites the card states set by the one
            // before, so the last row decides. A table with no rows only shows a toast.
            if (cur.moveToNext()) {
                    do {
                        String timeVideo = cur.getString(3);
                        String timeFace = cur.getString(4);
                        String timeWhat = cur.getString(5);
                        String timeTwit = cur.getString(6);

                        // A single "now" is taken per row, so all four cards are measured against
                        // the same instant.
                        Calendar refCal = Calendar.getInstance();

                        //VIDEO
                        if(!timeVideo.equals("")){
                            // If parsing fails, parseDate returns the current time. Because refCal
                            // was taken first, the difference truncates to 0, and the card gets
                            // the full cooldown.
                            Calendar cal= parseDate(timeVideo);

                            //Diferencia de tiempo en segundos
                            long diffSeconds = (refCal.getTimeInMillis() - cal.getTimeInMillis()) / 1000;

                            // A negative difference means the stored stamp lies ahead of the
                            // device clock.
                            if(diffSeconds >= 0){ //Si la fecha guardada ya paso
                                    if(diffSeconds >= cooldownVideo) {
                                        //Habilita cardView
                                        card1.setBackgroundColor(getResources().getColor(R.color.white));
                                        card1.setEnabled(true);
                                        timeText1.setText("");
                                    } else {
                                        //Deshabilita cardView e inicia el contador
                                        card1.setBackgroundColor(getResources().getColor(R.color.card_white_back));
                                        card1.setEnabled(false);
                                        startCountdown1(cooldownVideo - diffSeconds);
                                    }
                            } else {
                                //Deshabilita cardView e inicia el contador
                                card1.setBackgroundColor(getResources().getColor(R.color.card_white_back));
                                card1.setEnabled(false);
                                // The lock lasts only until the stored time, not a full cooldown.
                                // A stamp 90 seconds ahead gives -90 and a 90-second countdown.
                                startCountdown1(diffSeconds * -1);
                            }
                        }

                        //FACEBOOK
                        if(!timeFace.equals("")){
                            // Same three-way rule as the video card, but measured against
                            // cooldownSocial. A faceshare stamp from 5 hours ago gives 18000
                            // seconds, so startCountdown2(3600) starts at 01:00:00.
                            Calendar cal= parseDate(timeFace);

                            //Diferencia de tiempo en segundos
                            long diffSeconds = (refCal.getTimeInMillis() - cal.getTimeInMillis()) / 1000;

                            if(diffSeconds >= 0){ //Si la fecha guardada ya paso
                                if(diffSeconds >= cooldownSocial) {
                                    //Habilita cardView
                                    card2.setBackgroundColor(getResources().getColor(R.color.white));
                                    card2.setEnabled(true);
                                    timeText2.setText("");
                                } else {
                                    //Deshabilita cardView e inicia el contador
                                    card2.setBackgroundColor(getResources().getColor(R.color.card_white_back));
                                    card2.setEnabled(false);
                                    startCountdown2(cooldownSocial - diffSeconds);
                                }
                            } else {
                                //Deshabilita cardView e inicia el contador
                                card2.setBackgroundColor(getResources().getColor(R.color.card_white_back));
                                card2.setEnabled(false);
                                startCountdown2(diffSeconds * -1);
                            }
                        }

                        //WHATSAPP
                        if(!timeWhat.equals("")){
                            // Same rule for the WhatsApp card, using the whatshare column and
                            // timer 3.
                            Calendar cal= parseDate(timeWhat);

                            //Diferencia de tiempo en segundos
                            long diffSeconds = (refCal.getTimeInMillis() - cal.getTimeInMillis()) / 1000;

                            if(diffSeconds >= 0){ //Si la fecha guardada ya paso
                                if(diffSeconds >= cooldownSocial) {
                                    //Habilita cardView
                                    card3.setBackgroundColor(getResources().getColor(R.color.white));
                                    card3.setEnabled(true);
                                    timeText3.setText("");
                                } else {
                                    //Deshabilita cardView e inicia el contador
                                    card3.setBackgroundColor(getResources().getColor(R.color.card_white_back));
                                    card3.setEnabled(false);
                                    startCountdown3(cooldownSocial - diffSeconds);
                                }
                            } else {
                                //Deshabilita cardView e inicia el contador
                                card3.setBackgroundColor(getResources().getColor(R.color.card_white_back));
                                card3.setEnabled(false);
                                startCountdown3(diffSeconds * -1);
                            }
                        }

                        //TWITTER
                        if(!timeTwit.equals("")){
                            // Same rule for the Twitter card, using the twitshare column and timer
                            // 4.
                            Calendar cal= parseDate(timeTwit);

                            //Diferencia de tiempo en segundos
                            long diffSeconds = (refCal.getTimeInMillis() - cal.getTimeInMillis()) / 1000;

                            if(diffSeconds >= 0){ //Si la fecha guardada ya paso
                                if(diffSeconds >= cooldownSocial) {
                                    //Habilita cardView
                                    card4.setBackgroundColor(getResources().getColor(R.color.white));
                                    card4.setEnabled(true);
                                    timeText4.setText("");
                                } else {
                                    //Deshabilita cardView e inicia el contador
                                    card4.setBackgroundColor(getResources().getColor(R.color.card_white_back));
                                    card4.setEnabled(false);
                                    startCountdown4(cooldownSocial - diffSeconds);
                                }
                            } else {
                                //Deshabilita cardView e inicia el contador
                                card4.setBackgroundColor(getResources().getColor(R.color.card_white_back));
                                card4.setEnabled(false);
                                startCountdown4(diffSeconds * -1);
                            }
                        }

                    } while (cur.moveToNext());


            } else Toast.makeText(this, "No hay informacion.", Toast.LENGTH_SHORT).show();
            cur.close();
            dbAyuda.close();

        } catch (Exception e){
            // Any exception above, such as a null column value reaching equals, jumps here. Cards
            // not yet processed keep their layout defaults.
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The first ad request comes after the cooldowns are restored. card1's click shows an ad
        // only once one has loaded.
        loadRewardedAd();

    }

    //Asignacion de gemas al concluir compartir o ver video
    public final void awardGems(int gemas, int type){

        // The toast appears before anything is written, so it shows even if the database steps
        // below fail.
        Toast.makeText(MasGemasActivity.this, "Has ganado "+gemas+" gemas!", Toast.LENGTH_SHORT).show();

        try {
            // Adding gems has its own try block, so if it fails, the timestamp below is still
            // written and the cooldown still applies.
            DatabaseHelper dbGemas=new DatabaseHelper(this);
            dbGemas.addGemas(gemas);

        } catch (Exception e){
            Toast.makeText(MasGemasActivity.this, "Error. " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        //Guarda la fecha de compartido
        try {
            dbHelper.openDatabase();
            // A writable handle is placed in the helper's database field before the UPDATE runs
            // through it.
            dbHelper.database=dbHelper.getWritableDatabase();
            // A type outside 1 to 4 still adds gems but stores no timestamp, so no lock would come
            // back after a restart.
            switch (type) {
                case 1: //Video recompensa
                    // The UPDATE has no WHERE clause, so every row of informacion gets the stamp.
                    // datetime('now','localtime') produces yyyy-MM-dd HH:mm:ss in local time, the
                    // exact pattern parseDate reads back.
                    dbHelper.database.execSQL("UPDATE informacion SET videoshare=datetime('now','localtime')");
                    break;
                case 2: //Facebook
                    dbHelper.database.execSQL("UPDATE informacion SET faceshare=datetime('now','localtime')");
                    break;
                case 3: //Whatsapp
                    dbHelper.database.execSQL("UPDATE informacion SET whatshare=datetime('now','localtime')");
                    break;
                case 4: //Twitter
                    dbHelper.database.execSQL("UPDATE informacion SET twitshare=datetime('now','localtime')");
                    break;
            }
        }catch (Exception e){
            Toast.makeText(this, "Error. " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    //Comprueba si hay conexión a internet
    public Boolean isNetworkAvailable(Context context) {

        // Stays false if getting the service or walking the networks throws, so a failure counts
        // as offline.
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            // One network in the CONNECTED state is enough. With Wi-Fi down and mobile data
            // connected, the result is true.
            for (NetworkInfo ni : netInfo) {
                if (ni.getState()==NetworkInfo.State.CONNECTED)
                    connected = true;
            }


        } catch (Exception e){
            e.printStackTrace();
        }
        return  connected;
    }

    //obtiene el tiempo
    public Calendar parseDate(String currentTime) {
        // Starts at the current time, so on a parse failure the caller gets "now" back instead of
        // null.
        Calendar cal= Calendar.getInstance();
        // This pattern matches what SQLite's datetime() writes. It is parsed with the device's
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // Replacing slashes with dashes lets values stored with slash date separators parse as
            // well.
            cal.setTime(sdf.parse(currentTime.replace("/","-")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    //Comparte el juego en Facebook
    public final void shareOnFacebook(CardView card) {
        //Permite compartir a Facebook, crea el callbackmanager
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        GemCardHandler listener = new GemCardHandler(this, card);
        // The callback is registered under the dialog's request code before the dialog is shown,
        // so the result arriving in onActivityResult finds it. The tapped card is handed to
        // GemCardHandler.
        //Registra el callback del dialogo con su codigo de solicitud
        shareDialog.registerCallback(callbackManager, listener);

       // When the availability check fails, no dialog opens and no message is shown.
       try {
                    //Se comprueba que el SDK pueda mostrar el contenido
                    boolean isShareApiAvailable = ShareDialog.canShow(ShareLinkContent.class);

                    //Validamos que el share esté habilitado en el SDK
                    if (isShareApiAvailable) {
                        // The shared post carries a fixed quote plus the store link from
                        // shareInfo.
                        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                        builder.setQuote("Te comparto este juego, esta genial.");
                        builder.setContentUrl(Uri.parse(shareInfo.storeUrl));
                        shareDialog.show(builder.build());
                    }

        } catch (Exception ex) {
            // Exceptions from building or showing the dialog appear as a long toast. The card
            // stays as it was.
            Toast.makeText(MasGemasActivity.this, "algo sucedio "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Makes the action bar's up arrow behave like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Recibe el resultado de compartir en WhatsApp, Twitter o Facebook
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first, so the base class still receives every result before the
        // codes are checked.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) { //Whatsapp
            // Gems are granted only when the result is RESULT_OK. Any other result leaves the card
            // enabled and writes no stamp.
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "COMPARTIDO CORRECTAMENTE.", Toast.LENGTH_SHORT).show();
                card3.setBackgroundColor(getResources().getColor(R.color.card_white_back));
                card3.setEnabled(false);
                // A fixed 5 gems. Type 3 stamps whatshare, and then the full six-hour lock starts.
                awardGems(5,3); //Gemas y  Tipo de compartido
                startCountdown3(cooldownSocial);
            }

        } else if (requestCode == 2) { //Twitter
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "COMPARTIDO CORRECTAMENTE.", Toast.LENGTH_SHORT).show();
                card4.setBackgroundColor(getResources().getColor(R.color.card_white_back));
                card4.setEnabled(false);
                // The first tick of startCountdown4 overwrites this preset text with the real
                // remaining time.
                timeText4.setText("01:00:00");
                // Type 4 stamps twitshare, so onCreate can restore this lock later.
                awardGems(5,4); //Gemas y  Tipo de compartido
                startCountdown4(cooldownSocial);
            }

        }else if (callbackManager != null) { // Facebook
            // Every request code other than 1 and 2 goes to the callback registered in
            // shareOnFacebook, which is the only place callbackManager is set. A screen recreated
            // since then has none, and the result is dropped.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Requests an ad only when none is loaded. The ad unit ID comes from a string resource.
     */
    public final void loadRewardedAd() {
        if (!rewardedAd.isLoaded()) {
            rewardedAd.loadAd(getResources().getString(R.string.id_admob_xml_bonificado1),
                    new AdRequest.Builder().build());
        }
    }

    /**
     * Goes through the back dispatcher, so any registered back callbacks run first; if none are
     * registered, the screen closes.
     */
    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancelling the timers stops ticks from writing to the views of a destroyed screen. The
     * stored stamps let the next onCreate pick the locks back up.
     */
    @Override
    public void onDestroy() {
        if (countdown1 != null) countdown1.cancel();
        if (countdown2 != null) countdown2.cancel();
        if (countdown3 != null) countdown3.cancel();
        if (countdown4 != null) countdown4.cancel();
        super.onDestroy();
    }

    //=====================BLOQUE DE COOLDOWNS =====================
    //Temporizador de la primera etiqueta
    public final void startCountdown1(long seconds){
        // Cancelling first means a repeated call cannot leave two timers writing to the same
        // label.
        if (countdown1 != null) countdown1.cancel();
        // Seconds become milliseconds in long arithmetic. The 50 ms tick makes the label change
        // close to each whole-second boundary.
        countdown1 = new CountDownTimer(1000 * seconds, 50) {
            @Override
            public void onTick(long millisUntilFinished){

                // Rounds up: 2399950 ms left gives 2399 + 1 = 2400, so the label never shows 00
                // while time remains.
                secondsLeft1 = millisUntilFinished / 1000 + 1;
                long remaining = secondsLeft1;
                int hours = 0, minutes = 0;

                // Splits the seconds into fields. For example, 3725 gives 01:02:05, 3600 gives
                // 01:00:00, 125 gives 02:05, 60 gives 01:00 and 45 gives 45.
                if (remaining >= 3600) { // Horas
                    hours = (int) Math.floor(remaining / 3600);
                    remaining = remaining - (hours * 3600);
                }

                if (remaining >= 60) { // Minutos
                    minutes = (int) Math.floor(remaining / 60);
                    remaining = remaining - (minutes * 60);
                }

                // Hours appear only when nonzero, and minutes appear when there are hours or when
                // minutes are nonzero. 3725 seconds gives 01:02:05.
                if (hours > 0)
                    timeText1.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", remaining));
                else
                    timeText1.setText((minutes > 0) ? String.format("%02d", minutes) + ":" + String.format("%02d", remaining) : String.format("%02d", remaining));

            }

            @Override
            public void onFinish(){
                // When the timer runs out, the card is unlocked and its label cleared, whether the
                // lock came from a reward or from onCreate.
                card1.setBackgroundColor(getResources().getColor(R.color.white));
                card1.setEnabled(true);
                timeText1.setText("");
                if (countdown1 != null) countdown1.cancel(); //Cancela el temporizador
            }

        };
        countdown1.start();
    }

    //Temporizador de la segunda etiqueta
    public final void startCountdown2(long seconds){
        if (countdown2 != null) countdown2.cancel();
        countdown2 = new CountDownTimer(1000 * seconds, 50) {
            @Override
            public void onTick(long millisUntilFinished){

                // Rounded up the same way: 21599950 ms left shows 06:00:00.
                secondsLeft2 = millisUntilFinished / 1000 + 1;
                long remaining = secondsLeft2;
                int hours = 0, minutes = 0;

                if (remaining >= 3600) { // Horas
                    hours = (int) Math.floor(remaining / 3600);
                    remaining = remaining - (hours * 3600);
                }

                if (remaining >= 60) { // Minutos
                    minutes = (int) Math.floor(remaining / 60);
                    remaining = remaining - (minutes * 60);
                }

                if (hours > 0)
                    timeText2.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", remaining));
                else
                    timeText2.setText((minutes > 0) ? String.format("%02d", minutes) + ":" + String.format("%02d", remaining) : String.format("%02d", remaining));
            }

            @Override
            public void onFinish(){
                // Unlocks the Facebook card and clears its label.
                card2.setBackgroundColor(getResources().getColor(R.color.white));
                card2.setEnabled(true);
                timeText2.setText("");
                if (countdown2 != null) countdown2.cancel(); //Cancela el temporizador
            }

        };
        countdown2.start();
    }

    //Temporizador de la tercera etiqueta
    public final void startCountdown3(long seconds){
        if (countdown3 != null) countdown3.cancel();
        countdown3 = new CountDownTimer(1000 * seconds, 50) {
            @Override
            public void onTick(long millisUntilFinished){
                secondsLeft3 = millisUntilFinished / 1000 + 1;
                long remaining = secondsLeft3;
                int hours = 0, minutes = 0;

                if (remaining >= 3600) { // Horas
                    hours = (int) Math.floor(remaining / 3600);
                    remaining = remaining - (hours * 3600);
                }

                if (remaining >= 60) { // Minutos
                    minutes = (int) Math.floor(remaining / 60);
                    remaining = remaining - (minutes * 60);

                }

                if (hours > 0)
                    timeText3.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", remaining));
                else
                    timeText3.setText((minutes > 0) ? String.format("%02d", minutes) + ":" + String.format("%02d", remaining) : String.format("%02d", remaining));

            }

            @Override
            public void onFinish(){
                // Unlocks the WhatsApp card when the wait ends.
                card3.setBackgroundColor(getResources().getColor(R.color.white));
                card3.setEnabled(true);
                timeText3.setText("");
                if (countdown3 != null) countdown3.cancel(); //Cancela el temporizador
            }

        };
        countdown3.start();
    }

    //Temporizador de la cuarta etiqueta
    public final void startCountdown4(long seconds){
        if (countdown4 != null) countdown4.cancel();
        countdown4 = new CountDownTimer(1000 * seconds, 50) {
            @Override
            public void onTick(long millisUntilFinished){
                secondsLeft4 = millisUntilFinished / 1000 + 1;
                long remaining = secondsLeft4;
                int hours = 0, minutes = 0;

                if (remaining >= 3600) { // Horas
                    hours = (int) Math.floor(remaining / 3600);
                    remaining = remaining - (hours * 3600);
                }

                if (remaining >= 60) { // Minutos
                    minutes = (int) Math.floor(remaining / 60);
                    remaining = remaining - (minutes * 60);
                }

                if (hours > 0)
                    timeText4.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", remaining));
                else
                    timeText4.setText((minutes > 0) ? String.format("%02d", minutes) + ":" + String.format("%02d", remaining) : String.format("%02d", remaining));

            }

            @Override
            public void onFinish(){
                // Besides unlocking card4, this also asks for a rewarded ad if none is loaded.
                loadRewardedAd();
                card4.setBackgroundColor(getResources().getColor(R.color.white));
                card4.setEnabled(true);
                timeText4.setText("");
                if (countdown4 != null) countdown4.cancel(); //Cancela el temporizador
            }

        };
        countdown4.start();
    }
}

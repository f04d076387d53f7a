/*
 * Runs one quiz level of a Bible verse guessing game. It reads the player's level, gem count and
 * text version from DatabaseHelper, shows the current verse with five shuffled answer buttons, and
 * scores each tap. A correct tap advances the level in the database, may award gems for a streak,
 * and opens a win dialog whose button is handled by NextLevelClickListener; a wrong tap costs one
 * gem and resets the streak. Gems live both in nGemas and in the database, and updateGems changes
 * the two together and raises the out-of-gems dialog at zero. Jokers bought with gems narrow the
 * answers or reveal the Bible reference, a third shares a screenshot, and onCreate also sets up
 * banner and interstitial ads and a sound on/off preference.
 */
package com.dalvenix.quienoquienesbiblico.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import app.animation.AnimationHelper;
import app.animation.AppLinks;
import app.database.DatabaseHelper;
import app.ui.listeners.NextLevelClickListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.dalvenix.quienoquienesbiblico.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Most state is kept in public fields; the static showInterstitial reads mInterstitialAd through
 * the instance it is given. onCreate must bind the views before loadProgress and loadQuestion
 * write to them.
 */
public class JugarActivity extends AppCompatActivity {

    public AnimationHelper animationHelper;

    public DatabaseHelper dbh;

    public MaterialTextView txtNivel, txtPregunta, txtVerso, txtCitaBiblica, txtEnFila;

    public AppLinks appLink = new AppLinks();

    public MaterialButton btnRpta1,btnRpta2,btnRpta3,btnRpta4,btnRpta5,btnGemas,btnComodines,btnActivarSonido, btnBack;

    public CardView cardCitaBiblica;

    /**
     * Joker usage state: "0" none used, "1" only the first, "2" only the second, "t" both.
     * showJokersDialog reads it to grey out used cards, and each joker handler moves it on.
     */
    public String comodinActivado = "0";

    public AdView mAdView;
    public InterstitialAd mInterstitialAd;
    /**
     * Holds the out-of-gems AlertDialog built by showNoGemasDialog, so loadProgress can close it
     * once gems are back and the next call can replace it; the win dialog in checkAnswer is a
     * local and is not stored here.
     */
    public AlertDialog dialog;

    /**
     * Both are refreshed by loadQuestion. correctAnswer is upper-cased so it equals the
     * upper-cased button texts that checkAnswer and the first joker compare against.
     */
    public String citaBiblica = "", correctAnswer = "";
    /**
     * level, nGemas and version mirror the database row read by loadProgress. cantEnFila counts
     * correct answers in a row, and a non-zero cantRptasErradas stops that streak from growing.
     */
    public int level = 0, nGemas = 0, version = 1, cantEnFila = 0, cantRptasErradas = 0;

    public CardView cvVerso;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jugar);

        //Inciamos ADs XML
        mAdView = findViewById(R.id.adView);

        // The banner is made visible only once an ad arrives, so a layout that starts it as GONE
        // takes no space when no ad loads; the other callbacks do nothing.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                if(mAdView.getVisibility() == View.GONE){
                    mAdView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        //Cargamos solicitud
        AdRequest adRequest = new AdRequest.Builder().build();

        //Cargamos el anuncio
        mAdView.loadAd(adRequest);

        animationHelper = new AnimationHelper();
        dbh = new DatabaseHelper(this);

        txtNivel = findViewById(R.id.txt_nivel);
        txtPregunta = findViewById(R.id.txt_question);
        txtVerso = findViewById(R.id.txt_verso);
        txtEnFila = findViewById(R.id.txt_en_fila);
        //Card y TextView de la cita bíblica
        cardCitaBiblica = findViewById(R.id.card_cita_biblica);
        txtCitaBiblica = findViewById(R.id.txt_cita_biblica);
        //Card para el verso
        cvVerso = findViewById(R.id.cardview_verso);

        //Botones
        btnBack = findViewById(R.id.btn_back);
        btnRpta1 = findViewById(R.id.btn_respuesta1);
        btnRpta2 = findViewById(R.id.btn_respuesta2);
        btnRpta3 = findViewById(R.id.btn_respuesta3);
        btnRpta4 = findViewById(R.id.btn_respuesta4);
        btnRpta5 = findViewById(R.id.btn_respuesta5);
        btnGemas = findViewById(R.id.btn_gemas);
        btnComodines = findViewById(R.id.btn_comodines);
        btnActivarSonido = findViewById(R.id.btn_activar_sonido);

        //Estado inicial
        txtEnFila.setText("");
        // The Bible reference card stays hidden until the second joker reveals it.
        cardCitaBiblica.setVisibility(View.GONE);
        txtCitaBiblica.setText("");

        //Cargamos el progreso anterior
        loadProgress();

        //Ponemos el estado inicial de cada pregunta
        loadQuestion();

        // By this point loadProgress has run before loadQuestion, which matters because
        // loadQuestion reads the version that loadProgress sets. The sound plays only when the
        // preference is on.
        playSound("showQuestion");

        //Animamos los botones
        animateViews();

        //Configuramos el boton de sonido
        if(getSharedPreferences("sharedPrefs", MODE_PRIVATE).getBoolean("sonido",false)){
            // The icon follows the stored "sonido" flag: ic_volumeoff while it is true,
            // ic_volumeup while it is false or unset. The toggle below keeps the same pairing.
            btnActivarSonido.setIcon(getResources().getDrawable(R.drawable.ic_volumeoff));
        }else{
            btnActivarSonido.setIcon(getResources().getDrawable(R.drawable.ic_volumeup));
        }

        //Audio
        MediaPlayer.create(this, R.raw.rpta_correcta);
        MediaPlayer.create(this, R.raw.rpta_incorrecta);

        //Listener de los botones
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });

        // Every answer button passes itself to checkAnswer, which compares the button's displayed
        // text.
        btnRpta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(btnRpta1);
            }
        });
        btnRpta2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(btnRpta2);
            }
        });
        btnRpta3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(btnRpta3);
            }
        });
        btnRpta4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(btnRpta4);
            }
        });
        btnRpta5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(btnRpta5);
            }
        });

        btnComodines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJokersDialog();
            }
        });

        btnActivarSonido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag that playSound checks, so the change takes effect from the next
                // sound on; apply writes it asynchronously.
                SharedPreferences settings = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
                //Si el sonido está activado, lo desactivamos
                if(settings.getBoolean("sonido", false)){
                    settings.edit().putBoolean("sonido",false).apply();
                    btnActivarSonido.setIcon(getResources().getDrawable(R.drawable.ic_volumeup));
                    //Si no, lo activamos y cambiamos el icono
                }else{
                    settings.edit().putBoolean("sonido",true).apply();
                    btnActivarSonido.setIcon(getResources().getDrawable(R.drawable.ic_volumeoff));
                }
            }
        });

        btnGemas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMasGemas();
            }

        });

        txtNivel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the level label opens NivelesActivity; when the player comes back,
                // onResume reloads progress but not the question.
                Intent i = new Intent(getApplicationContext(), NivelesActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein,
                        R.anim.fadeout);
            }
        });

        //Inicializar AD INTERSTITIAL
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is requested once here. It is shown later only by showInterstitial,
        // which checks isLoaded first.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.id_admob_xml_inters1));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);
    }

    /**
     * Copies level, gem count and text version from the getInformacion cursor into the fields and
     * header views; if more than one row comes back, the last one wins. With zero gems it raises
     * the out-of-gems dialog, and otherwise it closes any such dialog still open, which matters
     * when onResume calls this after the player has gained gems. An empty cursor or a thrown
     * exception only shows a toast.
     */
    public final void loadProgress(){
        Cursor info = null;
        try{
            info = dbh.getInformacion();
            if(info.moveToNext()){
                do{
                    level = info.getInt(0);
                    nGemas = info.getInt(1);
                    version = info.getInt(2);

                    txtNivel.setText("NIVEL " + level);
                    btnGemas.setText("" + nGemas);

                    if(nGemas == 0){
                        showNoGemasDialog();
                    }else{
                        if(dialog != null){
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    }

                }while (info.moveToNext());
            }else{
                Toast.makeText(this, "No hay informacion.", Toast.LENGTH_SHORT).show();
            }
            info.close();
        }catch (Exception e){
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the current verse row: the verse text from column 1 or 2 depending on version, the
     * Bible reference from column 3, and the answers from column 4 as a "|"-separated list whose
     * first entry is correct. For "Moisés|Aarón|Josué|Caleb|Eliseo" the correct answer becomes
     * "MOISÉS", and setAnswers spreads all five over the buttons. With no row, the buttons are
     * cleared and disabled and showNoNivelesDialog is shown.
     */
    public final void loadQuestion(){
        Cursor versoData = null;

        try {

            versoData = dbh.getCurrentVerso();

            if (versoData.moveToNext()) {
                do {
                    String verso;
                    // version 1 selects column 1 as the verse; any other value selects column 2.
                    if (version == 1) {
                        verso = versoData.getString(1);
                    } else {
                        verso = versoData.getString(2);
                    }

                    txtVerso.setText(verso);

                    citaBiblica = versoData.getString(3);

                    String respuestas = versoData.getString(4);

                    // split takes a regex, so the pipe must be escaped; an unescaped "|" matches
                    // the empty string and would split between every character.
                    String[] rptas = respuestas.split("\\|");

                    correctAnswer = rptas[0].toUpperCase();

                    setAnswers(rptas);

                } while (versoData.moveToNext());
            } else {
                txtVerso.setText("");
                btnRpta1.setText("");
                btnRpta2.setText("");
                btnRpta3.setText("");
                btnRpta4.setText("");
                btnRpta5.setText("");

                btnRpta1.setEnabled(false);
                btnRpta2.setEnabled(false);
                btnRpta3.setEnabled(false);
                btnRpta4.setEnabled(false);
                btnRpta5.setEnabled(false);

                showNoNivelesDialog();
            }
            versoData.close();
        }catch(Exception e){
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call creates a new MediaPlayer for the requested clip and releases it from its
     * completion listener, so overlapping sounds each get their own player. Nothing plays while
     * the "sonido" preference is false or missing, and any failure while creating or starting a
     * player is swallowed silently.
     */
    public final void playSound(String caso){
        SharedPreferences settings = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        if(settings.getBoolean("sonido",false)){
            try {
                MediaPlayer mp = null;
                switch (caso) {
                    case "rptaCorrecta":
                        mp = MediaPlayer.create(this, R.raw.rpta_correcta);
                        mp.start();
                        break;
                    case "rptaIncorrecta":
                        mp = MediaPlayer.create(this, R.raw.rpta_incorrecta);
                        mp.start();
                        break;
                    case "showQuestion":
                        mp = MediaPlayer.create(this, R.raw.show_question);
                        mp.start();
                        break;
                }
                //Terminate
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        mp.release();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Both texts are upper-case, so the match is plain string equality. A correct tap plays the
     * sound, may grow the streak, and advances the level in the database before showing the win
     * dialog. A wrong tap resets the streak, animates the button with "scale2" and takes one gem,
     * leaving the same question on screen.
     */
    public final void checkAnswer(MaterialButton answerSelected){
        if(answerSelected.getText().toString().equals(correctAnswer)){
            playSound("rptaCorrecta");
            // The streak only grows while no wrong answer has been given on this level.
            // NextLevelClickListener sets cantRptasErradas back to 0 for the next level.
            if(cantRptasErradas == 0){
                cantEnFila++;
                updateStreakText();
            }

            try {
                dbh.advanceLevel();
            } catch (Exception e) {
                Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            final Dialog dialog = new Dialog(JugarActivity.this);
            // It has to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_card_win);
            //boton aceptar
            Button btnOk = dialog.findViewById(R.id.btn_next_play);
            //textview cita bíblica
            TextView  txtCitaBiblica = dialog.findViewById(R.id.txt_cita_biblica_win);
            LinearLayout cardGemasGanadas = dialog.findViewById(R.id.content_gemas_ganadas);
            TextView  txtMsgePremioGemas = dialog.findViewById(R.id.txt_msje_premio_sinerrar);

            //Cita bíblica
            txtCitaBiblica.setText(citaBiblica);

            // Streak rewards fire only at exactly 5 and exactly 10 in a row: 2 gems at 5 and
            // another 4 at 10. Counts 6 to 9 and anything past 10 give nothing here.
            if(cantEnFila == 5 || cantEnFila == 10){
                cardGemasGanadas.setVisibility(View.VISIBLE);

                int cantGanada = 0;
                if(cantEnFila == 5)
                    cantGanada = 2;
                else if(cantEnFila == 10)
                    cantGanada = 4;

                txtMsgePremioGemas.setText("Has GANADO " + cantGanada + " GEMAS\npor " + cantEnFila + " respuestas correctas sin errar");

                updateGems(cantGanada);
            }else{
                if(cardGemasGanadas != null)
                    cardGemasGanadas.setVisibility(View.GONE);
            }

            btnOk.setOnClickListener(new NextLevelClickListener(this, dialog));

            dialog.show();
            // setCancelable still applies after show, so the back key and outside taps cannot
            // close the dialog; the player must use its next button.
            dialog.setCancelable(false);
        }else{
            playSound("rptaIncorrecta");
            cantRptasErradas++;
            cantEnFila = 0;
            updateStreakText();
            animationHelper.animate(this,"scale2", answerSelected);
            // Costs one gem for each wrong tap; if that brings the count to zero, updateGems
            // raises the out-of-gems dialog.
            updateGems(-1);
        }
    }

    //Muestra el interstitial cada 20 llamadas si ya está cargado
    public static void showInterstitial(JugarActivity activity){
        // Uses its own "MyAPP" preferences file, separate from the "sharedPrefs" sound setting.
        // Starting from 0, the counter climbs by one per call, and the 20th call shows a loaded ad
        // and resets it to 0. While the ad is not loaded, the counter keeps climbing and the ad
        // shows on the first later call where it is.
        SharedPreferences prefs = activity.getSharedPreferences("MyAPP", MODE_PRIVATE);
        int count = prefs.getInt("count_register1", 0);
        if(count >= 19 && activity.mInterstitialAd.isLoaded()){
            activity.mInterstitialAd.show();
            prefs.edit().putInt("count_register1", 0).apply();
        }else{
            count++;
            prefs.edit().putInt("count_register1", count).apply();
        }
    }

    /**
     * Applies a signed gem delta. The label and nGemas change first, then the same delta goes to
     * addGemas, so the stored count changes by it rather than being overwritten. With 3 gems and
     * -1 the label shows 2; with 1 and -1 the count reaches 0 and the out-of-gems dialog opens.
     * Only exactly zero triggers it.
     */
    public final void updateGems(int modifier){
        try {
            btnGemas.setText(""+(nGemas + modifier));
            nGemas += modifier;
            animationHelper.animate(this,"scale",btnGemas);

            if (nGemas == 0) {
                showNoGemasDialog();
            }

            dbh.addGemas(modifier);
        }catch (Exception e){
            Toast.makeText(this, "Error. " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens MasGemasActivity with a fade; coming back here runs onResume, which reloads the gem
     * count through loadProgress.
     */
    public final void openMasGemas(){
        Intent i = new Intent(getApplicationContext(), MasGemasActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.fadein,
                R.anim.fadeout);
    }

    /**
     * Shown by loadQuestion when no verse row comes back. The reached level displayed is level -
     * 1, so 31 when the stored level is 32. Its only button closes the dialog and goes back, and
     * nothing else can cancel it.
     */
    public final void showNoNivelesDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_card_no_niveles);

        Button dialogButton = dialog.findViewById(R.id.btn_aceptar);
        MaterialTextView txtNivelAlcanzado = dialog.findViewById(R.id.txt_nivel_alcanzado);

        txtNivelAlcanzado.setText("" + (level - 1));

        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Builds the out-of-gems dialog and stores it in the dialog field so loadProgress can close it
     * later. One button opens MasGemasActivity and leaves the dialog up; the other closes it and
     * finishes this activity.
     */
    public final void showNoGemasDialog(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = this.getLayoutInflater().inflate(R.layout.dialog_card_singemas, null);

        Button btnObtenerOtrasGemas = mView.findViewById(R.id.btn_get_gemas);
        Button btnSalir = mView.findViewById(R.id.btn_salir);

        btnObtenerOtrasGemas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMasGemas();
            }
        });

        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        mBuilder.setView(mView);
        // One still open from an earlier call is closed first, since only the field's is tracked.
        if(dialog != null) dialog.dismiss();
        dialog = mBuilder.show();
        dialog.setCancelable(false);
    }

    /**
     * Delegates to the OnBackPressedDispatcher, which runs any enabled registered callback or
     * otherwise falls back to the default back behaviour; btnBack and the no-levels dialog both go
     * through here.
     */
    @Override
    public void onBackPressed(){
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Button i takes rptas[k - 1], where k is the i-th shuffled index. With shuffled indexes
     * [3,1,5,2,4], button 1 shows the third answer and button 2 the correct one. rptas needs at
     * least five entries or the lookup throws, which loadQuestion catches and shows as a toast.
     */
    public final void setAnswers(String[] rptas){
        List<Integer> indexRptasDesordenadas = shuffledIndexes(5);

        String rpta1t = rptas[indexRptasDesordenadas.get(0) - 1];
        String rpta2t = rptas[indexRptasDesordenadas.get(1) - 1];
        String rpta3t = rptas[indexRptasDesordenadas.get(2) - 1];
        String rpta4t = rptas[indexRptasDesordenadas.get(3) - 1];
        String rpta5t = rptas[indexRptasDesordenadas.get(4) - 1];

        btnRpta1.setText(rpta1t.toUpperCase());
        btnRpta2.setText(rpta2t.toUpperCase());
        btnRpta3.setText(rpta3t.toUpperCase());
        btnRpta4.setText(rpta4t.toUpperCase());
        btnRpta5.setText(rpta5t.toUpperCase());
    }

    /**
     * Returns 1..n in random order. Arrays.asList gives a fixed-size list backed by the array, and
     * Collections.shuffle can still reorder it in place because it only swaps elements.
     */
    public List<Integer> shuffledIndexes(int n) {
        Integer[] indexes = new Integer[n];
        for (int i = 0; i < n; i++) {
            indexes[i] = i+1;
        }
        List<Integer> indexesList = Arrays.asList(indexes);
        Collections.shuffle(indexesList);
        return indexesList;
    }

    /**
     * Card 1 (2 gems) leaves only the correct answer and one wrong one enabled, card 2 (1 gem)
     * reveals the Bible reference, and card 3 shares a screenshot without spending gems. Cards
     * already used, according to comodinActivado, and cards the gem count rules out are greyed and
     * disabled before the listeners are attached.
     */
    public final void showJokersDialog(){
        final Dialog dialogC = new Dialog(this);
        dialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogC.setContentView(R.layout.dialog_comodines);

        Button btnCerrarDialog = dialogC.findViewById(R.id.btn_cerrar);

        btnCerrarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogC.dismiss();
            }
        });

        final CardView cardComodin1 = dialogC.findViewById(R.id.card_item_option1);
        final CardView cardComodin2 = dialogC.findViewById(R.id.card_item_option2);
        final CardView cardComodin3 = dialogC.findViewById(R.id.card_item_option3);

        //Verificamos si podemos activar el comodín
        //Hay un comodíon (el primero) activado
        if (comodinActivado.equals("1")){
            cardComodin1.setBackgroundColor(getResources().getColor(R.color.black_overlay));
            cardComodin1.setEnabled(false);
        }//Hay otro comodín activado
        else if(comodinActivado.equals("2")){
            cardComodin2.setBackgroundColor(getResources().getColor(R.color.black_overlay));
            cardComodin2.setEnabled(false);
        }//Hay 2 comodines activados
        else if(comodinActivado.equals("t")){
            cardComodin1.setBackgroundColor(getResources().getColor(R.color.black_overlay));
            cardComodin2.setBackgroundColor(getResources().getColor(R.color.black_overlay));

            cardComodin1.setEnabled(false);
            cardComodin2.setEnabled(false);
        }

        //Verificamos si tenemos gemas suficientes
        if(nGemas == 1){
            // With exactly one gem both paid cards are disabled; with exactly two only the first
            // one is.
            cardComodin1.setBackgroundColor(getResources().getColor(R.color.black_overlay));
            cardComodin2.setBackgroundColor(getResources().getColor(R.color.black_overlay));

            cardComodin1.setEnabled(false);
            cardComodin2.setEnabled(false);
        }else if (nGemas == 2){
            cardComodin1.setBackgroundColor(getResources().getColor(R.color.black_overlay));
            cardComodin1.setEnabled(false);
        }

        cardComodin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int nroAleatorio2 = 0;
                int idRptaErrada = -1;

                //Verificamos si poseemos suficientes gemas
                if(nGemas >= 2) {
                    //Desactivamos el botón
                    cardComodin1.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                    cardComodin1.setEnabled(false);

                    //Cargamos la respuesta correcta
                    String rptaOK = correctAnswer;

                    //Sacamos el BTN correcto
                    MaterialButton btnRptaOK = null;
                    // Finds the button that shows the correct answer and turns rptaOK into its
                    // zero-based position. If none of the first four match, the fifth is taken.
                    if(btnRpta1.getText().toString().equals(rptaOK)){
                        btnRptaOK = btnRpta1;
                        rptaOK = "0";
                    }else if(btnRpta2.getText().toString().equals(rptaOK)){
                        btnRptaOK = btnRpta2;
                        rptaOK = "1";
                    }else if(btnRpta3.getText().toString().equals(rptaOK)){
                        btnRptaOK = btnRpta3;
                        rptaOK = "2";
                    }else if(btnRpta4.getText().toString().equals(rptaOK)){
                        btnRptaOK = btnRpta4;
                        rptaOK = "3";
                    }else{
                        btnRptaOK = btnRpta5;
                        rptaOK = "4";
                    }

                    //Sacamos un random de una rpta equivocada
                    //Definimos el rango válido
                    int min = 0, max = 2;
                    // Draws a wrong-answer position from 0 to 2 inclusive and draws again while it
                    // equals the correct position. With the correct answer on button 2 ("1"), a
                    // draw of 1 repeats until 0 or 2 comes up; with it on button 4 or 5, the first
                    // draw is always kept.
                    Random rand = new Random();

                    //Sacamos un random que NO sea el de la respuesta correcta
                    while(true) {
                        nroAleatorio2 = rand.nextInt((max - min) + 1) + min;
                        if(nroAleatorio2 != Integer.parseInt(rptaOK)) {
                            break;
                        }
                    }

                    Button btnRptaErrada = null;

                    // Positions other than the correct one and the drawn one are collected for
                    // disabling, and the drawn one's view id is found by the name btn_respuesta
                    // plus its one-based number. With the correct answer at position 2 and a draw
                    // of 0, btn_respuesta1 and btn_respuesta3 stay enabled and positions 1, 3 and
                    // 4 are disabled.
                    List<Integer> indexesAd = new ArrayList<>();

                    for(int i = 0; i < 5; i++){
                        if(i == Integer.parseInt(rptaOK))
                            continue;
                        if(i == nroAleatorio2){
                            idRptaErrada = getResources().getIdentifier("btn_respuesta" + (i + 1),"id",getPackageName());
                            continue;
                        }
                        indexesAd.add(i);
                    }

                    for(int i = 0; i < indexesAd.size(); i++){
                        Button btnB = findViewById(getResources().getIdentifier("btn_respuesta" + (indexesAd.get(i) + 1),"id",getPackageName()));
                        btnB.setEnabled(false);
                    }

                    btnRptaErrada = findViewById(idRptaErrada);

                    //Animación de las dos respuestas restantes
                    animationHelper.animate(JugarActivity.this, "scale2", btnRptaOK);
                    animationHelper.animate(JugarActivity.this, "scale2", btnRptaErrada);

                    //Quitamos dos gemas
                    updateGems(-2);

                    // Used on its own this joker gives "1"; used after the second one it gives
                    // "t".
                    if(comodinActivado.equals("0")){
                        comodinActivado = "1";
                    }else{
                        comodinActivado = "t";
                    }

                    dialogC.dismiss();
                }else{
                    Toast.makeText(JugarActivity.this, "Se necesitan 2 gemas.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Charges one gem, marks the second joker as used and fills the hidden reference card with
        // the citation that loadQuestion stored, then shows it.
        cardComodin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Desactivamos el botón
                cardComodin2.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                cardComodin2.setEnabled(false);

                //Quitamos una gema
                updateGems(-1);

                if(comodinActivado.equals("0")){
                    comodinActivado = "2";
                }else{
                    comodinActivado = "t";
                }

                cardCitaBiblica.setVisibility(View.VISIBLE);
                txtCitaBiblica.setText(citaBiblica);

                animationHelper.animate(JugarActivity.this, "scale", cardCitaBiblica);

                dialogC.dismiss();
            }
        });

        // Sharing costs nothing and leaves the joker menu open.
        cardComodin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareScreenshot();
            }
        });

        dialogC.show();
    }

    /**
     * Reloads level and gems each time the activity returns, for example from MasGemasActivity, so
     * gaining gems clears the out-of-gems dialog. It also runs right after onCreate, so
     * loadProgress runs twice at launch.
     */
    @Override
    public void onResume(){
        super.onResume();
        loadProgress();
    }

    //Animar todos los botones
    public final void animateViews(){
        // Effect names are passed as strings to AnimationHelper; this entrance sequence runs once,
        // from onCreate.
        animationHelper.animate(this,"rotation", txtNivel);
        animationHelper.animate(this,"alpha", cvVerso);
        animationHelper.animate(this,"alpha", txtPregunta);
        animationHelper.animate(this,"scale", btnRpta1);
        animationHelper.animate(this,"scale", btnRpta2);
        animationHelper.animate(this,"scale", btnRpta3);
        animationHelper.animate(this,"scale", btnRpta4);
        animationHelper.animate(this,"scale", btnRpta5);
    }

    /**
     * The streak shows only from 2 in a row: 0 or 1 clears the label, 2 to 5 show it in yellow,
     * and 6 and above in blue, each time with a scale pulse. At 3 the label reads "3 en Fila sin
     * errar" in yellow.
     */
    public final void updateStreakText(){
        if(cantEnFila < 2) {
            txtEnFila.setText("");
        }else{
            txtEnFila.setText(cantEnFila + " en Fila sin errar");

            if(cantEnFila > 5){
                txtEnFila.setTextColor(getResources().getColor(R.color.md_blue_400));
            }else{
                txtEnFila.setTextColor(getResources().getColor(R.color.md_yellow_400));
            }

            animationHelper.animate(JugarActivity.this,"scale",txtEnFila);
        }
    }

    /**
     * Draws the game container into an ARGB_8888 bitmap whose height leaves out the banner height,
     * so only the top part of the container is captured. The bitmap is saved as a PNG in internal
     * storage and offered through a share chooser along with the store link.
     */
    public final void shareScreenshot(){
        ConstraintLayout rl = findViewById(R.id.container_juego);
        Bitmap bitmap;


        int adHeight = 0;
        if(mAdView != null){
            adHeight = mAdView.getHeight();
        }

        bitmap = Bitmap.createBitmap(rl.getMeasuredWidth(),(rl.getMeasuredHeight() - adHeight),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        rl.draw(c);

        try {
            // Save the screenshot to the local file

            File mypath = new File(getFilesDir(), bitmap + ".png");

            FileOutputStream fos = new FileOutputStream(mypath);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            mypath.setReadable(true, false);

            // The authority passed is the package name, so a FileProvider must be declared with
            // that authority and a path covering getFilesDir; otherwise getUriForFile throws and
            // the catch only prints the trace.
            final Uri imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), mypath);

            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setType("image/png");
            //Link de la tienda
            intent.putExtra(Intent.EXTRA_TEXT, "Ayudame con este juego según la imagen. El juego es este: " + appLink.storeUrl);

            startActivity(Intent.createChooser(intent, "COMPARTIR"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

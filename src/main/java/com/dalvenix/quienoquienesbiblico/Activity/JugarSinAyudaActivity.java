/*
 * Runs a no-help quiz round. Each level shows a verse from the database and five shuffled answer
 * buttons, and one wrong answer ends the round. onCreate reads the progress row from informacion,
 * builds the pool of verse ids not yet used, picks a random one and calls loadQuestion; if nothing
 * is left, loadQuestion falls back to showNoLevelsDialog. checkAnswer opens a win dialog whose
 * listeners carry on, or a lose dialog. Losing, quitting through confirmExit or running out of
 * verses stores level - 1 through saveProgress.
 */
package com.dalvenix.quienoquienesbiblico.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.animation.AnimationHelper;
import app.database.DatabaseHelper;
import app.ui.listeners.DismissNoHelpClickListener;
import app.ui.listeners.NextLevelNoHelpClickListener;
import app.ui.listeners.ReplayNoHelpClickListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.dalvenix.quienoquienesbiblico.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class JugarSinAyudaActivity extends AppCompatActivity {

    public AnimationHelper animationHelper;
    public DatabaseHelper databaseHelper;
    public InterstitialAd interstitialAd;
    public AdView adView;

    //variables para mostrar la información
    public int displayMode = 1;
    public MaterialTextView versoText;
    public MaterialTextView questionText;
    public MaterialTextView levelText;
    public CardView versoCard;
    public MaterialButton answerButton1, answerButton2, answerButton3, answerButton4, answerButton5, soundButton;

    /**
     * Uppercased first answer of the current verse; checkAnswer compares the tapped button's text
     * against it.
     */
    public String correctAnswer = "";
    /**
     * Column 3 of the current verse row, shown in the win dialog.
     */
    public String citation = "";
    /**
     * Level being played, from column 9 of informacion. level - 1 is what gets saved and shown as
     * reached.
     */
    public int level = 0;
    /**
     * Column 0 of informacion minus one. Ids 1 to levelCount form the question pool, and the win
     * dialog shows its guardar button only while level is below this.
     */
    public int levelCount = 0;
    /**
     * Verse id for the current question. 0 means no unused id was found, which sends loadQuestion
     * to the no-levels dialog.
     */
    public int questionId = 0;
    /**
     * Unused ids in shuffled order; element 0 is questionId.
     */
    public List<String> questionIds = new ArrayList<>();
    /**
     * Comma-separated ids answered correctly, grown by checkAnswer.
     */
    public String usedIds = "";

    /**
     * Static helper so code holding only the activity, such as the listener in showNoLevelsDialog,
     * can leave through the back dispatcher.
     */
    public static void goBack(JugarSinAyudaActivity jugarSinAyudaActivity) {
        jugarSinAyudaActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Flips the sonido flag and sets the icon to what the next tap will do. After turning sound
     * off the icon is ic_volumeup; after turning it on it is ic_volumeoff, matching the choice in
     * onCreate. The flag defaults to false, so the first tap turns sound on.
     */
    public static void toggleSound(JugarSinAyudaActivity jugarSinAyudaActivity) {
        //cambiando el icono del sonido
        SharedPreferences mySharedPreferences = jugarSinAyudaActivity.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        boolean sonido = mySharedPreferences.getBoolean("sonido", false);
        MaterialButton imgSonido = jugarSinAyudaActivity.findViewById(R.id.btn_activar_sonido_sin);
        if (sonido) {
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean("sonido", false);
            editor.apply();
            imgSonido.setIcon(jugarSinAyudaActivity.getResources().getDrawable(R.drawable.ic_volumeup));
        }
        else {
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean("sonido", true);
            editor.apply();
            imgSonido.setIcon(jugarSinAyudaActivity.getResources().getDrawable(R.drawable.ic_volumeoff));
        }
    }

    /**
     * count_register2 is raised once per loaded question in loadQuestion. It goes back to 0 only
     * when the ad branch runs. If interstitialAd.isLoaded() is false, the count stays at 20 or more and
     * the next call tries again.
     */
    public static void showInterstitialIfNeeded(JugarSinAyudaActivity jugarSinAyudaActivity) {

        //mostrar el intersticial cuando el contador llega al limite
        SharedPreferences prefsContador = jugarSinAyudaActivity.getSharedPreferences("MyAPP", Context.MODE_PRIVATE);
        int count = prefsContador.getInt("count_register2", 0);
        if (count >= 20) {
            if (jugarSinAyudaActivity.interstitialAd.isLoaded()) {
                jugarSinAyudaActivity.interstitialAd.show();
                SharedPreferences.Editor editor = prefsContador.edit();
                editor.putInt("count_register2", 0);
                editor.apply();
            }
        }
    }

    /**
     * Static route to confirmExit for code that holds only the activity.
     */
    public static void requestExit(JugarSinAyudaActivity jugarSinAyudaActivity) {
        jugarSinAyudaActivity.confirmExit();
    }

    /**
     * Views and databaseHelper are assigned before the informacion read, and the question fields
     * are set before loadQuestion uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jugar_sin_ayuda);

        //cargando el adview
        adView = findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {
                //mostrarlo solo cuando esta oculto
                if (adView.getVisibility() == View.GONE) {
                    adView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //se inicializan los recursos
        animationHelper = new AnimationHelper();
        databaseHelper = new DatabaseHelper(this);

        MaterialButton btnBack = findViewById(R.id.btn_back_sin);

        levelText = findViewById(R.id.txt_nivel_sin);
        questionText = findViewById(R.id.txt_question_sin);
        versoText = findViewById(R.id.txt_verso_sin);
        versoCard = findViewById(R.id.cardview_verso_sin);
        answerButton1 = findViewById(R.id.btn_respuesta1_sin);
        answerButton2 = findViewById(R.id.btn_respuesta2_sin);
        answerButton3 = findViewById(R.id.btn_respuesta3_sin);
        answerButton4 = findViewById(R.id.btn_respuesta4_sin);
        answerButton5 = findViewById(R.id.btn_respuesta5_sin);
        soundButton = findViewById(R.id.btn_activar_sonido_sin);

        //obtener la información
        try {
            // A fresh cursor's moveToNext lands on the first row. Each row overwrites the same
            // fields, so if there are several the last one wins.
            Cursor cursorInfo = databaseHelper.getInformacion();
            if (cursorInfo.moveToNext()) {
                do {
                    //0
                    levelCount = cursorInfo.getInt(0) - 1;

                    //2
                    displayMode = cursorInfo.getInt(2);

                    //9
                    level = cursorInfo.getInt(9);

                    //10
                    String idsVersosUsados = cursorInfo.getString(10);

                    levelText.setText("NIVEL " + level);


                    //crear la lista con los id y obtener un id ramdom
                    List<String> ids = new ArrayList<String>();

                    // Builds the ids as strings so they can be matched against the split used-id
                    // text. Example: column 0 holds 6, so levelCount is 5 and ids run 1 to 5; a
                    // used list of "2,4" leaves 1, 3 and 5 before the shuffle.
                    for (int i = 0; i < levelCount; i++) {
                        ids.add(String.valueOf(i + 1));
                    }

                    // removeAll matches exact strings, so stored ids must be plain digits with no
                    // spaces or padding.
                    if (!idsVersosUsados.equals("")) {
                        List<String> usedIdList = Arrays.asList(idsVersosUsados.split("\\,"));
                        ids.removeAll(usedIdList);
                    }

                    Collections.shuffle(ids);
                    questionIds = ids;
                    // An empty pool sets questionId to 0, which loadQuestion treats as no level
                    // left.
                    if (questionIds.size() > 0) {
                        String first = ids.get(0);
                        questionId = Integer.parseInt(first);
                    }
                    else {
                        questionId = 0;
                    }

                } while (cursorInfo.moveToNext());
            }
            else {
                // With no row, questionId keeps its initial 0, so the loadQuestion call below
                // shows the no-levels dialog.
                Toast.makeText(JugarSinAyudaActivity.this, "No hay informacion.", Toast.LENGTH_SHORT).show();
            }
            cursorInfo.close();
        }
        catch (Exception ex) {
            Toast.makeText(JugarSinAyudaActivity.this, "Error: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        //Cargar la pregunta
        loadQuestion();

        //audio para esta nueva pregunta
        playSound("showQuestion");

        //aplicar animación
        animateViews();

        //cambiando el icono del sonido
        SharedPreferences mySharedPreferences = this.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        // Same icon rule as toggleSound, but the flag is only read, not changed.
        boolean sonido = mySharedPreferences.getBoolean("sonido", false);
        MaterialButton imgSonido = this.findViewById(R.id.btn_activar_sonido_sin);
        if (sonido) {
            imgSonido.setIcon(this.getResources().getDrawable(R.drawable.ic_volumeoff));
        }
        else {
            imgSonido.setIcon(this.getResources().getDrawable(R.drawable.ic_volumeup));
        }

        //Instanciando los sonidos
        MediaPlayer.create(this, R.raw.rpta_correcta);
        MediaPlayer.create(this, R.raw.rpta_incorrecta);

        // Regresar a la actividad anterior
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        //asignando los metodos al hacer click en cada respuesta
        answerButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(answerButton1);
            }
        });

        answerButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(answerButton2);
            }
        });

        answerButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(answerButton3);
            }
        });

        answerButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(answerButton4);
            }
        });

        answerButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(answerButton5);
            }
        });

        //sonido

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSound(JugarSinAyudaActivity.this);
            }
        });

        //cargar el intersticial
        interstitialAd = new InterstitialAd(this);
        // interstitialAd is created only here, after the first loadQuestion, so
        // showInterstitialIfNeeded needs onCreate to have finished.
        interstitialAd.setAdUnitId(getResources().getString(R.string.id_admob_xml_inters2));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);

    }

    /**
     * Fills the screen for questionId, or shows the no-levels dialog when questionId is 0 or the
     * verse query returns no row. Column 4 holds answers separated by "|", correct one first, and
     * needs at least five entries; fewer makes showOptions throw, which the catch turns into an
     * error toast. Each loaded question adds one to count_register2.
     */
    public final void loadQuestion() {
        //cargar la pregunta
        try {
            if (questionId > 0) {
                Cursor cursor = databaseHelper.getVersoById(questionId);
                if (cursor.moveToNext()) {
                    do {
                        //1 o 2 verso segun el modo, 3 cita, 4 respuestas
                        //asignarle el verso a la pregunta
                        String verso = displayMode == 1 ? cursor.getString(1) : cursor.getString(2);
                        // displayMode 1 takes the verse from column 1; any other value takes it
                        // from column 2.
                        versoText.setText(verso);
                        citation = cursor.getString(3);

                        //dividimos las respuestas.
                        String[] answers = cursor.getString(4).split("\\|");
                        // Example: "a|b|c|d|e" gives five answers and correctAnswer "A". The same
                        // uppercasing is applied to the button texts, so the comparison in
                        // checkAnswer can match.
                        correctAnswer = answers[0].toUpperCase();

                        //exponer las respuestas aleatoriamente
                        showOptions(answers);

                        //incrementando el contador del intersticial
                        SharedPreferences prefsContador = getSharedPreferences("MyAPP", Context.MODE_PRIVATE);
                        int count = prefsContador.getInt("count_register2", 0);
                        // Pre-increment stores the new value, e.g. 19 becomes 20, the first value
                        // showInterstitialIfNeeded acts on.
                        prefsContador.edit().putInt("count_register2", ++count).apply();

                    } while (cursor.moveToNext());
                    cursor.close();
                    // Returning here skips showNoLevelsDialog; falling through the try means no
                    // verse was shown.
                    return;
                }
                cursor.close();
            }
            showNoLevelsDialog();
        }
        catch (Exception ex) {
            Toast.makeText(JugarSinAyudaActivity.this, "Error: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a random permutation of 1 to 5 onto the five buttons, so each of the first five answers
     * appears once. Example: with [3,1,5,2,4], the buttons show answers[2], answers[0],
     * answers[4], answers[1] and answers[3].
     */
    public final void showOptions(String[] answers) {

        List<Integer> valores = shuffledIndices(5);
        answerButton1.setText(answers[valores.get(0) - 1].toUpperCase());
        answerButton2.setText(answers[valores.get(1) - 1].toUpperCase());
        answerButton3.setText(answers[valores.get(2) - 1].toUpperCase());
        answerButton4.setText(answers[valores.get(3) - 1].toUpperCase());
        answerButton5.setText(answers[valores.get(4) - 1].toUpperCase());
    }

    /**
     * Returns 1 to n in random order, or an empty list for n of 0. Arrays.asList gives a
     * fixed-size list backed by the array; it allows the swaps Collections.shuffle makes, but
     * adding or removing on the result would throw.
     */
    public List<Integer> shuffledIndices(int n) {
        Integer[] items = new Integer[n];
        for (int i = 0; i < n; i++) {
            items[i] = i + 1;
        }

        List<Integer> lista = Arrays.asList(items);
        Collections.shuffle(lista);
        return lista;
    }

    /**
     * Back asks for confirmation through confirmExit instead of leaving directly.
     */
    @Override
    public void onBackPressed() {

        confirmExit();
    }

    /**
     * Plays a sound only when the sonido preference is true; each player is stopped and released
     * in its completion listener. An unrecognised action plays nothing, and the catch swallows any
     * failure, so sound problems never interrupt the game.
     */
    public final void playSound(String action) {
        SharedPreferences prefs = this.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        boolean sonido = prefs.getBoolean("sonido", false);//el false es el valor por defecto
        if (sonido) {
            //sonido activado
            MediaPlayer source = null;

            try {
                switch (action) {
                    case "rptaIncorrecta":
                        source = MediaPlayer.create(this, R.raw.rpta_incorrecta);
                        source.start();
                        break;
                    case "rptaCorrecta":
                        source = MediaPlayer.create(this, R.raw.rpta_correcta);
                        source.start();
                        break;
                    case "showQuestion":
                        source = MediaPlayer.create(this, R.raw.show_question);
                        source.start();
                        break;
                    default:
                        break;
                }

                source.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        mp.release();
                    }
                });
            }
            catch (Exception e) {

            }

        }
    }

    /**
     * Non-cancelable yes/no dialog. On Si, level - 1 is recorded only when above 0, so quitting on
     * level 1 stores nothing, and the activity then leaves through the back dispatcher.
     */
    public final void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage("Desea salir? Perderá su avance.");
        builder.setCancelable(false);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //guarde el el avance
                if ((level - 1) > 0) {
                    saveProgress("", level - 1, 1);
                }
                JugarSinAyudaActivity.this.getOnBackPressedDispatcher().onBackPressed();

            }
        };

        builder.setPositiveButton("Si", dialogClickListener);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Hands the id text, the level reached and pending to registerHistorico; every caller here
     * passes "" for the ids and 1 for pending. A failure shows as a toast and is otherwise
     * ignored.
     */
    public final void saveProgress(String sIds, int nivel, int pending) {
        try {
            databaseHelper.registerHistorico(sIds, nivel, pending);
        }
        catch (Exception ex) {
            Toast.makeText(JugarSinAyudaActivity.this, "Error: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides the round on the tapped button's text. A match appends questionId to usedIds and
     * opens the win dialog, whose listeners take over. A miss records level - 1 when above 0 and
     * opens the lose dialog. Neither branch changes level or loads a new question itself.
     */
    public final void checkAnswer(MaterialButton answer) {
        if (answer.getText().toString().equals(correctAnswer)) {
            //sonido correcto
            playSound("rptaCorrecta");

            // At level 1 the id stands alone; later ids get a leading comma. Id 7 at level 1 then
            // id 12 at level 2 builds "7,12".
            String idsEntero = "";
            if (level == 1) {
                idsEntero = String.valueOf(questionId);
            }
            else {
                idsEntero = "," + questionId;
            }

            //asignar los nuevos ids de preguntas contestadas a la variable usada ids
            usedIds = usedIds + idsEntero;

            final Dialog dialog = new Dialog(JugarSinAyudaActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_card_win);
            Button nuevoNivelButton = dialog.findViewById(R.id.btn_next_play);
            Button guardarButton = dialog.findViewById(R.id.btn_guardar_nivel);

            MaterialTextView textReferences = dialog.findViewById(R.id.txt_cita_biblica_win);

            //si aun quedan niveles
            if (level < levelCount) {
                // Shown only while level is below levelCount; otherwise the button keeps the
                // visibility the layout gives it.
                guardarButton.setVisibility(View.VISIBLE);

            }

            textReferences.setText(citation);

            // The step after a win is left to these two listeners, which receive this activity and
            // the dialog.
            nuevoNivelButton.setOnClickListener(new NextLevelNoHelpClickListener(this, dialog));
            guardarButton.setOnClickListener(new ReplayNoHelpClickListener(this, dialog));
            dialog.show();
            // Setting this after show still takes effect, so only the dialog's own buttons close
            // it.
            dialog.setCancelable(false);

        }
        else {
            //sonido incorrecto
            playSound("rptaIncorrecta");
            animationHelper.animate(JugarSinAyudaActivity.this, "scale2", answer);//aplicando animación

            //guardando el nivel alcanzado en el historial
            if ((level - 1) > 0) {

                saveProgress("", level - 1, 1);
            }

            //terminar la ronda
            final Dialog dialog = new Dialog(JugarSinAyudaActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_card_lose);
            Button btnAceptar = dialog.findViewById(R.id.btn_aceptar);
            // The level shown is level - 1, the same value saved above; e.g. a miss on level 4
            // shows and saves 3.
            MaterialTextView txtNivel = dialog.findViewById(R.id.txt_nivel_alcanzado);

            //asignar el nivel
            txtNivel.setText((level - 1) + "");

            btnAceptar.setOnClickListener(new DismissNoHelpClickListener(this, dialog));
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    /**
     * Called from onCreate after the first question is filled in, so the animated views already
     * hold their text.
     */
    public final void animateViews() {

        animationHelper.animate(JugarSinAyudaActivity.this, "rotation", levelText);
        animationHelper.animate(JugarSinAyudaActivity.this, "alpha", versoCard);
        animationHelper.animate(JugarSinAyudaActivity.this, "alpha", questionText);

        animationHelper.animate(JugarSinAyudaActivity.this, "scale", answerButton1);
        animationHelper.animate(JugarSinAyudaActivity.this, "scale", answerButton2);
        animationHelper.animate(JugarSinAyudaActivity.this, "scale", answerButton3);
        animationHelper.animate(JugarSinAyudaActivity.this, "scale", answerButton4);
        animationHelper.animate(JugarSinAyudaActivity.this, "scale", answerButton5);

    }

    /**
     * Runs when no unused verse remains or the verse row is missing. It clears and disables all
     * five answer buttons so nothing can be answered. It records level - 1 without the > 0 check
     * used in confirmExit and checkAnswer, so at level 1 a 0 is stored. It then shows a
     * non-cancelable dialog whose button closes it and leaves the activity.
     */
    public final void showNoLevelsDialog() {
        versoText.setText("");
        answerButton1.setText("");
        answerButton2.setText("");
        answerButton3.setText("");
        answerButton4.setText("");
        answerButton5.setText("");

        answerButton1.setEnabled(false);
        answerButton2.setEnabled(false);
        answerButton3.setEnabled(false);
        answerButton4.setEnabled(false);
        answerButton5.setEnabled(false);

        //guardar en el historial
        saveProgress("", level - 1, 1);

        final Dialog dialog = new Dialog(JugarSinAyudaActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_card_no_niveles);
        Button btnAceptar = dialog.findViewById(R.id.btn_aceptar);
        MaterialTextView txtNivel = dialog.findViewById(R.id.txt_nivel_alcanzado);

        //asignar el nivel
        txtNivel.setText((level - 1) + "");

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JugarSinAyudaActivity.goBack(JugarSinAyudaActivity.this);
            }
        });

        dialog.show();
        dialog.setCancelable(false);
    }
}

/*
 * Runs a timed quiz round. Saved progress is read from the database and turned into a shuffled
 * list of unplayed question ids. Each question is shown as a verse with five answers in a random
 * order, and a countdown timer starts. Tapping an answer cancels the timer, compares the button
 * text with the correct answer, and opens a win or lose dialog whose buttons hand this activity to
 * separate listener classes. Losing, exiting or running out of questions stores the last completed
 * level. A per-question counter in preferences decides when the interstitial ad is shown.
 */
package com.dalvenix.quienoquienesbiblico.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.animation.AnimationHelper;
import app.database.DatabaseHelper;
import app.ui.listeners.DismissTimeClickListener;
import app.ui.listeners.GameCountDownTimer;
import app.ui.listeners.NextLevelTimeClickListener;
import app.ui.listeners.ReplayTimeClickListener;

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

/**
 * Its fields are public because the listener classes and the static helpers below read and change
 * them directly.
 */
public class JugarTimeActivity extends AppCompatActivity {

    public AlertDialog exitDialog;

    public MaterialTextView levelText;
    public MaterialTextView questionText;
    public MaterialTextView verseText;
    public CardView verseCard;
    public MaterialButton answerButton1;
    public MaterialButton answerButton2;
    public MaterialButton answerButton3;
    public MaterialButton answerButton4;
    public MaterialButton answerButton5;
    public MaterialButton timeButton;
    public MaterialButton soundButton;

    /**
     * Picks which database column holds the verse text: 1 selects column 1, any other value
     * selects column 2.
     */
    public int questionType = 1;
    /**
     * Current level number, read from column 11 of the information row; the level actually
     * completed is always taken as level - 1.
     */
    public int level = 0;
    public int questionId = 0;
    /**
     * Column 0 minus one; it is both the highest question id offered and the limit above which the
     * save button is hidden.
     */
    public int maxLevel = 0;
    /**
     * correctAnswer is stored in upper case because the answer buttons also show upper-case text,
     * and checkAnswer compares the two exactly.
     */
    public String citation = "", correctAnswer = "";
    /**
     * Unplayed question ids as strings, in shuffled order; only the first entry becomes questionId
     * here.
     */
    public List<String> questionIds = new ArrayList<>();
    /**
     * A permutation of 1..5 that is one-based, so setAnswerTexts subtracts one before indexing the
     * answer array.
     */
    public ArrayList<Integer> answerOrder = new ArrayList<>();
    public long remainingMillis;
    /**
     * Countdown length in milliseconds given to loadQuestion; the timer is created with a 50 ms
     * tick.
     */
    public long timeLimitMillis = 25000;

    //database
    public DatabaseHelper dbHelper;

    //for adview
    public AdView adView;
    //for interstitial
    public InterstitialAd interstitialAd;

    /**
     * Ids of correctly answered questions, comma-separated, built up in checkAnswer.
     */
    public String answeredIds = "";

    public Dialog winDialog;
    public Dialog loseDialog;
    /**
     * Stays null until showEndDialog builds it; the dialog's accept button dismisses it through
     * this field.
     */
    public AlertDialog noLevelsDialog = null;

    /**
     * Only one timer runs at a time: it is cancelled before a new one replaces it, when an answer
     * is tapped and when the player confirms exit.
     */
    public CountDownTimer countDownTimer;

    public AnimationHelper animator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jugar_time);
        adView = findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                // The banner is made visible only after an ad has actually loaded.
                if (adView.getVisibility() == View.GONE) {
                    adView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //Initialize animator
        animator = new AnimationHelper();

        dbHelper = new DatabaseHelper(this);

        final MaterialButton backButton = findViewById(R.id.btn_back_time);
        levelText = findViewById(R.id.txt_nivel_time);
        questionText = findViewById(R.id.txt_question_time);
        verseText = findViewById(R.id.txt_verso_time);
        verseCard = findViewById(R.id.cardview_verso_time);
        answerButton1 = findViewById(R.id.btn_respuesta1_time);
        answerButton2 = findViewById(R.id.btn_respuesta2_time);
        answerButton3 = findViewById(R.id.btn_respuesta3_time);
        answerButton4 = findViewById(R.id.btn_respuesta4_time);
        answerButton5 = findViewById(R.id.btn_respuesta5_time);
        soundButton = findViewById(R.id.btn_activar_sonido_time);
        timeButton = findViewById(R.id.btn_time);

        // Sounds
        MediaPlayer.create(this, R.raw.rpta_correcta);
        MediaPlayer.create(this, R.raw.rpta_incorrecta);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked(JugarTimeActivity.this);
            }
        });

        answerButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(JugarTimeActivity.this, answerButton1);
            }
        });

        answerButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(JugarTimeActivity.this, answerButton2);
            }
        });

        answerButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(JugarTimeActivity.this, answerButton3);
            }
        });

        answerButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(JugarTimeActivity.this, answerButton4);
            }
        });

        answerButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(JugarTimeActivity.this, answerButton5);
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSound(JugarTimeActivity.this);
            }
        });

        //Colcamos la informacion en el texview de nivel
        try {
            // Each row overwrites the same fields, so with several rows the last one wins.
            // Example: column 0 = 6 gives maxLevel 5 and ids "1".."5"; column 12 = "2,4" removes
            // those, leaving "1","3","5", which are shuffled before the first is taken.
            Cursor res = dbHelper.getInformacion();
            if (res.moveToNext()) {
                do {
                    maxLevel = res.getInt(0) - 1;
                    questionType = res.getInt(2);
                    level = res.getInt(11);
                    String fuenteNiveles = res.getString(12);
                    levelText.setText("NIVEL " + level);
                    List<String> levelIds = new ArrayList<>();
                    for (int i = 0; i < maxLevel; i++) {
                        levelIds.add((i + 1) + "");
                    }
                    List<String> playedIds = null;
                    // An empty played list leaves every id from 1 to maxLevel available.
                    if (!fuenteNiveles.equals("")) {
                        String[] arrayPIDs = fuenteNiveles.split("\\,");
                        playedIds = Arrays.asList(arrayPIDs);
                        levelIds.removeAll(playedIds);
                    }
                    //lista general
                    Collections.shuffle(levelIds);
                    questionIds = levelIds;
                    //ucuro actual y que usuario no haya jugado antes
                    if (questionIds.size() > 0) {
                        // If no ids remain, questionId is 0, and loadQuestion then shows the end
                        // dialog instead of a question.
                        questionId = Integer.parseInt(questionIds.get(0));
                    } else {
                        questionId = 0;
                    }
                } while (res.moveToNext());
            } else {
                Toast.makeText(JugarTimeActivity.this, "No hay informacion.", Toast.LENGTH_SHORT).show();
            }
            res.close();
        } catch (Exception e) {
            Toast.makeText(JugarTimeActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        answerOrder = shuffledIndices(5);
        loadQuestion(timeLimitMillis);
        playSound("showQuestion");
        playEntryAnimations();

        SharedPreferences settings = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        // A true flag means sound is on, so the button shows the volume-off icon as the action
        // that tapping it will take.
        boolean estadoBoton = settings.getBoolean("sonido", false);

        if (estadoBoton) {
            soundButton.setIcon(getResources().getDrawable(R.drawable.ic_volumeoff));
        } else {
            soundButton.setIcon(getResources().getDrawable(R.drawable.ic_volumeup));
        }
        // The interstitial is requested up front, so showInterstitialIfDue can later show it only
        // if it has finished loading.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.id_admob_xml_inters3));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }

    /**
     * Asks for confirmation before leaving. Confirming stops the timer, stores the last completed
     * level and may show the interstitial. Navigation then goes through the dispatcher, because
     * calling this activity's onBackPressed would only reopen this dialog.
     */
    public final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage("Desea salir? Perderá su avance.");
        builder.setCancelable(false);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The current level was not finished, so level - 1 is stored; at level 1 there is
                // nothing to store. For example, quitting at level 4 records 3.
                if (level - 1 > 0) {
                    updateLevel("", level - 1, 1);
                }
                showInterstitialIfDue(JugarTimeActivity.this);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        exitDialog = builder.create();
        exitDialog.show();
    }

    /**
     * Ends the run when no question is left. The answer buttons are blanked and disabled so they
     * cannot be tapped behind the dialog, the reached level is saved, and a dialog shows the given
     * title with level - 1.
     */
    public final void showEndDialog(String titleDialog) {
        verseText.setText("");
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

        if (level - 1 > 0) {
            updateLevel("", level - 1, 1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(JugarTimeActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_card_no_niveles, null);

        Button btnAceptar = dialogView.findViewById(R.id.btn_aceptar);
        MaterialTextView txtNivelAlcanzado = dialogView.findViewById(R.id.txt_nivel_alcanzado);
        MaterialTextView titleText = dialogView.findViewById(R.id.textViewThemeDialogTitle);

        titleText.setText(titleDialog);
        txtNivelAlcanzado.setText(level - 1 + "");
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noLevelsDialog.dismiss();
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        builder.setView(dialogView);
        noLevelsDialog = builder.create();
        noLevelsDialog.show();
        // Cancelable is set after show, so the dialog can only be closed with its accept button.
        noLevelsDialog.setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Loads questionId into the screen and restarts the timer with the given length; an id of 0 or
     * a missing row ends the run. Column 4 holds the answers separated by '|' with the correct one
     * first. For example, "Moses|Aaron|Noah|Abel|Job" makes "MOSES" correct. It needs at least
     * five parts, otherwise indexing fails and the exception becomes a toast.
     */
    public final void loadQuestion(long timeLimitMillis) {
        try {
            if (questionId > 0) {
                Cursor cursor = dbHelper.getVersoById(questionId);
                if (cursor.moveToNext()) {
                    do {
                        String textVerse = questionType == 1 ? cursor.getString(1) : cursor.getString(2);
                        verseText.setText(textVerse);
                        citation = cursor.getString(3);
                        String[] strArray = cursor.getString(4).split("\\|");
                        correctAnswer = strArray[0].toUpperCase();
                        setAnswerTexts(strArray);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        countDownTimer = new GameCountDownTimer(this, timeLimitMillis, 50L);
                        countDownTimer.start();
                        // Counts every loaded question in "count_register3"; showInterstitialIfDue
                        // reads this count and resets it.
                        SharedPreferences sharedPref = this.getSharedPreferences("MyAPP", Context.MODE_PRIVATE);
                        int interRegister = sharedPref.getInt("count_register3", 0);
                        sharedPref.edit().putInt("count_register3", interRegister + 1).apply();
                    } while (cursor.moveToNext());
                } else {
                    showEndDialog("¡NO HAY MAS NIVELES!");
                }
                cursor.close();
            } else {
                showEndDialog("¡NO HAY MAS NIVELES!");
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void onBackClicked(JugarTimeActivity activity) {
        activity.showExitDialog();
    }

    /**
     * Stops the timer and judges the tapped button by its text against correctAnswer. A win
     * records the id and offers the next question, plus a save button while below maxLevel. A loss
     * stores level - 1 and shows the lose dialog. What happens next is up to the listener classes,
     * which receive the activity.
     */
    public static void checkAnswer(final JugarTimeActivity activity, MaterialButton clickedButton) {

        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }

        String selectedAnswer = clickedButton.getText().toString();
        boolean isCorrect = selectedAnswer.equals(activity.correctAnswer);

        if (isCorrect) {
            activity.playSound("rptaCorrecta");
            // The first level starts the list, later levels are comma-separated
            String idItemAnswer = activity.level == 1 ? activity.questionId + "" : "," + activity.questionId;
            activity.answeredIds += idItemAnswer;

            activity.winDialog = new Dialog(activity);
            activity.winDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.winDialog.setContentView(R.layout.dialog_card_win);

            Button btnNextPlay = activity.winDialog.findViewById(R.id.btn_next_play);
            final Button btnGuardarNivel = activity.winDialog.findViewById(R.id.btn_guardar_nivel);
            final TextView txtCitaBiblica = activity.winDialog.findViewById(R.id.txt_cita_biblica_win);

            // At the last level, level == maxLevel, the save button keeps its layout visibility
            // and is not shown here.
            if (activity.level < activity.maxLevel) {
                btnGuardarNivel.setVisibility(View.VISIBLE);
            }

            txtCitaBiblica.setText(activity.citation);

            btnNextPlay.setOnClickListener(new NextLevelTimeClickListener(activity));

            btnGuardarNivel.setOnClickListener(new ReplayTimeClickListener(activity));

            activity.winDialog.show();
            activity.winDialog.setCancelable(false);
        } else {
            activity.playSound("rptaIncorrecta");
            // Only the wrong button gets the "scale2" animation, which marks the tapped choice.
            activity.animator.animate(activity, "scale2", clickedButton);
            if (activity.level - 1 > 0) {
                activity.updateLevel("", activity.level - 1, 1);
            }

            activity.loseDialog = new Dialog(activity);
            activity.loseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.loseDialog.setContentView(R.layout.dialog_card_lose);
            Button btnAceptar = activity.loseDialog.findViewById(R.id.btn_aceptar);
            MaterialTextView txtNivelAlcanzado = activity.loseDialog.findViewById(R.id.txt_nivel_alcanzado);

            txtNivelAlcanzado.setText((activity.level - 1) + "");
            btnAceptar.setOnClickListener(new DismissTimeClickListener(activity));
            activity.loseDialog.show();
            activity.loseDialog.setCancelable(false);
        }
    }

    /**
     * Draws a new permutation; it affects only the next call to setAnswerTexts, not the texts
     * already shown.
     */
    public final void reshuffleOptions() {
        answerOrder = shuffledIndices(5);
    }

    /**
     * Stores the played ids, level and state through the database helper; a failure only shows a
     * toast and is not passed on to the caller.
     */
    public final void updateLevel(String listIDs, int nLevel, int levelState) {
        try {
            dbHelper.registerHistoricoTime(listIDs, nLevel, levelState);
        } catch (Exception e) {
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the interstitial once 30 or more questions have been loaded since the last reset and
     * the ad is ready. The counter is reset only when the ad is actually shown, so at 29 nothing
     * happens and at 30 it may appear.
     */
    public static void showInterstitialIfDue(final JugarTimeActivity activity) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MyAPP", Context.MODE_PRIVATE);
        int interRegister = sharedPref.getInt("count_register3", 0);
        if (interRegister >= 30 && activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
            sharedPref.edit().putInt("count_register3", 0).apply();
        }
    }

    /**
     * Flips the stored sound flag and switches the icon to match, using the same mapping as
     * onCreate: sound on shows volume-off.
     */
    public static void toggleSound(JugarTimeActivity activity) {
        SharedPreferences settings = activity.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        boolean estadoBoton = settings.getBoolean("sonido", false);

        if (estadoBoton) {
            settings.edit().putBoolean("sonido", false).apply();
            activity.soundButton.setIcon(activity.getResources().getDrawable(R.drawable.ic_volumeup));
        } else {
            settings.edit().putBoolean("sonido", true).apply();
            activity.soundButton.setIcon(activity.getResources().getDrawable(R.drawable.ic_volumeoff));
        }
    }

    /**
     * Button n shows answers[answerOrder[n] - 1], upper-cased. For example, order [3,1,5,2,4] puts
     * answers[2] on button 1 and the correct answers[0] on button 2.
     */
    public final void setAnswerTexts(String[] answers) {
        answerButton1.setText(answers[answerOrder.get(0) - 1].toUpperCase());
        answerButton2.setText(answers[answerOrder.get(1) - 1].toUpperCase());
        answerButton3.setText(answers[answerOrder.get(2) - 1].toUpperCase());
        answerButton4.setText(answers[answerOrder.get(3) - 1].toUpperCase());
        answerButton5.setText(answers[answerOrder.get(4) - 1].toUpperCase());
    }

    /**
     * Returns 1..size in random order, not 0-based indices.
     */
    public ArrayList<Integer> shuffledIndices(int size) {
        ArrayList<Integer> indices = new ArrayList<>();
        for (int i = 0; i < size; i++) indices.add(i + 1);
        Collections.shuffle(indices);
        return indices;
    }

    /**
     * Plays the named clip only while the sound flag is set. Each call creates a new player, which
     * stops and releases itself when the clip completes. Any exception is ignored, so sound can
     * never interrupt play.
     */
    public final void playSound(String rptaType) {
        SharedPreferences settings = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        boolean soundEnabled = settings.getBoolean("sonido", false);
        if (soundEnabled) {
            try {
                MediaPlayer mp = null;
                switch (rptaType) {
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
     * Runs the entry effects named by string, handled by AnimationHelper, on the level label,
     * timer button, verse card, question text and all five answer buttons.
     */
    public final void playEntryAnimations() {
        animator.animate(this, "rotation", levelText);
        animator.animate(this, "scale", timeButton);
        animator.animate(this, "alpha", verseCard);
        animator.animate(this, "alpha", questionText);
        animator.animate(this, "scale", answerButton1);
        animator.animate(this, "scale", answerButton2);
        animator.animate(this, "scale", answerButton3);
        animator.animate(this, "scale", answerButton4);
        animator.animate(this, "scale", answerButton5);
    }
}

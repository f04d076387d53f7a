/*
 * Sets up the settings screen. It reads the stored progress row and verse 1 through
 * DatabaseHelper, uses them to label both radio buttons and to check one of them, and writes the
 * new version back through setVersion on each radio tap. Each label puts one wording of verse 1
 * under its version name, so the player can compare the two before choosing. The About button
 * opens AboutActivity with a fade, and Back behaves like the system back key. If reading the
 * cursors fails, a toast shows the exception message and the screen stays open.
 */
package com.dalvenix.quienoquienesbiblico.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseHelper;

import com.google.android.material.button.MaterialButton;
import com.dalvenix.quienoquienesbiblico.R;

/**
 * Settings: picks which of the two verse wordings the game shows (informacion column 2) and opens
 * the About screen.
 */
public class SettingActivity extends AppCompatActivity {

    public DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        dbHelper = new DatabaseHelper(this);

        MaterialButton btnBack = findViewById(R.id.btn_back);
        MaterialButton btnAbout = findViewById(R.id.btn_about);
        RadioButton radioVersion1 = findViewById(R.id.radio_version1);
        RadioButton radioVersion2 = findViewById(R.id.radio_version2);

        // Each choice shows the first verse in its wording; version 1 takes verso column 1 and any
        // other value column 2.
        try {
            // Both cursors are read before either is used, so a missing row in either table leaves
            // both radios with their layout text.
            Cursor info = dbHelper.getInformacion();
            Cursor verso = dbHelper.getVersoById(1);
            // Labelling and checking happen only when both cursors have a first row; otherwise
            // neither radio is checked.
            if (info.moveToFirst() && verso.moveToFirst()) {
                radioVersion1.setText("Versión 1 (clásica)\n" + verso.getString(1));
                radioVersion2.setText("Versión 2 (sencilla)\n" + verso.getString(2));
                // Column 2 of the informacion row holds the chosen version. Only the value 1
                // checks the first radio.
                if (info.getInt(2) == 1) {
                    radioVersion1.setChecked(true);
                } else {
                    radioVersion2.setChecked(true);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        radioVersion1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved as soon as the radio is tapped, with no confirm step.
                // ViewNivelActivity reads the value again each time it is created.
                dbHelper.setVersion(1);
            }
        });

        radioVersion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbHelper.setVersion(2);
            }
        });

        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
                // This replaces the default transition with the fade pair. It has to follow
                // startActivity for the fade to apply to that start.
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

/*
 * Builds the verse viewer. It reads the chosen version from the progress row, loads every verse
 * DatabaseHelper returns for the levels before the current one, and passes the list to
 * InfoPagerAdapter on a ViewPager. While loading, it notes the list index of the verse whose id
 * equals the requested level, and the pager opens on that page. If no id matches, the pager opens
 * on the first page. A failure shows a toast, and the pager still gets whatever verses were read
 * before it.
 */
package com.dalvenix.quienoquienesbiblico.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.database.DatabaseHelper;
import app.model.Verse;
import app.ui.adapter.InfoPagerAdapter;

import com.google.android.material.button.MaterialButton;
import com.dalvenix.quienoquienesbiblico.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the verses of the levels already passed, opening on the level given in
 * "param_nivel".
 */
public class ViewNivelActivity extends AppCompatActivity {

    public List<Verse> versos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_nivel);

        MaterialButton btnBack = findViewById(R.id.btn_back);
        ViewPager viewPager = findViewById(R.id.viewpager_versos);
        int nivel = getIntent().getIntExtra("param_nivel", 1);

        int posicion = 0;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            Cursor info = dbHelper.getInformacion();
            info.moveToFirst();
            // The chosen version: 1 takes verso column 1, any other value column 2.
            int version = info.getInt(2);

            Cursor cursor = dbHelper.getVersosBeforeLevel();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String verso = version == 1 ? cursor.getString(1) : cursor.getString(2);
                // The right answer is the first of column 4.
                String fuente = cursor.getString(4).split("\\|")[0];
                if (id == nivel) {
                    // The index is taken before the add, so it is the position this verse gets.
                    // For example, ids 1, 2, 3, 4 with nivel 3 give posicion 2.
                    posicion = versos.size();
                }
                versos.add(new Verse(id, verso, cursor.getString(3), fuente));
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        viewPager.setAdapter(new InfoPagerAdapter(versos, this));
        viewPager.setCurrentItem(posicion);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

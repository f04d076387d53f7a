/*
 * Shows the timed-game history from the historicotime table as a ranked vertical list, with a
 * banner ad, a button that opens JugarTimeActivity and a button that wipes the history.
 * loadHistory rebuilds the list from the database. It runs from onCreate, again on every onResume
 * so the list is current after a game, and after a confirmed delete. The delete empties
 * historicotime and resets the timed-mode progress in informacion before reloading. onCreate and
 * loadHistory share the recyclerView and deleteButton fields, so both must be looked up before the
 * first load.
 */
package com.dalvenix.quienoquienesbiblico.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.HistoricoAdapter;
import app.database.DatabaseHelper;
import app.model.HistoryRecord;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.dalvenix.quienoquienesbiblico.R;

import java.util.ArrayList;
import java.util.List;

public class HistorialJugarTimeActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate just before the first loadHistory, which uses it without a null check.
     */
    public RecyclerView recyclerView;
    public List<HistoryRecord> items;
    public HistoricoAdapter adapter;
    /**
     * loadHistory hides this when no history row exists and shows it otherwise, so it must be
     * assigned before loadHistory first runs.
     */
    public MaterialButton deleteButton;

    public AdView adView;

    /**
     * Static helper so the anonymous back-button listener in onCreate can leave through the
     * activity's back dispatcher.
     */
    public static void goBack(HistorialJugarTimeActivity historialJugarTimeActivity) {

        historialJugarTimeActivity.getOnBackPressedDispatcher().onBackPressed();

    }

    /**
     * Back presses go through the OnBackPressedDispatcher so that any registered callbacks are
     * given the event.
     */
    @Override
    public void onBackPressed() {
        this.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Rebuilds the list from scratch on each call: it clears the decorations, reads every history
     * row and installs a new adapter. Any exception while reading is swallowed, which leaves items
     * empty or holding the rows read so far, and the adapter is still built from it.
     */
    public void loadHistory() {

        // Each call adds a SpacingItemDecoration further down, so earlier ones must be removed
        // first. Otherwise the offsets would stack, e.g. 20 px becoming 40 px after a second load.
        while (this.recyclerView.getItemDecorationCount() > 0) {
            this.recyclerView.removeItemDecorationAt(0);
        }

        this.items = new ArrayList<>();
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            databaseHelper.openDatabase();
            databaseHelper.database = databaseHelper.getWritableDatabase();
            Cursor cursor = databaseHelper.database.rawQuery("SELECT * FROM historicotime order by nivel desc", null);
            // The message and the delete button are first reset to the non-empty state, so a
            // reload that finds rows clears an earlier "No hay Historial".
            TextView txtListaHistoricoVacio = findViewById(R.id.txt_no_list);
            txtListaHistoricoVacio.setText("");
            deleteButton.setVisibility(View.VISIBLE);
            // Rows arrive ordered by nivel descending and n counts from 1, so the highest level
            // gets rank 1. Ties keep whatever order the database returns.
            if (cursor.moveToFirst()) {
                int n = 0;
                do {

                    // Columns are read by position from SELECT *: 0 and 1 as ints, 2 as text. The
                    // table's column order must match this.
                    HistoryRecord record = new HistoryRecord(cursor.getInt(0), ++n, cursor.getInt(1), cursor.getString(2));
                    this.items.add(record);
                } while (cursor.moveToNext());
            }
            else {
                txtListaHistoricoVacio.setText("No hay Historial");
                deleteButton.setVisibility(View.GONE);
            }
            cursor.close();
            databaseHelper.close();
        }
        catch (Exception ignored) {
        }

        // A new adapter is made even for an empty list, so an emptied history shows as an empty
        // RecyclerView.
        this.adapter = new HistoricoAdapter(this, this.items);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(mLayoutManager);
        // 10dp becomes pixels for this screen, e.g. 20 px at density 2.0. With
        // one column and edges included, every row gets that offset left, right and below, and the
        // first row also above.
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics())), true));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();

    }

    /**
     * Gives items equal gaps in a grid of spanCount columns; with spanCount 1 every item is in
     * column 0. Integer division shares the gap among columns. With spanCount 3, spacing 30 and
     * includeEdge, columns get left/right 30/10, 20/20 and 10/30, so each inner gutter (10+20,
     * 20+10) sums to 30, like the outer edges.
     */
    public class SpacingItemDecoration
            extends RecyclerView.ItemDecoration {
        public int spanCount;
        public int spacing;
        public boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % this.spanCount;
            // With edges, only the first row gets a top gap and every row gets a bottom gap, so
            // rows sit spacing apart and the list is framed top and bottom.
            if (this.includeEdge) {
                rect.left = this.spacing - column * this.spacing / this.spanCount;
                rect.right = (column + 1) * this.spacing / this.spanCount;
                if (position < this.spanCount) {
                    rect.top = this.spacing;
                }
                rect.bottom = this.spacing;

            }
            else {
                rect.left = column * this.spacing / this.spanCount;
                rect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
                if (position >= this.spanCount) {
                    rect.top = this.spacing;

                }

            }

        }

    }

    /**
     * Sets up the banner, the three buttons and the list. recyclerView is found last, right before
     * the first loadHistory, which needs both it and deleteButton.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_jugar_time);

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

        //buttons
        MaterialButton btnJugar = findViewById(R.id.btnJugar);
        MaterialButton btnBack = findViewById(R.id.btn_back);
        deleteButton = findViewById(R.id.btnBorrarHistorial);

        btnJugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game opens on top of this activity, so returning to it runs onResume and a
                // fresh loadHistory.
                Intent intent = new Intent(getApplicationContext(), JugarTimeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistorialJugarTimeActivity.goBack(HistorialJugarTimeActivity.this);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HistorialJugarTimeActivity.this, R.style.AlertDialogCustom);
                builder.setMessage("Desea borrar el historial?");
                // Not cancelable, so the dialog closes only through Si or No.
                builder.setCancelable(false);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatabaseHelper databaseHelper = new DatabaseHelper(HistorialJugarTimeActivity.this);
                        databaseHelper.openDatabase();
                        databaseHelper.database = databaseHelper.getWritableDatabase();
                        // Removes every history row, sets niveltime back to 1 and empties
                        // versosusadostime, then reloads so the empty-list message and hidden
                        // delete button appear.
                        databaseHelper.database.execSQL("delete from historicotime");
                        databaseHelper.database.execSQL("UPDATE informacion SET niveltime=1, versosusadostime=''");
                        databaseHelper.close();
                        loadHistory();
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
        });
        //set up the recycler view
        recyclerView = findViewById(R.id.recycler_historial_time);
        loadHistory();

    }

    //recarga el historial al volver a la actividad
    @Override
    public void onResume() {
        super.onResume();
        loadHistory();

    }
}

/*
 * Lists the stored game history for this mode, read from the historico table and ordered by level
 * from highest to lowest, under a banner ad. It offers buttons to play, go back, or clear the
 * history. loadHistory rebuilds the list, the empty-state text, the delete button's visibility and
 * the spacing decoration. It runs from onCreate, from onResume, and after a deletion. Because
 * onResume follows onCreate, the list is loaded twice on first start, which is why the old
 * decorations are removed each time.
 */
package com.dalvenix.quienoquienesbiblico.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.model.HistoryRecord;
import app.ui.adapter.HistoricoAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.dalvenix.quienoquienesbiblico.R;

import java.util.ArrayList;
import java.util.List;

public class HistorialJugarSinAyudaActivity extends AppCompatActivity {

    /**
     * Points at the clear-history button; it is set in onCreate before the first loadHistory call,
     * which needs it to show or hide the button.
     */
    public AdView adView;
    public MaterialButton btnDelete;

    public RecyclerView recyclerView;

    /**
     * Rebuilt as a fresh list on every loadHistory call and handed to a new adapter.
     */
    public List<HistoryRecord> records;
    public HistoricoAdapter historyAdapter;

    /**
     * Static helper so the anonymous click listener can trigger back on the activity that owns it.
     */
    public static void goBack(HistorialJugarSinAyudaActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onBackPressed() {

        getOnBackPressedDispatcher().onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_jugar_sin_ayuda);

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
                // The banner is only revealed once an ad has actually loaded, and only if it was
                // gone; the other callbacks do nothing.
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

        final MaterialButton btnJugar = findViewById(R.id.btnJugar);
        MaterialButton btnBack = findViewById(R.id.btn_back);
        final MaterialButton btnBorrarHistorial = findViewById(R.id.btnBorrarHistorial);

        btnJugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This activity stays on the back stack; when the player returns, onResume reloads
                // the list so new results appear.
                Intent view = new Intent(getApplicationContext(), JugarSinAyudaActivity.class);
                startActivity(view);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);


            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                goBack(HistorialJugarSinAyudaActivity.this);


            }
        });

        btnDelete = btnBorrarHistorial;

        btnBorrarHistorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marked not cancelable, so the player must choose Si or No before the dialog goes
                // away.
                AlertDialog.Builder builder = new AlertDialog.Builder(HistorialJugarSinAyudaActivity.this, R.style.AlertDialogCustom);

                builder.setMessage("Desea borrar el historial?")
                        .setCancelable(false)
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                DatabaseHelper dbHelper = new DatabaseHelper(HistorialJugarSinAyudaActivity.this);
                                dbHelper.openDatabase();
                                dbHelper.database = dbHelper.getWritableDatabase();

                                // Removes every history row and then sets nivelsingemas back to 1
                                // and clears versosusados in informacion, so this mode's progress
                                // starts over too.
                                String sentenciaBorrar = "delete from historico";
                                dbHelper.database.execSQL(sentenciaBorrar);

                                String sentencia = "UPDATE informacion SET nivelsingemas=1, versosusados=''";
                                dbHelper.database.execSQL(sentencia);
                                dbHelper.close();

                                // Refreshes the screen, which now shows the empty-list message and
                                // hides the delete button.
                                HistorialJugarSinAyudaActivity.this.loadHistory();

                            }
                        })

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });

                builder.create().show();


            }
        });


        // Must be found before loadHistory, which uses it right away.
        recyclerView = findViewById(R.id.recycler_historial_sin_gemas);

        loadHistory();

    }

    public void loadHistory(){

        // Removes every decoration added by earlier loads; without this, each reload would add
        // another SpacingDecoration and the gaps would grow.
        while(recyclerView.getItemDecorationCount()>0){
            recyclerView.removeItemDecorationAt(0);
        }

        records = new ArrayList<>();

        // Any exception is swallowed, so the list shows whatever rows were added before the
        // failure, possibly none.
        try {

            DatabaseHelper dbHelper = new DatabaseHelper(this);
            dbHelper.openDatabase();
            dbHelper.database = dbHelper.getWritableDatabase();

            // The query runs on the writable handle stored in the helper's database field.
            String sentencia = "SELECT * FROM historico order by nivel desc";
            final Cursor fila = dbHelper.database.rawQuery(sentencia, null);

            TextView txtNoList = findViewById(R.id.txt_no_list);
            txtNoList.setText("");

            // Shown by default and hidden again in the else branch when there are no rows.
            this.btnDelete.setVisibility(View.VISIBLE);

            if (fila.moveToFirst()) {

                // Ranks count from 1 in query order, so the highest level gets rank 1, the next
                // rank 2, and so on.
                int position = 0;
                do {
                    position++;

                    // Columns are read by index from SELECT *, so the code depends on the table's
                    // column order: id, then level, then date.
                    int cursorId = fila.getInt(0);
                    int cursorLevel = fila.getInt(1);
                    // Every '-' in the stored date becomes '/', so a value "a-b-c" is shown as
                    // "a/b/c".
                    String cursorDate = fila.getString(2).replace("-", "/");

                    HistoryRecord record = new HistoryRecord(cursorId, position, cursorLevel, cursorDate);
                    records.add(record);

                } while (fila.moveToNext());
            }else {
                // With no rows, the message appears and the delete button is hidden, leaving the
                // adapter an empty list.
                txtNoList.setText("No hay Historial");
                this.btnDelete.setVisibility(View.GONE);
            }
            fila.close();
            dbHelper.close();
        } catch (Exception e) {
        }

        // A new adapter is built on every load instead of updating the old one, so
        // notifyDataSetChanged below only refreshes this new instance.
        historyAdapter = new HistoricoAdapter(this, records);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // 10 dp becomes pixels through the display density, e.g. 10 × 2.0 = 20 px on a density-2
        // screen; with one column, each item gets 20 px on the left, right and bottom, and only
        // the first item gets 20 px on top.
        int spanCount = 1;
        int spacing = 10;
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new SpacingDecoration(spanCount,
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        spacing, getResources().getDisplayMetrics())),
                includeEdge));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(historyAdapter);

        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Grid spacing decoration; with includeEdge, the outer edges get the full spacing and the
     * inner gaps are split between neighbouring columns so every gap has the same width.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;
        public int spacing;
        public boolean includeEdge;

        public SpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example for spanCount 3 and spacing 30: column 1 gets left 30 − 30/3 = 20 and
                // right 2×30/3 = 20, and column 0 gets left 30 and right 10, so each gap adds up
                // to 30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer columns touch the parent's sides and only items below
                // the first row get a top gap.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the front, so rows added from the game show up
        // without restarting the activity.
        loadHistory();
    }

}

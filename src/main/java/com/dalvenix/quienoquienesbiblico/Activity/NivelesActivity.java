/*
 * Shows the level grid: it reads the player's level from the informacion table, fills a list with
 * 1900 numbered Tally entries and hands both to NivelesAdapter. The grid takes its column count
 * from a resource, and a spacing decoration gives the cells equal gaps. Both the back button and
 * the system back go through the back-pressed dispatcher.
 */
package com.dalvenix.quienoquienesbiblico.Activity;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.NivelesAdapter;
import app.database.DatabaseHelper;
import app.model.Tally;

import com.google.android.material.button.MaterialButton;
import com.dalvenix.quienoquienesbiblico.R;

import java.util.ArrayList;
import java.util.List;

public class NivelesActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public List<Tally> niveles;
    public NivelesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niveles);

        MaterialButton btnBack = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.recyclerview_niveles);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        niveles = new ArrayList<>();

        // Same lookup as the main menu: column 0 of the last row wins, and no rows or a failure
        // leaves 0 after a toast.
        int currentLevel = 0;
        try {
            DatabaseHelper bdHelper = new DatabaseHelper(this);

            Cursor c = bdHelper.getInformacion();

            //Nos aseguramos de que existe al menos un registro
            if (c.moveToNext()) {
                do {
                    currentLevel = c.getInt(0);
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

        adapter = new NivelesAdapter(this, niveles, currentLevel);
        int spanCount = getResources().getInteger(R.integer.nro_columnas_niveles);
        boolean includeEdge = true;
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(manager);
        // The spacing grows with the column count: spanCount × 2 dp, converted to pixels and
        // rounded, so 4 columns give 8 dp.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(spanCount * 2),this.getResources().getDisplayMetrics())), includeEdge));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Levels are numbered 1 to 1900, the bound past which the main menu opens this screen. The
        // list is filled after the adapter is attached, and the notify call below makes the grid
        // bind the new items.
        for (int i = 0; i < 1900; i++){
            Tally tally = new Tally(i + 1);
            niveles.add(tally);
        }

        // Notificamos que hay datos en el adaptador
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        // Hands the back press to the dispatcher; the arrow button reaches this same path through
        // its click listener.
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Columns per row, the gap in pixels, and whether the outer edges also get a gap; all
         * three are fixed at construction.
         */
        public int spanCount;
        public int spacing;
        public boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, neighbouring insets add up to one spacing and the outer sides get
                // the full gap. With spacing 12 and 3 columns, left/right are 12/4, 8/8 and 4/12,
                // so each gap between neighbours is 4 + 8 = 12. Integer division can lose a pixel
                // when spacing is not a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap, while every row gets a bottom gap, so rows
                // are separated by one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get 0. With spacing 12 and 3 columns the insets
                // are 0/8, 4/4 and 8/0, still 12 between neighbours, and only rows after the first
                // get a top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}

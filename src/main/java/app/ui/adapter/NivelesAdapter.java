/*
 * Lists level cards in a RecyclerView and styles each one by comparing its Tally count with
 * nivelActual: earlier levels are enabled, the current one is highlighted, and later ones are
 * dimmed. Each bind attaches a LevelClickListener that opens the tapped level.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.dalvenix.quienoquienesbiblico.R;

import app.model.Tally;

import java.util.List;

public class NivelesAdapter extends RecyclerView.Adapter<NivelesAdapter.NivelHolder> {

    public List<Tally> niveles;
    /**
     * Count of the level the player is on; set in the constructor and compared on every bind.
     */
    public int nivelActual = 0;
    public Context context;

    public NivelesAdapter(Context context, List<Tally> niveles, int nivelActual) {
        this.context = context;
        this.niveles = niveles;
        this.nivelActual = nivelActual;
    }

    @Override
    public NivelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_niveles, parent, false);

        return new NivelHolder(view);
    }

    @Override
    public void onBindViewHolder(NivelHolder holder, int position) {
        Tally nivel = niveles.get(position);

        // With nivelActual 4, counts below 4 get grey text on white and stay enabled, 4 gets the
        // accent color, and 5 or more get faded text; 4 and above are disabled.
        if (nivel.count < nivelActual) {
            holder.textItemNivel.setTextColor(context.getResources().getColor(R.color.md_grey_600));
            holder.cardItemNivel.setBackgroundColor(context.getResources().getColor(R.color.white));
            // Each branch sets the colors and enabled state explicitly because recycled holders
            // keep the previous row's state.
            holder.cardItemNivel.setEnabled(true);
        } else if (nivel.count == nivelActual) {
            holder.textItemNivel.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.cardItemNivel.setBackgroundColor(context.getResources().getColor(R.color.card_white_back));
            holder.cardItemNivel.setEnabled(false);
        } else {
            holder.textItemNivel.setTextColor(context.getResources().getColor(R.color.md_white_1000_75));
            holder.cardItemNivel.setBackgroundColor(context.getResources().getColor(R.color.card_white_back));
            holder.cardItemNivel.setEnabled(false);
        }

        holder.textItemNivel.setText(nivel.count + "");

        // Set on every card, but a disabled card does not deliver clicks, so only levels below
        // nivelActual open.
        holder.cardItemNivel.setOnClickListener(new LevelClickListener(this, nivel));
    }

    @Override
    public int getItemCount() {
        return niveles.size();
    }

    public class NivelHolder extends RecyclerView.ViewHolder {

        public MaterialTextView textItemNivel;
        public CardView cardItemNivel;

        public NivelHolder(View itemView) {
            super(itemView);

            textItemNivel = itemView.findViewById(R.id.txt_item_nivel);
            cardItemNivel = itemView.findViewById(R.id.card_item_nivel);
        }
    }
}

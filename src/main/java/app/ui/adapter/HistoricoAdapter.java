/*
 * Shows HistoryRecord entries in a RecyclerView, one item_historico row per list element. Each
 * bind fills the row's position, level and date texts from the record at that index, and the list
 * is read by reference on every bind and count.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.dalvenix.quienoquienesbiblico.R;

import app.model.HistoryRecord;

import java.util.List;

public class HistoricoAdapter extends RecyclerView.Adapter<HistoricoAdapter.HistoricoHolder> {

    public List<HistoryRecord> items;

    public HistoricoAdapter(Context context, List<HistoryRecord> items) {
        this.items = items;
    }

    @Override
    public HistoricoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_historico, parent, false);

        return new HistoricoHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoricoHolder holder, int position) {
        HistoryRecord historico = items.get(position);

        // Appending an empty string turns each value into text, so setText receives a
        // CharSequence; a null value prints as 'null'.
        holder.textPosicion.setText(historico.position + "");
        holder.textNivel.setText(historico.level + "");

        holder.textFecha.setText(historico.date + "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the three text views, which are looked up once per inflated row.
     */
    public class HistoricoHolder extends RecyclerView.ViewHolder {

        public MaterialTextView textPosicion;
        public MaterialTextView textNivel;
        public MaterialTextView textFecha;

        public HistoricoHolder(View itemView) {
            super(itemView);

            textPosicion = itemView.findViewById(R.id.txt_posicion);
            textNivel = itemView.findViewById(R.id.txt_nivel);
            textFecha = itemView.findViewById(R.id.txt_fecha);
        }
    }
}

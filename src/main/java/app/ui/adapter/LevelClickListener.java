/*
 * Opens ViewNivelActivity for a clicked level card, passing the level's count under param_nivel
 * and starting it from the adapter's context.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.dalvenix.quienoquienesbiblico.Activity.ViewNivelActivity;

import app.model.Tally;

public class LevelClickListener implements View.OnClickListener{
	public final NivelesAdapter adapter;

    public final Tally nivel;

	public LevelClickListener(NivelesAdapter adapter, Tally nivel) {
		this.adapter = adapter;
		this.nivel = nivel;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context, ViewNivelActivity.class);
		intent.putExtra("param_nivel", nivel.count);

		adapter.context.startActivity(intent);
	}
}

package app.ui.listeners;

import androidx.cardview.widget.CardView;

import com.dalvenix.quienoquienesbiblico.Activity.MasGemasActivity;

/**
 * Only stores the activity and the card view it was built with.
 */
public class GemCardHandler implements c.b.g<Object> {
    public final MasGemasActivity activity;
    public final CardView cardView;

    public GemCardHandler(MasGemasActivity activity, CardView cardView) {
        this.activity = activity;
        this.cardView = cardView;
    }
}

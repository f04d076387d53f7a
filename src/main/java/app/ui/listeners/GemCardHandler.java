package app.ui.listeners;

import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.dalvenix.quienoquienesbiblico.Activity.MasGemasActivity;
import com.dalvenix.quienoquienesbiblico.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Receives the result of a Facebook share for the card it was built with: a share that went through
 * gives its gems and starts the card's cooldown; a cancelled or failed one leaves the card as it was.
 */
public class GemCardHandler implements FacebookCallback<Sharer.Result> {
    public final MasGemasActivity activity;
    public final CardView cardView;

    public GemCardHandler(MasGemasActivity activity, CardView cardView) {
        this.activity = activity;
        this.cardView = cardView;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        Toast.makeText(activity.getApplicationContext(), "COMPARTIDO CORRECTAMENTE.", Toast.LENGTH_SHORT).show();
        cardView.setBackgroundColor(activity.getResources().getColor(R.color.card_white_back));
        cardView.setEnabled(false);
        activity.awardGems(5, 2); //Gemas y  Tipo de compartido
        activity.startCountdown2(activity.cooldownSocial);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }
}

/*
 * Starts short property or view animations on a TextView, CardView or MaterialButton, picking the
 * effect from a string key given to one of three animate overloads. Each call builds new
 * ObjectAnimators, wraps them in an AnimatorSet and starts it at once. The scale keys instead load
 * an XML tween. The public animator and set fields are overwritten on every call, so they only
 * point at the most recent objects. A key that matches no case starts nothing. The overloads share
 * key names but differ in targets, axes and durations, so one key can look different on each view
 * type.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.dalvenix.quienoquienesbiblico.R;

public class AnimationHelper {
    /**
     * Most recent animator of each kind; a call that builds that kind replaces the reference, and
     * calls for different views share the same fields.
     */
    public ObjectAnimator animX, animY, animAlpha, animRotation;
    public AnimatorSet playSet;
    /**
     * Durations are in milliseconds: 1000 for the standard effects and 2000 where an overload
     * wants a slower one.
     */
    public long duration = 1000;
    public long longDuration = 2000;

    /**
     * TextView version; a single float passed to ofFloat is the end value, and the start is read
     * from the view when the animator begins, so "ejeX" slides from wherever the text is to x =
     * 100 pixels.
     */
    public void animate(Context context,String typeAnimation, TextView textView){
        playSet = new AnimatorSet();
        switch (typeAnimation){
            case "ejeX":
                animX = ObjectAnimator.ofFloat(textView, "x", 100);
                animX.setDuration(duration);
                AnimatorSet setX = new AnimatorSet();
                setX.playTogether(animX);
                setX.start();
                break;
            case "ejeY":
                animY = ObjectAnimator.ofFloat(textView, "y", 420);
                animY.setDuration(duration);
                AnimatorSet setY = new AnimatorSet();
                setY.playTogether(animY);
                setY.start();
                break;
            case "alpha":
                // The view jumps to alpha 0 when the animator starts and reaches fully opaque
                // after one second, so a visible view blinks out before fading back in.
                animAlpha = ObjectAnimator.ofFloat(textView, View.ALPHA, 0f, 1f);
                animAlpha.setDuration(duration);
                AnimatorSet setAlpha = new AnimatorSet();
                setAlpha.playTogether(animAlpha);
                setAlpha.start();
                break;
            case "rotation":
                // ROTATION_Y turns the text a full turn around its vertical axis, while the card
                // and button "rotation" keys spin in the screen plane.
                animRotation = ObjectAnimator.ofFloat(textView, View.ROTATION_Y, 0f, 360f);
                animRotation.setDuration(duration);
                AnimatorSet setRotate = new AnimatorSet();
                setRotate.playTogether(animRotation);
                setRotate.start();
                break;
            case "scale":
                // XML view animations change only how the view is drawn, not its x, y or scale
                // properties, so layout and later property animators still see the old values.
                textView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale));
                break;
            case "scale2":
                textView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale2));
                break;
            case "bucle":
                // The first pass slides to x = 420; every restarted pass then starts from the
                // current x, already 420, so it produces no visible movement.
                animX = ObjectAnimator.ofFloat(textView, "x", 420);
                animX.setDuration(duration);
                AnimatorSet setBucle = new AnimatorSet();
                setBucle.playTogether(animX);
                setBucle.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restarts the finished set immediately, so it repeats again and again;
                        // the empty start and cancel overrides add no behaviour of their own.
                        animation.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                setBucle.start();
                break;
            case "todo":
                animX = ObjectAnimator.ofFloat(textView, "x", 420);
                animX.setDuration(duration);
                animY = ObjectAnimator.ofFloat(textView, "y", 420);
                animY.setDuration(duration);
                animAlpha = ObjectAnimator.ofFloat(textView, View.ALPHA, 1f, 0f);
                animAlpha.setDuration(duration);
                animRotation = ObjectAnimator.ofFloat(textView, "rotation", 0f, 360f);
                animRotation.setDuration(duration);
                playSet.playTogether(animAlpha, animRotation, animX);
                playSet.start();
                break;
        }
    }

    /**
     * CardView version: "ejeX" goes to x = 420 rather than 100, and "alpha" and "bucle" use the
     * two-second duration.
     */
    public void animate(Context context,String typeAnimation, CardView cardView){
        playSet = new AnimatorSet();
        switch (typeAnimation){
            case "ejeX":
                animX = ObjectAnimator.ofFloat(cardView, "x", 420);
                animX.setDuration(duration);
                AnimatorSet setX = new AnimatorSet();
                setX.playTogether(animX);
                setX.start();
                break;
            case "ejeY":
                animY = ObjectAnimator.ofFloat(cardView, "y", 420);
                animY.setDuration(duration);
                AnimatorSet setY = new AnimatorSet();
                setY.playTogether(animY);
                setY.start();
                break;
            case "alpha":
                animAlpha = ObjectAnimator.ofFloat(cardView, View.ALPHA, 0f, 1f);
                animAlpha.setDuration(longDuration);
                AnimatorSet setAlpha = new AnimatorSet();
                setAlpha.playTogether(animAlpha);
                setAlpha.start();
                break;
            case "rotation":
                // The "rotation" property turns the card around the axis pointing out of the
                // screen, so it spins flat in place.
                animRotation = ObjectAnimator.ofFloat(cardView, "rotation", 0f, 360f);
                animRotation.setDuration(duration);
                AnimatorSet setRotate = new AnimatorSet();
                setRotate.playTogether(animRotation);
                setRotate.start();
                break;

            case "scale":
                Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.scale);
                cardView.startAnimation(scaleAnimation);
                break;


            case "scale2":
                // Loads the same resource as "scale" and only overrides its duration to 2000 ms,
                // so the two keys differ in speed alone.
                Animation scale2Animation = AnimationUtils.loadAnimation(context, R.anim.scale);
                scale2Animation.setDuration(longDuration);
                cardView.startAnimation(scale2Animation);
                break;

            case "bucle":
                animX = ObjectAnimator.ofFloat(cardView, "x", 420);
                animX.setDuration(longDuration);
                AnimatorSet setBucle = new AnimatorSet();
                setBucle.playTogether(animX);

                setBucle.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                setBucle.start();
                break;
            case "todo":
                animX = ObjectAnimator.ofFloat(cardView, "x", 420);
                animX.setDuration(duration);
                animY = ObjectAnimator.ofFloat(cardView, "y", 420);
                animY.setDuration(duration);
                animAlpha = ObjectAnimator.ofFloat(cardView, View.ALPHA, 1f, 0f);
                animAlpha.setDuration(duration);
                animRotation = ObjectAnimator.ofFloat(cardView, "rotation", 0f, 360f);
                animRotation.setDuration(duration);
                playSet.playTogether(animAlpha, animRotation, animX);
                playSet.start();
                break;
        }
    }

    /**
     * MaterialButton version: it matches the TextView one for the scale keys, but slides to x =
     * 420 and fades in over two seconds.
     */
    public void animate(Context context,String typeAnimation, MaterialButton button){
        playSet = new AnimatorSet();
        switch (typeAnimation){
            case "ejeX":
                animX = ObjectAnimator.ofFloat(button, "x", 420);
                animX.setDuration(duration);
                AnimatorSet setX = new AnimatorSet();
                setX.playTogether(animX);
                setX.start();
                break;
            case "ejeY":
                animY = ObjectAnimator.ofFloat(button, "y", 420);
                animY.setDuration(duration);
                AnimatorSet setY = new AnimatorSet();
                setY.playTogether(animY);
                setY.start();
                break;
            case "alpha":
                animAlpha = ObjectAnimator.ofFloat(button, View.ALPHA, 0f, 1f);
                animAlpha.setDuration(longDuration);
                AnimatorSet setAlpha = new AnimatorSet();
                setAlpha.playTogether(animAlpha);
                setAlpha.start();
                break;
            case "rotation":
                animRotation = ObjectAnimator.ofFloat(button, "rotation", 0f, 360f);
                animRotation.setDuration(duration);
                AnimatorSet setRotate = new AnimatorSet();
                setRotate.playTogether(animRotation);
                setRotate.start();
                break;
            case "scale":
                button.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale));
                break;
            case "scale2":
                button.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale2));
                break;
            case "bucle":
                animX = ObjectAnimator.ofFloat(button, "x", 420);
                animX.setDuration(duration);
                AnimatorSet setBucle = new AnimatorSet();
                setBucle.playTogether(animX);

                setBucle.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                setBucle.start();
                break;
            case "todo":
                animAlpha = ObjectAnimator.ofFloat(button, View.ALPHA, 0f, 1f);
                animAlpha.setDuration(duration);
                animRotation = ObjectAnimator.ofFloat(button, View.ROTATION_X, 0f, 360f);
                animRotation.setDuration(duration);
                playSet.playTogether(animAlpha,animRotation);
                playSet.start();
                break;
        }
    }

}

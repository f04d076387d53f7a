/*
 * Shows the about screen. A button opens a dialog that embeds a WebView showing the privacy policy
 * page, with a close button. The action bar home item and the system back key both go through the
 * back-pressed dispatcher.
 */
package com.dalvenix.quienoquienesbiblico.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.dalvenix.quienoquienesbiblico.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        MaterialButton btnViewPrivacity = findViewById(R.id.btn_view_privacity);
        btnViewPrivacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AboutActivity.this);

                alertDialog.setTitle("Política de Privacidad");

                // A new WebView is built on each click, so every dialog loads the page again from
                // scratch.
                WebView wv = new WebView(AboutActivity.this);
                wv.loadUrl("https://developer.example/p/politica-de-privacidad-app-quien-o.html"
                );

                // Loading the requested address in the same view and returning true keeps tapped
                // links inside the dialog instead of handing them to another app.
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                alertDialog.setView(wv);

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                // The negative button only dismisses the dialog; nothing else reacts to which
                // button was pressed.
                alertDialog.setNegativeButton("CERRAR", dialogClickListener);

                alertDialog.create().show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the action bar's up arrow and is treated as back; any other item
        // falls through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Routing back through the dispatcher lets any registered callbacks handle it before the
        // activity finishes.
        getOnBackPressedDispatcher().onBackPressed();

    }
}

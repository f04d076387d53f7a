/*
 * Pages through Verse items in a ViewPager, building one item_verso_page view per position with
 * the verse text, reference and source. That view itself serves as the page key.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.textview.MaterialTextView;
import com.dalvenix.quienoquienesbiblico.R;

import app.model.Verse;

import java.util.List;

public class InfoPagerAdapter extends PagerAdapter {
    public List<Verse> items;
    public Context context;
    public LayoutInflater inflater;

    public InfoPagerAdapter(List<Verse> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view as the key, so a page matches its key only when
        // they are the same view.
        return v.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for that position.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated unattached and added below, because PagerAdapter leaves adding the page to
        // instantiateItem.
        View page = inflater.inflate(R.layout.item_verso_page, container, false);
        Verse verse = items.get(position);

        MaterialTextView txtVerso = page.findViewById(R.id.txt_page_verso);
        MaterialTextView txtCita = page.findViewById(R.id.txt_page_cita);
        MaterialTextView txtFuente = page.findViewById(R.id.txt_page_fuente);
        txtVerso.setText(verse.text);
        txtCita.setText(verse.reference);
        txtFuente.setText(verse.source);

        container.addView(page);
        return page;
    }

}

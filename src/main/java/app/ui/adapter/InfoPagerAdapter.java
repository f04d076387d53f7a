package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.Verse;

import java.util.List;

public class InfoPagerAdapter extends b.x.a.a_2 {
    public List<Verse> items;
    public Context context;
    public LayoutInflater inflater;

    public InfoPagerAdapter(List<Verse> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int a() {
        // One page per verse; an empty list gives zero.
        return items.size();
    }

    @Override
    public boolean a(View v, Object o) {
        // The page object is the View itself, which is why removal casts it back to View.
        return v.equals(o);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}

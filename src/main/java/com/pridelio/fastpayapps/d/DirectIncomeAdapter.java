/*
 * Backs the direct income ListView with a private list. The list starts as a copy of the given
 * rows and grows one page at a time through addNewElements, which tells the view to redraw.
 * getView recycles the row view it is handed and rewrites all three texts, since a recycled row
 * still shows its last item.
 */
package com.pridelio.fastpayapps.d;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridelio.fastpayapps.DirectFragment;
import com.pridelio.fastpayapps.R;

import java.util.ArrayList;

/**
 * List adapter for direct income rows: date, login name and income. It keeps its own copy of the
 * items.
 */
public class DirectIncomeAdapter extends BaseAdapter {
    private ArrayList<DirectIncomeData> models;
    private LayoutInflater inflater;

    public DirectIncomeAdapter(Activity mainActivity, Context context, DirectFragment directFragment, ArrayList<DirectIncomeData> models) {
        this.models = new ArrayList<>(models);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public DirectIncomeData getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; rows are only ever appended, so an existing row's id does
        // not shift.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.fragment_direct_item, null);
        }
        DirectIncomeData p = models.get(position);
        ((TextView) vi.findViewById(R.id.direct_date)).setText(p.getDate());
        ((TextView) vi.findViewById(R.id.direct_login_name)).setText(p.getLoginName());
        ((TextView) vi.findViewById(R.id.direct_income_amount)).setText(p.getIncome() + "/-");
        return vi;
    }

    public void addNewElements(ArrayList<DirectIncomeData> models) {
        this.models.addAll(models);
        notifyDataSetChanged();
    }
}

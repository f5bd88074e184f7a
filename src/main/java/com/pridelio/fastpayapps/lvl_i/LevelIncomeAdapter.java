/*
 * List adapter for level income rows that keeps its own list of LevelIncomeData. It inflates one
 * row layout per recycled view and fills in the date, level, login name and amount. addNewElements
 * appends a page and removeElements clears everything, and each refreshes the list view.
 */
package com.pridelio.fastpayapps.lvl_i;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridelio.fastpayapps.LevelFragment;
import com.pridelio.fastpayapps.R;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class LevelIncomeAdapter extends BaseAdapter {
    private Activity activity;
    private Context context;
    private ArrayList<LevelIncomeData> models;
    /**
     * Static, so it is shared by all instances and replaced by each new adapter's constructor.
     */
    private static LayoutInflater inflater=null;
    private Transformation mTransformation;

    public LevelIncomeAdapter(Activity mainActivity, Context context, LevelFragment levelFragment, ArrayList<LevelIncomeData> models) {
        this.activity = mainActivity;
        this.context = context;
        // The caller's list is copied element by element, so later changes to that list do not
        // reach the adapter; the elements themselves are shared.
        this.models = new ArrayList<>();
        for(LevelIncomeData newData : models)
            this.models.add(newData);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTransformation = new RoundedTransformationBuilder().build();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public LevelIncomeData getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not stable element ids.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View vi = convertView;
        LevelIncomeData p = models.get(position);
        // A fresh view has its TextViews looked up once and stored as its tag; recycled views
        // reuse that holder.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.fragment_level_item, null);
            holder = new ViewHolder();
            holder.income_date = (TextView) vi.findViewById(R.id.level_date);
            holder.txtLevel = (TextView) vi.findViewById(R.id.txtLevel);
            holder.login_name = (TextView) vi.findViewById(R.id.level_login_name);
            holder.income_amount = (TextView) vi.findViewById(R.id.level_income_amount);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        holder.income_date.setText(p.getDate());
        // Fields are shown as received, e.g. cLevel "3" gives "3 Level" and income "250" gives
        // "250/-"; a null field prints as "null".
        holder.txtLevel.setText(p.getcLevel() + " Level");
        holder.login_name.setText(p.getLoginName());
        holder.income_amount.setText(p.getIncome() + "/-");


        return vi;
    }

    private class ViewHolder {
        TextView income_date;
        TextView txtLevel;
        TextView login_name;
        TextView income_amount;
    }

    public void addNewElements(ArrayList<LevelIncomeData> models) {
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    public void removeElements() {
        this.models.clear();
        notifyDataSetChanged();
    }
}

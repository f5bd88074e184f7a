/*
 * ListView adapter that shows TaskData entries as rows with name, size, description, a rounded
 * icon loaded by Picasso and an installed badge. The constructor copies the given list into its
 * own ArrayList, so later changes to the caller's list are not seen. addNewElements appends and
 * removeElements clears, and both notify the view to redraw. Rows reuse recycled views through a
 * ViewHolder kept in each view's tag.
 */
package com.pridelio.fastpayapps;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class TaskListAdapter extends BaseAdapter {
    private Activity activity;
    private Context context;
    private ArrayList<TaskData> models;
    /**
     * Static, so every adapter instance shares it, and each constructor call replaces it.
     */
    private static LayoutInflater inflater=null;
    private Transformation mTransformation;

    /**
     * A null models argument throws in the copying loop below.
     */
    public TaskListAdapter(Activity activity, Context context, HomeFragment homeFragment, ArrayList<TaskData> models) {
        this.activity = activity;
        this.context = context;
        this.models = new ArrayList<>();

        for(TaskData newData : models) {
            this.models.add(newData);
        }

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTransformation = new RoundedTransformationBuilder().build();
    }

    public int getCount() {
        return models.size();
    }

    public TaskData getItem(int position) {
        return models.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay tied to an entry across removeElements.
        return position;
    }

    private class ViewHolder{
        ImageView apk_image;
        ImageView install_icon;
        TextView apk_size;
        TextView file_name;
        TextView description;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        final ViewHolder holder;
        final TaskData p = models.get(position);
        // A recycled row already carries its ViewHolder in the tag, so the five findViewById
        // lookups run only when a new row is inflated.
        if (convertView==null) {
            // With a null parent, the layout parameters of the item layout's root are not applied.
            vi = inflater.inflate(R.layout.fragment_home_item, null);
            holder=new ViewHolder();
            holder.apk_image=(ImageView)vi.findViewById(R.id.apk_image);
            holder.install_icon=(ImageView)vi.findViewById(R.id.install_icon);
            holder.apk_size =(TextView)vi.findViewById(R.id.apk_size);
            holder.file_name =(TextView)vi.findViewById(R.id.file_name);
            holder.description=(TextView)vi.findViewById(R.id.description);
            vi.setTag(holder);
        } else {
            holder=(ViewHolder)vi.getTag();
        }

        // Every field is set on each call, reused rows included, so no value from a previous entry
        // stays visible.
        holder.apk_size.setText(p.getApkSize());
        holder.file_name.setText(p.getApkName());
        holder.description.setText(p.getDescription());
        // Picasso cancels any earlier pending load into the same ImageView, so a recycled row does
        // not keep the previous entry's icon.
        Picasso.with(context).load(p.getIconUrl()).transform(mTransformation).into(holder.apk_image);

        if(p.getIsInstalled()) {
            holder.install_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.installed));
        } else {
            holder.install_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.not_installed));
        }

        return vi;
    }

    public void addNewElements(ArrayList<TaskData> newElements) {
        // New entries go after the existing ones; for example, 10 shown plus 10 new gives 20 rows,
        // with the new ones at positions 10 to 19.
        models.addAll(newElements);
        notifyDataSetChanged();
    }

    public void removeElements() {
        models.clear();
        notifyDataSetChanged();
    }
}

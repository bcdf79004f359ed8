/*
 * Lists invitation records held in a local database, showing each one's rounded head image, name,
 * reason and a right-hand label. The constructor loads the records once through InvataManage, and
 * refresh reloads them and tells the list to redraw.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.contral.base.MyBaseAdapter;
import com.lanrevo.db.InvataManage;
import com.lanrevo.model.entity.Invatation;
import com.lanrevo.util.ImageUtil;

public class InvatationAdapter extends MyBaseAdapter<Invatation> {

    private InvataManage manage;

    public InvatationAdapter(Context context) {

        super(context);

        manage = new InvataManage(context);

        // This replaces the base class list directly, so the rows always mirror the database read.
        list = manage.getInvatations();
    }

    /**
     * refresh calls notifyDataSetChanged, so it has to run on the UI thread like any adapter
     * change.
     */
    public void refresh() {

        list = manage.getInvatations();

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_invatation, null);
            holdView = new HoldView(convertView);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        Invatation invatation = list.get(position);

        ImageUtil.getInstance().Round(holdView.photo, invatation.getHead(), 2);
        holdView.name.setText(invatation.getName());
        holdView.content.setText(invatation.getReason());
        holdView.right.setText(invatation.getRight());

        return convertView;
    }

    /**
     * Caches the four view lookups so a recycled row skips findViewById.
     */
    private class HoldView {
        private ImageView photo;
        private TextView name;
        private TextView content;
        private TextView right;

        public HoldView(View view) {
            photo = (ImageView) view.findViewById(R.id.item_invatation_headimg);
            name = (TextView) view.findViewById(R.id.item_invatation_name);
            content = (TextView) view.findViewById(R.id.item_invatation_int);
            right = (TextView) view.findViewById(R.id.item_invatation_add);
        }
    }
}

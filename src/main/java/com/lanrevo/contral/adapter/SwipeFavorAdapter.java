/*
 * Adapter for a list of favourite items in which each row is a SwipeFavorView that slides sideways
 * over an inflated myfavorite_item layout. getView builds or reuses the row, binds one
 * SwipeFavorItem's icon, title, message and formatted time, and installs a slide listener. All
 * rows share mLastSlideViewWithStatusOn, which holds the single row that last reported status 2.
 * The listener and shrinkIt keep MainActivity's menu in step with that row through enableMenu.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.contral.activity.MainActivity;
import com.lanrevo.domain.SwipeFavorItem;
import com.lanrevo.util.ImageUtil;
import com.lanrevo.util.StringUtil;
import com.lanrevo.widget.SwipeFavorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are reused through convertView, so every field of a reused row is set again on each bind.
 */
public class SwipeFavorAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<SwipeFavorItem> swipeItems = new ArrayList<SwipeFavorItem>();
    /**
     * Only one row is held here at a time; sliding a different row shrinks this one first.
     */
    private SwipeFavorView mLastSlideViewWithStatusOn;
    private Context context;

    private MainActivity mainActivity;

    public SwipeFavorAdapter(Context context, List<SwipeFavorItem> swipeItems,MainActivity mainActivity) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is stored, not copied, so changes made to it later show up after
        // notifyDataSetChanged.
        this.swipeItems = swipeItems;
        this.context = context;
        this.mainActivity = mainActivity;
    }

    @Override
    public int getCount() {
        return swipeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return swipeItems.get(position);
    }

    /**
     * The id is just the position, so ids are not stable when items are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A convertView handed back by the ListView is always a SwipeFavorView that this method
        // built earlier, so the cast holds.
        SwipeFavorView slideView = (SwipeFavorView) convertView;

        ViewHolder holder;
        if (slideView == null) {

            // The item layout is inflated with no parent and then placed inside the
            // SwipeFavorView, which becomes the real list row.
            View itemView = mInflater.inflate(R.layout.myfavorite_item, null);

            slideView = new SwipeFavorView(context);
            slideView.setContentView(itemView);
            // The holder looks its views up through slideView, which only works after
            // setContentView has added itemView.
            holder = new ViewHolder(slideView);

            slideView.setOnSlideListener(new SwipeFavorView.OnSlideListener() {

                @Override
                public void onSlide(View view, int status) {

                    // A slide from a row other than the remembered one shrinks the remembered row,
                    // turns the menu back on and clears the reference; a slide from the same row
                    // leaves it alone.
                    if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
                        mainActivity.enableMenu(true);
                        mLastSlideViewWithStatusOn.shrink();
                        mLastSlideViewWithStatusOn = null;
                    } else if (mLastSlideViewWithStatusOn != null) {

                    }

                    // This check runs after the shrink above, so the new row replaces the old one
                    // and the menu is disabled again.
                    if (status == 2) {
                        mLastSlideViewWithStatusOn = (SwipeFavorView) view;
                        //禁用home 点击
                        mainActivity.enableMenu(false);
                    }

                    if (status == 0) {
                        //启用菜单
                        mainActivity.enableMenu(true);
                    }

                }

            });

            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }

        SwipeFavorItem item = swipeItems.get(position);
        // Because rows are reused, the same view may be handed to several items over time; each
        // bind points the current item at it.
        item.setSwipeView(slideView);
        ImageUtil.getInstance().display(holder.icon, item.getIconRes());

        holder.title.setText(item.getTitle());

        holder.msg.setText(item.getMsg());

        holder.time.setText(StringUtil.DateToRiQi(item.getTime()));

        // The position is stored on the button on every bind, since a reused row now shows a
        // different position.
        holder.deleteBtn.setTag(position);
        holder.deleteBtn.setOnClickListener(new delItem());
        return slideView;
    }

    private void adapterRefresh() {
        notifyDataSetChanged();
    }

    private class delItem implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
        }
    }

    /**
     * 收缩
     */
    public void shrinkIt(){
        if (mLastSlideViewWithStatusOn != null) {
            mainActivity.enableMenu(true);
            mLastSlideViewWithStatusOn.shrink();
        }
    }

    private void collapse(final View v, Animation.AnimationListener al) {
        // The measured height is read once, so the view should already have been laid out.
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,Transformation t) {
                if (interpolatedTime == 1f) {
                    // At the final frame the height is set to exactly 0, so integer rounding
                    // cannot leave a sliver of the row showing.
                    v.getLayoutParams().height = 0;
                    v.requestLayout();
                } else {
                    // Height drops in a straight line with interpolated time: for an initial
                    // height of 200 at time 0.25, the height is 200 - 50 = 150.
                    v.getLayoutParams().height = initialHeight- (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change on
                // every frame.
                return true;
            }
        };
        if(al != null)
            anim.setAnimationListener(al);
        anim.setDuration(600);
        v.startAnimation(anim);
    }

    /**
     * Caches the child lookups for one row so that findViewById runs only when a row is first
     * built.
     */
    private class ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView msg;
        public TextView time;
        public ImageView deleteBtn;

        ViewHolder(View view){
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            msg = (TextView) view.findViewById(R.id.msg);
            time = (TextView) view.findViewById(R.id.time);
            deleteBtn = (ImageView) view.findViewById(R.id.delimg);
        }
    }


}

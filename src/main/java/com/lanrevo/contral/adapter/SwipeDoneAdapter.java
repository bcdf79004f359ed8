/*
 * Shows finished downloads as swipeable rows, each a myfavorite_item layout wrapped in a
 * SwipeFavorView that slides open to reveal a delete button. The slide listener keeps one row open
 * at a time by shrinking the previously opened row, and disables the MainActivity menu while a row
 * is open. Deleting removes the file and its DownloadManager record, then animates the row's
 * height down to zero. Only when that animation ends is the item removed and the list refreshed.
 * Each item keeps the view it was last bound to, which the delete path uses to shrink and collapse
 * the row.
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

import com.lidroid.xutils.exception.DbException;
import com.lanrevo.R;
import com.lanrevo.contral.activity.MainActivity;
import com.lanrevo.domain.SwipeFavorItem;
import com.lanrevo.service.DownloadService;
import com.lanrevo.util.DownloadManager;
import com.lanrevo.util.ImageUtil;
import com.lanrevo.widget.SwipeFavorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SwipeDoneAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;

    /**
     * The initial empty list is replaced by the caller's list in the constructor, so the caller's
     * list is the one that is read and modified.
     */
    private List<SwipeFavorItem> swipeItems = new ArrayList<SwipeFavorItem>();

    /**
     * The row currently slid open, or null when none is open.
     */
    private SwipeFavorView mLastSlideViewWithStatusOn;

    private Context context;

    private DownloadManager downloadmanager;

    private MainActivity mainActivity;

    public SwipeDoneAdapter(Context context, List<SwipeFavorItem> swipeItems, MainActivity mainActivity)
    {

        mInflater = LayoutInflater.from(context);

        this.swipeItems = swipeItems;

        this.context = context;

        this.mainActivity = mainActivity;

        // The download manager is fetched with the application context.
        downloadmanager = DownloadService.getDownloadManager(context.getApplicationContext());
    }

    @Override
    public int getCount()
    {

        return swipeItems.size();
    }

    @Override
    public Object getItem(int position)
    {

        return swipeItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        SwipeFavorView swipeView = (SwipeFavorView) convertView;

        ViewHolder holder;

        if (swipeView == null)
        {

            View itemView = mInflater.inflate(R.layout.myfavorite_item, null);

            swipeView = new SwipeFavorView(context);

            swipeView.setContentView(itemView);

            holder = new ViewHolder(swipeView);// 加载layout容器

            // The slide listener is attached only when a new SwipeFavorView is created; recycled
            // views keep theirs.
            swipeView.setOnSlideListener(new SwipeFavorView.OnSlideListener()
            {

                @Override
                public void onSlide(View view, int status)
                {

                    // Sliding a different row closes the one that was open and re-enables the menu
                    // before the new status is handled.
                    if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view)
                    {

                        mainActivity.enableMenu(true);

                        mLastSlideViewWithStatusOn.shrink();

                        mLastSlideViewWithStatusOn = null;

                    } else if (mLastSlideViewWithStatusOn != null)
                    {

                    }

                    // 2: slid open
                    if (status == 2)
                    {

                        // The opened row is recorded so the next slide elsewhere, or shrinkIt, can
                        // close it, and the menu stays disabled while it is open.
                        mLastSlideViewWithStatusOn = (SwipeFavorView) view;

                        mainActivity.enableMenu(false);
                    }

                    // 0: closed
                    if (status == 0)
                    {

                        mainActivity.enableMenu(true);
                    }
                }

            });

            swipeView.setTag(holder);

        } else
        {

            holder = (ViewHolder) swipeView.getTag();
            // A deleted row was collapsed to height 0; this row gets its own height back.
            swipeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        SwipeFavorItem item = swipeItems.get(position);

        // Links the item to the view now showing it; delItem reads this link back to shrink and
        // collapse that row.
        item.setSwipeView(swipeView);

        ImageUtil.getInstance().display(holder.icon, item.getIconRes());

        holder.title.setText(item.getTitle());

        holder.msg.setText(item.getMsg());

        holder.time.setText(item.getTime());

        // The position is stored on the button itself, so a recycled row's delete always refers to
        // its latest bind.
        holder.deleteBtn.setTag(position);

        holder.deleteBtn.setOnClickListener(new delItem());
        return swipeView;
    }

    private class delItem implements View.OnClickListener
    {

        @Override
        public void onClick(final View v)
        {

            // The index comes from the tag set at bind time.
            final int inx = (Integer) v.getTag();

            SwipeFavorItem item = swipeItems.get(inx);

            item.getSwipeView().shrink();

            String path = swipeItems.get(inx).getPath();

            // Only a regular file that was actually deleted goes on to remove the record and
            // collapse the row; otherwise the row has been shrunk but stays in the list.
            if (deleteFile(path))
            {

                // The file path is turned into the download manager's index for that entry.
                int iinx = downloadmanager.getDinx(path);

                try
                {

                    // If this throws DbException, the collapse is skipped and the item stays
                    // listed even though its file is gone.
                    downloadmanager.removeDownload(iinx);

                    collapse(item.getSwipeView(), new Animation.AnimationListener()
                    {

                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {

                            // The item is removed only after the collapse finishes, so the view
                            // keeps its data while it animates; notifyDataSetChanged then rebinds
                            // rows and their delete tags to the new indices.
                            swipeItems.remove(inx);

                            mainActivity.enableMenu(true);

                            adapterRefresh();
                        }
                    });

                } catch (DbException e)
                {

                    e.printStackTrace();
                }
            }
        }
    }

    private class ViewHolder
    {

        public ImageView icon;

        public TextView title;

        public TextView msg;

        public TextView time;

        public ImageView deleteBtn;

        ViewHolder(View view)
        {

            icon = (ImageView) view.findViewById(R.id.icon);

            title = (TextView) view.findViewById(R.id.title);

            msg = (TextView) view.findViewById(R.id.msg);

            time = (TextView) view.findViewById(R.id.time);

            deleteBtn = (ImageView) view.findViewById(R.id.delimg);
        }
    }

    /**
     * Closes the open row and re-enables the menu; the field keeps its reference to that row.
     */
    public void shrinkIt()
    {

        if (mLastSlideViewWithStatusOn != null)
        {

            mainActivity.enableMenu(true);

            mLastSlideViewWithStatusOn.shrink();
        }
    }

    private void adapterRefresh()
    {

        notifyDataSetChanged();
    }

    /**
     * Returns true only when the path names an existing regular file and the delete succeeds;
     * directories and missing paths return false.
     */
    private boolean deleteFile(String sPath)
    {

        boolean flag = false;

        File file = new File(sPath);

        if (file.isFile() && file.exists())
        {

            flag = file.delete();
        }

        return flag;
    }

    /**
     * Shrinks the view's height linearly over 600 ms. For example, with a starting height of 120
     * and an interpolated time of 0.25, the height is 120 - 30 = 90. The final frame sets the
     * height to exactly 0, and getView later resets it to WRAP_CONTENT when the view is recycled.
     */
    private void collapse(final View v, Animation.AnimationListener al)
    {

        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation()
        {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {

                if (interpolatedTime == 1)
                {

                    v.getLayoutParams().height = 0;

                    v.requestLayout();

                } else
                {

                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);

                    v.requestLayout();
                }
            }

            // Returning true tells the animation system that the view's bounds change during the
            // animation, so layout follows each new height.
            @Override
            public boolean willChangeBounds()
            {

                return true;
            }
        };

        if (al != null)
        {

            anim.setAnimationListener(al);
        }

        anim.setDuration(600);

        v.startAnimation(anim);
    }
}

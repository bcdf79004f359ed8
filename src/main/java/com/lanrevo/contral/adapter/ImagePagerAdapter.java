/*
 * Supplies banner pages to a recycling pager: each page is one full-size ImageView that loads the
 * banner's image URL and, when tapped, opens CourseActivity with that banner's course id. With
 * infinite loop on, getCount reports Integer.MAX_VALUE and getPosition folds the pager index back
 * into the list modulo size; with it off, indices map directly.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrevo.R;
import com.lanrevo.act.CourseActivity;
import com.lanrevo.model.entity.Banner;
import com.lanrevo.util.ListUtils;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.TyuBaseUtils;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private static final String TAG = "ImagePagerAdapter";
    private Context context;
    private int size;
    private boolean isInfiniteLoop;
    List<Banner> bannerList;

    public ImagePagerAdapter(Context context, List<Banner> ml) {
        this.context = context;
        this.setData(ml);// 数据
        // setData keeps size up to date too, since getPosition divides by it.
        size = ListUtils.getSize(ml);// 个数
        isInfiniteLoop = false;// 循环
    }

    /**
     * A null or empty list is ignored, keeping the previous banners and size, and no change
     * notification is sent.
     */
    public void setData(List<Banner> ml) {
        if (ml != null && ml.size() > 0) {
            bannerList = ml;
            size = ml.size();
        }
    }

    /**
     * Integer.MAX_VALUE pages in loop mode let swiping go on far beyond the real list length.
     */
    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
                .getSize(bannerList);
    }

    /**
     * get really position
     *
     * @param position
     * @return
     */
    private int getPosition(int position) {
        // For example, with 3 banners, pager position 7 maps to banner 7 % 3 = 1.
        return isInfiniteLoop ? position % size : position;

    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;

        Banner banner = bannerList.get(getPosition(position));
        LogUtil.e("lsl", "首焦图  课程ID = " + banner.getCourse_id());

        if (view == null) {
            holder = new ViewHolder();
            // The page view and the holder's image are the same ImageView, so the tag holding the
            // holder sits on the image itself.
            view = holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setPadding(0, 0, 0, 0);
            // The placeholder background stays visible behind the image until the load finishes.
            holder.imageView.setBackgroundResource(R.drawable.kcfm_zwt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is rebuilt on every bind so that it captures the current position; the
        // banner is looked up again at click time.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Banner ban = bannerList.get(getPosition(position));// 课程实例

                Intent intent = new Intent(context, CourseActivity.class);

                intent.putExtra("courseid", ban.getCourse_id());

                LogUtil.i("lsl", ban.toString());

                LogUtil.i("lsl", "首焦图  传到课程详情的  ID = " + ban.getCourse_id() + ",position = " + position);

                context.startActivity(intent);
            }
        });

        String imgUrl = banner.getImg_url();

        holder.imageView.setTag(R.id.view_pager, imgUrl);

        TyuBaseUtils.displayImageUrl(imgUrl, holder.imageView, null);

        return view;
    }

    private static class ViewHolder {

        ImageView imageView;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}

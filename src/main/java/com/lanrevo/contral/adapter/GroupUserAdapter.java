/*
 * Binds group member rows, each with a nickname, a head image and an add button whose state
 * depends on whether the member is the current user, already a friend, or awaiting verification.
 * The constructor reads the friend list and the pending-verification list from local databases.
 * deleteWait then drops pending entries whose names already appear among the friends, so no member
 * counts as both. getView checks each row against those two lists through isFriend and isWaiting.
 * Head images come from an SD-card cache folder keyed by the group id, or are downloaded and
 * written into that folder by SaveImageHandle, and isRef/noRef switch head loading on or off.
 */
package com.lanrevo.contral.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.activity.AddUserActivity;
import com.lanrevo.contral.activity.GroupUserActivity;
import com.lanrevo.contral.base.MyBaseAdapter;
import com.lanrevo.db.BangQinManage;
import com.lanrevo.db.UserManage;
import com.lanrevo.model.entity.FriendInfo;
import com.lanrevo.util.IsConnect;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.TyuBaseUtils;
import com.lanrevo.util.Utils;

import java.io.IOException;
import java.util.List;

public class GroupUserAdapter extends MyBaseAdapter<FriendInfo> {

    /**
     * The constructor casts the context to GroupUserActivity, so building this adapter from any
     * other Context throws ClassCastException; the activity is what AddClickListener uses to start
     * AddUserActivity for a result.
     */
    private GroupUserActivity mContext;

    private UserManage userManage;
    private BangQinManage bangManage;
    /**
     * Both lists are private and are assigned only in the constructor and deleteWait, so the
     * button states reflect the database as it was when the adapter was built.
     */
    private List<FriendInfo> friends;
    private List<FriendInfo> waitings;

    private String groupId;

    /**
     * When false, getView skips head loading and shows the default head for every row it binds.
     */
    private boolean isRef = true;


    private String userHName;

    public GroupUserAdapter(Context context, String id) {
        super(context);

        groupId = id;

        mContext = (GroupUserActivity) context;

        userManage = new UserManage(mContext);
        bangManage = new BangQinManage(mContext);

        friends = userManage.getAllFriends();
        waitings = bangManage.getBangQinWaits();

        // This must run after both lists are loaded, since it compares one against the other.
        deleteWait();

        App.getUser_2();
    }

    /**
     * A nested loop compares every pending name with every friend name and deletes each pending
     * record that matches; the list is then reloaded. For example, pending [a, b] and friends [b,
     * c] delete "b", and waitings becomes [a].
     */
    private void deleteWait() {

        for (int i = 0; i < waitings.size(); i++) {

            FriendInfo waiting = waitings.get(i);

            String waitingName = waiting.getH_username();

            LogUtil.i("lsl", "等待验证的  name1 = " + waitingName);

            for (int k = 0; k < friends.size(); k++) {

                FriendInfo friend = friends.get(k);

                String friendName = friend.getH_username();

                LogUtil.i("lsl", "好友的 name2 = " + friendName);

                // A null pending name is skipped, so it never matches and never calls equals on
                // null.
                if (waitingName != null && waitingName.equals(friendName)) {

                    bangManage.deleteBangQinWait(waitingName);
                }
            }
        }

        // Deletions go to the database during the loop and the list is re-read only afterwards, so
        // the loop's indices stay valid while it runs.
        waitings = bangManage.getBangQinWaits();
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HoldView holdView;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_list_groupuser, null);

            holdView = new HoldView(convertView);

            convertView.setTag(holdView);

        } else {

            holdView = (HoldView) convertView.getTag();
        }


        // The list is the base class field; this adapter reads it but never fills it.
        FriendInfo user = list.get(position);


        holdView.name.setText(user.getNick());

        holdView.add.setOnClickListener(new AddClickListener(position));

        // The current user's own row hides the button with GONE, so it takes no space.
        if (user.getH_username().equals(App.getUser_2().getH_username())) {

            holdView.add.setVisibility(View.GONE);

        } else {

            holdView.add.setVisibility(View.VISIBLE);

            // Rows are recycled, so every branch sets the button's text, colour, background and
            // clickability itself; otherwise a recycled view would keep the previous row's state.
            // Friends get INVISIBLE, which keeps the layout space.
            if (isFriend(position)) {

                holdView.add.setVisibility(View.INVISIBLE);

            } else if (isWaiting(position)) {

                holdView.add.setBackgroundDrawable(null);

                holdView.add.setText("等待验证");

                holdView.add.setTextColor(mContext.getResources().getColor(R.color.color_4_cccccc));

                holdView.add.setClickable(false);

                holdView.add.setOnClickListener(null);

            } else if (user.isWaiting()) {

                holdView.add.setBackgroundDrawable(null);
                holdView.add.setText("等待验证");
                holdView.add.setTextColor(mContext.getResources().getColor(R.color.color_4_cccccc));
                holdView.add.setClickable(false);
                holdView.add.setOnClickListener(null);

            } else {

                Drawable drawable = mContext.getResources().getDrawable(R.drawable.buttonborder);

                holdView.add.setBackgroundDrawable(drawable);

                holdView.add.setText("+好友");

                holdView.add.setTextColor(mContext.getResources().getColor(R.color.white));

                holdView.add.setClickable(true);

                holdView.add.setOnClickListener(new AddClickListener(position));
            }
        }

/*****************************************************头像显示*****************************************************/

        if (user.getHead_img() != null && isRef) {

            // A null file name skips the load entirely and leaves the photo as it was.
            String fileName = Utils.getBangQinHeadImageName(user.getHead_img());

            // headImage holds the URL last shown in this holder, so rebinding a row with the same
            // URL does nothing instead of loading the image again.
            if (!holdView.headImage.equals(user.getHead_img()) && fileName != null) {

                holdView.headImage = user.getHead_img();

                // The cache folder is per group id, so the same URL is cached separately for each
                // group.
                String filefullRoot = Utils.creatAndGetCacheForder(groupId) + fileName;

                if (Utils.hasFile(filefullRoot)) {

                    /** 文件已存在时，从sd卡加载显示 */
                    TyuBaseUtils.displayFromSDCard(filefullRoot, holdView.photo);

                } else if (IsConnect.isNetworkConnected()) {

                    // On success, SaveImageHandle writes the bitmap into the cache, so the next
                    // bind for this URL takes the SD-card branch.
                    TyuBaseUtils.displayImageUrl(user.getHead_img(), holdView.photo, new SaveImageHandle());
                } else {

                    // With no cached file and no network, the default head shows and a later
                    // bind loads the real one.
                    holdView.photo.setImageResource(R.drawable.defaulthead);
                    holdView.headImage = "";
                }
            }

        } else {

            holdView.photo.setImageResource(R.drawable.defaulthead);
            // Forgotten, so a later bind with loading on shows the real head again.
            holdView.headImage = "";
        }

        return convertView;
    }

    /**
     * A linear scan by user name, run once per bound row; a null friends list means no one is a
     * friend.
     */
    private boolean isFriend(int position) {

        if (friends != null) {

            for (int i = 0; i < friends.size(); i++) {

                if (list.get(position).getH_username().equals(friends.get(i).getH_username())) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Works the same way as isFriend, but against the pending list; null or empty means nothing is
     * pending.
     */
    private boolean isWaiting(int position) {

        if (waitings != null && waitings.size() != 0) {

            for (int i = 0; i < waitings.size(); i++) {

                if (list.get(position).getH_username().equals(waitings.get(i).getH_username())) {

                    return true;
                }
            }


        }

        return false;
    }


    /**
     * 头像加载监听器   （保存网络图片）
     */
    private class SaveImageHandle implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        /**
         * A failed download shows the default head, but headImage keeps the URL, so this holder
         * will not retry that URL.
         */
        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {

            ((ImageView) view).setImageResource(R.drawable.defaulthead);

        }

        /**
         * The file name is worked out from the URI the same way getView does, so the saved file is
         * the one getView looks for later. A file that already exists is left alone. An
         * IOException is only printed, so the image still shows but is downloaded again on a later
         * bind.
         */
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      final Bitmap loadedImage) {


            String fileName = Utils.getBangQinHeadImageName(imageUri);

            final String filefullRoot = Utils.creatAndGetCacheForder(groupId) + fileName;


            if (!Utils.hasFile(filefullRoot)) {

                try {

                    Utils.saveBitmapToFile(loadedImage, filefullRoot);

                } catch (IOException e) {

                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }


    /**
     * Neither toggle calls notifyDataSetChanged, so the change takes effect only as rows are bound
     * again.
     */
    public void isRef() {

        isRef = true;
    }

    public void noRef() {

        if (isRef) {

            isRef = false;
        }
    }


    private class HoldView {

        private ImageView photo;
        private TextView name;
        private TextView intro;
        private TextView add;

        /**
         * Starts empty, so the first bind of a new holder always loads its head.
         */
        private String headImage = "";

        public HoldView(View view) {

            photo = (ImageView) view.findViewById(R.id.item_groupuser_headimg);
            name = (TextView) view.findViewById(R.id.item_groupuser_name);
            intro = (TextView) view.findViewById(R.id.item_groupuser_int);
            add = (TextView) view.findViewById(R.id.item_groupuser_add);
        }
    }

    /**
     * Remembers the row position at bind time and, on click, checks the friend state again before
     * opening AddUserActivity with request code 100. The extras include the position so the result
     * can be matched to the row.
     */
    private class AddClickListener implements View.OnClickListener {

        private int position;

        public AddClickListener(int position) {

            this.position = position;
        }

        @Override
        public void onClick(View v) {

            if (!isFriend(position)) {

                FriendInfo fi = list.get(position);

                Intent intent = new Intent(mContext, AddUserActivity.class);

                intent.putExtra("hUserName", fi.getH_username());

                intent.putExtra("headImage", fi.getHead_img());

                intent.putExtra("nickName", fi.getNick());

                intent.putExtra("position", position);

                mContext.startActivityForResult(intent, 100);
            }
        }
    }
}

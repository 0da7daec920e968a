/*
 * Shows the stored user's family members in a pull-to-refresh list, and offers a static drop-down
 * popup that lets other screens pick a member. Rows swipe open to reveal modify and delete
 * actions. The list is reloaded from local User storage on every resume and from the server on
 * pull-to-refresh, and both paths go through showMembers, which sorts the list and notifies the
 * adapter. openSwipeViewList is shared by the swipe listener, the scroll listener and each row's
 * click handler, and keeps track of the open row. While a row is open, the list view is registered
 * as an ignored view of the sliding menu. Deleting a member removes it from the shown list, from
 * the stored User and from every stored ReportDetail with the same mid.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.FamilyMember;
import com.galnelor.milord.bean.ReportDetail;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetLoginInfoHttp;
import com.galnelor.milord.http.MemberDeleteHttp;
import com.galnelor.milord.http.MemberSendCodeHttp;
import com.galnelor.milord.view.SwipeView;
import com.galnelor.milord.view.WaitDialog;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FamilyListActivity extends BaseSlidingActivity
{
    private MyListView listview;
    /**
     * Set to a fresh empty list in onCreate and replaced by showMembers; the adapter reads this
     * field on every call, so a replacement shows after the next notifyDataSetChanged.
     */
    private List<FamilyMember> familyMembers;
    private FamilyListAdapter adapter;

    /**
     * Every add to this list happens right after a clear, in onOpen and via
     * closeAllOpenedSwipeView in onSwiping, so it holds at most one row: the one open or being
     * swiped.
     */
    private ArrayList<SwipeView> openSwipeViewList = new ArrayList<SwipeView>();
    /**
     * Shared by every row's SwipeView, because getView installs it on each row, including recycled
     * ones.
     */
    private SwipeView.OnSwipeStatusChangeListener onSwipeStatusChangeListener = new SwipeView.OnSwipeStatusChangeListener()
    {

        @Override
        public void onOpen(SwipeView openedSwipeView)
        {
            // Closes every other tracked row, so opening one row shuts the previous one.
            for (int i = 0 ; i < openSwipeViewList.size() ; i++)
            {
                if (openSwipeViewList.get(i) != openedSwipeView)
                {
                    openSwipeViewList.get(i).close();
                }
            }
            openSwipeViewList.clear();
            openSwipeViewList.add(openedSwipeView);
            // While a row is open, touches on the list are not taken as sliding-menu drags, so a
            // horizontal swipe on a row doesn't also pull the menu.
            getSlidingMenu().addIgnoredView(listview);
        }

        @Override
        public void onClose(SwipeView closedSwipeView)
        {
            openSwipeViewList.remove(closedSwipeView);
            // Hands the list's touches back to the sliding menu once the row closes.
            getSlidingMenu().removeIgnoredView(listview);
        }

        @Override
        public void onSwiping(SwipeView swipingSwipeView)
        {
            // A row that starts swiping and isn't already tracked closes any open row first, so
            // two rows are never left open at once.
            if (!openSwipeViewList.contains(swipingSwipeView))
            {
                closeAllOpenedSwipeView();
                openSwipeViewList.add(swipingSwipeView);
            }
        }

    };

    /**
     * Calls close only on rows not already in the Close status, then empties the list whatever
     * their state was.
     */
    private void closeAllOpenedSwipeView()
    {
        for (int i = 0 ; i < openSwipeViewList.size() ; i++)
        {
            if (openSwipeViewList.get(i).getSwipeStatus() != SwipeView.SwipeStatus.Close)
            {
                openSwipeViewList.get(i).close();
            }
        }
        openSwipeViewList.clear();
    }

    /**
     * Without a stored user or a stored phone number the caller is sent to LoginActivity instead,
     * so this screen only opens for a logged-in user.
     */
    public static final void startActivity(Context fatherActivity)
    {
        User user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        if (user == null || user.phone == null)
        {
            LoginActivity.startActivity(fatherActivity);
        }
        else
        {
            Intent intent = new Intent();
            intent.setClass(fatherActivity, FamilyListActivity.class);
            fatherActivity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_list);

        ((TextView)findViewById(R.id.title)).setText(R.string.family_title);
        ((ImageView)findViewById(R.id.top_right_image)).setImageResource(R.drawable.icon_add_report);
        ((TextView)findViewById(R.id.top_right_text)).setText(R.string.family_member_add);

        LinearLayout top_right = (LinearLayout)findViewById(R.id.top_right);
        top_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passing null as the member opens the add form rather than the modify form.
                FamilyAddOrModifyActivity.startActivity(FamilyListActivity.this, null);
            }
        });

        // Starts empty so the adapter has a list to count before onResume loads the stored
        // members.
        familyMembers = new ArrayList<FamilyMember>();
        listview = (MyListView)findViewById(R.id.list);
        adapter = new FamilyListAdapter();
        listview.setAdapter(adapter);
        // 下拉刷新：从服务器取回用户，重新载入成员
        listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_start()
        {
            @Override
            public void onGetNewRefresh()
            {
                // Fetches the user from the server with no parameters; the refresh indicator is
                // stopped on every response, and a null user leaves the current list unchanged.
                new GetLoginInfoHttp().start(null, new BaseHttp.OnResponseListener<User>()
                {
                    @Override
                    public void onResponseListener(MyHttpResponse response, User user)
                    {
                        listview.onRefreshComplete();
                        if (user != null)
                        {
                            showMembers(user);
                        }
                    }
                }, FamilyListActivity.this);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // 手指触摸滚动时关闭已打开的条目
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    if (openSwipeViewList.size() > 0)
                    {
                        closeAllOpenedSwipeView();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
    }

    /**
     * Each row is a SwipeView whose content shows name, relation and phone, with hidden modify and
     * delete actions and an authenticate button.
     */
    public class FamilyListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return familyMembers.size();
        }

        @Override
        public FamilyMember getItem(int position)
        {
            return familyMembers.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id, so ids change whenever the list is re-sorted or a
            // member is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled, so every view and listener below is reset for the current member
            // on each call rather than only when the row is inflated.
            ViewHolder vh = null;
            if (convertView == null)
            {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(FamilyListActivity.this).inflate(R.layout.layout_item_family, null);
                vh.swipeview = (SwipeView)convertView.findViewById(R.id.swipeview);
                vh.item_content = (RelativeLayout)convertView.findViewById(R.id.item_content);
                vh.name = (TextView)convertView.findViewById(R.id.name);
                vh.relation = (TextView)convertView.findViewById(R.id.relation_text);
                vh.phone = (TextView)convertView.findViewById(R.id.phone);
                vh.modify = (TextView)convertView.findViewById(R.id.modify);
                vh.delete = (TextView)convertView.findViewById(R.id.delete);
                vh.authenticate = (Button)convertView.findViewById(R.id.authenticate);
                convertView.setTag(vh);
            }
            else
            {
                vh = (ViewHolder)convertView.getTag();
            }
            final FamilyMember familyMember = getItem(position);
            vh.name.setText(familyMember.getName());
            vh.phone.setText(familyMember.phone);
            try
            {
                // relationId must parse as an int and index FamilyMember.list. If it doesn't parse
                // or is out of range, the row shows no relation text, with modify and delete.
                int relation = Integer.valueOf(familyMember.relationId);
                // A relation id of 0 hides modify and delete, so that member can't be edited or
                // removed from this list.
                if (relation == 0)
                {
                    vh.delete.setVisibility(View.GONE);
                    vh.modify.setVisibility(View.GONE);
                }
                else
                {
                    vh.delete.setVisibility(View.VISIBLE);
                    vh.modify.setVisibility(View.VISIBLE);
                }
                vh.relation.setText(FamilyMember.list.get(relation));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                vh.relation.setText("");
                vh.delete.setVisibility(View.VISIBLE);
                vh.modify.setVisibility(View.VISIBLE);
            }
            // Only status "0" enables the authenticate button; any other value, null included,
            // shows the member as already authenticated and disables it.
            if ("0".equals(familyMember.status))
            {
                vh.authenticate.setEnabled(true);
                vh.authenticate.setTextColor(getResources().getColor(R.color.white));
                vh.authenticate.setText(getResources().getString(R.string.family_member_unauthenticate));
            }
            else
            {
                vh.authenticate.setEnabled(false);
                vh.authenticate.setTextColor(getResources().getColor(R.color.gray));
                vh.authenticate.setText(getResources().getString(R.string.family_member_authenticate));
            }
            vh.authenticate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Asks the server to send a code for this member's mid, and opens
                    // FamilySecureCodeActivity only when the response code is 1.
                    MyHttpParams params = new MyHttpParams();
                    params.put("mid", familyMember.mid);
                    WaitDialog.build(FamilyListActivity.this).show();
                    new MemberSendCodeHttp().start(params, new BaseHttp.OnResponseListener<String>()
                    {
                        @Override
                        public void onResponseListener(MyHttpResponse response, String t)
                        {
                            WaitDialog.dis();
                            if (response.code == 1)
                            {
                                FamilySecureCodeActivity.startActivity(FamilyListActivity.this, familyMember);
                            }
                        }
                    }, FamilyListActivity.this);
                }
            });
            vh.modify.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    FamilyAddOrModifyActivity.startActivity(FamilyListActivity.this, familyMember);
                }
            });
            vh.delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog stays up until the delete response arrives; on success the member
                    // is removed locally in three places before the list is redrawn.
                    WaitDialog.build(FamilyListActivity.this).show();
                    MyHttpParams params = new MyHttpParams();
                    params.put("mid", familyMember.mid);
                    new MemberDeleteHttp().start(params, new BaseHttp.OnResponseListener<Boolean>()
                    {
                        @Override
                        public void onResponseListener(MyHttpResponse response, Boolean deleted)
                        {
                            WaitDialog.dis();
                            if (deleted)
                            {
                                // List.remove(Object) matches by equals, so the shown list and the
                                // stored user's list each drop whatever entry equals this member.
                                familyMembers.remove(familyMember);
                                StorageUtil<User> util = new StorageUtil<User>(User.class, MyApplication.getInstance());
                                User user = util.getItem();
                                // The stored User is read, changed and saved again, so the next
                                // onResume, which reloads from storage, doesn't bring the member
                                // back.
                                user.memberList.remove(familyMember);
                                util.save(user);

                                // Removes every stored report whose mid equals the deleted
                                // member's mid, then saves the remaining reports.
                                StorageUtil<ReportDetail> reportDetailUtil = new StorageUtil<ReportDetail>(ReportDetail.class, MyApplication.getInstance());
                                List<ReportDetail> reportDetails = reportDetailUtil.getItems();
                                Iterator<ReportDetail> iterator = reportDetails.iterator();
                                while (iterator.hasNext())
                                {
                                    if (iterator.next().mid.equals(familyMember.mid))
                                    {
                                        iterator.remove();
                                    }
                                }
                                reportDetailUtil.save(reportDetails);

                                // Re-sorts before notifying so the shown order matches the order
                                // showMembers produces.
                                Collections.sort(familyMembers, new FamilyMember.ComparatorValues());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, FamilyListActivity.this);
                }
            });
            vh.swipeview.setOnSwipeStatusChangeListener(onSwipeStatusChangeListener);
            // A recycled row may have been left open by its previous member, so it is closed
            // without animation before being shown again.
            vh.swipeview.fastClose();
            final SwipeView view = vh.swipeview;
            // Tapping a row's content closes the open row if there is one; otherwise it opens this
            // row. So with one row open, tapping any other row only closes it.
            vh.item_content.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (openSwipeViewList.size() > 0)
                    {
                        closeAllOpenedSwipeView();
                    }
                    else
                    {
                        view.open();
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views in the row's tag so findViewById runs only when a row is
         * first inflated.
         */
        class ViewHolder
        {
            SwipeView swipeview;
            RelativeLayout item_content;
            TextView name;
            TextView phone;
            TextView delete;
            TextView modify;
            TextView relation;
            Button authenticate;
        }

    }

    @Override
    protected void onResume()
    {
        // Reloading from storage on every resume picks up changes saved by the add, modify and
        // code screens before they finish.
        super.onResume();

        User user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        showMembers(user);
    }

    // A user without a member list shows an empty list.
    private void showMembers(User user)
    {
        familyMembers = user.memberList != null ? user.memberList : new ArrayList<FamilyMember>();
        // When the user has a member list, familyMembers is that same list object, so this
        // in-place sort also reorders the user's list.
        Collections.sort(familyMembers, new FamilyMember.ComparatorValues());
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a drop-down listing the stored user's members under parent, as wide as parent. bg is
     * shown while the popup is up and hidden on dismiss. Picking a name dismisses the popup and
     * passes that member to listener, and the add icon opens the family list, or login when the
     * user isn't logged in. If the user has no member list, nothing is shown.
     */
    public static void showPopupWindow(final Context context, final View bg, final View parent, final OnSelectFamilyMemberListener listener)
    {
        final User user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        final PopupWindow popupWindow = new PopupWindow(context);
        if (user.memberList != null)
        {
            View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.layout_familymember_dialog, null, false);
            ListView listView = (ListView)popupWindow_view.findViewById(R.id.listview);
            BaseAdapter adapter = new BaseAdapter()
            {
                @Override
                public int getCount()
                {
                    // Reads user.memberList on each call; this user is the copy loaded when the
                    // popup was built.
                    return user.memberList.size();
                }

                @Override
                public FamilyMember getItem(int position)
                {
                    return user.memberList.get(position);
                }

                @Override
                public long getItemId(int position)
                {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    ViewHolder vh = null;
                    if (convertView == null)
                    {
                        vh = new ViewHolder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_family_dialog, null);
                        vh.name = (TextView)convertView.findViewById(R.id.name);
                        convertView.setTag(vh);
                    }
                    else
                    {
                        vh = (ViewHolder)convertView.getTag();
                    }
                    final FamilyMember familyMember = getItem(position);
                    vh.name.setText(familyMember.getName());
                    return convertView;
                }

                class ViewHolder
                {
                    TextView name;
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    popupWindow.dismiss();
                    // Checks the position against the list size before calling listener, since the
                    // popup is dismissed before the lookup.
                    if (position >= 0 && position < user.memberList.size())
                    {
                        listener.onSelectFamilyMember(user.memberList.get(position));
                    }
                }
            });
            ImageView addmember = (ImageView)popupWindow_view.findViewById(R.id.addmember);
            addmember.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                    FamilyListActivity.startActivity(context);
                }
            });
            adapter.notifyDataSetChanged();
            popupWindow.setContentView(popupWindow_view);

            // Width and height start as WRAP_CONTENT; the width is reset to parent's width just
            // before showing.
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable with a non-null background lets a touch outside the popup or the back key
            // dismiss it, which in turn hides bg through the dismiss listener.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setAnimationStyle(R.style.relation_animation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {

                @Override
                public void onDismiss()
                {
                    if (bg != null)
                        bg.setVisibility(View.GONE);
                }
            });

            // The popup was created in this call, so it starts out not showing, and showing it
            // also makes bg visible.
            if (!popupWindow.isShowing())
            {
                if (bg != null)
                    bg.setVisibility(View.VISIBLE);
                popupWindow.setWidth(parent.getWidth());
                popupWindow.showAsDropDown(parent, 0, 0);
            }
            else
            {
                popupWindow.dismiss();
            }
            // If the popup isn't showing after this, bg is hidden again so it doesn't stay visible
            // with no popup over it.
            if (bg != null && !popupWindow.isShowing())
                bg.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the member chosen in the popup from showPopupWindow.
     */
    public interface OnSelectFamilyMemberListener
    {
        public void onSelectFamilyMember(FamilyMember familyMember);
    }

}

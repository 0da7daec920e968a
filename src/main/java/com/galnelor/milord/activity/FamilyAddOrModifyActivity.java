/*
 * Form that adds a family member or edits an existing one; the mode depends on whether the
 * starting intent carries a FamilyMember. initItem builds each field row, initRelationDialog
 * builds the relation picker, and checkValue runs on every text change or relation pick to enable
 * the OK button. OK leads to addMemberHttp, or to modifyMember and modifyMemberHttp. On server
 * code 1 the member list of the locally stored User is updated and saved, and the page finishes.
 * The intent's member is never edited, so it stays available as the old values for comparison.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.FamilyMember;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.MemberAddHttp;
import com.galnelor.milord.http.MemberModifyHttp;
import com.galnelor.milord.util.IdCheckUtil;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.MyBaseDialog;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;

/**
 * 描述:添加家庭成员 ，修改基本信息，修改家庭成员
 */
public class FamilyAddOrModifyActivity extends BaseSlidingActivity {

    /**
     * Extra key used to pass the member in, and read again later to tell add mode from edit mode.
     */
    public static final String familyMemberTag = "familyMemberTag";

    /**
     * Working member that the form writes into and that the requests send; in edit mode it is a
     * copy of the intent's member.
     */
    private FamilyMember familyMember;
    /**
     * Header text shown as the first, highlighted row of the relation picker.
     */
    private String relation_title;
    private Button okButton;

    private EditText nameEdit, phoneEdit, cardEdit;

    private TextView relationTextView;

    private PopupWindow popupWindow;

    private ScrollView scroll;

    public static final void startActivity(Activity fatherActivity, FamilyMember familyMember) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, FamilyAddOrModifyActivity.class);
        intent.putExtra(familyMemberTag, familyMember);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_add_modify);

        TextView title = (TextView) findViewById(R.id.title);
        okButton = (Button) findViewById(R.id.buttonOk);

        relation_title = getResources().getString(R.string.family_member_relation_title);
        // A missing extra means add mode, with a blank member.
        familyMember = getIntent().getParcelableExtra(familyMemberTag);
        if (familyMember == null) {
            familyMember = new FamilyMember();
            title.setText(R.string.family_member_add);
            okButton.setText(R.string.family_member_add);
        } else {
            // getParcelableExtra hands back the same object every time: the page edits a copy, so
            // the intent's member keeps the old values that modifyMember compares with.
            Parcel parcel = Parcel.obtain();
            familyMember.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            familyMember = FamilyMember.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            title.setText(R.string.family_member_modify);
            okButton.setText(R.string.family_member_ok_modify);
        }
        // The relation row takes no hint (0) because it shows a tappable TextView instead of an
        // EditText.
        initItem(findViewById(R.id.relation), R.string.family_member_relation, 0, familyMember.relationId);
        initItem(findViewById(R.id.name), R.string.family_member_name, R.string.family_member_name_hint, familyMember.name);
        initItem(findViewById(R.id.phone), R.string.family_member_phone, R.string.family_member_phone_hint, familyMember.phone);
        initItem(findViewById(R.id.card), R.string.family_member_card, R.string.family_member_card_hint, familyMember.card);

        initRelationDialog();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode is decided again from the intent with the same test as in onCreate, since
                // familyMember is never null by this point.
                if (getIntent().getParcelableExtra(familyMemberTag) == null) {
                    addMemberHttp();
                } else {
                    modifyMember();
                }
            }
        });

        checkInputData();

        // For a member whose relationId is "0", the phone can't be typed (no key listener), its
        // clear button is hidden, and the relation picker no longer opens.
        if (familyMember != null && "0".equals(familyMember.relationId)) {
            ((EditText) findViewById(R.id.phone).findViewById(R.id.field_edit)).setKeyListener(null);
            findViewById(R.id.phone).findViewById(R.id.delete).setVisibility(View.GONE);
            findViewById(R.id.relation).findViewById(R.id.field_edit_text).setOnClickListener(null);
        }
    }

    private void addMemberHttp() {
        WaitDialog.build(FamilyAddOrModifyActivity.this).show();
        // Field values are read from the views at submit time; the text watchers only drive the
        // button state.
        familyMember.name = ((EditText) findViewById(R.id.name).findViewById(R.id.field_edit)).getText().toString();
        familyMember.phone = ((EditText) findViewById(R.id.phone).findViewById(R.id.field_edit)).getText().toString();
        familyMember.card = ((EditText) findViewById(R.id.card).findViewById(R.id.field_edit)).getText().toString();

        MyHttpParams params = new MyHttpParams();
        params.put("name", familyMember.name);
        params.put("phone", familyMember.phone);
        params.put("relationId", familyMember.relationId);
        params.put("card", familyMember.card);
        new MemberAddHttp().start(params, new BaseHttp.OnResponseListener<String>() {
            @Override
            public void onResponseListener(MyHttpResponse myHttpResponse, String mid) {
                WaitDialog.dis();
                // Only code 1 counts as success; any other code closes the wait dialog and leaves
                // the form open.
                if (myHttpResponse.code == 1) {
                    // The server returns the new member's mid; a new member is stored with status
                    // "0".
                    familyMember.mid = mid;
                    familyMember.status = "0";
                    StorageUtil<User> util = new StorageUtil<User>(User.class, MyApplication.getInstance());
                    User user = util.getItem();
                    // A stored user without a member list gets an empty one before the add.
                    if (user.memberList == null) {
                        user.memberList = new ArrayList<FamilyMember>();
                    }
                    user.memberList.add(familyMember);
                    // Saving back to storage is how other pages that read the stored User see the
                    // new member.
                    util.save(user);
                    finish();

                }
            }
        }, FamilyAddOrModifyActivity.this);
    }

    private void modifyMember() {
        familyMember.name = ((EditText) findViewById(R.id.name).findViewById(R.id.field_edit)).getText().toString();
        familyMember.phone = ((EditText) findViewById(R.id.phone).findViewById(R.id.field_edit)).getText().toString();
        familyMember.card = ((EditText) findViewById(R.id.card).findViewById(R.id.field_edit)).getText().toString();

        // The original values, from the intent's member that onCreate never changed.
        FamilyMember oldFamilyMember = getIntent().getParcelableExtra(familyMemberTag);
        // Only a member with status "1" whose name, phone or card changed needs the user to
        // confirm; a changed relation alone, or any other status, is sent at once.
        if (oldFamilyMember.status.equals("1")) {
            if (!oldFamilyMember.name.equals(familyMember.name) || !oldFamilyMember.phone.equals(familyMember.phone) || !oldFamilyMember.card.equals(familyMember.card)) {
                // ModifyDialog shows itself in its constructor; OK sends the change, and cancel
                // just closes the dialog and keeps the form.
                new ModifyDialog(FamilyAddOrModifyActivity.this, getResources().getString(R.string.family_member_modify_title), new MyBaseDialog.DialogListener() {
                    @Override
                    public void onOk() {
                        modifyMemberHttp();
                    }
                });
            } else {
                modifyMemberHttp();
            }
        } else {
            modifyMemberHttp();
        }

    }

    private void modifyMemberHttp() {
        MyHttpParams params = new MyHttpParams();
        params.put("name", familyMember.name);
        params.put("phone", familyMember.phone);
        params.put("relationId", familyMember.relationId);
        params.put("card", familyMember.card);
        params.put("mid", familyMember.mid);
        WaitDialog.build(FamilyAddOrModifyActivity.this).show();
        new MemberModifyHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
            @Override
            public void onResponseListener(MyHttpResponse myHttpResponse, Boolean modifyOk) {
                WaitDialog.dis();
                if (myHttpResponse.code == 1) {
                    StorageUtil<User> util = new StorageUtil<User>(User.class, MyApplication.getInstance());
                    User user = util.getItem();
                    // Drops the stored entry equal to the edited member and appends the edited
                    // one, so it ends up last in the stored list.
                    user.memberList.remove(familyMember);
                    user.memberList.add(familyMember);
                    util.save(user);
                    finish();
                }
            }
        }, FamilyAddOrModifyActivity.this);
    }

    /**
     * The relation row shows a TextView with a dropdown arrow and reads value as an integer key
     * into FamilyMember.list. The other rows use an EditText: phone takes digits only with at most
     * 11 characters, card at most 18, and the clear icon is passed to TextHelp.checkInput.
     */
    private void initItem(View layout, int stringRes, int hintRes, String value) {
        TextView field_name = (TextView) layout.findViewById(R.id.field_name);
        final ImageView delete = (ImageView) layout.findViewById(R.id.delete);
        field_name.setText(stringRes);
        final EditText field_edit = (EditText) layout.findViewById(R.id.field_edit);
        final TextView field_edit_text = (TextView) layout.findViewById(R.id.field_edit_text);
        if (stringRes == R.string.family_member_relation) {
            field_edit.setVisibility(View.GONE);
            field_edit_text.setVisibility(View.VISIBLE);
            ((ImageView) layout.findViewById(R.id.down)).setVisibility(View.VISIBLE);
            // A value that isn't an integer makes Integer.valueOf throw; the exception is only
            // logged and the row keeps its layout text. A key missing from the list gives null and
            // an empty text.
            try {
                int key = Integer.valueOf(value);
                field_edit_text.setText(FamilyMember.list.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
            field_edit_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(field_edit_text);
                }
            });
        } else {
            if (stringRes == R.string.family_member_phone) {
                field_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The 11-character cap matches the length that checkValue requires of a phone.
                field_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            } else if (stringRes == R.string.family_member_card) {
                // The 18-character cap matches the card length that checkValue accepts.
                field_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            }
            field_edit.setVisibility(View.VISIBLE);
            field_edit_text.setVisibility(View.GONE);
            field_edit.setHint(hintRes);
            field_edit.setText(value);
            TextHelp.checkInput(field_edit, delete, null, 0);
        }
    }

    /**
     * Caches the four views that checkValue reads. The relation text has no watcher; the picker
     * calls checkValue itself after a choice.
     */
    private void checkInputData() {
        nameEdit = (EditText) findViewById(R.id.name).findViewById(R.id.field_edit);
        phoneEdit = (EditText) findViewById(R.id.phone).findViewById(R.id.field_edit);
        cardEdit = (EditText) findViewById(R.id.card).findViewById(R.id.field_edit);
        relationTextView = (TextView) findViewById(R.id.relation).findViewById(R.id.field_edit_text);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkValue();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        cardEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Enables OK when relation and name are set and either the phone has 11 characters with the
     * card empty or valid, or the phone is empty and the card is valid. Example: phone empty with
     * a valid 18-character card enables it; an 11-character phone with a 17-character card, or a
     * 5-character phone with a valid card, disables it.
     */
    private void checkValue() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String card = cardEdit.getText().toString();
        String relation = relationTextView.getText().toString();

        boolean cardIsOk = true;
        if (!TextUtils.isEmpty(card)) {
            // A non-empty card passes only at length 18 and with IdCheckUtil.IDCardValidate
            // returning true.
            if (!(card.length() == 18 && IdCheckUtil.IDCardValidate(card))) {

                cardIsOk = false;
            }
        }
        boolean phoneOk = true;
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() != 11) {
                phoneOk = false;
            }
        }

        if (!TextUtils.isEmpty(relation) && !TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                if (cardIsOk) {
                    okButton.setEnabled(true);
                    return;
                }
            } else if (!TextUtils.isEmpty(card)) {
                if (cardIsOk && phoneOk) {
                    okButton.setEnabled(true);
                    return;
                }
            }
        }
        okButton.setEnabled(false);
    }


    /**
     * Relation names keyed by position; key 0 holds the header title.
     */
    private SparseArray<String> list;

    public void initRelationDialog() {
        // Cloned so that putting the title at key 0 doesn't change the shared FamilyMember.list.
        list = FamilyMember.list.clone();
        list.put(0, relation_title);
        View popupWindow_view = getLayoutInflater().inflate(R.layout.layout_relation_dialog, null, false);
        ListView listView = (ListView) popupWindow_view.findViewById(R.id.listview);
        RelationAdapter adapter = new RelationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the title row: tapping it neither selects anything nor closes the
                // popup.
                if (position > 0) {
                    // The adapter and this handler both use the row position as the SparseArray
                    // key, so tapping row 2 shows the name stored under key 2 and sets relationId
                    // to "2".
                    if (list.size() >= position) {
                        String display = list.get(position);
                        TextView field_edit_text = (TextView) findViewById(R.id.relation).findViewById(R.id.field_edit_text);
                        field_edit_text.setText(display);
                        familyMember.relationId = "" + position;
                        checkValue();
                    }
                    popupWindow.dismiss();
                }
            }
        });
        adapter.notifyDataSetChanged();

        // The focusable popup with outside touch enabled is dismissed by a tap outside it; the
        // dismiss listener then hides the popbg overlay that showPopupWindow made visible.
        popupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // PopupWindow needs a background set before touches outside it close it on older platform
        // versions; a transparent one keeps the look unchanged.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.relation_animation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findViewById(R.id.popbg).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Acts as a toggle: it opens the popup under the anchor at the anchor's width, or closes it if
     * it is already showing.
     */
    public void showPopupWindow(View parent) {
        if (!popupWindow.isShowing()) {
            findViewById(R.id.popbg).setVisibility(View.VISIBLE);
            popupWindow.setWidth(parent.getWidth());
            popupWindow.showAsDropDown(parent, 0, 0);
        } else {
            popupWindow.dismiss();
        }

    }


    public class RelationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(FamilyAddOrModifyActivity.this).inflate(R.layout.layout_item_relation, null);
                vh.name = (TextView) convertView.findViewById(R.id.name);
                vh.relation_layout = (LinearLayout) convertView.findViewById(R.id.relation_layout);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            String name = getItem(position);
            vh.name.setText(name);
            // The header row is found by comparing its text with relation_title and is drawn white
            // on blue; all other rows are dark text on white.
            if (relation_title.equals(name)) {
                vh.name.setTextColor(getResources().getColor(R.color.white));
                vh.relation_layout.setBackgroundColor(getResources().getColor(R.color.blue));
            } else {
                vh.name.setTextColor(getResources().getColor(R.color.text_main_black));
                vh.relation_layout.setBackgroundColor(getResources().getColor(R.color.white));
            }

            return convertView;
        }

        class ViewHolder {
            TextView name;
            LinearLayout relation_layout;
        }

    }

    /**
     * Yes/no confirmation that shows itself when constructed; OK dismisses the dialog before
     * calling listener.onOk.
     */
    private class ModifyDialog extends MyBaseDialog {

        public ModifyDialog(Context context, String title, final MyBaseDialog.DialogListener listener) {
            super(context);
            setContentView(R.layout.layout_dialog_ok);

            TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
            dialog_title.setText(title);

            Button modify_ok = (Button) findViewById(R.id.ok);
            modify_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    listener.onOk();
                }
            });

            Button modify_cancle = (Button) findViewById(R.id.cancle);
            modify_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            show();
        }

    }

}

/*
 * Builds the wiki screen: a header button that opens BodyActivity, a circular menu of wiki
 * categories taken from ProjectConfig.getWikilist(), and a search box that filters entries by
 * name. onViewCreated sets up the header and then calls initCircle, which wires up the menu, the
 * result list and the text watcher. On each edit the watcher rebuilds the shared comitemList,
 * sorts it with the Collator-based comparator and tells the SearchListAdapter to redraw, since the
 * adapter reads that same list. Tapping a result opens WikiDetailActivity for its wikiId, except
 * for the placeholder row, whose wikiId is empty.
 */
package com.galnelor.milord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.BodyActivity;
import com.galnelor.milord.activity.WikiDetailActivity;
import com.galnelor.milord.activity.WikiListActivity;
import com.galnelor.milord.application.ProjectConfig;
import com.galnelor.milord.bean.WikiType;
import com.galnelor.milord.bean.WikiTypeComitem;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.CircleMenuLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WikiFragment extends BaseMainFragment<Void> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wiki, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) (view.findViewById(R.id.title_menu))).setImageResource(R.drawable.selector_toptab_head);
        ((TextView) (view.findViewById(R.id.title))).setText(R.string.wiki_title_body);

        ((ImageView) (view.findViewById(R.id.top_right_image))).setImageResource(R.drawable.icon_body);
        ((TextView) (view.findViewById(R.id.top_right_text))).setText(R.string.body_title);
        LinearLayout top_right = (LinearLayout) (view.findViewById(R.id.top_right));
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BodyActivity.startActivity(WikiFragment.this.getActivity());
            }
        });
        // initCircle must run after the view exists, because it looks up child views and creates
        // comitemList, which the adapter reads in getCount.
        initCircle(view);
    }


    private void initCircle(View view) {
        // The list is created before the adapter is attached, so getCount never sees null; it
        // starts empty, so no rows show until the user types.
        comitemList = new ArrayList<>();
        CircleMenuLayout mCircleMenuLayout = (CircleMenuLayout) view.findViewById(R.id.id_menulayout);
        mCircleMenuLayout.setMenuItemIconsAndTexts(ProjectConfig.getWikilist());
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            @Override
            public void itemClick(final WikiType wikiType) {
                // A tap on a category whose icon is 0 is ignored and opens no list.
                if (wikiType.icon != 0) {
                    WikiListActivity.startActivity(WikiFragment.this.getActivity(), wikiType);
                }
            }

            @Override
            public void itemCenterClick(View view) {

            }
        });

        search_input = (EditText) view.findViewById(R.id.search_input);
        search_result_list = (ListView) view.findViewById(R.id.search_result_list);
        adapter = new SearchListAdapter();
        search_result_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        search_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes comitemList directly, the same list the adapter's getItem
                // uses, so the tapped row and the item stay in step.
                WikiTypeComitem comitem = comitemList.get(i);
                if (comitem != null) {
                    if (comitem.wikiId != null) {
                        // An empty id marks the "nothing found" placeholder built in
                        // onTextChanged, so tapping that row does nothing.
                        if (!"".equals(comitem.wikiId)) {
                            WikiDetailActivity.startActivity(WikiFragment.this.getActivity(), comitem.wikiId);
                        }
                    }
                }
            }
        });
        ImageView delete = (ImageView) view.findViewById(R.id.delete);
        TextHelp.checkInput(search_input, delete, null, 1);
        search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text runs a fresh search over every category. Clearing the box
                // only hides the list, so the last results stay in comitemList until the next
                // search.
                if (charSequence != null && charSequence.length() > 0) {
                    comitemList.clear();
                    for (WikiType wikiType : ProjectConfig.getWikilist()) {
                        if (wikiType.comitem != null) {
                            for (WikiTypeComitem comitem : wikiType.comitem) {
                                if (comitem.wikiName != null) {
                                    // Matching is a case-sensitive substring test. For example,
                                    // typing "arm" matches "forearm" but not "Arm". Entries with a
                                    // null name, and categories with no comitem list, are skipped.
                                    if (comitem.wikiName.contains(charSequence.toString())) {
                                        comitemList.add(comitem);
                                    }
                                }
                            }
                        }
                    }
                    // When nothing matches, a single row is added with the wiki_nothing text and
                    // an empty wikiId, so the list is never blank while it is visible.
                    if (comitemList.size() == 0) {
                        WikiTypeComitem wikiTypeComitem = new WikiTypeComitem();
                        wikiTypeComitem.wikiId = "";
                        wikiTypeComitem.wikiName = WikiFragment.this.getResources().getString(R.string.wiki_nothing);
                        comitemList.add(wikiTypeComitem);
                    }
                    search_result_list.setVisibility(View.VISIBLE);
                    // Sorting runs after the placeholder may have been added; a one-item list is
                    // left as it is.
                    Collections.sort(comitemList, pinyinComparator);
                    adapter.notifyDataSetChanged();
                } else {
                    search_result_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void setData(Object aVoid) {

    }


    private ListView search_result_list;
    private EditText search_input;
    private SearchListAdapter adapter;
    private List<WikiTypeComitem> comitemList;
    /**
     * Used only by pinyinComparator. Collator compares under locale rules rather than in the
     * UTF-16 code-unit order that String.compareTo uses.
     */
    private Collator cmp = Collator.getInstance(Locale.CHINA);  //中国地区的排序,支持拼音排序
    private Comparator<WikiTypeComitem> pinyinComparator = new Comparator<WikiTypeComitem>() {
        @Override
        public int compare(WikiTypeComitem item1, WikiTypeComitem item2) {
            // A null name on either side makes the pair compare as equal.
            if (item1.wikiName == null || item2.wikiName == null) {
                return 0;
            }
            //拼音排序规则
            if (cmp.compare(item1.wikiName, item2.wikiName) > 0) {
                return 1;
            }
            if (cmp.compare(item1.wikiName, item2.wikiName) < 0) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * The adapter keeps no copy of comitemList, so every change to that list must be followed by
     * notifyDataSetChanged, as onTextChanged does.
     */
    public class SearchListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comitemList.size();
        }

        @Override
        public WikiTypeComitem getItem(int position) {
            return comitemList.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, so ids are not stable from one search to the
            // next.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(WikiFragment.this.getContext()).inflate(R.layout.layout_item_wiki_search, null);
                vh.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            WikiTypeComitem comitem = getItem(i);
            vh.name.setText(comitem.wikiName);
            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }
}

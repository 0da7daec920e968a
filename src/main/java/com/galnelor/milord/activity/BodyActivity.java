/*
 * Shows one of six body views (male and female front, back and head) and turns taps on body parts
 * into WikiListActivity launches with the matching WikiType from ProjectConfig.getBodyList(). All
 * six views share one body-part listener. The man, woman and front/back buttons change which view
 * is visible, always through display(). The switch button's text doubles as state: while it reads
 * wiki_other it opens the list for the "other" entry, and while it reads wiki_back, set when a
 * head view opens, it returns to the full body.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseNoTouchActivity;
import com.galnelor.milord.application.ProjectConfig;
import com.galnelor.milord.bean.WikiType;
import com.galnelor.milord.view.BodyView;
import com.galnelor.milord.view.BodyViewMan;
import com.galnelor.milord.view.BodyViewManBack;
import com.galnelor.milord.view.BodyViewManHead;
import com.galnelor.milord.view.BodyViewWoMan;
import com.galnelor.milord.view.BodyViewWoManBack;
import com.galnelor.milord.view.BodyViewWoManHead;
import com.module.core.log.Logg;

public class BodyActivity extends BaseNoTouchActivity {
	private BodyView bodyMan;
	private BodyView bodyWoMan;
	private BodyView bodyManBack;
	private BodyView bodyWoManBack;
	private BodyView bodyManHead;
	private BodyView bodyWoManHead;

	public static final void startActivity(Context fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, BodyActivity.class);
		fatherActivity.startActivity(intent);
	}

	private TextView switchBtn;
	private Button man;
	private Button woman;
	private ImageView front_back;

	public void onBackButtonClick(View view) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body);
		((TextView) findViewById(R.id.title)).setText(R.string.body_title);
		initBody();
	}

	/**
	 * Must run after setContentView, since every field comes from activity_body. The casts to the
	 * concrete BodyView subclasses fail if the layout holds another view type under an id.
	 */
	private void initBody() {
		bodyMan = (BodyViewMan) findViewById(R.id.body_man);
		bodyWoMan = (BodyViewWoMan) findViewById(R.id.body_woman);
		bodyManBack = (BodyViewManBack) findViewById(R.id.body_man_back);
		bodyWoManBack = (BodyViewWoManBack) findViewById(R.id.body_woman_back);
		bodyManHead = (BodyViewManHead) findViewById(R.id.body_man_head);
		bodyWoManHead = (BodyViewWoManHead) findViewById(R.id.body_woman_head);
		switchBtn = (TextView) findViewById(R.id.switch_btn);
		man = (Button) findViewById(R.id.man);
		woman = (Button) findViewById(R.id.woman);
		front_back = (ImageView) findViewById(R.id.front_back);
		switchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's role is read from its text, so the wiki_other and wiki_back strings
				// must stay different.
				if (switchBtn.getText().toString()
						.equals(getResources().getString(R.string.wiki_other))) {
					WikiType otherWikiType = null;
					// Takes the entry with bodyPartId "22" when a male front or back view shows,
					// and "25" otherwise. If nothing matches, otherWikiType stays null and is
					// passed on as is.
					for (WikiType wikiTypeTemp : ProjectConfig.getBodyList()) {
						if (bodyMan.getVisibility() == View.VISIBLE
								|| bodyManBack.getVisibility() == View.VISIBLE) {
							if (wikiTypeTemp.bodyPartId.equals("22")) {
								otherWikiType = wikiTypeTemp;
								break;
							} else {
								continue;
							}
						} else {
							if (wikiTypeTemp.bodyPartId.equals("25")) {
								otherWikiType = wikiTypeTemp;
								break;
							} else {
								continue;
							}
						}
					}
					WikiListActivity.startActivity(BodyActivity.this, otherWikiType);
				} else {
					// Leaving a head view returns to the front view of the same sex and brings
					// back the three buttons hidden when the head opened.
					if (bodyManHead.getVisibility() == View.VISIBLE) {
						display(bodyMan);
					} else if (bodyWoManHead.getVisibility() == View.VISIBLE) {
						display(bodyWoMan);
					}
					man.setVisibility(View.VISIBLE);
					woman.setVisibility(View.VISIBLE);
					front_back.setVisibility(View.VISIBLE);
					switchBtn.setText(getResources()
							.getString(R.string.wiki_other));
				}
			}

		});
		BodyView.OnClickBodyPartListener onclickbodypart = new BodyView.OnClickBodyPartListener() {

			@Override
			public void onClickBodyPart(String bodyPartId) {
				// Ids "-1" and "-2" open the male and female head views instead of a list, hide
				// the sex and side buttons, and turn the switch button into a back button. Any
				// other id opens the first WikiType with an equal bodyPartId. An id with no match
				// does nothing.
				if (null != bodyPartId) {
					Logg.e("", "bodyPartId=" + bodyPartId);
					if ("-1".equals(bodyPartId) || "-2".equals(bodyPartId)) {
						display("-1".equals(bodyPartId) ? bodyManHead
								: bodyWoManHead);
						man.setVisibility(View.GONE);
						woman.setVisibility(View.GONE);
						front_back.setVisibility(View.GONE);
						switchBtn.setText(getResources().getString(
								R.string.wiki_back));
					} else {
						for (WikiType wikiType : ProjectConfig.getBodyList()) {
							if (bodyPartId.equals(wikiType.bodyPartId)) {
								WikiListActivity.startActivity(
										BodyActivity.this, wikiType);
								break;
							}
						}
					}
				}
			}
		};
		bodyMan.setOnClickBodyPartListener(onclickbodypart);
		bodyManBack.setOnClickBodyPartListener(onclickbodypart);
		bodyManHead.setOnClickBodyPartListener(onclickbodypart);

		bodyWoMan.setOnClickBodyPartListener(onclickbodypart);
		bodyWoManBack.setOnClickBodyPartListener(onclickbodypart);
		bodyWoManHead.setOnClickBodyPartListener(onclickbodypart);
		man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				man.setBackgroundResource(R.drawable.round_button_press);
				woman.setBackgroundResource(R.drawable.round_button);
				man.setTextColor(getResources().getColor(R.color.white));
				woman.setTextColor(getResources().getColor(R.color.blue));
				// Swaps only from a female front or back view and keeps the side shown. From a
				// male view it just restyles the buttons.
				if (bodyWoMan.getVisibility() == View.VISIBLE) {
					display(bodyMan);
				} else if (bodyWoManBack.getVisibility() == View.VISIBLE) {
					display(bodyManBack);
				}
			}
		});

		woman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				man.setBackgroundResource(R.drawable.round_button);
				woman.setBackgroundResource(R.drawable.round_button_press);
				man.setTextColor(getResources().getColor(R.color.blue));
				woman.setTextColor(getResources().getColor(R.color.white));
				if (bodyMan.getVisibility() == View.VISIBLE) {
					display(bodyWoMan);
				} else if (bodyManBack.getVisibility() == View.VISIBLE) {
					display(bodyWoManBack);
				}
			}
		});
		// Flips between front and back of the same sex and sets the toggle image to the side now
		// shown. With a head view visible, no branch matches and nothing changes.
		front_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bodyMan.getVisibility() == View.VISIBLE) {
					display(bodyManBack);
					front_back
							.setImageResource(R.drawable.intelligent_diagnosis_btn_back);
				} else if (bodyManBack.getVisibility() == View.VISIBLE) {
					display(bodyMan);
					front_back
							.setImageResource(R.drawable.intelligent_diagnosis_btn_front);
				} else if (bodyWoMan.getVisibility() == View.VISIBLE) {
					display(bodyWoManBack);
					front_back
							.setImageResource(R.drawable.intelligent_diagnosis_btn_back);
				} else if (bodyWoManBack.getVisibility() == View.VISIBLE) {
					display(bodyWoMan);
					front_back
							.setImageResource(R.drawable.intelligent_diagnosis_btn_front);
				}

			}
		});

	}

	/**
	 * Leaves exactly one of the six views visible. The handlers above depend on this to read the
	 * current state from visibility.
	 */
	private void display(View view) {
		bodyMan.setVisibility(View.GONE);
		bodyManBack.setVisibility(View.GONE);
		bodyManHead.setVisibility(View.GONE);
		bodyWoMan.setVisibility(View.GONE);
		bodyWoManBack.setVisibility(View.GONE);
		bodyWoManHead.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}

}

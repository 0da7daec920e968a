/*
 * Runs a health-package questionnaire: it builds one question list per sex, shows the list for the
 * chosen sex and posts the answers to get a package's check items. Each list starts with six fixed
 * questions (sex, sex-life history, age, height, weight, waistline), and questions fetched for the
 * stored center and that sex are appended after them. The adapter renders `currentList` and
 * mutates the questions in place as the user taps or types. It then recomputes which questions are
 * hidden and updates the wave progress. The next button turns `currentList` into JSON for
 * `GuideCustomHttp` and opens the detail screen with the returned items.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.lib_wave.WaterWaveProgress;
import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseNoTouchActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Center;
import com.galnelor.milord.bean.PackagesDetail;
import com.galnelor.milord.bean.PackagesDetailCheckItem;
import com.galnelor.milord.bean.Question;
import com.galnelor.milord.bean.QuestionAnswer;
import com.galnelor.milord.bean.QuestionHide;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetGuideCustomListHttp;
import com.galnelor.milord.http.GuideCustomHttp;
import com.galnelor.milord.view.WaitDialog;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageCustomerActivity extends BaseNoTouchActivity {
	private MyListView listview;
	private QuestionAdapter adapter;
	private ArrayList<Question> currentList;
	/**
	 * Sex codes sent as the `sex` request parameter and used to choose between `womanlist` and
	 * `manlist`.
	 */
	private static final String man = "1";
	private static final String woman = "0";
	private Button nextStepButton;
	
	/**
	 * Each of these values is both the cid of a fixed question and the JSON key its answer is sent
	 * under.
	 */
	private String age = "age";
	private String high = "high";
	private String weight = "weight";
	private String waistline = "waistline";
	private String sex = "sex";
	private String haveSex = "haveSex";
	
	private String cid;
	/**
	 * Both lists are rebuilt by `initData`, and `currentList` holds a copy of one of them, so the
	 * `Question` objects (and their answers) are shared between them.
	 */
	private ArrayList<Question> womanlist;
	private ArrayList<Question> manlist;
	/**
	 * Number of fixed leading questions in every list; fetched questions start at this index.
	 */
	private static final int fixed = 6;
	
	/**
	 * Position of the text row the user last lifted a finger on; -1 means none, so no text watcher
	 * stores input.
	 */
	private int touchedPosition = -1;
	
	public static final void startActivity(Context fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, PackageCustomerActivity.class);
		fatherActivity.startActivity(intent);
	}

    private WaterWaveProgress waveProgress;
	
	public void onBackButtonClick(View view) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_custom);
		((TextView)findViewById(R.id.title)).setText(R.string.book_customer_title);
		// The selected center supplies the cid for both question requests and for the submitted
		// JSON; with none stored, `cid` stays null.
		Center center = new StorageUtil<Center>(Center.class, MyApplication.getInstance()).getItemByTag("selectTag");
		if (center != null) {
			cid = center.cid;
		}
		currentList = new ArrayList<Question>();
		listview = (MyListView)findViewById(R.id.list);
		listview.getRefreshableView().setVerticalScrollBarEnabled(true);
		if (center != null) {
			TextView center_name= (TextView)findViewById(R.id.center_name);
			center_name.setText(center.cName);
		}
		adapter = new QuestionAdapter();
		listview.setAdapter(adapter);
		listview.hideFootView();
		// Pull-to-refresh discards both lists and refetches them.
		listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_start() {
			
			@Override
			public void onGetNewRefresh() {
				initData();
			}
		});
        // Any failure while setting up the wave view is ignored, and `refreshWave` swallows its
        // own failures too.
        try {
            waveProgress = findViewById(R.id.waterWaveProgress1);
            waveProgress.animateWave();
			waveProgress.setShowProgress(false);
			waveProgress.setShowNumerical(true);
			waveProgress.setMaxProgress(0);
			waveProgress.setProgress(0, "0/0");
        }catch (Exception e) {}
		nextStepButton = (Button)findViewById(R.id.login_next_btn);
		nextStepButton.setEnabled(true);
		nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				touchedPosition = -1;
				if (currentList != null) {
					int size = currentList.size();
					// Nothing is sent unless fetched questions exist beyond the six fixed ones.
					if (size > fixed) {
						try {
							JSONObject json = new JSONObject();
							JSONArray answerIds = new JSONArray();
							// Collects the aid of every selected answer in the fetched questions,
							// e.g. two checked answers produce [{"aid":a1},{"aid":a2}].
							for (int i = fixed; i < size; i++) {
								Question question = currentList.get(i);
								if (question.hasSelect != null) {
									for (QuestionAnswer questionAnswer : question.hasSelect) {
										JSONObject item = new JSONObject();
										item.put("aid", questionAnswer.aid);
										answerIds.put(item);
									}
								}
							}
							json.put("answerList", answerIds);
							json.put("cid", cid);
							// Indices 0–5 are the fixed questions from `initList`: choice
							// questions send the first selected answer's name, and text questions
							// send the typed string, or "" when nothing is given.
							json.put(sex, currentList.get(0).hasSelect.size() == 0 ? "" : currentList.get(0).hasSelect.get(0).aName);
							json.put(haveSex, currentList.get(1).hasSelect.size() == 0 ? "" :currentList.get(1).hasSelect.get(0).aName);
							json.put(age, currentList.get(2).answerString == null ? "" : currentList.get(2).answerString);
							json.put(high, currentList.get(3).answerString == null ? "" : currentList.get(3).answerString);
							json.put(weight, currentList.get(4).answerString == null ? "" : currentList.get(4).answerString);
							json.put(waistline, currentList.get(5).answerString == null ? "" : currentList.get(5).answerString);
							MyHttpParams params = new MyHttpParams();
							params.put("json", json.toString());
							
							WaitDialog.build(PackageCustomerActivity.this).show();
							new GuideCustomHttp().start(params, new BaseHttp.OnResponseListener<List<PackagesDetailCheckItem>>() {
								@Override
								public void onResponseListener(MyHttpResponse httpResponse,
									List<PackagesDetailCheckItem> t) {
									WaitDialog.dis();
									// A failed request has had its toast; the screen stays.
									if (t == null) {
										return;
									}
									// The returned check items are wrapped in a new
									// `PackagesDetail` for the next screen.
									PackagesDetail packagesDetail = new PackagesDetail();
									packagesDetail.itemList = t;
									PackageCustomerDetailActivity.startActivity(PackageCustomerActivity.this, packagesDetail);
								}
							}, PackageCustomerActivity.this);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * Renders `currentList` rows, either as a text input or as a set of radio or checkbox answers,
	 * and applies answer taps back onto the shared `Question` objects.
	 */
	public class QuestionAdapter extends BaseAdapter {
		private final LayoutInflater inflater = LayoutInflater.from(PackageCustomerActivity.this);
		 
		@Override
		public int getCount() {
			return currentList.size();
		}

		@Override
		public Question getItem(int position) {
			return currentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and `convertView` is unused, so listeners
			// never pile up on a reused view.
			View view = inflater.inflate(R.layout.layout_item_question, null);
			TextView question_text = view.findViewById(R.id.question_text);
			EditText question_edit = view.findViewById(R.id.question_edit);
			RelativeLayout question_edit_layout = view.findViewById(R.id.question_edit_layout);
			LinearLayout answer_layout = view.findViewById(R.id.answer_layout);
			RelativeLayout question_layout = view.findViewById(R.id.question_layout);
			View divider = view.findViewById(R.id.driver);
			final Question question = getItem(position);
			// Fixed questions are unnumbered, and fetched ones are numbered from 1, e.g. index 6
			// shows "1: " and index 9 shows "4: ".
			if (currentList.indexOf(question) < fixed) {
				question_text.setText(question.content);			
			} else {
				question_text.setText((currentList.indexOf(question) - fixed+ 1) + ": " + question.content);
			}
			// A null answer list marks a free-text question, which `initList` uses for the age and
			// body-measure rows.
			if (question.answerList == null) {
				question_edit_layout.setVisibility(View.VISIBLE);
				
				// Text in parentheses becomes the input hint, e.g. content "身高(cm):" gives hint
				// "cm"; with several matches the last one wins.
				Pattern pattern = Pattern.compile("\\(.*?\\)");  
				Matcher matcher = pattern.matcher(question.content);
				while(matcher.find()) {
				    final String unit = matcher.group().replace("(", "").replace(")", "");
					question_edit.setHint(unit);
				}
				
				if (question.answerString != null && !"".equals(question.answerString)) {
					question_edit.setText(question.answerString);
				}
				
				// Returns false so the EditText still handles the touch; it only records which row
				// the user is editing.
				question_edit.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP){
							touchedPosition = position;
						}
						return false;
					}
				});
				
				// Only the row the user touched saves text, so the `setText` call made while
				// rebinding other rows does not write into their questions.
				question_edit.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (touchedPosition == position && position != -1) {
							question.answerString = s.toString();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}

					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				// Rows are rebuilt after every `notifyDataSetChanged`, so the edited row gets
				// focus back and its cursor is moved to the end.
				if (touchedPosition == position && position != -1) {
					question_edit.requestFocus();
					final int length = question_edit.getText().length();
					question_edit.setSelection(length);
				} else {
					question_edit.clearFocus();
				}
				answer_layout.setVisibility(View.GONE);
			} else {
				question_edit_layout.setVisibility(View.GONE);
				answer_layout.setVisibility(View.VISIBLE);
				// A hidden question collapses its whole row, but it stays in the list and keeps
				// its place in the numbering.
				if (question.isHide) {
					view.setVisibility(View.GONE);
					answer_layout.setVisibility(View.GONE);
					question_layout.setVisibility(View.GONE);
				} else {
					// Answer views are built first, and then each icon is found by its aid tag and
					// drawn checked or unchecked.
					createQuestion(answer_layout, question);
					if (question.answerList != null) {
						for (QuestionAnswer questionAnswer : question.answerList) {
							ImageView imageView = answer_layout.findViewWithTag(questionAnswer.aid);
							if (imageView != null) {
								refreshImageView(question, questionAnswer, imageView);
							}
						}
					}
					view.setVisibility(View.VISIBLE);
					answer_layout.setVisibility(View.VISIBLE);
					question_layout.setVisibility(View.VISIBLE);
				}
			}
			
			// A divider appears only under the waistline row, which is the last fixed question.
			if (question.cid.equals(waistline)) {
				divider.setVisibility(View.VISIBLE);
			} else {
				divider.setVisibility(View.GONE);
			}
			
			return view;
		}
		
		/**
		 * Rebuilds hiding from scratch: every question is shown again, and then every question
		 * named in the hide list of any checked answer is hidden, so unchecking an answer brings
		 * its questions back.
		 */
		private void hideQuestions() {
			for (Question question : currentList) {
				question.isHide = false;
			}
			for (Question question : currentList) {
				if (question.answerList != null) {
					for (QuestionAnswer questionAnswer : question.answerList) {
						if (questionAnswer.hideCids != null && questionAnswer.check) {
							for (QuestionHide questionHide : questionAnswer.hideCids) {
								for (Question questionToHide : currentList) {
									if (questionToHide.cid.equals(questionHide.cid)) {
										questionToHide.isHide= true;
									}
								}
							}
						}
					}
				}
			}
			
			refreshWave();
		}
		
		private void createQuestion(LinearLayout answer_layout, final Question question) {
			// Cleared first because `getView` calls this on every bind.
			answer_layout.removeAllViews();
			for (final QuestionAnswer questionAnswer : question.answerList) {
				LinearLayout answerLayout = (LinearLayout) inflater.inflate(R.layout.layout_item_question_answer, null);
				// Tapping a sex answer swaps in the other prebuilt list instead of changing check
				// state; its own sex question already has the matching answer checked.
				if (question.cid.equals(sex)) {
					answerLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (questionAnswer.aid.equals("男")) {
								setManOrWoman(man);
							} else {
								setManOrWoman(woman);
							}
							refreshWave();
						}
					});
				} else {
					answerLayout.setOnClickListener(new View.OnClickListener() {
						//如果是radio，那么不管怎样都check
						//如果是checkbox，如果已经check则改成取消，没有则改成check
						@Override
						public void onClick(View v) {
							if (questionAnswer.check) {
								if (question.isRadio) {
									// nothing...
								} else {
									questionAnswer.check = false;
									question.hasSelect.remove(questionAnswer);
								}
							} else {
								if (question.isRadio) {
									for (QuestionAnswer everyItem : question.answerList) {
										everyItem.check = false;
									}
									questionAnswer.check = true;
									question.hasSelect.clear();
									if (!question.hasSelect.contains(questionAnswer)) {
										question.hasSelect.add(questionAnswer);
									}
								} else {
									questionAnswer.check = true;
									if (!question.hasSelect.contains(questionAnswer)) {
										question.hasSelect.add(questionAnswer);
									}
								}
							}
							// Closes the soft keyboard left open by a text row when a choice is
							// tapped.
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							if (null != imm && null != getCurrentFocus()) {
								imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
							// Hiding and the progress count are refreshed before the rows are
							// rebuilt.
							hideQuestions();
							notifyDataSetChanged();
						}
					});
				}
				
				ImageView imageView = answerLayout.findViewById(R.id.answer_item_icon);
				TextView answerText = answerLayout.findViewById(R.id.answer_item_text);
				imageView.setTag(questionAnswer.aid);
				answerText.setText(questionAnswer.aName);
				
				// The two fixed yes/no style questions lay their answers side by side, and all
				// others stack vertically.
				if (question.cid.equals(sex) || question.cid.equals(haveSex)) {
					answer_layout.setOrientation(LinearLayout.HORIZONTAL);
				} else {
					answer_layout.setOrientation(LinearLayout.VERTICAL);
				}
				answer_layout.addView(answerLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1f));
			}
		}
		
		/**
		 * Radio questions use radio-button images and all others use checkbox images, each showing
		 * the answer's check flag.
		 */
		private void refreshImageView(Question question, QuestionAnswer questionAnswer, ImageView imageView) {
			if (question.isRadio) {
				if (questionAnswer.check) {
					imageView.setImageResource(R.drawable.radiobutton_on_background);
				} else {
					imageView.setImageResource(R.drawable.radiobutton_off_background);
				}
			} else {
				if (questionAnswer.check) {
					imageView.setImageResource(R.drawable.checkbox_on_background);
				} else {
					imageView.setImageResource(R.drawable.checkbox_off_background);
				}
			}
		}
	}
	
	/**
	 * Refills `localList` with the six fixed questions; `initSexData` then appends the fetched
	 * ones after them.
	 */
	private void initList(String sex, List<Question> localList) {
		localList.clear();
		
		/**
		 * 生成1性别
		 */
		List<QuestionAnswer> sexAnswer = new ArrayList<QuestionAnswer>();
		if (sex.equals(man)) {
			QuestionAnswer questionAnswer = new QuestionAnswer("男");
			questionAnswer.check = true;
			sexAnswer.add(questionAnswer);
			sexAnswer.add(new QuestionAnswer("女"));
		} else {
			sexAnswer.add(new QuestionAnswer("男"));
			QuestionAnswer questionAnswer = new QuestionAnswer("女");
			questionAnswer.check = true;
			sexAnswer.add(questionAnswer);
		}
		
		// The answer that matches `sex` is checked above and also placed in `hasSelect`: index 0
		// for the man code, index 1 otherwise.
		Question sexQuestion = new Question(this.sex, "性别:", sexAnswer, true);
		if (sex.equals(man)) {
			sexQuestion.hasSelect.add(sexQuestion.answerList.get(0));
		} else {
			sexQuestion.hasSelect.add(sexQuestion.answerList.get(1));
		}
		localList.add(0, sexQuestion);
		
		/**
		 * 生成2有无性生活
		 */
		List<QuestionAnswer> haveSexAnswer = new ArrayList<QuestionAnswer>();
		haveSexAnswer.add(new QuestionAnswer("有"));
		haveSexAnswer.add(new QuestionAnswer("无"));
		localList.add(1, new Question(haveSex, "有性生活史:", haveSexAnswer, true));
		
		
		/**
		 * 生成3-6 年龄身高体重腰围
		 */
		localList.add(2, new Question(age,"年龄(岁):",null, false));
		localList.add(3, new Question(high,"身高(cm):",null, false));
		localList.add(4, new Question(weight,"体重(kg):",null, false));
		localList.add(5, new Question(waistline,"腰围(cm):",null, false));
		
	}
 
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The first load starts once the view is fully set up, with the refresh indicator showing.
		listview.startRefresh();
		initData();
	}

	private void initData() {
		// The counter is reset so that only this load's two responses are counted.
		request = 0;
		womanlist = new ArrayList<Question>();
		manlist = new ArrayList<Question>();
		initList(woman, womanlist);
		initList(man, manlist);
		initSexData(woman);
		initSexData(man);
	}

	/**
	 * Copies the chosen list into `currentList` rather than replacing the reference, because the
	 * adapter reads `currentList` directly.
	 */
	private void setManOrWoman(String targetSex) {
		if (currentList == null) {
			currentList = new ArrayList<Question>();
		} else {
			currentList.clear();
		}
		if (woman.equals(targetSex)) {
			for (Question question :womanlist) {
				currentList.add(question);
			}
			currentSex = woman;
		} else {
			for (Question question :manlist) {
				currentList.add(question);
			}
			currentSex = man;
		}
		refreshWave();
		adapter.notifyDataSetChanged();
	}
	
	private String currentSex = man;
	private int request = 0;
	private final Object lock = new Object();
	/**
	 * Fetches the extra questions for one sex and appends them to that sex's list. The list is
	 * shown once both sexes have answered.
	 */
	private void initSexData(final String sex) {
		MyHttpParams params = new MyHttpParams();
		params.put("cid", cid);
		params.put("sex", sex);
		new GetGuideCustomListHttp().start(params, new BaseHttp.OnResponseListener<List<Question>>() {
			@Override
			public void onResponseListener(MyHttpResponse httpResponse,List<Question> t) {
				try {
					// On a null result, both lists go back to only the fixed questions and the man
					// list is shown; `request` is not counted.
					if (PackageCustomerActivity.this == null || listview == null ||  t == null) {
						listview.onRefreshComplete();
						initList(woman, womanlist);
						initList(man, manlist);
						setManOrWoman(man);
					} else {
						// Fetched questions are appended after the six fixed ones.
						for (Question question : t) {
							if (woman.equals(sex)) {
								womanlist.add(question);
							} else {
								manlist.add(question);
							}
						}
						// both sex lists have to be loaded before showing
						synchronized (lock) {
							request++;
							if (request == 2) {
								listview.onRefreshComplete();
								setManOrWoman(man);
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					listview.onRefreshComplete();
					initList(woman, womanlist);
					initList(man, manlist);
					setManOrWoman(man);
				}
			}
		},this);
	}

	/**
	 * Sets the wave to answered over total fetched questions. A question counts as answered when
	 * it is not hidden and has a selection or non-empty text; hidden questions still count in the
	 * total.
	 */
	private void refreshWave() {
		try {
			if (currentList != null) {
				if (currentList.size() > fixed) {
					waveProgress.setMaxProgress(currentList.size() - fixed);
					int answered = 0;
					for (Question question : currentList) {
						// Fixed questions are left out by cid rather than by position.
						if (age.equals(question.cid) || high.equals(question.cid) || weight.equals(question.cid) || waistline.equals(question.cid) || sex.equals(question.cid) || haveSex.equals(question.cid)) {
							// nothing...
						} else {
							if (!question.isHide) {
								if (question.hasSelect.size() > 0 || (question.answerString != null && !"".equals(question.answerString))) {
                                    answered++;
								}
							}
						}
					}
					// E.g. 10 fetched questions with 3 answered shows "3/10".
					waveProgress.setProgress(answered, answered + "/" + (currentList.size() - fixed));
				}
			}
		} catch (Exception e) {}
	}
	
	
}

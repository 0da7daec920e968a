/*
 * Lets the user attach pictures to a report by picking a family member, a date and an
 * organization, then uploading the pictures one at a time. The list readyToUploadLocalImages backs
 * GridAdapter and keeps a null placeholder at index 0, drawn as the add tile, followed by picked
 * or already uploaded pictures. Behaviour depends on whether the launching intent carries a
 * Report. Without one, the fields are editable and the upload button first creates a report on the
 * server, then sends the pictures. With one, the report is loaded and its fields are locked, and
 * each new pick is sent at once. Uploads run as a chain in sendPic, and the startUpload flag
 * blocks deleting and picking while the chain runs.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.FamilyMember;
import com.galnelor.milord.bean.ImageReport;
import com.galnelor.milord.bean.Report;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.CreateReportHttp;
import com.galnelor.milord.http.GetImageReportHttp;
import com.galnelor.milord.http.ImageReportDeleteHttp;
import com.galnelor.milord.http.ImageReportSendHttp;
import com.galnelor.milord.util.ImageUtil;
import com.galnelor.milord.view.SelectPic;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.bean.UploadImageStatus;
import com.module.core.http.MyOkHttpClient;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;
import com.module.core.view.SimpleDraweeViewProgress;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UploadReportPicActivity extends BaseSlidingActivity {
	/**
	 * Intent extra key. Its presence switches the whole screen into existing-report mode, and many
	 * methods below test it.
	 */
	private static final String reportTag = "reportTag";

	private Button upload;
	private ImageView jump;

	private RelativeLayout member;
	private TextView member_edit;

	private FamilyMember mFamilyMember;

	private RelativeLayout date;
	private TextView date_edit;

	private EditText apartment_edit;

	private TextView pic_num;
	private GridView grid;

	/**
	 * Grid model. Index 0 always holds the null add placeholder created in initGridView, so real
	 * pictures start at index 1 and counts subtract one.
	 */
	private List<UploadImageStatus> readyToUploadLocalImages;

	private GridAdapter gridAdapter;

	/**
	 * Upper limit on pictures, not counting the placeholder.
	 */
	private static final int maxSize = 15;

	private SimpleDateFormat dateFormat;
	private Calendar calendar;

	/**
	 * True from the upload click until the sendPic chain ends or report creation fails. It hides
	 * delete buttons in getView and makes operate ignore taps.
	 */
	private boolean startUpload;

	/**
	 * Passing a null report leaves the extra out, so the screen opens in new-report mode.
	 */
	public static final void startActivity(Context fatherActivity, Report report) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, UploadReportPicActivity.class);
		if (report != null)
			intent.putExtra(reportTag, report);
		fatherActivity.startActivity(intent);
	}

	public static final void startActivity(Context fatherActivity) {
		startActivity(fatherActivity, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_report_pic);

		((TextView) findViewById(R.id.title)).setText(R.string.upload_report_title);
		upload = (Button) findViewById(R.id.upload);

		// A fresh ImageReport has no reportId, which makes the upload click create a report first.
		// In existing-report mode the id is copied in from the extra.
		imageReport = new ImageReport();
		jump = (ImageView) findViewById(R.id.jump);
		if (getIntent().hasExtra(reportTag)) {
			Report report = getIntent().getParcelableExtra(reportTag);
			imageReport.reportId = report.reportId;

			// With an existing report the upload button is hidden, because new picks are sent
			// straight from onActivityResult.
			upload.setVisibility(View.GONE);
			jump.setVisibility(View.GONE);
		} else {
			upload.setVisibility(View.VISIBLE);
		}

		initTopView();
		initGridView();
		initBottomView();

		// initData runs after the init methods because its callback writes to member_edit,
		// calendar, apartment_edit and the grid list that they create.
		if (getIntent().hasExtra(reportTag))
			initData();
	}

	private ImageReport imageReport;

	/**
	 * Fetches the stored report by id and copies its member, date, organization and picture URLs
	 * into the views. The wait dialog is closed on every response, but the fields are filled only
	 * when the code is 1 and a body is present.
	 */
	private void initData() {
		WaitDialog.build(this).show();

		MyHttpParams params = new MyHttpParams();
		params.put("reportId", imageReport.reportId);
		new GetImageReportHttp().start(params, new BaseHttp.OnResponseListener<ImageReport>() {
			@Override
			public void onResponseListener(MyHttpResponse response, ImageReport outImageReport) {
				WaitDialog.dis();
				if (response.code == 1 && outImageReport != null) {
					imageReport = outImageReport;

					// The member name is resolved from the locally stored user's memberList by
					// matching mid. If there is no match, member_edit stays empty.
					User user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
					if (user != null && user.memberList != null) {
						for (FamilyMember familyMember : user.memberList) {
							if (familyMember.mid.equals(imageReport.mid)) {
								mFamilyMember = familyMember;
								member_edit.setText(mFamilyMember.getName());
								break;
							}
						}
					}

					try {
						// The server date is in seconds and is scaled to milliseconds for
						// Calendar. A non-numeric or null value throws and is caught, so the date
						// view keeps the current date.
						calendar.setTimeInMillis(Long.valueOf(imageReport.date) * 1000l);
						setTime();
					} catch (Exception e) {
						e.printStackTrace();
					}

					Logg.e("", "imageReport.medicalOrganization=" + imageReport.medicalOrganization);
					apartment_edit.append(imageReport.medicalOrganization);
					// These three calls make the organization field read-only for an existing
					// report.
					apartment_edit.setFocusable(false);
					apartment_edit.setFocusableInTouchMode(false);
					apartment_edit.setOnTouchListener(null);

					if (imageReport.urlList != null) {
						for (ImageReport.Url url : imageReport.urlList) {
							// Server pictures are appended after the placeholder with a value of
							// 100 passed to the constructor, so they sit beside any later local
							// picks.
							readyToUploadLocalImages.add(new UploadImageStatus(url.url, 100));
						}
						gridAdapter.notifyDataSetChanged();
						showPictureCount();
					}
				}
			}
		}, this);
	}

	private void initTopView() {
		member = (RelativeLayout) findViewById(R.id.member);
		member_edit = (TextView) findViewById(R.id.member_edit);

		date = (RelativeLayout) findViewById(R.id.date);
		date_edit = (TextView) findViewById(R.id.date_edit);

		apartment_edit = (EditText) findViewById(R.id.apartment_edit);
		// Every edit to the organization text re-runs the enable check on the upload button.
		apartment_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkUploadButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		// The calendar starts at the current moment, so the date view is filled even before the
		// user picks a date.
		setTime();

		// The member and date pickers are wired only in new-report mode. For an existing report
		// those rows stay inert.
		if (!getIntent().hasExtra(reportTag)) {
			member.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FamilyListActivity.showPopupWindow(UploadReportPicActivity.this, null, member_edit, new FamilyListActivity.OnSelectFamilyMemberListener() {
						@Override
						public void onSelectFamilyMember(FamilyMember member) {
							mFamilyMember = member;
							member_edit.setText(mFamilyMember.getName());
							checkUploadButton();
						}
					});
				}
			});

			final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
					// Only year, month and day are set, so the time of day is kept from the
					// original Calendar.getInstance() value and carried into the seconds timestamp
					// sent on create.
					calendar.set(year, month, day);
					setTime();
					checkUploadButton();
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
			date.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					datePickerDialog.setVibrate(true);
					// The range is computed when the picker opens, from the currently selected
					// year to that year plus one.
					datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
					datePickerDialog.setFreeSelect(true);
					datePickerDialog.setCloseOnSingleTapDay(true);
					datePickerDialog.show(getSupportFragmentManager(), "datepicker");
				}
			});
		}
	}

	/**
	 * Formats the calendar into date_edit. In new-report mode a calendar icon is appended as an
	 * ImageSpan over two trailing spaces. For example, the 11-character formatted text gets the
	 * span on indices 11 to 13 of the 13-character string.
	 */
	private void setTime() {
		String text = dateFormat.format(calendar.getTime());
		if (getIntent().hasExtra(reportTag)) {
			date_edit.setText(text);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_datetime);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			int length = text.length();
			if (length > 0) {
				String finalStr = text + "  ";
				SpannableString builder = new SpannableString(finalStr);
				builder.setSpan(imageSpan, length, length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				date_edit.setText(builder);
			}
		}
	}

	private void initGridView() {
		pic_num = (TextView) findViewById(R.id.pic_num);
		readyToUploadLocalImages = new ArrayList<UploadImageStatus>();
		// The null placeholder inserted here is the add tile. sendPic starts at index 1 and
		// showPictureCount subtracts 1 to skip it.
		readyToUploadLocalImages.add(0, null);

		gridAdapter = new GridAdapter();
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(gridAdapter);
	}

	private void initBottomView() {
		upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(apartment_edit.getWindowToken(), 0);

				// The size check passes whenever the placeholder is present, so whether an upload
				// can start really depends on checkUploadButton having enabled the button.
				if (readyToUploadLocalImages != null && readyToUploadLocalImages.size() > 0) {
					startUpload = true;
					// Disabling the button prevents a second chain from starting while this one
					// runs. It is re-enabled when the chain ends or report creation fails.
					upload.setEnabled(false);

					// Without a reportId, a report is created first from the chosen member's mid,
					// type "0", the calendar time in seconds and the organization text. Its
					// returned id is then used for every picture upload.
					if (imageReport.reportId == null) {
						MyHttpParams params = new MyHttpParams();
						// mFamilyMember is non-null here because checkUploadButton only enables
						// the button once a member has been chosen.
						params.put("mid", mFamilyMember.mid);
						params.put("type", "0");
						params.put("timestamp", calendar.getTimeInMillis() / 1000l + "");
						params.put("medicalOrganization", apartment_edit.getText().toString());
						new CreateReportHttp().start(params, new BaseHttp.OnResponseListener<String>() {
							@Override
							public void onResponseListener(MyHttpResponse response, String reportId) {
								if (response.code == 1) {
									imageReport.reportId = reportId;
									startSendPic();
								} else {
									startUpload = false;
									upload.setEnabled(true);
								}
							}
						}, UploadReportPicActivity.this);
					} else {
						startSendPic();
					}
				}
			}
		});
	}

	/**
	 * Called from the upload click, after report creation, and directly after new picks in
	 * existing-report mode.
	 */
	private void startSendPic() {
		// Every entry not yet uploaded, including failed ones (STATUS_FAIL), is reset to queued with
		// zero progress before the chain starts.
		for (UploadImageStatus uploadImage : readyToUploadLocalImages) {
			if (uploadImage == null)
				continue;
			if (uploadImage.status == UploadImageStatus.STATUS_SUCCESS)
				continue;
			uploadImage.status = UploadImageStatus.STATUS_WAIT;
			uploadImage.progress = 0;
		}
		gridAdapter.notifyDataSetChanged();

		// The chain starts at index 1 to skip the placeholder at index 0.
		sendPic(1);
	}

	/**
	 * Uploads the entry at index, and each finished response calls this again with index + 1. With
	 * placeholder plus three pictures, the calls go 1, 2, 3, then 4 reaches the end branch.
	 * Pictures are therefore sent strictly one after another.
	 */
	private void sendPic(final int index) {
		// End of the chain. The button and flag are restored before checking whether every entry
		// succeeded.
		if (readyToUploadLocalImages.size() <= index) {
			startUpload = false;
			upload.setEnabled(true);
			boolean sendSuccess = true;
			for (UploadImageStatus uploadImage : readyToUploadLocalImages) {
				if (uploadImage == null) continue;
				if (uploadImage.status != UploadImageStatus.STATUS_SUCCESS) {
					sendSuccess = false;
					break;
				}
			}
			// The screen closes only when every real entry reached STATUS_SUCCESS, and only for a new
			// report; when opened on an existing report it stays open.
			if (sendSuccess) {
				if (!getIntent().hasExtra(reportTag))
					finish();
			}
			return;
		}
		final UploadImageStatus uploadImage = readyToUploadLocalImages.get(index);
		final int nextIndex = index + 1;
		// Pictures already uploaded (STATUS_SUCCESS) are skipped, so a retry sends only the ones still
		// pending or failed.
		if (uploadImage.status == UploadImageStatus.STATUS_SUCCESS) {
			sendPic(nextIndex);
		} else {
			uploadImage.status = UploadImageStatus.STATUS_UPLOADING;
			gridAdapter.notifyDataSetChanged();

			MyHttpParams params = new MyHttpParams();
			params.put("image", uploadImage.path);
			params.put("reportId", imageReport.reportId);
			// Each picture is sent with its local path and the report id. On success the returned
			// URL is stored as servicePath, which later deletes and gallery views use.
			new ImageReportSendHttp().start(params, new BaseHttp.OnResponseListener<String>() {
				@Override
				public void onResponseListener(MyHttpResponse response, String url) {
					// A response with code 2 changes nothing and does not advance the chain. Only
					// code 1 (success) or any other code (failure) moves on to the next index.
					if (response.code != 2) {
						if (response.code == 1) {
							uploadImage.status = UploadImageStatus.STATUS_SUCCESS;
							uploadImage.servicePath = url;
						} else {
							uploadImage.status = UploadImageStatus.STATUS_FAIL;
						}
						gridAdapter.notifyDataSetChanged();
						sendPic(nextIndex);
					}
				}
			}, new MyOkHttpClient.ProgressRequestListener() {
				@Override
				public void onRequestProgress(int persent, boolean done) {
					// Progress updates only store the percentage and redraw the grid, so each tile
					// reads its progress from the shared entry.
					uploadImage.progress = persent;
					gridAdapter.notifyDataSetChanged();
				}
			}, UploadReportPicActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ImageUtil.GetPic turns the picker result into file paths. Each path becomes a new entry
		// appended after the existing ones.
		ImageUtil.GetPic.onGetPicByResult(UploadReportPicActivity.this, requestCode, resultCode, data, new ImageUtil.GetPic.OnImageGetListener() {
			@Override
			public void onImageGetListener(final List<String> getPaths) {
				for (String path : getPaths) {
					readyToUploadLocalImages.add(new UploadImageStatus(path));
				}

				gridAdapter.notifyDataSetChanged();
				// With an existing report, new picks are uploaded at once through the same chain.
				// Otherwise only the button state is rechecked.
				if (getIntent().hasExtra(reportTag)) {
					startSendPic();
				} else {
					checkUploadButton();
				}

				showPictureCount();
			}
		});
	}

	private void showPictureCount() {
		// The shown count excludes the placeholder. For example, a list of size 4 shows 3.
		pic_num.setText(String.format(getResources().getString(R.string.upload_report_right), readyToUploadLocalImages.size() - 1));
	}

	/**
	 * Enables upload only when there is at least one real picture, a chosen member, non-empty date
	 * text and non-empty organization text. Any missing piece disables it.
	 */
	private void checkUploadButton() {
		int size = readyToUploadLocalImages.size();
		if (size <= 1) {
			upload.setEnabled(false);
		} else {
			if (mFamilyMember == null) {
				upload.setEnabled(false);
			} else {
				if (date_edit.getText() == null || "".equals(date_edit.getText().toString())) {
					upload.setEnabled(false);
				} else {
					if (apartment_edit.getText() == null || "".equals(apartment_edit.getText().toString())) {
						upload.setEnabled(false);
					} else {
						upload.setEnabled(true);
					}
				}
			}
		}
	}

	private void operate(final UploadImageStatus nowUploadImageStatus) {
		// While an upload chain runs, taps on tiles do nothing.
		if (startUpload) {

		} else {
			if (nowUploadImageStatus == null) {
				// the list holds one placeholder entry for the add button
				SelectPic.show(this, maxSize + 1 - readyToUploadLocalImages.size(), false);
			} else {
				ArrayList<String> list = new ArrayList<String>();
				for (UploadImageStatus uploadImageStatus : readyToUploadLocalImages) {
					if (uploadImageStatus == null) continue;
					if (uploadImageStatus.path != null && !"".equals(uploadImageStatus.path)) {
						list.add("file://" + uploadImageStatus.path);
					} else if (uploadImageStatus.servicePath != null && !"".equals(uploadImageStatus.servicePath)) {
						list.add(uploadImageStatus.servicePath);
					}
				}

				String nowURL = "";
				if (nowUploadImageStatus.path != null && !"".equals(nowUploadImageStatus.path)) {
					nowURL = "file://" + nowUploadImageStatus.path;
				} else if (nowUploadImageStatus.servicePath != null && !"".equals(nowUploadImageStatus.servicePath)) {
					nowURL = nowUploadImageStatus.servicePath;
				}

				Intent intent = new Intent(this, MyGalleryUrlActivity.class);
				intent.putExtra("image_urls", list);
				// The tapped picture's URL is built with the same rule, so indexOf finds its place
				// in the list. If it matches nothing, -1 is passed.
				intent.putExtra("current_item", list.indexOf(nowURL));
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return readyToUploadLocalImages.size();
		}

		@Override
		public UploadImageStatus getItem(int position) {
			return readyToUploadLocalImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated for each position, and all listeners are bound to the
			// entry at that position.
			View view = LayoutInflater.from(UploadReportPicActivity.this).inflate(R.layout.layout_item_grid_path, null);
			SimpleDraweeViewProgress image = (SimpleDraweeViewProgress) view.findViewById(R.id.image);
			final ImageView delete = (ImageView) view.findViewById(R.id.delete);

			final UploadImageStatus uploadImageItem = getItem(position);
			// The null placeholder is drawn as the add tile with no delete button. Its click opens
			// the picker through operate.
			if (uploadImageItem == null) {
				delete.setVisibility(View.GONE);
				image.setImageResource(R.drawable.selector_uploadpic_item);
			} else {
				if (startUpload) {
					delete.setVisibility(View.GONE);
					delete.setOnClickListener(null);
				} else {
					delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// An uploaded picture is first deleted on the server by its
							// servicePath and removed locally only if the response code is 1. A
							// picture that was never uploaded is removed locally right away.
							if (uploadImageItem.status == UploadImageStatus.STATUS_SUCCESS) {
								WaitDialog.build(UploadReportPicActivity.this).show();
								MyHttpParams params = new MyHttpParams();
								params.put("url", uploadImageItem.servicePath);
								new ImageReportDeleteHttp().start(params, new BaseHttp.OnResponseListener<String>() {
									@Override
									public void onResponseListener(MyHttpResponse response, String reportId) {
										WaitDialog.dis();
										if (response.code == 1) {
											readyToUploadLocalImages.remove(uploadImageItem);
											checkUploadButton();
											showPictureCount();
											GridAdapter.this.notifyDataSetChanged();
										}
									}
								}, UploadReportPicActivity.this);
							} else {
								readyToUploadLocalImages.remove(uploadImageItem);
								checkUploadButton();
								showPictureCount();
								GridAdapter.this.notifyDataSetChanged();
							}
						}
					});
				}

				Uri uri;
				// Entries without a local path are shown from their server URL, and local picks
				// are shown from the file.
				if (uploadImageItem.path == null) {
					uri = Uri.parse(uploadImageItem.servicePath);
				} else {
					uri = Uri.fromFile(new File(uploadImageItem.path));
				}
				int width = 100;
				int height = 100;
				// Decoding is resized to 100 by 100 to keep thumbnail memory small. Reusing the
				// old controller lets Fresco rebind the existing view.
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height)).build();
				PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(image.getController()).setImageRequest(request).build();
				image.setController(controller);
				// The whole entry is handed to the view so it can reflect the entry's upload
				// progress.
				image.setProgress(uploadImageItem);
			}

			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					operate(uploadImageItem);
				}
			});
			return view;
		}

	}
}

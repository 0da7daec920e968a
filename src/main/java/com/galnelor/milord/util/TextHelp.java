package com.galnelor.milord.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galnelor.milord.R;

/**
 * Helpers for input fields: delete icons, enabling a button by length, the phone format and the
 * password fields. Lengths are taken from the raw text, spaces included.
 */
public class TextHelp {
	/**
	 * A formatted phone: "xxx xxxx xxxx".
	 */
	private static final int PHONE_LENGTH = 13;
	private static final int PHONE_DIGITS = 11;
	private static final int PASSWORD_MIN = 6;
	private static final int PASSWORD_MAX = 12;

	/**
	 * True for null or "".
	 */
	public static boolean checkEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * The delete icon (may be null) is shown while the field is not empty and clears it on click.
	 * The target (may be null) is enabled while the text has at least minLength characters.
	 */
	public static void checkInput(final EditText edit, final ImageView delete, final View target, final int minLength) {
		initDelete(edit, delete);
		updateInput(edit.getText(), delete, target, minLength);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateInput(s, delete, target, minLength);
			}
		});
	}

	private static void updateInput(CharSequence s, ImageView delete, View target, int minLength) {
		int length = s == null ? 0 : s.length();
		if (delete != null) {
			delete.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
		}
		if (target != null) {
			target.setEnabled(length >= minLength);
		}
	}

	/**
	 * Formats the typed phone as "xxx xxxx xxxx" (at most 11 digits). Deleting a space also
	 * deletes the digit before it. The button is enabled when the number is complete.
	 */
	public static void setPhoneEditRule(final EditText edit, final Button button) {
		edit.setInputType(InputType.TYPE_CLASS_PHONE);
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_LENGTH)});
		edit.addTextChangedListener(new TextWatcher() {
			private boolean formatting;
			private boolean deletedSpace;
			private int deleteAt;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (formatting) return;
				deletedSpace = count == 1 && after == 0 && s.charAt(start) == ' ';
				deleteAt = start;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (formatting) return;
				String text = s.toString();
				int selection = edit.getSelectionEnd();
				if (selection < 0 || selection > text.length()) selection = text.length();
				if (deletedSpace && deleteAt > 0 && deleteAt <= text.length()) {
					text = text.substring(0, deleteAt - 1) + text.substring(deleteAt);
					selection = deleteAt - 1;
				}
				deletedSpace = false;

				int digitsBefore = 0;
				StringBuilder digits = new StringBuilder();
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);
					if (c >= '0' && c <= '9' && digits.length() < PHONE_DIGITS) {
						digits.append(c);
						if (i < selection) digitsBefore++;
					}
				}
				StringBuilder formatted = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					if (i == 3 || i == 7) formatted.append(' ');
					formatted.append(digits.charAt(i));
				}
				if (!formatted.toString().equals(s.toString())) {
					int position = digitsBefore + (digitsBefore > 3 ? 1 : 0) + (digitsBefore > 7 ? 1 : 0);
					formatting = true;
					s.replace(0, s.length(), formatted);
					formatting = false;
					edit.setSelection(Math.min(position, s.length()));
				}
				if (button != null) {
					button.setEnabled(s.length() == PHONE_LENGTH);
				}
			}
		});
	}

	/**
	 * Password field: the eye shows or hides the text, the delete icon clears it, and the button is
	 * enabled while the length is 6 to 12.
	 */
	public static void passwordViewInit(EditText edit, final ImageView eye, final ImageView delete, final Button button) {
		initEye(edit, eye);
		initDelete(edit, delete);
		updatePassword(edit.getText(), delete, button);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updatePassword(s, delete, button);
			}
		});
	}

	/**
	 * For a button shared by several password fields: sets up the eye and the delete icon and
	 * disables the button while this field's length is not 6 to 12. The caller watches the edits
	 * itself, so no watcher is added here.
	 */
	public static void passwordButtonVerify(EditText edit, ImageView eye, ImageView delete, Button button) {
		initEye(edit, eye);
		initDelete(edit, delete);
		if (delete != null) {
			delete.setVisibility(edit.length() > 0 ? View.VISIBLE : View.GONE);
		}
		if (button != null && !isPasswordLength(edit.getText())) {
			button.setEnabled(false);
		}
	}

	private static void updatePassword(CharSequence s, ImageView delete, Button button) {
		if (delete != null) {
			delete.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.GONE);
		}
		if (button != null) {
			button.setEnabled(isPasswordLength(s));
		}
	}

	private static boolean isPasswordLength(CharSequence s) {
		return s != null && s.length() >= PASSWORD_MIN && s.length() <= PASSWORD_MAX;
	}

	private static void initDelete(final EditText edit, ImageView delete) {
		if (delete == null) return;
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.setText("");
			}
		});
	}

	/**
	 * The text starts hidden. The eye is selected while the text is shown.
	 */
	private static void initEye(final EditText edit, final ImageView eye) {
		edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		if (eye == null) return;
		eye.setSelected(false);
		eye.setImageResource(R.drawable.icon_status_hiden);
		eye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean show = !eye.isSelected();
				eye.setSelected(show);
				eye.setImageResource(show ? R.drawable.icon_status_show : R.drawable.icon_status_hiden);
				edit.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
				edit.setSelection(edit.length());
			}
		});
	}
}

/*
 * Drives an on-screen number keyboard for one EditText: attachTo stores the field, stops the
 * system soft keyboard from opening for it, and shows the keyboard view. Key presses then edit the
 * field's text at the cursor, or fire the done, cancel or star callbacks. The layout is chosen
 * from keyboardType and keyboardScale. The view is either the one already in the activity layout
 * or one inflated and pinned to the bottom of the content area. With shuffle on, digit labels are
 * reassigned at random on every show.
 */
package com.misarel.android.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.misarel.android.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class NumberKeyboardHelper {
	private EditText inputField;
	private String keyboardType; //按键类型
	private float keyboardScale;
	private Activity activity;
	private Keyboard keyboard;
	private MyKeyBoardView keyboardView;
	private View keyboardContainer;
	public CancelListener cancelListener;
	public DoneListener doneListener = null;
	public StarListener starListener = null;
	private boolean shuffle;

	private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {}

		@Override
		public void swipeRight() {}

		@Override
		public void swipeLeft() {}

		@Override
		public void swipeDown() {}

		@Override
		public void onText(CharSequence text) {}

		@Override
		public void onRelease(int primaryCode) {}

		@Override
		public void onPress(int primaryCode) {}

		// Needs inputField, which attachTo sets before show installs this listener. Edits happen
		// at the selection start: -5 removes the one character before the cursor and does nothing
		// at position 0; -3 and -4 hide the keyboard before calling their listener; 42, the '*'
		// code, only fires the star listener and inserts nothing; any other code is inserted as
		// that character, e.g. 55 inserts "7".
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable text = inputField.getText();
			int start = inputField.getSelectionStart();
			
			if (primaryCode == -5) {//删除键
				if (text != null && text.length() > 0 && start > 0) {
					text.delete(start - 1, start);
				}
			}else if (primaryCode == -3) {//取消键
			    hide();
			    if (cancelListener != null) {
			        cancelListener.onCancel();
                }
			} else if (primaryCode == -4){//完成键
				hide();
				if (doneListener != null){
					doneListener.onDone();
				}
			}else if (primaryCode == 42){ //这里是键值  *
				if (starListener != null) {
					starListener.onStar();
				}
			}else {
				text.insert(start, Character.toString((char) primaryCode));
			}
			
		}
	};
	
	/**
	 * Keeps the system keyboard from appearing on focus: the window state is set to always hidden,
	 * then focus-triggered showing is switched off by reflection, with a method name that differs
	 * between API 16 and up and API 14–15. Below 14, or when the method is not found, the input
	 * type is set to TYPE_NULL instead; other reflection failures are only printed.
	 */
	public static void suppressSoftInput(Activity activity, EditText editText) {
		
		Window window = activity.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		String methodName;

		int currentVersion = Build.VERSION.SDK_INT;
		if (currentVersion >= 16) {
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= 14) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		} else {
			methodName = null;
		}

		Method method = null;
		if (methodName == null) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			try {
				method = EditText.class.getMethod(methodName, boolean.class);
				method.setAccessible(true);
				method.invoke(editText, false);
			} catch (NoSuchMethodException e) {
				editText.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		
		}
		
	}
	
    public NumberKeyboardHelper(Activity activity) {
        this(activity, "", -1f, false);
    }
	public NumberKeyboardHelper(Activity activity, String keyboardType, float keyboardScale) {
	    this(activity, keyboardType, keyboardScale, false);
	    // show() reads keyboardType to choose a layout, so it is kept here after delegating.
	    this.keyboardType = keyboardType;
	    this.keyboardScale = keyboardScale;
	}

	public NumberKeyboardHelper(Activity activity, String keyboardType, float keyboardScale, boolean shuffle) {
		this.activity = activity;
		this.shuffle = shuffle;
		this.keyboardScale = keyboardScale;
		// For "granules", a scale below 1 picks keyboardnumber1 and 1 or more picks
		// keyboardnumber; any other type uses keyboardnumber1.
		if("granules".equals(keyboardType)){
			if (keyboardScale < 1) {
				keyboard = new Keyboard(activity, R.xml.keyboardnumber1);
			}else {
				keyboard = new Keyboard(activity, R.xml.keyboardnumber);
			}
		}else {
			keyboard = new Keyboard(activity, R.xml.keyboardnumber1);
		}
		
		// Null when the activity layout has no keyboard_view; show() then inflates and adds its
		// own.
		keyboardView = (MyKeyBoardView) activity.findViewById(R.id.keyboard_view);
	}

	private boolean isDigitKey(String keyLabel) {
		String digits = "0123456789*";
		return digits.contains(keyLabel);
	}
	
	/**
	 * Collects keys whose label occurs in "0123456789*", makes labels "0", "1", … with codes from
	 * 48 up, and deals them out in random order without replacement. With ten such keys, pass i
	 * picks an index below 10 - i from the shrinking list, so each label is used once; codes[0]
	 * changes with the label so onKey inserts the digit shown.
	 */
	private void shuffleKeyLabels() {
		List<Keyboard.Key> keys = keyboard.getKeys();
		List<Keyboard.Key> digitKeys = new ArrayList<Keyboard.Key>();
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).label != null
					&& isDigitKey(keys.get(i).label.toString())) {
				digitKeys.add(keys.get(i));
			}
		}

		int keyCount = digitKeys.size();
		List<KeyCodeLabel> randomLabel = new ArrayList<KeyCodeLabel>();
		List<KeyCodeLabel> predefinedLabel = new LinkedList<KeyCodeLabel>();

		for (int i = 0; i < keyCount; i++) {
			KeyCodeLabel keyCodeLabel = new KeyCodeLabel(48 + i, i + "");
			predefinedLabel.add(keyCodeLabel);
		}

		Random rand = new Random();
		for (int i = 0; i < keyCount; i++) {
			int index = rand.nextInt(keyCount - i);
			randomLabel.add(new KeyCodeLabel(predefinedLabel.get(index)
					.getCode(), predefinedLabel.get(index).getLabel()));
			predefinedLabel.remove(index);
		}

		for (int i = 0; i < digitKeys.size(); i++) {
			digitKeys.get(i).label = randomLabel.get(i).getLabel();
			digitKeys.get(i).codes[0] = randomLabel.get(i).getCode();
		}

		// Setting the keyboard again makes the view redraw the changed labels.
		keyboardView.setKeyboard(keyboard);
	}
	
	/**
	 * The field is stored first because key handling reads it once the keyboard is shown.
	 */
	public void attachTo(EditText editText) {
		this.inputField = editText;
        suppressSoftInput(activity, inputField);
        show();
	}

	/**
	 * Only hides the view; it stays attached with its listener, so show() can redisplay it.
	 */
	public void hide() {
		if (keyboardView.getVisibility() == View.VISIBLE) {
			keyboardView.setVisibility(View.GONE);
		}    
	}
	public void setStarListener(StarListener listener) {
		this.starListener = listener;
	}
	
	public void setDoneListener(DoneListener listener) {
		this.doneListener = listener;
	}
	
	public void show() {
		if ("granules".equals(keyboardType)) {
			if (keyboard == null) {
				if (keyboardScale >= 1) {
					keyboard = new Keyboard(activity, R.xml.keyboardnumber1);
				}else {
					keyboard = new Keyboard(activity, R.xml.keyboardnumber);
				}
			}
			if (keyboardContainer == null) {
				keyboardContainer = LayoutInflater.from(activity).inflate(R.layout.include_keyboardview, null);
			}
		}else {
			if (keyboard == null) {
				keyboard = new Keyboard(activity, R.xml.keyboardnumber1);
			}
			if (keyboardContainer == null) {
				keyboardContainer = LayoutInflater.from(activity).inflate(R.layout.include_keyboardview, null);
			}
		}
		
		
			

		// Without a keyboard_view in the layout, the inflated container is added to the activity's
		// content frame, full width at the bottom, so it overlays the screen's lower edge; later
		// calls reuse the stored view.
		if (keyboardView == null) {
			keyboardView = (MyKeyBoardView) keyboardContainer.findViewById(R.id.keyboard_view);
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.addView(keyboardContainer, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}

		// Shuffling runs on every show, so labels change each time the keyboard appears.
		if (shuffle) {
			shuffleKeyLabels();
		} else {
			keyboardView.setKeyboard(keyboard);
		}

		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.bringToFront();
		keyboardView.setVisibility(View.VISIBLE);
		keyboardView.setOnKeyboardActionListener(keyListener);
	}
	
	public interface DoneListener {
		void onDone();
	}
	
	public interface CancelListener {
	    void onCancel();
    }
	
	public interface StarListener {
		void onStar();
	}
}

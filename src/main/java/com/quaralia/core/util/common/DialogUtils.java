/*
 * Static helpers that assemble and show dialogs, mostly through CustomDialog.DialogBuilder, and
 * TitledDialog's builder for the titled variant. The message dialogs form a chain of overloads:
 * showConfirmDialog and showAlertDialog call showDialog, which calls showDialogWithDismiss and
 * then showFullDialog. Each step fills in defaults such as cancelable true, resource button
 * labels, zero size and alignment, or a null dismiss listener. The list, checkable-list and picker
 * dialogs each build a vertical LinearLayout and pass it as the builder's content view; all but
 * the titleless list put a one-pixel divider above the content. Picker results reach the caller
 * only from the confirm button. showDateTimePickerDialog chains the date picker into the time
 * picker through one shared Calendar.
 */
package com.quaralia.core.util.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import com.quaralia.core.R;
import com.quaralia.core.ui.widget.dialog.CustomDialog;
import com.quaralia.core.ui.widget.dialog.DialogListAdapter;
import com.quaralia.core.ui.widget.dialog.TitledDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 对话框工具类，封装了常用对话框
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class DialogUtils {
	/**
	 * 日期、时间选择控件的默认样式参数
	 */
	static int pickerStyle = 3;

	/**
	 * 显示完整的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param titleSize
	 *            标题文字大小
	 * @param message
	 *            消息部分
	 * @param textAlign
	 *            对齐方式
	 * @param cancelable
	 *            是否可以取消
	 * @param positiveBtnName
	 *            确定按钮的名称
	 * @param negativeBtnName
	 *            取消按钮的名称
	 * @param positiveOnClickListener
	 *            确定按钮的回调
	 * @param negativeOnClickListener
	 *            取消按钮的回调
	 */
	public static void showFullDialog(Context context, String title,
			int titleSize, String message, int textAlign, boolean cancelable,
			String positiveBtnName, String negativeBtnName,
			DialogInterface.OnClickListener positiveOnClickListener,
			DialogInterface.OnClickListener negativeOnClickListener,
			DialogInterface.OnDismissListener onDismissListener) {
		// Every option is collected on the builder; the Dialog is created only after all setters
		// have run.
		CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
		// 创建DialogBuilder对象，所有的设置都在这里面完成

		builder.setCancelable(cancelable);

		// A title size is applied only with a non-empty title and a positive size. The wrappers
		// pass 0 to skip it.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
			if (titleSize > 0) {
				builder.setTitleSize(titleSize);
			}
		}

		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
			// Message gravity is applied only when textAlign is positive, so a caller passing 0
			// leaves the builder's own alignment.
			if (textAlign > 0) {
				builder.setMessageGravity(textAlign);
			}
		}

		// A button is added only when its label is non-empty. showAlertDialog passes a null
		// negative label and so gets a single button.
		if (!TextUtils.isEmpty(positiveBtnName)) {
			builder.setPositiveButton(positiveBtnName, positiveOnClickListener);
		}
		if (!TextUtils.isEmpty(negativeBtnName)) {
			builder.setNegativeButton(negativeBtnName, negativeOnClickListener);
		}
		// Below API level 17 the dismiss listener is not set at all, so such callers get no
		// dismiss callback.
		if (onDismissListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			builder.setOnDismissListener(onDismissListener);
		}
		Dialog dialog = builder.create();
		if (dialog != null)
			dialog.show();
	}

	/**
	 * 显示普通对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            消息部分
	 * @param cancelable
	 *            是否可以取消
	 * @param positiveBtnName
	 *            确定按钮的名称
	 * @param negativeBtnName
	 *            取消按钮的名称
	 * @param positiveOnClickListener
	 *            确定按钮的回调
	 * @param negativeOnClickListener
	 *            取消按钮的回调
	 */
	public static void showDialog(Context context, String title,
			String message, boolean cancelable, String positiveBtnName,
			String negativeBtnName,
			DialogInterface.OnClickListener positiveOnClickListener,
			DialogInterface.OnClickListener negativeOnClickListener) {

		// Same as showDialogWithDismiss with no dismiss listener.
		showDialogWithDismiss(context, title, message, cancelable,
				positiveBtnName, negativeBtnName, positiveOnClickListener,
				negativeOnClickListener, null);
	}
	public static void showDialogWithDismiss(Context context, String title,
			String message, boolean cancelable, String positiveBtnName,
			String negativeBtnName,
			DialogInterface.OnClickListener positiveOnClickListener,
			DialogInterface.OnClickListener negativeOnClickListener,DialogInterface.OnDismissListener onDismissListener) {
		// Title size and text alignment are passed as 0, so neither is applied.
		showFullDialog(context, title, 0, message, 0, cancelable,
				positiveBtnName, negativeBtnName, positiveOnClickListener,
				negativeOnClickListener,onDismissListener);
	}

	/**
	 * 显示确认对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            消息部分
	 * @param cancelable
	 *            是否可以取消
	 * @param positiveOnClickListener
	 *            确定按钮的回调
	 * @param negativeOnClickListener
	 *            取消按钮的回调
	 */
	public static void showConfirmDialog(Context context, String title,
			String message, boolean cancelable,
			DialogInterface.OnClickListener positiveOnClickListener,
			DialogInterface.OnClickListener negativeOnClickListener) {
		// Button labels come from the confirm and cancel string resources of the given context.
		showDialog(context, title, message, cancelable,
				context.getString(R.string.confirm),
				context.getString(R.string.cancel), positiveOnClickListener,
				negativeOnClickListener);
	}

	public static void showConfirmDialog(Context context, String title,
			String message,
			DialogInterface.OnClickListener positiveOnClickListener,
			DialogInterface.OnClickListener negativeOnClickListener) {

		// Defaults to a cancelable dialog.
		showConfirmDialog(context, title, message, true,
				positiveOnClickListener, negativeOnClickListener);
	}

	/**
	 * 显示提示信息的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            消息部分
	 * @param cancelable
	 *            是否可以取消
	 * @param positiveOnClickListener
	 *            确定按钮的回调
	 */

	public static void showAlertDialog(Context context, String title,
			String message, boolean cancelable,
			DialogInterface.OnClickListener positiveOnClickListener) {
		// No negative label is given, so only the confirm button is shown.
		showDialog(context, title, message, cancelable,
				context.getString(R.string.confirm), null,
				positiveOnClickListener, null);
	}

	public static void showAlertDialog(Context context, String title,
			String message,
			DialogInterface.OnClickListener positiveOnClickListener) {
		showAlertDialog(context, title, message, true, positiveOnClickListener);
	}

	/**
	 * 显示有标题的TitledDialog对话框
	 * 
	 * @param context
	 *            上下文
	 * @param titleImgResID
	 *            标题图片ID
	 * @param title
	 *            标题文本
	 * @param message
	 *            消息文本
	 * @param cancelable
	 *            是否允许取消
	 * @param confirmString
	 *            确定按钮文本
	 * @param confirmListener
	 *            确定回调
	 * @param dismissListener
	 *            消失回调
	 */

	public static void showTitledDialog(Context context, int titleImgResID,
			String title, String message, boolean cancelable,
			String confirmString,
			DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnDismissListener dismissListener) {
		// The title image is always set. Title, message and confirm button are set only when their
		// text is non-empty.
		TitledDialog.TitledDialogBuilder builder = new TitledDialog.TitledDialogBuilder(
				context);
		builder.setCancelable(cancelable);
		builder.setTitleImage(titleImgResID);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		if (!TextUtils.isEmpty(confirmString)) {
			builder.setPositiveButton(confirmString, confirmListener);
		}
		// As in showFullDialog, the dismiss listener is set only from API level 17.
		if (dismissListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			builder.setOnDismissListener(dismissListener);
		}
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示可供复制或者发送的信息对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            消息文本
	 */
	public static void showCopyOrSendDialog(final Context context,
			final String title, final String message) {
		// A title size of 0 keeps the builder's default size.
		showFullDialog(context, title, 0, message,
				Gravity.START, true,
				context.getString(R.string.copy),
				context.getString(R.string.send),
				new DialogInterface.OnClickListener() {

					// Copies the message, or the title when the message is empty, so an empty
					// message still gives something to copy.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardUtil
								.copy(context,
										TextUtils.isEmpty(message) ? title
												: message);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A text/plain ACTION_SEND wrapped in a chooser lets the user pick the
						// receiving app. The chooser title is the same send label as the button.
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(
								Intent.EXTRA_TEXT,
								TextUtils.isEmpty(message) ? title : message);
						sendIntent.setType("text/plain");
						context.startActivity(Intent.createChooser(sendIntent,
								context.getString(R.string.send)));
					}
				}, null);

	}

	/**
	 * 显示点选列表
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param cancelable
	 *            是否可取消
	 * @param items
	 *            项目列表
	 * @param columns
	 *            显示列数
	 * @param onClickListener
	 *            列表项点击回调
	 */
	public static void showListDialog(Context context, String title,
			boolean cancelable, String[] items, int columns,
			DialogInterface.OnClickListener onClickListener) {
		// The root layout stacks an optional divider above the list.
		LinearLayout topLL = new LinearLayout(context);
		topLL.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		topLL.setOrientation(LinearLayout.VERTICAL);

		// The divider is drawn only when a title is shown; the titleless overload gets no line.
		if (!TextUtils.isEmpty(title)) {
			LinearLayout line = new LinearLayout(context);
			LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			line.setBackgroundColor(context.getResources().getColor(R.color.line));
			line.setLayoutParams(p);
			topLL.addView(line);
		}

		// Each item goes into its own map under the key "text", the key the grid's SimpleAdapter
		// maps onto R.id.tv.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (String s : items) {
			HashMap<String, Object> tmp = new HashMap<String, Object>();
			tmp.put("text", s);
			data.add(tmp);
		}

		AbsListView list;
		// One column or fewer, including zero or negative values, gives a ListView. Larger values
		// give a GridView with that many columns.
		if (columns <= 1) {
			list = new ListView(context);
			list.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			((ListView) list).setAdapter(new DialogListAdapter(context, data));
		} else {
			list = new GridView(context);
			((GridView) list).setNumColumns(columns);
			LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the 15 px vertical gaps shrink visually on denser
			// screens.
			p.setMargins(0, 15, 0, 15);
			list.setLayoutParams(p);
			((GridView) list).setAdapter(new SimpleAdapter(context, data,
					R.layout.frm_simple_adapter, new String[] { "text" },
					new int[] { R.id.tv }));
		}

		topLL.addView(list);
		CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(
				context);
		builder.setContentView(topLL);
		builder.setTitle(title);
		builder.setListMode(true);
		builder.setCancelable(cancelable);
		// List rows are left-aligned and grid cells centered.
		builder.setContentGravity((columns <= 1) ? Gravity.LEFT
				: Gravity.CENTER);
		builder.setPositiveButton("", null);
		// The dialog is created before the item listener is attached so the handler can capture
		// it.
		final CustomDialog dialog = builder.create();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// The caller sees the tapped item's position as the which argument, and the dialog
				// then closes itself.
				onClickListener.onClick(dialog, position);
				if (dialog != null)
					dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 显示默认的单列点选列表
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            项目列表
	 * @param onClickListener
	 *            列表项点击回调
	 */
	public static void showListDialog(Context context, String[] items,
			DialogInterface.OnClickListener onClickListener) {
		// Defaults: no title, cancelable, single column.
		showListDialog(context, "", true, items, 1, onClickListener);
	}

	/**
	 * 显示点选列表
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param cancelable
	 *            是否可取消
	 * @param items
	 *            项目列表
	 * @param onClickListener
	 *            列表项点击回调
	 */
	public static void showListDialog(Context context, String title,
			boolean cancelable, String[] items,
			DialogInterface.OnClickListener onClickListener) {
		// Single-column form of the full overload.
		showListDialog(context, title, cancelable, items, 1, onClickListener);
	}

	/**
	 * 显示可以勾选的列表框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param cancelable
	 *            是否可以取消
	 * @param items
	 *            项目列表
	 * @param onClickListener
	 *            列表项点击回调
	 */
	public static void showAdapterDialog(Context context, String title,
			boolean cancelable, List<HashMap<String, Object>> items,
			DialogInterface.OnClickListener onClickListener) {
		LinearLayout topLL = new LinearLayout(context);
		topLL.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		topLL.setOrientation(LinearLayout.VERTICAL);

		LinearLayout line = new LinearLayout(context);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		line.setBackgroundColor(context.getResources().getColor(R.color.line));
		line.setLayoutParams(p);
		topLL.addView(line);

		// A ListView is always used here, unlike the grid option of showListDialog.
		ListView list = new ListView(context);
		list.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// The third argument, true, is passed to DialogListAdapter for this checkable list.
		final DialogListAdapter adapter = new DialogListAdapter(context, items,
				true);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// A row tap only toggles that row through the adapter and leaves the dialog open.
				// onClickListener runs only from the confirm button.
				adapter.toggleChecked(view, position);
			}
		});

		topLL.addView(list);
		CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(
				context);
		builder.setContentView(topLL);
		builder.setTitle(title);
		builder.setContentGravity(Gravity.LEFT | Gravity.CENTER_HORIZONTAL);
		builder.setCancelable(cancelable);
		// Labels here are literal strings, not the confirm and cancel resources used by the other
		// dialogs.
		builder.setPositiveButton("确定", onClickListener);
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * 显示时间日期选择对话框
	 * 
	 * @param context
	 *            上下文
	 * @param dateTitle
	 *            日期对话框标题
	 * @param timeTitle
	 *            时间对话框标题
	 * @param calendar
	 *            时间默认值
	 * @param onTimeSetListener
	 *            完成选择回调
	 */
	public static void showDateTimePickerDialog(Context context,
			String dateTitle, String timeTitle, final Calendar calendar,
			final TimePickerDialog.OnTimeSetListener onTimeSetListener) {
		// A one-element array lets the anonymous listener flip the flag, since captured locals
		// cannot be reassigned. The time dialog therefore opens at most once even if onDateSet
		// fires again.
		final boolean[] isFired = { false }; // 时间选择框只弹出一次
		showDatePickerDialog(context, dateTitle, calendar,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int date) {
						// The chosen date is written into the caller's Calendar before the time
						// dialog opens. The time dialog starts from that Calendar's hour and
						// minute, but onTimeSet reports only hour and minute, so the caller must
						// combine them with the Calendar's date.
						calendar.set(year, month, date);
						if (!isFired[0]) {
							isFired[0] = true;
							showTimePickerDialog(context, timeTitle, calendar,
									onTimeSetListener);
						}
					}
				});
	}

	/**
	 * 显示时间选择对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param calendar
	 *            时间默认值
	 * @param onTimeSetListener
	 *            完成选择回调
	 */
	public static void showTimePickerDialog(Context context, String title,
			Calendar calendar, final TimePickerDialog.OnTimeSetListener onTimeSetListener) {

		LinearLayout topLL = new LinearLayout(context);
		topLL.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		topLL.setOrientation(LinearLayout.VERTICAL);

		LinearLayout line = new LinearLayout(context);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

		line.setBackgroundColor(context.getResources().getColor(R.color.line));
		line.setLayoutParams(p);
		topLL.addView(line);

		// pickerStyle is passed as the third constructor argument here and to the DatePicker
		// below.
		TimePicker picker = new TimePicker(context, null, pickerStyle);
		picker.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// HOUR_OF_DAY gives 0 to 23, matching the 24-hour view set next.
		picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		picker.setIs24HourView(true);
		topLL.addView(picker);

		CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
		builder.setContentView(topLL);
		builder.setTitle(title);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Values are read from the picker at confirm time, so only the final hour
						// and minute reach the listener, with the picker as its view argument.
						dialog.dismiss();
						int hour = picker.getCurrentHour();
						int minute = picker.getCurrentMinute();
						onTimeSetListener.onTimeSet(picker, hour, minute);
					}
				});
		final Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示日期选择对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param calendar
	 *            日期默认值
	 * @param onDateSetListener
	 *            完成选择回调
	 */
	public static void showDatePickerDialog(Context context, String title,
			Calendar calendar, final DatePickerDialog.OnDateSetListener onDateSetListener) {
		// Delegates unchanged to showDatePicker.
		showDatePicker(context, title, calendar, onDateSetListener);

	}

	public static void showDatePicker(Context context, String title,
			Calendar calendar, final DatePickerDialog.OnDateSetListener onDateSetListener) {
		LinearLayout topLL = new LinearLayout(context);
		topLL.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		topLL.setOrientation(LinearLayout.VERTICAL);

		LinearLayout line = new LinearLayout(context);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

		line.setBackgroundColor(context.getResources().getColor(R.color.line));
		line.setLayoutParams(p);
		topLL.addView(line);

		final DatePicker datePicker = new DatePicker(context, null, pickerStyle);
		datePicker.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Calendar months are 0-based and DatePicker uses the same base, so the month passes
		// straight through. The null listener means changes are not reported until confirm.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		// Hides the calendar view so only the picker's field controls are shown.
		datePicker.setCalendarViewShown(false);

		topLL.addView(datePicker);
		CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
		builder.setContentView(topLL);
		builder.setTitle(title);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The month passed on is 0-based, the form that calendar.set in
						// showDateTimePickerDialog expects.
						onDateSetListener.onDateSet(datePicker,
								datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth());
					}
				});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示一个自定义布局的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param cancelable
	 *            是否能取消
	 * @param contentView
	 *            对话框内容视图
	 * @param style
	 *            内容对齐方式
	 * @param positiveBtnTxt
	 *            确定按钮文本
	 * @param negativeBtnTxt
	 *            取消按钮文本
	 * @param positiveOnClickListener
	 *            确定按钮回调
	 * @param negativeOnClickListener
	 *            取消按钮回调
	 */
	public static void showViewDialog(Context context, String title,
			boolean cancelable, View contentView, int style,
			String positiveBtnTxt, String negativeBtnTxt,
			DialogInterface.OnClickListener positiveOnClickListener,
			DialogInterface.OnClickListener negativeOnClickListener) {
		CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
		builder.setContentView(contentView);
		builder.setTitle(title);
		builder.setCancelable(cancelable);
		// Content gravity is applied only when style is positive.
		if (style > 0)
			builder.setContentGravity(style);
		// Both buttons are set unconditionally, with whatever labels and listeners the caller
		// passes, including null.
		builder.setPositiveButton(positiveBtnTxt, positiveOnClickListener);
		builder.setNegativeButton(negativeBtnTxt, negativeOnClickListener);
		Dialog dialog = builder.create();
		dialog.show();
	}

}

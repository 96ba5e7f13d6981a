package app.order.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页排期日期标签的适配器
 */
public class DateAdapter extends RecyclerView.Adapter<DateTab> {
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	/**
	 * A fixed 24-hour day. formatDate rounds the difference, so a 23- or 25-hour day across a
	 * clock change still counts as one day.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/** 今天、明天、后天 */
	private static final int[] NEAR_DAYS = { StringIds.common_today,
			StringIds.common_tomorrow, StringIds.common_day_after_tomorrow };

	/** 选中日期的监听，参数为日期的位置和显示文字 */
	public interface OnDateSelectedListener {
		void onDateSelected(int position, String dateText);
	}

	private Context context;
	private List<String> dates = new ArrayList<String>();
	/**
	 * May point past the end of dates; getSelectedDate then returns null.
	 */
	private int selectedPosition = 0;

	DateTab selectedTab;
	OnDateSelectedListener dateListener;

	private View.OnClickListener tabClickListener = new DateTabClickListener(this);

	public DateAdapter(Context context) {
		this.context = context;
	}

	public void setDateSelectListener(OnDateSelectedListener listener) {
		this.dateListener = listener;
	}

	@Override
	public DateTab onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				LayoutIds.list_item_main_date, null, false);
		view.setOnClickListener(tabClickListener);
		return new DateTab(0, view);
	}

	@Override
	public void onBindViewHolder(DateTab tab, int position) {
		tab.bind(context, dates.get(position), position);
		tab.setHighlighted(position == selectedPosition);
		if (position == selectedPosition) {
			// Remembers the most recently bound holder that is highlighted.
			selectedTab = tab;
		}
	}

	@Override
	public int getItemCount() {
		return dates.size();
	}

	public void clear() {
		dates.clear();
		selectedPosition = 0;
		selectedTab = null;
	}

	public void setData(List<String> days) {
		// Copies the list, so later changes to the caller's list don't change the tabs.
		dates = new ArrayList<String>(days);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/** 选中的日期，格式为yyyy-MM-dd */
	public String getSelectedDate() {
		return selectedPosition < dates.size() ? dates.get(selectedPosition) : null;
	}

	public String getSelectedDateText() {
		return formatDate(context, getSelectedDate());
	}

	/**
	 * 完整日期，如2016年1月20日
	 */
	public static String format(Context context, String date) {
		Calendar calendar = toCalendar(date);
		if (calendar == null) {
			return date;
		}
		return calendar.get(Calendar.YEAR) + context.getString(StringIds.common_year)
				+ monthDay(context, calendar);
	}

	/**
	 * 场次日期，如“明天 1月21日”，三天以后只显示月日
	 */
	public static String formatDate(Context context, String date) {
		Calendar calendar = toCalendar(date);
		if (calendar == null) {
			return date;
		}
		// Today is formatted and parsed again to drop the time of day, so both calendars sit at
		// midnight.
		Calendar today = toCalendar(new SimpleDateFormat(DATE_PATTERN)
				.format(Calendar.getInstance().getTime()));
		// Example: tomorrow minus today is 86,400,000 ms, giving 1 ("tomorrow"). A 23-hour day
		// gives 0.96, which also rounds to 1.
		int days = Math.round((calendar.getTimeInMillis() - today.getTimeInMillis())
				/ (float) DAY_MILLIS);
		String text = monthDay(context, calendar);
		// Past dates (negative days) and dates 3 or more days ahead show only month and day.
		if (days >= 0 && days < NEAR_DAYS.length) {
			text = context.getString(NEAR_DAYS[days]) + " " + text;
		}
		return text;
	}

	/**
	 * 场次实际开始的日期：6点前的场次属于前一天的排期，实际在次日放映
	 */
	public static String parseDateTime(String date, String time) {
		Calendar calendar = toCalendar(date);
		if (calendar == null) {
			return date;
		}
		// The hour is the text before the first colon. "01:30" on 2016-01-20 gives 2016-01-21,
		// while "06:00" stays on the same day. A non-numeric hour throws NumberFormatException.
		if (Integer.valueOf(time.split(":")[0]) < 6) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return new SimpleDateFormat(DATE_PATTERN).format(calendar.getTime());
	}

	private static String monthDay(Context context, Calendar calendar) {
		// Calendar.MONTH counts from 0, so January is 0 + 1.
		return (calendar.get(Calendar.MONTH) + 1) + context.getString(StringIds.common_month)
				+ calendar.get(Calendar.DAY_OF_MONTH) + context.getString(StringIds.common_day);
	}

	@SuppressLint("SimpleDateFormat")
	private static Calendar toCalendar(String date) {
		// A null or unparseable date gives null, and each caller then returns the input text
		// unchanged.
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		try {
			// SimpleDateFormat is lenient by default, so "2016-02-30" rolls over to March 1.
			calendar.setTime(new SimpleDateFormat(DATE_PATTERN).parse(date));
		} catch (ParseException e) {
			return null;
		}
		return calendar;
	}
}

/*
 * Shows one film showing. create() loads a shared digit typeface and inflates the layout; the
 * constructor finds the views and themes them. bindShow fills in times, prices and hall, and picks
 * a morning, afternoon or night icon from the start hour. Shows before 06:00 get a next-day
 * section instead. The buy button becomes expired, sold out, promo or remaining-seat text.
 * bindShow returns the time mark, and a caller can pass it back as currTimeMark for the following
 * row so the icon appears only when the period changes. parseTimeMillis turns a date plus start
 * time into epoch milliseconds.
 */
package app.order.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ResourceIds.ArrayIds;
import app.res.ResourceIds.DrawableIds;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.util.StringUtils;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.ShowInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 显示单个放映场次的ViewHolder
 * 
 */
public class ScheduleViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Format expected by parseTimeMillis; bindShow builds its input as date + " " + start_time +
	 * ":00".
	 */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final int INVALID_OFFSET = -2;
	/**
	 * Sentinel that iconForStartTime returns, in place of a drawable id, for shows starting before
	 * 06:00.
	 */
	private static final int TOMORROW_MARK = -1;
	/*********** View Fields ***********/
	private ImageView timeIcon;
	private View timeIconTop, timeIconBottom, dividerView;
	private TextView startTimeText, endTimeText, mediaText, hallText,
			priceText;
	private TextView priceOriginalText, buyButton;

	/*********** Util Fields ***********/
	private static Typeface digitTypeface;

	/**
	 * The typeface is loaded lazily and kept in a static field shared by all holders; holders
	 * built with the constructor before any create() call get a null typeface in applyTheme.
	 */
	public static ScheduleViewHolder create(Context context) {
		if (digitTypeface == null) {
			digitTypeface = Typeface.createFromAsset(
					context.getAssets(), "fonts/DS-DIGII.TTF");
		}
		return new ScheduleViewHolder(
				LayoutInflater.from(context).inflate(
						LayoutIds.layout_main_schedule, null,
						false));
	}

	public ScheduleViewHolder(View itemView){
		super(itemView);
		bindViews();
		applyTheme();
	}

	// ----------------- 事件监听相关 ----------------- //
	public interface ScheduleListener {
		void onScheduleSelected(Object showObject);
	}

	ScheduleListener listener;

	public void setListener(ScheduleListener listener) {
		this.listener = listener;
	}

	private void bindViews() {
		timeIcon = (ImageView) itemView
				.findViewById(ViewIds.schedule_time_icon);
		timeIconTop = itemView
				.findViewById(ViewIds.schedule_time_icon_top);
		timeIconBottom = itemView
				.findViewById(ViewIds.schedule_time_icon_bottom);
		// 时间、设备信息
		startTimeText = (TextView) itemView
				.findViewById(ViewIds.schedule_time_start);
		endTimeText = (TextView) itemView
				.findViewById(ViewIds.schedule_time_end);
		mediaText = (TextView) itemView.findViewById(ViewIds.schedule_media);
		hallText = (TextView) itemView
				.findViewById(ViewIds.schedule_hall);
		// 价格信息
		priceText = (TextView) itemView
				.findViewById(ViewIds.schedule_price);
		priceOriginalText = (TextView) itemView
				.findViewById(ViewIds.schedule_price_original);
		// 按钮
		buyButton = (TextView) itemView
				.findViewById(ViewIds.schedule_btn);
		// Button clicks are handled by a ScheduleButtonClickListener holding this holder.
		buyButton
				.setOnClickListener(new ScheduleButtonClickListener(
						this));
		dividerView = itemView
				.findViewById(ViewIds.schedule_divider_h);
	}

	private void applyTheme() {
		itemView.setBackgroundColor(ThemeColors
				.getColor(1));
		startTimeText.setTypeface(digitTypeface);
		startTimeText.setTextSize(28f);
		startTimeText.setTextColor(ThemeColors.getDefaultTextColor());
		endTimeText.setTextColor(ThemeColors.getColor(14));
		mediaText.setTextColor(ThemeColors.getDefaultTextColor());
		hallText.setTextColor(ThemeColors.getColor(14));
		priceText.setTextColor(ThemeColors
				.getColor(12));
		priceOriginalText.setTextColor(ThemeColors.getColor(14));
		priceOriginalText.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		ThemeColors.setHorizontalDivider(dividerView);
		ThemeColors.setNavDividerBackground(timeIconBottom);
		ThemeColors.setNavDividerBackground(timeIconTop);
	}

	/**
	 * 将指定ShowInfo数据应用到场次信息UI View上
	 * 
	 * @param show
	 *            放映场次信息
	 * @param currTimeMark
	 *            当前的时间范畴（上/下/晚）
	 * @param date
	 *            放映场次日期
	 * @param timeOffset
	 *            判断是否过期时从开始时间中减去的毫秒数
	 * @param isEvening
	 *            次日场次时是否显示夜间图标
	 * @return 该场次的时间标记
	 */
	public int bindShow(ShowInfo show, int currTimeMark, String date,
			long timeOffset, boolean isEvening) {
		// The whole ShowInfo is kept as the row's tag.
		itemView.setTag(show);
		startTimeText.setText(show.start_time);
		endTimeText.setText(show.end_time
				+ itemView.getContext().getString(StringIds.common_end));
		mediaText.setText(show.language + "/" + show.media);
		hallText.setText(show.hall_name);
		String price = StringUtils.formatPrice(show.price);
		String originalPrice = StringUtils.formatPrice(show.origi_price);
		priceText.setText(price + "元");
		priceOriginalText.setText(originalPrice + "元");
		// Equal formatted prices hide the struck-through original; bindShow only ever hides it and
		// never sets it visible again.
		if (originalPrice.equals(price)) {
			priceOriginalText.setVisibility(View.GONE);
		}
		// 具有不同剩余座位信息类型的数组索引
		int remainSeatType = Integer.valueOf(show.remain_seat_type);
		int newTimeMark = iconForStartTime(show.start_time);
		// Example: the previous row started at 10:00 and this one at 11:30, both giving the
		// morning mark, so the icon is hidden.
		if (currTimeMark == newTimeMark) {
			timeIcon.setVisibility(View.GONE);
		} else if (newTimeMark == TOMORROW_MARK) {
			ThemeColors
					.setHorizontalDivider(itemView
							.findViewById(ViewIds.schedule_tomorrow_divider));
			@SuppressWarnings("unused")
			View tomorrowLayout = itemView
					.findViewById(ViewIds.schedule_tomorrow_icon);
			tomorrowLayout = itemView
					.findViewById(ViewIds.schedule_tomorrow_layout);
			tomorrowLayout.setVisibility(View.VISIBLE);
			ThemeColors
					.setNavDividerBackground(itemView
							.findViewById(ViewIds.schedule_tomorrow_line));
			((TextView) itemView
					.findViewById(ViewIds.schedule_tomorrow_text)).setTextColor(ThemeColors
					.getColor(14));
			if (isEvening) {
				timeIcon.setVisibility(View.VISIBLE);
				timeIcon.setImageResource(DrawableIds.home_icon_night);
			} else {
				timeIcon.setVisibility(View.GONE);
			}
		} else {
			// Here the mark is itself the drawable id chosen by iconForStartTime.
			timeIcon.setImageResource(newTimeMark);
		}

		// 开始时间减去偏移量后早于当前时间，即视为已过期
		boolean isExpired = newTimeMark != TOMORROW_MARK
				&& parseTimeMillis(date + " " + show.start_time
						+ ":00") - timeOffset < System
						.currentTimeMillis();
		if (isExpired) {
			buyButton.setEnabled(false);
			buyButton.setText("场次过期");
			buyButton.setBackgroundDrawable(ThemeColors.getTheme().createSelector(
					ThemeColors.getColor(7), true));
			buyButton.setTextColor(ThemeColors.getTheme().createTextColors(
					ThemeColors.getColor(7),
					0));
		} else if (show.is_all_sold.equals("1")) {
			buyButton.setEnabled(false);
			buyButton.setText("座位售罄");
			buyButton.setBackgroundDrawable(ThemeColors.getTheme().createSelector(
					ThemeColors.getColor(7), true));
			buyButton.setTextColor(ThemeColors.getTheme().createTextColors(
					ThemeColors.getColor(7),
					0));
		} else {
			// A non-empty promo description replaces the remaining-seat text and gets the filled
			// button style.
			if (StringUtils.isNotEmpty(show.promo_desc)) {
				ThemeColors.applyMainButton(buyButton);
				buyButton.setText(show.promo_desc);
			} else {
				ThemeColors.applyOutlinedMainButton(buyButton);
				buyButton.setText(itemView.getContext()
						.getResources()
						.getStringArray(ArrayIds.remain_seat_type)[remainSeatType]);
			}
		}
		return newTimeMark;
	}

	/**
	 * 根据电影放映时间获得上午、下午、晚上图标
	 * 
	 * @param start
	 *            放映时间
	 * @return 图标资源ID，6点前的场次返回TOMORROW_MARK
	 */
	private int iconForStartTime(String start) {
		// Uses the hour before the first colon: "05:40" gives TOMORROW_MARK, "09:00" morning,
		// "12:00" afternoon, "18:00" night.
		int time = Integer.valueOf(start.split(":")[0]);
		return time < 6 ? TOMORROW_MARK
				: time < 12 ? DrawableIds.home_icon_morning
						: time < 18
								? DrawableIds.home_icon_afternoon
								: DrawableIds.home_icon_night;
	}

	@SuppressLint("SimpleDateFormat")
	public static long parseTimeMillis(String date) {
		SimpleDateFormat format = new SimpleDateFormat(
				DATE_TIME_PATTERN);
		Calendar calendar = Calendar.getInstance();
		try {
			Date parsed = format.parse(date);
			calendar.setTime(parsed);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar.getTimeInMillis();
	}
}

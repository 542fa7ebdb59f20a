/*
 * Builds and shows wheel-picker dialogs through one lazily created shared instance: a single list,
 * a province and city pair, an hour and minute pair, and several date or time pickers. Each create
 * method seeds the selection from its arguments or from a TextView's text, inflates a layout,
 * wires WheelViews to the inner text adapters and change listeners, and wraps the view in a
 * MyAlertDialog. Change listeners copy the current wheel selection into instance fields, and the
 * confirm button reads those fields to update a TextView or call the caller's listener. Because
 * the instance is shared, those fields hold the state of the most recently built dialog.
 */
package com.torlafen.app.ui.views.wheelmanage.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlafen.app.R;
import com.torlafen.app.ui.views.wheelmanage.adapter.AbstractWheelTextAdapter;
import com.torlafen.app.ui.views.wheelmanage.bean.ProCity;
import com.torlafen.app.ui.views.wheelmanage.bean.ScreenInfo;
import com.torlafen.app.ui.views.wheelmanage.bean.SelectBean;
import com.torlafen.app.ui.views.wheelmanage.bean.Time;
import com.torlafen.app.ui.views.wheelmanage.dialog.MyAlertDialog;
import com.torlafen.app.ui.views.wheelmanage.listener.ITimeWheelListener;
import com.torlafen.app.ui.views.wheelmanage.util.CommonUtil;
import com.torlafen.app.ui.views.wheelmanage.util.StringUtils;
import com.torlafen.app.ui.views.wheelmanage.view.wheelitem.OnWheelChangedListener;
import com.torlafen.app.ui.views.wheelmanage.view.wheelitem.WheelView;
import com.torlafen.app.ui.views.wheelmanage.view.wheelview.JudgeDate;
import com.torlafen.app.ui.views.wheelmanage.view.wheelview.WheelMain;
import com.torlafen.app.ui.views.wheelmanage.view.wheelview.WheelMainHour;
import com.torlafen.app.ui.views.wheelmanage.view.wheelview.WheelMainMonth;
import com.torlafen.app.ui.views.wheelmanage.view.wheelview.WheelMainPrecise;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * <b>主要功能:滚轮的管理类</b>  
 */
public class WheelDialogManager {
	
	/**
	 * Private, so getInstanse is the only way to obtain the manager.
	 */
	private WheelDialogManager() {
	}
	private static WheelDialogManager wdm;
	/**
	 * Returns the single manager, creating it on the first call; the null check is repeated inside
	 * the class lock so two threads that both pass the first test still assign only one instance.
	 */
	public static WheelDialogManager getInstanse() {
		if (wdm == null) {
			synchronized (WheelDialogManager.class) {
				if (wdm == null)
					wdm = new WheelDialogManager();
			}
		}
		return wdm;
	}

	/**
	 * Set to the default item's name when the single-list dialog opens and replaced on each wheel
	 * change; confirm writes it to showTv.
	 */
	private String tempString; // 临时选择的值
	
	/**
	 * Index of the current item in the single-list dialog, reported to OnWheelItemClickListener on
	 * confirm.
	 */
	private int postion = 0;
	/**
	 * Slot indexes into postions. Province and hour share slot 0, and city and minute share slot
	 * 1, so the province-city dialog and the hour-minute dialog write the same array.
	 */
	public static final int POS_PROVINCE = 0;
	public static final int POS_CITY = 1;
	public static final int POS_HOUR = 0;
	public static final int POS_MIN = 1;
	/**
	 * Text reported on confirm by the province-city dialog, always built as province name, " - ",
	 * city name.
	 */
	private String provinCityString;
	/**
	 * Selected first and second wheel indexes for the two-wheel dialogs, copied from the caller's
	 * defaults and then updated by the change listeners.
	 */
	private int[] postions = new int[2];
	private int[] postions2 = new int[2];
	
	/**
	 * Integer values parsed from the selected Time entry and its minute entry, passed to
	 * OnTimeWheelClickListener on confirm.
	 */
	private int hour, min;
	
	/**
	 * Each date dialog replaces this with its own pattern before parsing the TextView text, so
	 * this initial pattern is not the one used for those parses.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.CHINA);
	/**
	 * Kept in fields because the confirm callbacks of createDateVheel and createDatePreciseVheel
	 * read them from here; each callback therefore sees whichever picker its method built last.
	 */
	private WheelMain wheelMain;
	private WheelMainPrecise wheelMainPrecise;

	//准备单项的滚动条
	public void createMyItemWheel(final Activity context,
			final ArrayList<? extends SelectBean> items,int defaultPos,final TextView showTv,final OnWheelItemClickListener listener) {
		// defaultPos must be a valid index into items. The index and name are stored before the
		// view is built so that confirming without scrolling reports the default; for names A, B,
		// C and defaultPos 1, confirm gives position 1 and text B until the wheel moves.
		postion = defaultPos;
		tempString = items.get(defaultPos).name; // 默认项目的值
		View view = dialogSingeItem(context, items,defaultPos);
		MyAlertDialog dialog = new MyAlertDialog(context).builder()
				.setView(view).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		// On confirm the listener receives the stored index and showTv receives the stored text;
		// either argument may be null and is then skipped.
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onWheelItemClicl(postion);
				}
				if (showTv != null) {
					showTv.setText(tempString);
				}
			}
		});
		dialog.show();
	}

	//单项的滚动  非省市
	private View dialogSingeItem(final Activity context,
			final ArrayList<? extends SelectBean> items,int defaultPos) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.wheel_items_layout, null);
		
		final WheelView country = (WheelView) contentView.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new MyItemAdapter(context, items));
		// Reads getCurrentItem on every change so postion and tempString always match the wheel
		// when confirm is pressed.
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				postion = country.getCurrentItem();
				tempString = items.get(postion).name;
			}
		});
		// 设置默认位置
		country.setCurrentItem(defaultPos);
		
		return contentView;
	}

	//准备省市的滚动条
	public void createProvinceCityWheel(final Activity context,
			final ArrayList<ProCity> items, int[] poss, final OnCityWheelClickListener listener) {
		// poss needs at least two entries: a province index and a city index within that province.
		// For poss {2, 0} the initial text is the name of province 2, " - ", then the name of its
		// first city.
		postions[POS_PROVINCE] = poss[POS_PROVINCE];
		postions[POS_CITY] = poss[POS_CITY];
		provinCityString = items.get(postions[POS_PROVINCE]).name 
				+ " - "
				+items.get(postions[POS_PROVINCE]).citys.get(postions[POS_CITY]).name;
		View view = dialogProvinceCity(context, items, poss);
		MyAlertDialog dialog = new MyAlertDialog(context).builder()
				.setView(view).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		// Reports the combined text and both indexes as they stand when confirm is pressed.
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCityWheelItemClick(provinCityString, postions[POS_PROVINCE],postions[POS_CITY]);
				}
			}
		});
		dialog.show();
	}

	// 省市的滚动  上面的是省，下面的是市
	private View dialogProvinceCity(final Activity context,
			final ArrayList<ProCity> provinces, int[] poss) {

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.wheel_items_city_layout, null);
		final WheelView province = (WheelView) contentView.findViewById(R.id.wheelcity_country);
		province.setVisibleItems(3);
		// Province names are shown in the country row layout at text size 16.
		ProvinceAdapter proAdapter = new ProvinceAdapter(context, provinces);
		proAdapter.setTextSize(16);
		province.setViewAdapter(proAdapter);
		final WheelView city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
		// The city wheel starts with the first province's cities and is refilled whenever the
		// province wheel changes.
		updateCities(context,city, provinces, 0);
		city.setVisibleItems(3);
		
		// A province change records the new index, swaps the city wheel's adapter for that
		// province's cities at row 0, and rebuilds the text with that province's first city to
		// match; each province's city list must therefore be non-empty.
		province.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						postions[POS_PROVINCE] = newValue;
						updateCities(context, city, provinces, newValue);
						provinCityString = provinces.get(province.getCurrentItem()).name
								+ " - "
								+provinces.get(province.getCurrentItem()).citys.get(0).name;
					}
				});

		// A city change records its index and rebuilds the text from the province wheel's current
		// item and the chosen city.
		city.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						postions[POS_CITY] = newValue;
						int pCurrent = province.getCurrentItem();
						provinCityString = provinces.get(pCurrent).name
								+ " - "
								+provinces.get(pCurrent).citys.get(city.getCurrentItem()).name;
					}
				});
		//默认位置
		province.setCurrentItem(poss[POS_PROVINCE]);
		// The province is positioned before the city: if the province listener runs, it reloads
		// the city wheel at row 0, which would otherwise undo the city default.
		city.setCurrentItem(poss[POS_CITY]);
		
		return contentView;
	}
	
	
	//准备带分钟的时间滚动条
	public void createTwoWheel(final Activity context,
			final ArrayList<Time> items, int[] poss, final OnTimeWheelClickListener listener) {
		// Seeds slots 0 and 1 of the shared postions array and parses the default hour and minute;
		// the Time and Minute names must be decimal integers or Integer.parseInt throws. For poss
		// {3, 2}, an hour name "8" and a minute name "30" give hour 8 and min 30.
		postions[POS_HOUR] = poss[POS_HOUR];
		postions[POS_MIN] = poss[POS_MIN];
		hour = Integer.parseInt(items.get(postions[POS_HOUR]).name);
		min = Integer.parseInt(items.get(postions[POS_HOUR]).minutes.get(postions[POS_MIN]).name);
		View view = dialogTwo(context, items, poss);
		MyAlertDialog dialog = new MyAlertDialog(context).builder()
				.setView(view).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		// Passes the parsed hour and minute followed by the two wheel indexes as last recorded.
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTimeWheelItemClick(hour, min ,postions[POS_HOUR],postions[POS_MIN]);
				}
			}
		});
		dialog.show();
	}
	
	//显示带分钟的时间
	private View dialogTwo(final Activity context,
			final ArrayList<Time> numbers, int[] poss) {

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.wheel_items_city_layout, null);
		final WheelView hourWheel = (WheelView) contentView.findViewById(R.id.wheelcity_country);					//小时
		hourWheel.setVisibleItems(3);
		ProvinceAdapter proAdapter = new ProvinceAdapter(context, numbers);
		proAdapter.setTextSize(16);
		hourWheel.setViewAdapter(proAdapter);
		
		final WheelView plus = (WheelView) contentView.findViewById(R.id.wheelcity_plus);				//+
		plus.setVisibleItems(1);
		// PlusAdapter reports exactly one item, so this wheel only ever shows unit1 of the first
		// Time entry.
		PlusAdapter plusAdapter = new PlusAdapter(context, numbers);
		plus.setViewAdapter(plusAdapter);
		plus.stopScrolling();
		
		final WheelView unit = (WheelView) contentView.findViewById(R.id.wheelcity_unit);				//单位  分
		unit.setVisibleItems(1);
		// Likewise UnitAdapter shows only unit2 of the first Time entry; stopScrolling is called
		// on both single-row wheels.
		UnitAdapter unitAdapter = new UnitAdapter(context, numbers);
		unit.setViewAdapter(unitAdapter);
		unit.stopScrolling();
		
		final WheelView minuteWheel = (WheelView) contentView.findViewById(R.id.wheelcity_city);				//分钟
		// The minute wheel is filled with the first hour's minutes and set to row 0.
		updateNumbers(context, minuteWheel, numbers, 0);
		minuteWheel.setVisibleItems(3);
		
		// An hour change records the index and recomputes hour and min from the selected hour
		// entry and the minute wheel's current row; this listener does not reload the minute
		// wheel's list.
		hourWheel.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						postions[POS_HOUR] = newValue;
						hour = Integer.parseInt(numbers.get(hourWheel.getCurrentItem()).name);
						min = Integer.parseInt(numbers.get(hourWheel.getCurrentItem()).minutes.get(minuteWheel.getCurrentItem()).name);
					}
				});

		// A minute change records the index and recomputes both values from the hour wheel's
		// current entry.
		minuteWheel.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						postions[POS_MIN] = newValue;
						int pCurrent = hourWheel.getCurrentItem();
						hour = Integer.parseInt(numbers.get(pCurrent).name);
						min = Integer.parseInt(numbers.get(pCurrent).minutes.get(minuteWheel.getCurrentItem()).name);
					}
				});
		//默认位置
		hourWheel.setCurrentItem(poss[POS_HOUR]);
		minuteWheel.setCurrentItem(poss[POS_MIN]);
		
		return contentView;
	}
	
	/**
	 * Swaps the minute wheel's adapter for the minutes of hours[index] and moves it to row 0;
	 * index must be valid.
	 */
	private <T> void updateNumbers(Activity context, WheelView minuteWheel,
			ArrayList<Time> hours, int index) {
		ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, hours.get(index).minutes);
		minuteWheel.setViewAdapter(adapter);
		minuteWheel.setCurrentItem(0);

	}
	
	//city
	private <T> void updateCities(Activity context,WheelView city,
			ArrayList<ProCity> provinces, int index) {
		
		// Same pattern for cities: the adapter is swapped for that province's city list and the
		// wheel returns to row 0, so the previous city row is not carried over.
		ArrayWheelAdapter adapter = new ArrayWheelAdapter(context,
				provinces.get(index).citys);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);

	}

	//////////////////////////////////////////////  下面是时间的滚动条内置逻辑
	
	/**
	 * <b>主要功能:生成有年月的滚动条，时间形式为：yyyy年MM</b>  
	 * <b>参数:</b>  
	 * @param context
	 * @param dateTv
	 */
	public void createDateWithMonthWheel(final Activity context,final TextView dateTv,final ITimeWheelListener itListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ScreenInfo screenInfo = new ScreenInfo(context);
		View timepickerview = inflater.inflate(R.layout.timepicker_year_month, null);
		final WheelMainMonth wheelMain = new WheelMainMonth(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		// The current text seeds the picker only when it matches "yyyy年MM"; otherwise, or if
		// parsing fails, the calendar keeps the current time.
		String time = dateTv.getText().toString();
		Calendar calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy年MM", Locale.CHINA);
		if (JudgeDate.isDate(time, "yyyy年MM")) {
			try {
				// 指定一个日期
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January gives 0; this year-month picker receives 0 as
		// its third argument.
		int month = calendar.get(Calendar.MONTH);

		wheelMain.initDateTimePicker(context,year, month,0);
		MyAlertDialog dialog = new MyAlertDialog(context).builder()
				.setView(timepickerview)
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The formatted picker time is split on "-": part 0 is the year and part 1 the
				// month, shown without a leading zero through parseInt. For a string ending in
				// "-03" the text shows 3月, while the listener receives the year followed by the
				// unchanged "03".
				String dateString = StringUtils.formateDateString(wheelMain
						.getTime());
				String[] splite = dateString.split("-");
				dateTv.setText(splite[0] + "年"
						+ Integer.parseInt(splite[1]) + "月");
				if (!TextUtils.isEmpty(dateString) && itListener != null) {
					itListener.onTimeChange(splite[0]
							+ splite[1]);
				}
			}
		});
		dialog.show();
	}
	
	
	
	/**
	 * 我的日期选择 没有时分秒，到天
	 */
	public void createDateVheel(final Activity context,final TextView dateTv){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Same seeding as the month picker, but with the "yyyy-MM-dd" pattern and the day of month
		// included.
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(context);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = dateTv.getText().toString();
		Calendar calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		if(JudgeDate.isDate(time, "yyyy-MM-dd")){
			try {
				//指定一个日期
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DATE);
		
		wheelMain.initDateTimePicker(context,year,month,day);
		MyAlertDialog dialog = new MyAlertDialog(context).builder()
				.setView(timepickerview)
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).setPositiveButton("", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm writes the picker's formatted time back into dateTv; this button
						// is given an empty label and makes no listener call.
						dateTv.setText(StringUtils.formateDateString(wheelMain.getTime()));
					}
				});
		dialog.show();
	}
	
	
	/**
	 * 显示准确时间到分
	 * @param context
	 * @param dateTv
	 */
	public void createDatePreciseVheel(final Activity context,final TextView dateTv){
		LayoutInflater inflater = LayoutInflater.from(context);
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(context);
		// Stored in the field that the confirm callback below reads.
		wheelMainPrecise = new WheelMainPrecise(timepickerview,true,CommonUtil.getCurrentDate());
		wheelMainPrecise.screenheight = screenInfo.getHeight();
		String time = dateTv.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// HH is the 24-hour field, matching the HOUR_OF_DAY read below.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		
		if(JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")){
			try {
				//指定一个日期
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DATE);
		int hh=calendar.get(Calendar.HOUR_OF_DAY);
		int mm=calendar.get(Calendar.MINUTE);
		
		// The month is zero-based as in the other pickers; hour and minute come from the parsed
		// text or the current time.
		wheelMainPrecise.initDateTimePicker(context,year,month,day, hh, mm);
		new MyAlertDialog(context).builder()
				.setView(timepickerview)
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).setPositiveButton("", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm only writes the formatted picker time back to dateTv; this
						// picker has no listener.
						dateTv.setText(StringUtils.formateDateString(wheelMainPrecise.getTime()));
					}
				}).show();
	}
	
	
	/**
	 * <b>主要功能:生成有小时的滚动条，时间形式为：先小时后分钟，中间位置直接使用textview显示</b>  
	 * @param context
	 */
	public void createDateWithHourWheel(final Activity context,final TextView dateTv,final ITimeWheelListener itListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ScreenInfo screenInfo = new ScreenInfo(context);
		View timepickerview = inflater.inflate(R.layout.timepicker_hour_minute, null);
		final WheelMainHour wheelMain = new WheelMainHour(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		//得到时间
		String time = dateTv.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// When the text parses as the "H小时m分" this dialog writes, hour and minute are taken from
		// it. Otherwise both come from the current time.
		dateFormat = new SimpleDateFormat("H小时m分", Locale.CHINA);
		if (JudgeDate.isDate(time, "H小时m分")) {
			try {
				// 指定一个日期
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// These locals shadow the hour and min fields, so this picker leaves the two-wheel
		// dialog's values untouched.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		wheelMain.initDateTimePicker(context,hour, min,0);
		MyAlertDialog dialog = new MyAlertDialog(context).builder()
				.setView(timepickerview)
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parts 0 and 1 of the split are hour and minute, and the minute loses any leading
				// zero in the text: "9-05" shows as 9小时5分, while the listener receives "905".
				String dateString = StringUtils.formateDateString(wheelMain
						.getTime());
				String[] splite = dateString.split("-");
				dateTv.setText(splite[0] + "小时"
						+ Integer.parseInt(splite[1]) + "分");
				if (!TextUtils.isEmpty(dateString) && itListener != null) {
					itListener.onTimeChange(splite[0]
							+ splite[1]);
				}
			}
		});
		dialog.show();
	}
	
	
	
	/**********
	 * <b>主要功能:分类与地区的adapter(带两个item)</b>
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter {
		/**
		 * Entries are shown by name; this adapter serves both the province list and the Time list
		 * of the hour wheel.
		 */
		private ArrayList<? extends SelectBean> provinces;

		protected ProvinceAdapter(Context context,
				ArrayList<? extends SelectBean> provinces) {
			super(context, R.layout.wheelcity_country_layout,0);
			setItemTextResource(R.id.wheelcity_country_name);
			this.provinces = provinces;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		public int getItemsCount() {
			return provinces.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return provinces.get(index).name;
		}
	}

	//##################################################第一个item的适配器
	private class MyItemAdapter extends AbstractWheelTextAdapter {
		/**
		 * Backs the single-list dialog, showing each item's name in the inner item layout.
		 */
		private ArrayList<? extends SelectBean> items;

		protected MyItemAdapter(Context context,
				ArrayList<? extends SelectBean> items) {
			super(context,R.layout.wheel_inner_item_layout, 0);
			this.items = items;
			setItemTextResource(R.id.wheel_item_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index).name;
		}
	}
	
	/**
	 * Called on confirm of the single-list dialog with the selected index.
	 */
	public interface OnWheelItemClickListener{
		public void onWheelItemClicl(int postion);
	}
	
	
	//分钟的时间选择器
	//分钟的下面一个＋
	//＋的下面一个单位
	private class PlusAdapter extends AbstractWheelTextAdapter {
		/**
		 * getItemsCount returns 1, so getItemText is asked only for index 0 and shows unit1 of the
		 * first entry; numbers must be non-empty.
		 */
		private ArrayList<Time> numbers;
		
		protected PlusAdapter(Context context, ArrayList<Time> numbers) {
			super(context,R.layout.wheelunit_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
			this.numbers = numbers;
			
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		public int getItemsCount() {
			return 1;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return numbers.get(index).unit1;
		}
	}
	
	private class UnitAdapter extends AbstractWheelTextAdapter {
		/**
		 * Same as PlusAdapter, but shows unit2 of the first entry.
		 */
		private ArrayList<Time> numbers;
		
		protected UnitAdapter(Context context, ArrayList<Time> numbers) {
			super(context,R.layout.wheelunit_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
			this.numbers = numbers;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		public int getItemsCount() {
			return 1;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return numbers.get(index).unit2;
		}
	}
	
	// city/country/body的适配器 //包括有时间，我们可以根据index来得到相应的对象，再次转型就可以得到相应的值。
	public class ArrayWheelAdapter extends AbstractWheelTextAdapter {
		// City names
		private ArrayList<? extends SelectBean> citys;

		/**
		 * Shared by the city wheel and the minute wheel to show any list of SelectBean entries.
		 */
		public ArrayWheelAdapter(Context context, ArrayList<? extends SelectBean> citys) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
			this.citys = citys;
		}

		@Override
		public CharSequence getItemText(int index) {
			// Indexes outside the list yield null instead of throwing; an entry that is itself a
			// CharSequence is shown as is, and any other entry by its name.
			CharSequence sequence = null; 
			if (index >= 0 && index < citys.size()) {
				SelectBean item = citys.get(index);
				if (item instanceof CharSequence) {
					sequence = (CharSequence) item;
				}else {
					sequence = item.name;
				}
			}
			return sequence;
		}

		@Override
		public int getItemsCount() {
			return citys.size();
		}
	}

	
	/*****
	 * <b>主要功能:在这里监听，在点击确定按钮时所做出的逻辑处理</b>  
	 */
	public interface OnCityWheelClickListener {
		/** 在点击确定按钮时回调，这里只有名字,position为选中的具体一项的下标 */
		public void onCityWheelItemClick(String proCityName,int ppos,int cpos);
	}
	
	/**
	 * <b>主要功能:时间滚动事件的监听逻辑</b>  
	 */
	public interface OnTimeWheelClickListener {
		/**
		 * Receives the parsed hour and minute values, then the hour wheel index and the minute
		 * wheel index.
		 */
		public void onTimeWheelItemClick(int hour, int minute,int pos1,int pos2);
	}

}

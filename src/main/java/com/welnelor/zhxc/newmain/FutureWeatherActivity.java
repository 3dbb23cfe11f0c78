/*
 * Shows a weather forecast of up to three days. initWidget sets the layout, then initView asks the
 * AMap LocationManagerProxy for forecast updates with this activity as the listener, and looks up
 * the views. onWeatherForecaseSearched fills one row each for today, tomorrow and the day after,
 * or shows a toast when the result is missing or carries an error. The live-weather callback does
 * nothing, and onDestroy releases the proxy.
 */
package com.welnelor.zhxc.newmain;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocalDayWeatherForecast;
import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.LocationManagerProxy;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;

import java.util.List;

public class FutureWeatherActivity extends BaseActivity implements
		AMapLocalWeatherListener {
	private TextView tv_today, tv_temperature, tv_ms, tv_week;
	private ImageView iv_icon, iv_back;
	private TextView tv_today1, tv_temperature1, tv_ms1, tv_week1;
	private ImageView iv_icon1;
	private TextView tv_today2, tv_temperature2, tv_ms2, tv_week2;
	private ImageView iv_icon2;
	private TextView tv_today3, tv_temperature3, tv_ms3, tv_week3;
	private ImageView iv_icon3;

	private LocationManagerProxy mLocationManagerProxy;
	
	
	public void initWidget() {
		setContentView(R.layout.activity_weather);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mLocationManagerProxy=LocationManagerProxy.getInstance(this);
		// Registers this activity as the AMapLocalWeatherListener, so the forecast arrives through
		// onWeatherForecaseSearched.
		mLocationManagerProxy.requestWeatherUpdates(
				LocationManagerProxy.WEATHER_TYPE_FORECAST, this);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_today = (TextView) findViewById(R.id.today);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_temperature = (TextView) findViewById(R.id.tv_temperature);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_ms = (TextView) findViewById(R.id.tv_ms);
		tv_today1 = (TextView) findViewById(R.id.today1);
		tv_temperature1 = (TextView) findViewById(R.id.tv_temperature1);
		iv_icon1 = (ImageView) findViewById(R.id.iv_icon1);
		tv_today2 = (TextView) findViewById(R.id.today2);
		tv_temperature2 = (TextView) findViewById(R.id.tv_temperature2);
		iv_icon2 = (ImageView) findViewById(R.id.iv_icon2);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onWeatherForecaseSearched(
			AMapLocalWeatherForecast aMapLocalWeatherForecast) {
		if (aMapLocalWeatherForecast != null
				&& aMapLocalWeatherForecast.getAMapException().getErrorCode() == 0) {
			List<AMapLocalDayWeatherForecast> forcasts = aMapLocalWeatherForecast
					.getWeatherForecast();
			// Only indexes 0 to 2 fill a row. With four forecasts, rows today, tomorrow and the
			// day after are filled and the fourth falls through to default. With one forecast,
			// only the today row changes.
			for (int i = 0; i < forcasts.size(); i++) {
				AMapLocalDayWeatherForecast forcast = forcasts.get(i);
				switch (i) {
				case 0:
					// For example, a date of 2020-01-01 produces "今天 ( 2020-01-01 )".
					tv_today.setText("今天" + " ( " + forcast.getDate() + " )");
					// Day temperature first, then night temperature: 30 and 22 produce "30 ~ 22℃"
					// followed by four spaces.
					tv_temperature.setText(forcast.getDayTemp() + " ~ "
							+ forcast.getNightTemp() + "℃" + "    ");
					forcast.getDayWeather();
					break;
				case 1:
					tv_today1.setText("明天" + " ( " + forcast.getDate() + " )");
					tv_temperature1.setText(forcast.getDayTemp() + " ~ "
							+ forcast.getNightTemp() + "℃" + "    ");
					forcast.getDayWeather();
					break;
				case 2:
					tv_today2.setText("后天" + " ( " + forcast.getDate() + " )");
					tv_temperature2.setText(forcast.getDayTemp() + " ~ "
							+ forcast.getNightTemp() + "℃" + "    ");
					forcast.getDayWeather();
					break;
				default:
					break;
				}
			}
		} else {
			// The toast shows the SDK's error message, if there is a forecast to carry one.
			Toast.makeText(
					this,
					"获取天气预报失败:"
							+ (aMapLocalWeatherForecast == null ? ""
									: aMapLocalWeatherForecast.getAMapException()
											.getErrorMessage()), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onWeatherLiveSearched(
			AMapLocalWeatherLive aMapLocalWeatherLive) {
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		// Destroyed only here: the request is made only in initView, so a pending forecast must
		// still arrive when the user comes back to this screen.
		mLocationManagerProxy.destroy();
	}
}

/*
 * Shows a paid order while polling its ticket status. initData queries once and starts
 * OrderPaySuccessRefreshThread, and onDestroy clears autoRefresh for it. OrderPayResultCallback
 * receives each reply, and handleOrderResult applies the stored orderResult to the order. It also
 * switches between the save and refresh buttons. Saving draws the detail view into a PNG file and
 * asks the media scanner to index it.
 */
package com.jalladex.custom.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.order.view.OrderDetailView;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.toolkit.Logs;
import app.util.StringUtils;
import app.toolkit.ToastUtils;
import app.util.IntentNavigator;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderResult;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 支付成功 */
public class OrderPaySuccessActivity extends BaseActivity implements View.OnClickListener {
	private static final int MESSAGE_CODE = 100;
	private TextView saveText;
	private TextView contactText;
	TextView refreshText;
	private FrameLayout containerLayout;
	private OrderDetailView orderDetailView;
	
	OrderResult orderResult;
	private Order order;
	/**
	 * Set to ten seconds after a manual refresh, so it holds a future time rather than the tap
	 * time.
	 */
	long lastRefreshTime;
	/**
	 * Volatile because these flags are read across threads.
	 */
	volatile boolean refreshPending = false;
	volatile boolean autoRefresh = true;
	
	public Handler countdownHandler = new OrderPaySuccessCountdownHandler(this);
	
	private SignedRequest.ResponseCallback payCallback = new OrderPayResultCallback(this);

	@Override
	protected int getLayoutId() {
		return LayoutIds.activity_order_pay_success;
	}

	@Override
	protected void initViews() {
		containerLayout = (FrameLayout) findViewById(ViewIds.order_pay_success_layout);
		contactText = (TextView) findViewById(ViewIds.order_pay_success_contact);
		saveText = (TextView) findViewById(ViewIds.order_pay_success_save);
		refreshText = (TextView) findViewById(ViewIds.order_pay_success_refresh);
		contactText.setOnClickListener(this);
		orderDetailView = new OrderDetailView(this, OrderDetailView.MODE_PAID);
		orderDetailView.hideGoodsSelector();
		containerLayout.addView(orderDetailView.itemView);
		saveText.setOnClickListener(this);
		refreshText.setOnClickListener(this);
	}
	
	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		contactText.setTextColor(ThemeColors.getColor(12));
		ThemeColors.applyMainButton(saveText);
		ThemeColors.applyMainButton(refreshText);
	}
	

	@Override
	protected void initData() {
		order = (Order) getIntent().getSerializableExtra("ORDER");
		order.status_result_msg = getString(StringIds.order_init_state);
		orderDetailView.bindData(order);
		contactText
				.setText(getString(StringIds.cinema_contact)
						+ AppContext.getInstance().sessionPrefs
								.getServicePhone());
		// 开始刷新
		queryOrderStatus();
		new OrderPaySuccessRefreshThread(this).start();
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(StringIds.order_pay_success_title);
		navBar.setHomeBackListener(new OrderPaySuccessClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// Broadcasts instead of calling super, so the back key itself does not finish this screen.
		sendLocalBroadcast("RETURN_MAIN_ACTIVITY", 0, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		autoRefresh = false; // 结束刷新线程
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.order_pay_success_save) {
			saveImage();
		} else if (id == ViewIds.order_pay_success_refresh) {
			// While refreshPending is true, further refresh taps are ignored.
			if (refreshPending == false) {
				queryOrderStatus();
				lastRefreshTime = System.currentTimeMillis()
						+ 10000L;
				refreshPending = true;
			}
		} else if (id == ViewIds.order_pay_success_contact) {
			IntentNavigator
					.dial((Context)this,
							AppContext.getInstance().sessionPrefs
									.getServicePhone());
		}
		
	}
	
	private void queryOrderStatus() {
		ApiRequests.orderResult(order.order_num, "ticket", payCallback);
	}

	/**查询处理结果*/
	final void handleOrderResult() {
		// Status 3 shows refresh and hides save. Status 1 shows save and copies the serial numbers
		// and QR code. Statuses 2 and 4 hide both, and 2 also shows the failure dialog. Any other
		// value updates only order_status.
		order.order_status = orderResult.order_status;
		int status = StringUtils.toInt(orderResult.order_status);
		if (status == 3) {
			order.status_result_msg = orderResult.msg;
			saveText.setVisibility(View.GONE);
			refreshText.setVisibility(View.VISIBLE);
		} else if (status == 1) {
			order.status_result_msg = orderResult.msg;
			saveText.setVisibility(View.VISIBLE);
			refreshText.setVisibility(View.GONE);

			order.show_serial_number = orderResult.show_serial_number;
			order.serial_number_1 = orderResult.serial_number_1;
			order.serial_number_2 = orderResult.serial_number_2;
			order.qrcode = orderResult.qrcode;
		} else if (status == 2 || status == 4) {
			order.status_result_msg = orderResult.msg;
			saveText.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
			if (status == 2) {
				showFailureDialog();
			}
		}
		orderDetailView.bindData(order);
	}
	
	private void showFailureDialog() {
		// An empty server warning falls back to the bundled failure text.
		String msg = orderResult.warning;
		if (StringUtils.isEmpty(msg)) {
			msg = getString(StringIds.order_ticket_buy_failure_warning);
			
		}
		DialogHelper.showConfirmDialog(this,
				0,
				getString(StringIds.warm_tip),
				msg,
				getString(StringIds.common_ok),
				0,  
				new OrderPaySuccessDialogListener(this));
	}
	
	private void saveImage() {
		if (order != null) {
			String imgName = order.movie_name +  order.start_date + "_" + order.start_time + order.seat_info + ".png";
			// Spaces, colons and commas become underscores, e.g. time "19:30" and seats "A1,A2"
			// become "19_30" and "A1_A2".
			imgName = imgName.replaceAll(" ", "_").replaceAll(":", "_").replaceAll(",", "_");
			saveBitmapToFile(imgName, captureView());
		}
	}
	
	private Bitmap captureView() {
		Bitmap bmp = null;
		if (orderDetailView == null) {
			return null;
		}
		// Uses the view's current size, so it must be laid out: a zero width or height makes
		// createBitmap throw.
		bmp = Bitmap.createBitmap(orderDetailView.itemView.getWidth(),
				orderDetailView.itemView.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// The drawing cache must be enabled before getDrawingCache returns the rendered view.
		orderDetailView.itemView.setDrawingCacheEnabled(true);
		canvas.drawBitmap(orderDetailView.itemView.getDrawingCache(), 0, 0, new Paint());
		return bmp;
	}
	
	/** 保存图片 */
	protected void saveBitmapToFile(String fileName, Bitmap bitmap) {
		Logs.debug("saveBitmap", "保存图片");

		if (bitmap != null) {
			String appName = getResources().getString(StringIds.app_name);
			// The folder is the storage root plus the app name. It is created if missing, and a
			// file with the same name is deleted so the new image replaces it.
			String path = getStorageDir() + appName + "/";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			File bitmapFile = new File(path, fileName);
			if (bitmapFile.exists()) {
				bitmapFile.delete();
			}

			try (FileOutputStream out = new FileOutputStream(bitmapFile)) {
				// The quality argument has no effect for lossless PNG.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				Logs.debug("saveBitmap", "已经保存");
			} catch (IOException e) {
				e.printStackTrace();
				// On a write failure the method returns before the toast and the scan broadcast.
				return;
			}
			ToastUtils.show(this, getString(StringIds.save_image_succeed));
			// 发送广播，通知刷新图库的显示
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			path = path + fileName;
			intent.setData(Uri.fromFile(new File(path)));
			sendBroadcast(intent);
		}
	}

	/**
	 * Mounted external storage is preferred, else the data directory plus "/data/". The trailing
	 * slash matters because callers append a folder name directly.
	 */
	public static String getStorageDir() {
		String path;
		if (hasExternalStorage()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/";
		} else {
			path = Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
		return path;
	}
	
	public static boolean hasExternalStorage() {
		boolean hasStorage = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return hasStorage;
	}
	
}

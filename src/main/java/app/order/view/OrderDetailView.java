/*
 * Inflates the order-detail layout as a list view holder and fills it from an Order. The mode
 * fixed in the constructor decides which extra views bindViews looks up: order number, ticket
 * number, QR code and a replacement status view. It also decides how bindData lays out seats, the
 * fee hint and the status. The constructor has to run bindViews before applyColors, because
 * applyColors colors the fields bindViews fills. Goods rows are rebuilt into goodsLayout by
 * showGoods and addGoodsView, and the list last shown is returned by getGoods. Taps on the goods
 * selector go to an OrderDetailClickHandler built with this holder.
 */
package app.order.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import app.toolkit.Logs;
import app.util.StringUtils;
import app.util.ImageLoaderUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderGoods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailView extends RecyclerView.ViewHolder{
	public static interface OnDetailClickListener{
		public abstract void onDetailClick(View view);
	}

	/**
	 * Static because it runs inside the super(...) call, before any instance field exists; it
	 * inflates with no parent view.
	 */
	private static View inflateLayout(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(ResourceIds.LayoutIds.layout_order_detail, null, false);
	}
	
	private Context context;
	private TextView orderNumberText; // 订单号
	private TextView ticketNumberText; // 票号
	/**
	 * Left public, unlike the other views.
	 */
	public ImageView stageImage;
	private TextView movieNameText;
	private TextView cinemaText;
	private TextView timeText;
	private TextView mediaText;
	
	private TextView statusText;
	
	private View backgroundView;
	private ImageView topImage;
	private ImageView bottomImage;
	
	private TextView seatInfoText;
	private TextView seatPriceText;
	private TextView seatUnitText;
	private TextView seatCountText;
	
	private LinearLayout rightTotalPriceLayout; // 右边总额
	private ImageView qrcodeImage;
	
	private TextView totalPriceHeaderText;
	private TextView totalPriceText;
	private TextView totalPriceUnitText;
	private TextView totalPriceHintText;
	
	private LinearLayout goodsLayout;
	private View selectGoodsLayout;
	private ImageView selectGoodsImage;
	private TextView selectGoodsText;
	private ImageView selectGoodsArrow;
	
	private View orderNumberDivider;
	private View seatInfoDivider;
	private View goodsDivider;
	
	/**
	 * Null until setListener is called.
	 */
	OnDetailClickListener listener;
	
	/**
	 * The list most recently passed to showGoods; bindData leaves it unchanged when an order has
	 * no goods.
	 */
	private List<OrderGoods> goods;
	/**
	 * Set once in the constructor; bindViews, applyColors and bindData all branch on it.
	 */
	private int mode;
	
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_PAID = 1;
	public static final int MODE_FINISHED = 2;
	
	
	public List<OrderGoods> getGoods() {
		return goods;
	}

	public OrderDetailView(Context context) {
		this(context,MODE_DEFAULT);
	}

	/**
	 * mode must be assigned before bindViews, which branches on it.
	 */
	public OrderDetailView(Context context,int mode) {
		super(inflateLayout(context));
		this.mode = mode;
		this.context= context;
		bindViews();
		applyColors();
	}
	
	public void setListener(OnDetailClickListener listener){
		this.listener = listener;
	}
	
	private void bindViews(){
		backgroundView = itemView.findViewById(ResourceIds.ViewIds.order_detail_background);
		topImage = (ImageView) itemView.findViewById(ResourceIds.ViewIds.order_detail_top);
		bottomImage = (ImageView) itemView.findViewById(ResourceIds.ViewIds.order_detail_bottom);
		stageImage = (ImageView) itemView.findViewById(ResourceIds.ViewIds.order_detail_stage);
		movieNameText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_movie_name);
		statusText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_status);
		timeText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_time);
		cinemaText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_cinema);
		mediaText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_media);
		seatInfoText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_seat_info);
		seatPriceText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_seat_price);
		seatUnitText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_seat_unit);
		seatCountText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_seat_count);
		totalPriceHeaderText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_total_price_header);
		totalPriceText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_total_price);
		totalPriceUnitText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_total_price_unit);
		totalPriceHintText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_total_price_hint);
		
		selectGoodsLayout = itemView.findViewById(ResourceIds.ViewIds.order_detail_select_goods_layout);
		selectGoodsImage = (ImageView) itemView.findViewById(ResourceIds.ViewIds.order_detail_select_goods_img);
		selectGoodsArrow =(ImageView) itemView.findViewById(ResourceIds.ViewIds.order_detail_select_goods_arrow);
		selectGoodsText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_select_goods);
		goodsLayout = (LinearLayout) itemView.findViewById(ResourceIds.ViewIds.order_detail_goods_layout);
		
		orderNumberDivider = itemView.findViewById(ResourceIds.ViewIds.order_detail_divider_0);
		seatInfoDivider = itemView.findViewById(ResourceIds.ViewIds.order_detail_divider_1);
		goodsDivider = itemView.findViewById(ResourceIds.ViewIds.order_detail_divider_2);
		
		selectGoodsLayout.setOnClickListener(new OrderDetailClickHandler(this));
		// Only these two modes look up the order number, ticket number and QR views; in
		// MODE_DEFAULT those fields stay null. statusText is re-pointed from the general status
		// view to the order-status view.
		if(mode ==MODE_FINISHED ||mode ==MODE_PAID){
			itemView.findViewById(ResourceIds.ViewIds.order_detail_top_layout).setVisibility(View.VISIBLE);
			itemView.findViewById(ResourceIds.ViewIds.order_detail_divider_0).setVisibility(View.VISIBLE);
			
			orderNumberText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_order_number);
			ticketNumberText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_ticket_number);
			statusText = (TextView) itemView.findViewById(ResourceIds.ViewIds.order_detail_order_status);
			qrcodeImage = (ImageView) itemView.findViewById(ResourceIds.ViewIds.order_detail_qrcode);
			
			rightTotalPriceLayout = (LinearLayout) itemView.findViewById(ResourceIds.ViewIds.order_detail_seat_info_right_total_price);
			// Hides the right-hand total-price layout in these modes.
			rightTotalPriceLayout.setVisibility(View.GONE);
		}
	}
	
	private void applyColors(){
		int textColor =ThemeColors.getColor(14);
		int secondaryColor = ThemeColors.getColor(16);
		int tertiaryColor = ThemeColors.getColor(12);
		ThemeColors.setAssistBackground(backgroundView);
		movieNameText.setTextColor(secondaryColor);
		cinemaText.setTextColor(textColor);
		timeText.setTextColor(textColor);
		mediaText.setTextColor(textColor);
		// orderNumberText and ticketNumberText exist only when bindViews took its paid/finished
		// branch.
		if(mode != MODE_DEFAULT){
			orderNumberText.setTextColor(textColor);
			ticketNumberText.setTextColor(textColor);
		}
		
		seatInfoText.setTextColor(textColor);
		seatPriceText.setTextColor(tertiaryColor);
		seatUnitText.setTextColor(tertiaryColor);
		seatCountText.setTextColor(textColor);
		
		totalPriceHeaderText.setTextColor(secondaryColor);
		totalPriceText.setTextColor(tertiaryColor);
		totalPriceUnitText.setTextColor(tertiaryColor);
		totalPriceHintText.setTextColor(textColor);
		
		selectGoodsText.setTextColor(ThemeColors.getColor(11));
		
		ThemeColors.setHorizontalDivider(orderNumberDivider);
		ThemeColors.setHorizontalDivider(seatInfoDivider);
		ThemeColors.setHorizontalDivider(goodsDivider);
		
		selectGoodsImage.setImageResource(ResourceIds.DrawableIds.order_icon_sale);
		topImage.setImageResource(ResourceIds.DrawableIds.order_bg1);
		bottomImage.setImageResource(ResourceIds.DrawableIds.order_bg3);
		// Colors whichever status view bindViews left in statusText.
		statusText.setTextColor(secondaryColor);
	}
	
	public void bindData(Order order){
		ImageLoaderUtil.display(order.movie_img_url, stageImage,ResourceIds.DrawableIds.home_poster_image);
		movieNameText.setText(order.movie_name);
		
		cinemaText.setText(order.cinema_name + " " + order.hall_name);
		timeText.setText(order.start_date+" "+order.start_time);
		
		
		
		// Media falls back to movie_format and language to movie_language; each is empty when both
		// of its fields are null. For example, media "3D" with language null and movie_language
		// "English" gives "3D English".
		String media ="";
		String language = "";
		if(order.media != null){
			media = order.media;
		}else if(order.movie_format != null){
			media = order.movie_format;
		}
		
		//语种来源两处判断
		if(order.language != null){
			language = order.language;
		}else if(order.movie_language != null){
			language = order.movie_language;
		}
		
		mediaText.setText(media+" "+language);
		// Default mode breaks the line before the third seat. For example, "A1,A2,A3" gives "A1 A2
		// \nA3 ", and the count reads "(3" plus the ticket-unit string plus ")". seat_info must be
		// non-null.
		if(mode ==MODE_DEFAULT){
			String[] array = order.seat_info.split(",");
			String seatStr = "";
			for(int i =0;i<array.length;i++){
				if(i==2){
					seatStr +="\n";
				}
				seatStr += array[i]+" ";
			}
			seatInfoText.setText(seatStr);
			seatCountText.setText("("+order.seat_info.split(",").length + itemView.getContext().getString(ResourceIds.StringIds.common_ticket_unit)+")");
			seatPriceText.setText(StringUtils.formatPrice(order.total_ticket_price));
			totalPriceText.setText(StringUtils.formatPrice(order.order_money));
			totalPriceHintText.setText(context.getString(ResourceIds.StringIds.common_no_fee));
		}
		else{
			// Other modes put all seats on one line and set no seat count or seat price.
			String[] array = order.seat_info.split(",");
			String seatStr = "";
			for(int i =0;i<array.length;i++){
				seatStr += array[i]+" ";
			}
			seatInfoText.setText(seatStr);
			
			totalPriceText.setText(StringUtils.formatPrice(order.order_money));
			totalPriceHintText.setText(context.getString(ResourceIds.StringIds.common_fee,StringUtils.formatPrice(order.order_fee)));
			orderNumberText.setText(context.getString(ResourceIds.StringIds.order_detail_order_number)+order.order_num);
			// The ticket number and QR code show only when show_serial_number is "1" and both
			// serial numbers are non-empty. The QR bitmap is drawn only when qrcode is non-empty.
			// On a WriterException the trace is printed and the image keeps its previous content.
			if(StringUtils.isNotEmpty(order.show_serial_number) && order.show_serial_number.equals("1") ){
				if(order.serial_number_1 != null&& order.serial_number_2 != null && order.serial_number_1.length() !=0  && order.serial_number_2.length()!=0)
				{
					ticketNumberText.setVisibility(View.VISIBLE);
					qrcodeImage.setVisibility(View.VISIBLE);
					ticketNumberText.setText(context.getString(ResourceIds.StringIds.order_detail_ticket_number)+order.serial_number_1+"-"+order.serial_number_2);
					try {
						if(StringUtils.isNotEmpty(order.qrcode)){
							Bitmap qrcodeBitmap = createQrBitmap(order.qrcode);
							qrcodeImage.setImageBitmap(qrcodeBitmap);
						}
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
				else{
					ticketNumberText.setVisibility(View.GONE);
					qrcodeImage.setVisibility(View.GONE);
				}
			}
			else {
				ticketNumberText.setVisibility(View.GONE);
				qrcodeImage.setVisibility(View.GONE);
			}
			Logs.debug("bindData", "mMode:"+mode+" result_msg:"+order.status_result_msg +" show_serial_number:"+order.show_serial_number);
			
			// Finished mode parses order_status as an index into the order_status string array;
			// other modes show the status-name prefix followed by status_result_msg.
			if(mode == MODE_FINISHED)
				statusText.setText(context.getResources().getTextArray(ResourceIds.ArrayIds.order_status)[StringUtils.toInt(order.order_status)]);
			else
				statusText.setText(context.getString(ResourceIds.StringIds.order_status_name)+order.status_result_msg);
		}
		
		// With no goods the rows are cleared.
		if(order.goods_info != null && !order.goods_info.isEmpty()){
			showGoods(order.goods_info);
		} else {
			goodsLayout.removeAllViews();
		}
	}
	
	public void hideGoodsSelector(){
		goodsDivider.setVisibility(View.GONE);
		selectGoodsLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Removes the old rows before adding one row per item, so repeated calls do not stack rows.
	 */
	public void showGoods(List<OrderGoods> goods){
		goodsLayout.removeAllViews();
		this.goods = goods;
		for(OrderGoods good:goods){
			addGoodsView(good);
		}
	}
	
	public void addGoodsView(OrderGoods good){
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(ResourceIds.LayoutIds.layout_order_detail_goods, null, false);
		TextView infoText = (TextView) v.findViewById(ResourceIds.ViewIds.order_detail_goods_info);
		TextView priceText = (TextView) v.findViewById(ResourceIds.ViewIds.order_detail_goods_price);
		TextView unitText = (TextView)v.findViewById(ResourceIds.ViewIds.order_detail_goods_unit);
		TextView countText = (TextView)v.findViewById(ResourceIds.ViewIds.order_detail_goods_count);
		
		infoText.setTextColor(ThemeColors.getColor(14));
		countText.setTextColor(ThemeColors.getColor(14));
		
		priceText.setTextColor(ThemeColors.getColor(12));
		unitText.setTextColor(ThemeColors.getColor(12));
		
		infoText.setText(good.name);
		// Shows the line total, unit price times count: price "12.5" with num "2" is formatted
		// from 25.0.
		priceText.setText(StringUtils.formatPrice(StringUtils.toFloat(good.price)* StringUtils.toInt(good.num)));
		countText.setText("("+good.num+context.getString(ResourceIds.StringIds.common_count_unit)+")");
		goodsLayout.addView(v);
	}
	
	/**
	 * Encodes content as a QR code with error-correction level L and no margin, requesting
	 * 100×100. The real size is read back from the matrix.
	 */
	public Bitmap createQrBitmap(String content) throws WriterException {
		Map<EncodeHintType,Object> hintMap = new HashMap<EncodeHintType,Object>(1);
		hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
		hintMap.put(EncodeHintType.MARGIN,0);
		// 生成二维矩阵,编码时指定大小
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 100, 100,hintMap);// (意思是要转换的内容或为二维码的内容，二维码的格式，宽 ，高)；

		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		// Pixels fill row by row at index i*width+j; at width 100, column 3 of row 2 lands at 203.
		// Unset modules stay 0, which is transparent, and set ones become opaque black.
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				if (matrix.get(j, i)) {
					// 如果有黑块点，记录一下
					pixels[i * width + j] = 0xff000000;
				}
			}
		}
		// ARGB_4444 keeps the alpha channel, so the unset pixels stay transparent in the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		// 通过像素数组生成bitmap
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;

	}
	
}

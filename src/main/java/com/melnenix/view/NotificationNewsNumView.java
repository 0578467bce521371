package com.melnenix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvevio.wisdom.R;

public class NotificationNewsNumView extends View {

	private Paint paint;
	private Paint.FontMetrics fontMetrics;
	private Bitmap bitmap;
	private String numText;
	private int num, img;
	private int height;
	private int width;

	public NotificationNewsNumView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr);
	}

	public NotificationNewsNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public NotificationNewsNumView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.my_msg);
			num = typedArray.getInt(R.styleable.my_msg_num, 0);
			img = typedArray.getResourceId(R.styleable.my_msg_img, org.insta.R.drawable.ic_launcher);

			typedArray.recycle();
		
		}
		this.paint = new Paint();
		this.fontMetrics = paint.getFontMetrics();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = 20,cy = 20;
		float radius = cy;
		//先画背景圆
		if(num > 99){
			numText = "99+";
			paint.setColor(Color.RED);
		}else if(num == 0){
			numText="";
			paint.setColor(Color.TRANSPARENT);
		} else{
			numText = String.valueOf(num);
			paint.setColor(Color.RED);
		}
		canvas.drawCircle(cx, cy, radius, paint);	
		
		//画文字
		paint.setColor(Color.WHITE);
		paint.setTextSize(radius);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(numText, cx, fontMetrics.descent + cy, paint);
		

	}
	
	public void setText(int number){
		this.num = number;
		this.invalidate();
	}
	

}

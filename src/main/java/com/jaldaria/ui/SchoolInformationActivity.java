/*
 * Shows the school introduction text and picture already stored in Comment, with a back control
 * that finishes the activity. init fills the views, then setImageParam stretches the picture to
 * the screen width while keeping its aspect ratio.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.common.Comment;

public class SchoolInformationActivity extends Activity
{
	private TextView back;
	private TextView content;
	private ImageView img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.schoolinformation);

		init();
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});	
		
	}
	/**
	 * The bitmap must be set before setImageParam, which reads the drawable's intrinsic size to
	 * compute the layout.
	 */
	private void init() {		
		back = (TextView) findViewById(R.id.textView1);
		content = (TextView) findViewById(R.id.content);
		img = (ImageView) findViewById(R.id.imageView1);
		content.setText(Comment.schoolIntroduction.getContent());
		img.setImageBitmap(Comment.mBitmap);
		setImageParam(this, img);
	}
	/**
	 * Scales the view to the full screen width with its height grown in proportion. For a 400x200
	 * image on a 1080-pixel screen the ratio is 2.0, the extra width 680 becomes 340 extra height,
	 * and the height is 200 + 340 = 540, which is 1080 / 2.
	 */
	public static void setImageParam(Context context, ImageView imageView) {
        //获得背景图片 的 宽 比 高 的 比值
        float ratioValue = (float) imageView.getDrawable().getIntrinsicWidth() 
                / imageView.getDrawable().getIntrinsicHeight();
        // 获取屏幕信息
        DisplayMetrics displayMetrics = getScreenInfo(context);
        int w = displayMetrics.widthPixels
                - imageView.getDrawable().getIntrinsicWidth();
        w=(int)(w/ratioValue);    //ImageView 需增加的高度
        //设置LayoutParams对象
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;  //ImageView 的宽度
        params.height = imageView.getDrawable().getIntrinsicHeight() + w;  //ImageView 的高度
 
        imageView.setLayoutParams(params);
    }
	/**
	 * Fills a new DisplayMetrics from the window manager's default display; widthPixels then gives
	 * the display width used by setImageParam.
	 */
	public static DisplayMetrics getScreenInfo(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(
         Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}

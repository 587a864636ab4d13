/*
 * Shows a full-screen splash image and fades it in from 0.1 to 1.0 alpha over 2000 ms. A second
 * fade, from 1.0 to 0.3 over 1000 ms, is prepared but not started here. Both animations hand this
 * activity and the image view to MyAnimationListener, so what happens after each fade is decided
 * there.
 */
package com.quavalix.jigsawpuzzle;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.quavalix.jigsawpuzzle.utils.MyAnimationListener;

public class WelcomeActivity extends Activity {
	private ImageView imageView;
	public static AlphaAnimation anim1;
	public static AlphaAnimation anim2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);

		imageView = (ImageView) findViewById(R.id.welcomeImage);
		anim1 = new AlphaAnimation(0.1f, 1.0f);
		anim2 = new AlphaAnimation(1.0f, 0.3f);

		anim1.setDuration(2000);
		anim2.setDuration(1000);

		// 启动第一个动画
		imageView.startAnimation(anim1);

		// 设置动画执行时的监听动作
		anim1.setAnimationListener(new MyAnimationListener(this, imageView));
		// anim2 gets its listener now even though nothing in this method starts it.
		anim2.setAnimationListener(new MyAnimationListener(this, imageView));
	}
}

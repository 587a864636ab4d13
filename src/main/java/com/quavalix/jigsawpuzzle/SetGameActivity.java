/*
 * Settings screen with buttons to set a nickname, share, open the shop, clear the rankings and
 * show an about picture. The nickname lives in the game preferences under username and is shown in
 * myNick. Reset empties four ranking tables through SqliteConn. Both edit dialogs take their size
 * from the screen width read in onCreate, and the banner and push ad are set up there unless their
 * status flags are 1.
 */
package com.quavalix.jigsawpuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.interstitial.AdsMogoInterstitial;
import com.quavalix.ad.Rank;
import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;

public class SetGameActivity extends Activity implements View.OnClickListener {
	  AdsMogoLayout adsMogoLayoutCode;
	 
	/**
	 * Reused for every nickname edit; its content view is set again on each click.
	 */
	private Dialog dialog;
	private Window dialogWindow;
	/**
	 * Shared by the nickname and reset dialogs and refilled on each click.
	 */
	private WindowManager.LayoutParams lp;
	private DisplayMetrics metrics;
	private SqliteConn conn;

	private TextView myNick;

	private SaveGame saveGame;
	
	private Rank pushAd;

	private AdsMogoInterstitial adsmogoFull;//全插屏对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_game);
		
		saveGame = new SaveGame(this, "game");
		// A value of 1 turns the banner off; the same test on status_chaping controls the push ad
		// below.
		if (saveGame.getInt("status_hengfu") != 1) {
			init();
		}
		
	if (saveGame.getInt("status_chaping") != 1) {
		 pushAd = Rank.getInstance(getApplicationContext());
			pushAd.setAPIKey("YOUR_API_KEY");
			pushAd.setAutoCleanNotifi(false);
			pushAd.show();
		}
		

		findViewById(R.id.nick).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.reset).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.shop).setOnClickListener(this);

		myNick = (TextView) findViewById(R.id.my_nick);
		myNick.setText(saveGame.getString("username"));

		// 获取窗口的屏幕
		metrics = new DisplayMetrics();
		// Screen metrics are read once here and later size both dialogs.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// 创建对话框
		dialog = new Dialog(this, R.style.myDialogTheme);
		conn = new SqliteConn(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.nick:

			// 显示设置昵称的对话框
			dialog.setContentView(R.layout.setnick_dialog);

			dialogWindow = dialog.getWindow();
			lp = dialogWindow.getAttributes();

			// Looked up through the dialog window because these views belong to the dialog layout
			// just set, not to the activity.
			final EditText editText = (EditText) dialogWindow
					.findViewById(R.id.nickEdit);
			Button back = (Button) dialogWindow.findViewById(R.id.back);
			Button save = (Button) dialogWindow.findViewById(R.id.save);

			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the text as typed, an empty string included, and mirrors it into
					// myNick.
					saveGame.setString("username", editText.getText()
							.toString());
					myNick.setText(editText.getText().toString());
					dialog.dismiss();
				}
			});

			editText.setText(saveGame.getString("username"));

			dialogWindow.setGravity(Gravity.CENTER);
			// Both sizes come from the screen width: on a 1080-pixel-wide screen the dialog is 972
			// by 648 pixels.
			lp.width = (int) (metrics.widthPixels * 0.9);
			lp.height = (int) (metrics.widthPixels * 0.6);
			lp.alpha = 1.0f;

			dialog.setCanceledOnTouchOutside(false);

			dialogWindow.setAttributes(lp);
			dialog.show();

			break;
		case R.id.share:
			// 分享给其他应用
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
			intent.putExtra(Intent.EXTRA_TEXT,  "我在玩爸爸去哪儿拼图游戏，支持拍照和相册中选择图片进行拼图！一起来玩吧http://www.anzhi.com/soft_1239063.html");

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(Intent.createChooser(intent, getTitle()));
			break;
			
		case R.id.shop:
			Intent intent1=new Intent(this,ShopActivity.class);
			startActivity(intent1);
			 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.reset:
			// This local dialog shadows the field, so the reset dialog leaves the nickname dialog
			// untouched.
			final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
			// 显示重置游戏的对话框
			dialog.setContentView(R.layout.reset_game_dialog);

			dialogWindow = dialog.getWindow();
			lp = dialogWindow.getAttributes();

			Button reset_back = (Button) dialogWindow
					.findViewById(R.id.reset_back);
			Button reset_set = (Button) dialogWindow
					.findViewById(R.id.reset_set);

			reset_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			reset_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A delete with a null where clause removes every row, so all four ranking
					// tables end empty while the preferences stay as they were.
					SQLiteDatabase sql = conn.getReadableDatabase();

					// 将四组的排行榜信息删除
					sql.delete("rank_one", null, null);
					sql.delete("rank_two", null, null);
					sql.delete("rank_three", null, null);
					sql.delete("rank_four", null, null);
					sql.close();
					Toast.makeText(SetGameActivity.this, "游戏已重置！",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});

			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = (int) (metrics.widthPixels * 0.9);
			lp.height = (int) (metrics.widthPixels * 0.6);
			lp.alpha = 1.0f;

			dialog.setCanceledOnTouchOutside(false);

			dialogWindow.setAttributes(lp);
			dialog.show();

			break;
		case R.id.about:
			// 关于游戏
			View show = getLayoutInflater().inflate(R.layout.srcimg, null);
			ImageView aboutGame = (ImageView) show
					.findViewById(R.id.showSrcImg);
			aboutGame.setImageResource(R.drawable.aboutgame);

			// The positive button has an empty handler, so it only closes the dialog.
			new AlertDialog.Builder(this).setTitle("关于游戏").setView(show)
					.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
			break;
		default:
			break;
		}
	}
	
	 private void init(){
			// Adds the bottom banner in the same way as SelectLockActivity.init.
			adsMogoLayoutCode = new AdsMogoLayout(this, Config.mogoID);
			RelativeLayout parentLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//或得适应広告条大小的参数
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);//得到适应底部的layoutparams	
			parentLayout.addView(adsMogoLayoutCode,layoutParams);
			addContentView(parentLayout,parentLayoutParams);
		}


	@Override
    protected void onDestroy() {
		// The field is set only by init, so it is null when the banner flag skipped it.
		if(adsMogoLayoutCode!=null){
			adsMogoLayoutCode.clearThread();
		}
        super.onDestroy();
    }

}

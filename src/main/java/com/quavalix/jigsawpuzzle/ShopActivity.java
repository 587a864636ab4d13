/*
 * Shows the player's level progress and two switches that store ad settings in SaveGame under
 * "status_chaping" and "status_hengfu", where 1 means off and any other value means on. onCreate
 * reads both keys once: unless "status_hengfu" is 1 it attaches an AdsMogoLayout along the bottom,
 * and unless "status_chaping" is 1 it shows the Rank push. onResume calls loadData each time the
 * screen returns, which re-reads "lock", refreshes the text and switch positions and installs the
 * listeners. A changed setting takes effect only the next time onCreate runs.
 */
package com.quavalix.jigsawpuzzle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.quavalix.ad.Rank;
import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.utils.SaveGame;

public class ShopActivity extends Activity {
	
	/**
	 * Stays null when init was skipped, which is why onDestroy checks it before cleanup.
	 */
	AdsMogoLayout adsMogoLayoutCode;
	
	/**
	 * Level reached in level mode; loadData refreshes it and both switch listeners use it as their
	 * unlock threshold.
	 */
	int lock = 0;
	private Rank pushAd;
	private OnOff set_chaping;
	private OnOff set_hengfu;
	private static SaveGame saveGame;
	private static int status_chaping,status_hengfu;

	private TextView myscore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		saveGame = new SaveGame(this,"game");
		
		// Any stored value other than 1, including an unset key, leads to the ad layout being
		// added.
		if(saveGame.getInt("status_hengfu") != 1) {
			init();
		}
		if(saveGame.getInt("status_chaping") != 1) {
			pushAd = Rank.getInstance(getApplicationContext());
			pushAd.setAPIKey("YOUR_API_KEY"); 
			pushAd.setAutoCleanNotifi(false);
			pushAd.show();
		}
		
	}
	
	public void loadData() {
		
		// Re-read on every resume so progress made on another screen raises the thresholds checked
		// below.
		lock = saveGame.getInt("lock");
		
		set_chaping = (OnOff) findViewById(R.id.set_chaping);
		set_hengfu = (OnOff) findViewById(R.id.set_hengfu);
		myscore = (TextView)findViewById(R.id.mysocre);
		myscore.setText("关卡模式闯到了第"+lock+"关");

		status_chaping = saveGame.getInt("status_chaping");
		status_hengfu = saveGame.getInt("status_hengfu");
		
		set_chaping.setImageResource(R.drawable.bkg_switch,
				R.drawable.bkg_switch, R.drawable.btn_slip);
		// Stored 1 shows the switch off; anything else, such as 2 or an unset key, shows it on.
		if (status_chaping == 1) {
			set_chaping.setSwitchState(false);
		} else {
			set_chaping.setSwitchState(true);
		}
		set_chaping.setOnSwitchListener(new OnOff.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Below 15 levels the switch cannot be turned off; for example, with lock 14, a
				// flip to off is reverted to on and no value is saved.
				if(lock>=15) {
					if (isSwitchOn) {
						saveGame.setInt("status_chaping", 2);
						Toast.makeText(ShopActivity.this, "插屏广告已开启！", Toast.LENGTH_SHORT).show();
					} else {
						saveGame.setInt("status_chaping", 1);
						Toast.makeText(ShopActivity.this, "插屏广告已关闭！", Toast.LENGTH_SHORT).show();
					}
				} else {
					set_chaping.setSwitchState(true);
					Toast.makeText(ShopActivity.this, "先去闯关吧！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		set_hengfu.setImageResource(R.drawable.bkg_switch,
				R.drawable.bkg_switch, R.drawable.btn_slip);
		if (status_hengfu == 1) {
			set_hengfu.setSwitchState(false);
		} else {
			set_hengfu.setSwitchState(true);
		}
		set_hengfu.setOnSwitchListener(new OnOff.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Same rule as above but with a threshold of 25, so with lock 20 this switch stays
				// on while the other can already be toggled.
				if(lock>=25) {
					if (isSwitchOn) {
						saveGame.setInt("status_hengfu", 2);
						Toast.makeText(ShopActivity.this, "横幅广告已开启！", Toast.LENGTH_SHORT).show();
					} else {
						saveGame.setInt("status_hengfu", 1);
						Toast.makeText(ShopActivity.this, "横幅广告已关闭！", Toast.LENGTH_SHORT).show();
					}
				} else {
					set_hengfu.setSwitchState(true);
					Toast.makeText(ShopActivity.this, "先去闯关吧！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		 // loadData runs on every resume, so the progress text and switch states always come from
		 // the saved values.
		 loadData();
		super.onResume();
	}
	
	/**
	 * 横幅广告 
	 */
	private void init() {
		adsMogoLayoutCode = new AdsMogoLayout(this, Config.mogoID);

		RelativeLayout parentLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// ALIGN_PARENT_BOTTOM pins the ad view to the bottom of a full-screen overlay laid over
		// the shop layout.
		parentLayout.addView(adsMogoLayoutCode, layoutParams);
		addContentView(parentLayout, parentLayoutParams);
	}
	
	@Override
	protected void onDestroy() {
		if (adsMogoLayoutCode != null) {
			// Only runs if init created the layout during onCreate.
			adsMogoLayoutCode.clearThread();
		}
		super.onDestroy();
	}
}

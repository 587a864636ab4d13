/*
 * Lets the player pick a puzzle picture and, in free mode, a grid size, then launches the puzzle
 * screen. A level extra of 1 means free mode: the difficulty spinner is shown and its choice goes
 * to Config.level. Any other level is a lock-mode stage whose time and lock numbers come from the
 * launching intent and are passed on. The picture comes from the bundled grid, from a gallery
 * pick, or from a camera shot that is then sent to a crop activity. Picked or cropped pictures are
 * put into the static bitmap of GameView or LockModeGameView before launching, and
 * currentChoosingFileTmp links each request to the result handled in onActivityResult.
 */
package com.quavalix.jigsawpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavalix.jigsawpuzzle.utils.Anim;
import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.utils.GridViewAdapter;
import com.quavalix.jigsawpuzzle.view.GameView;
import com.quavalix.jigsawpuzzle.view.LockModeGameView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGameActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so each must
	 * stay distinct.
	 */
	public static final int REQUEST_CHOOSE_IMAGE = 1;
	public static final int REQUEST_CAPTURE_IMAGE = 2;
	public static final int PHOTO_PICKED_WITH_DATA = 3;

	/**
	 * Index i stands for Config.level i + 3, which is why lock mode reads its label with
	 * selectRank[level - 3].
	 */
	private static final String[] selectRank = { "简单(3×3)", "一般(4×4)", "困难(5×5)",
			"超越神(6×6)" };

	/**
	 * A tap at grid position p sends selectImage[p] as the srcImg extra, so this order is the grid
	 * order.
	 */
	private static final Integer[] selectImage = { R.drawable.img1,
			R.drawable.img2, R.drawable.img3, R.drawable.img4, R.drawable.img5,
			R.drawable.img6, R.drawable.img7, R.drawable.img8, R.drawable.img9,
			R.drawable.img10, R.drawable.img11, R.drawable.img12,
			R.drawable.img13, R.drawable.img14, R.drawable.img15 };

	private Spinner spinner; // 难度选择按钮
	private ArrayAdapter<String> adapter; // 难度适配器

	private GridView gridView;
	Anim anim;
	private ImageView nativeSelect, takePhoto;

	/**
	 * File the gallery picker or camera is asked to write to; it is set just before each request
	 * and read when that result returns.
	 */
	private File currentChoosingFileTmp = null;

	private LinearLayout selectLevel_layout, lock_layout; // 选择难度布局

	private TextView lockInfo; // 过关模式提示信息

	/**
	 * Values other than 1 come from lock mode and must be 3 to 6, or the selectRank lookup in
	 * onCreate goes out of bounds.
	 */
	private int level = 1; // 玩法级别，1为自由模式，其他为过关模式下的难度

	private int time = 0; // 过关模式下的时间
	private int lock = 1; // 关卡

	String photoName;

	/**
	 * One launch intent is reused by the grid click and the result handlers, so extras put for an
	 * earlier launch stay on it.
	 */
	Intent skipIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.selectgame);
		// A screen recreated while the camera or picker was open finds the file it asked for.
		if (savedInstanceState != null) {
			currentChoosingFileTmp = (File) savedInstanceState
					.getSerializable("currentChoosingFileTmp");
		}

		anim = new Anim();
		anim.setDuration(500);

		spinner = (Spinner) findViewById(R.id.spinner_btn);
		selectLevel_layout = (LinearLayout) findViewById(R.id.selectlevel);
		lock_layout = (LinearLayout) findViewById(R.id.lock_layout);

		lockInfo = (TextView) findViewById(R.id.lockInfo);

		// A missing extra means free mode.
		level = getIntent().getIntExtra("level", 1);
		if (level == 1) {
			// 如果是自由模式，就显示可选择操作面板，否则就隐藏
			selectLevel();
			lock_layout.setVisibility(View.GONE);
		} else {
			// 过关模式下隐藏选择难度面板
			selectLevel_layout.setVisibility(View.GONE);

			// Falls back to 120 seconds and stage 1 when the extras are absent.
			time = getIntent().getIntExtra("time", 120);

			lock = getIntent().getIntExtra("lock", 1);

			// Example: level 4, lock 2, time 90 reads index 1 of selectRank and shows stage 2 with
			// a 90-second limit.
			lockInfo.setText("第" + lock + "关:" + selectRank[level - 3]
					+ "，请在" + time + "秒之内完成...");

			// Lock mode sets the grid size here because no spinner is shown to set it.
			Config.level = level;
		}

		nativeSelect = (ImageView) findViewById(R.id.selectPhoto);
		takePhoto = (ImageView) findViewById(R.id.makePhoto);
		gridView = (GridView) findViewById(R.id.image_gridView);

		// This local adapter shadows the spinner adapter field; it gets one map per bundled
		// drawable from getImages.
		GridViewAdapter adapter = new GridViewAdapter(this, getImages());
		gridView.setAdapter(adapter);

		nativeSelect.setOnClickListener(this);
		takePhoto.setOnClickListener(this);

		skipIntent = new Intent();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Free mode leaves this screen in the back stack; lock mode also passes time and
				// stage and finishes this screen.
				if (level == 1) {
					skipIntent.setClass(SelectGameActivity.this,
							JigsawPuzzleActivity.class);
					skipIntent.putExtra("srcImg", selectImage[position]);
					startActivity(skipIntent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} else {
					skipIntent.setClass(SelectGameActivity.this,
							LockModeActivity.class);
					skipIntent.putExtra("time", time);
					skipIntent.putExtra("lock", lock);
					skipIntent.putExtra("srcImg", selectImage[position]);
					startActivity(skipIntent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}

			}
		});
	}

	/**
	 * 选择等级 Spinner
	 **/
	public void selectLevel() {
		// Called only from onCreate, and only in free mode.
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout,
				selectRank);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 gives level 3, whose label reads 3×3; position 3 gives level 6.
				Config.level = position + 3;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择系统中的图片
		case R.id.selectPhoto:
			// The icon animation runs on the UI thread while the request is built on a separate
			// thread.
			nativeSelect.startAnimation(anim);
			new Thread(new Runnable() {

				@Override
				public void run() {
					startChooseImages();
				}
			}).start();
			break;
		case R.id.makePhoto:
			takePhoto.startAnimation(anim);
			new Thread(new Runnable() {

				@Override
				public void run() {
					startCamera();
				}
			}).start();

			break;
		default:
			break;
		}
	}

	/**
	 * 选择本地图片
	 */
	public void startChooseImages() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT); // 打开本地目录 的方法
		// The scratch file path is the same for every pick, so each pick overwrites the last.
		currentChoosingFileTmp = new File(Environment
				.getExternalStorageDirectory() + "/.tmp");
		try {
			// createNewFile returns false without throwing when the file already exists, so only
			// an I/O failure stops the pick.
			currentChoosingFileTmp.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			// 此方法在后台线程中调用，提示需在主线程显示
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(SelectGameActivity.this, "SD卡不可用，不能选择本地图片！",
							Toast.LENGTH_SHORT).show();
				}
			});
			// Returning here starts no picker, so no result comes back.
			return;
		}
		i.setType("image/*");
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentChoosingFileTmp));
		i.putExtra("outputFormat", "JPEG");
		// crop为true是设置在开启的Intent中设置显示的view可以剪切
		i.putExtra("crop", "true");
		// aspectX ，aspectY是宽高的比例
		i.putExtra("aspectX", 480);
		i.putExtra("aspectY", 375);
		// 调用系统方法中的图片选择界面的方法
		startActivityForResult(i, REQUEST_CHOOSE_IMAGE);
	}

	public void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The name is the current time in milliseconds plus .jpg, so separate shots get separate
		// files.
		String strFileName = System.currentTimeMillis() + ".jpg";
		String strPath = Environment.getExternalStorageDirectory()
				+ File.separator + "DCIM/Camera/" + strFileName;
		// This field is read back in REQUEST_CAPTURE_IMAGE to find the photo; the saved state keeps
		// it when the screen is recreated before that result arrives.
		currentChoosingFileTmp = new File(strPath);
		System.out.println("strFilePath" + strPath);
		Uri uri = Uri.fromFile(currentChoosingFileTmp);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result skips the switch and only reaches the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHOOSE_IMAGE:

				// If the file is missing, the static bitmap keeps whatever it held before; a
				// picture that can't be decoded leaves it null. The game still starts with srcImg 7.
				if (currentChoosingFileTmp != null
						&& currentChoosingFileTmp.exists()) {
					try {
						// A picker that ignores the output file hands back only the picture's URI.
						InputStream in = data != null && data.getData() != null
								? getContentResolver().openInputStream(data.getData())
								: new FileInputStream(currentChoosingFileTmp);
						if (level == 1) {
							GameView.bitmap = BitmapFactory.decodeStream(in);
						} else {
							LockModeGameView.bitmap = BitmapFactory.decodeStream(in);
						}
						in.close();
					} catch (Exception e) {

					}
				}
				// The puzzle is launched whether or not a picture was decoded, with srcImg fixed
				// at 7 rather than a drawable id from selectImage.
				if (level == 1) {
					skipIntent.setClass(SelectGameActivity.this,
							JigsawPuzzleActivity.class);
					skipIntent.putExtra("srcImg", 7);
					startActivity(skipIntent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} else {
					skipIntent.setClass(SelectGameActivity.this,
							LockModeActivity.class);
					skipIntent.putExtra("time", time);
					skipIntent.putExtra("lock", lock);
					skipIntent.putExtra("srcImg", 7);
					startActivity(skipIntent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}

				break;
			case REQUEST_CAPTURE_IMAGE:
				// The camera wrote to the path set in startCamera; that file goes on to the crop
				// step, whose result returns as PHOTO_PICKED_WITH_DATA.
				File picture = currentChoosingFileTmp.getAbsoluteFile();
				startPhotoZoom(Uri.fromFile(picture));

				break;
			case PHOTO_PICKED_WITH_DATA:

				// The crop step returns the bitmap itself in the data extra because startPhotoZoom
				// asks for return-data.
				Bitmap photo = data.getParcelableExtra("data");
				System.out.println(photo == null);
				// A null bitmap launches nothing and leaves this screen open.
				if (photo != null) {

					if (level == 1) {
						GameView.bitmap = photo;
						skipIntent.setClass(SelectGameActivity.this,
								JigsawPuzzleActivity.class);
						// Uses srcImg 8, unlike the 7 sent after a gallery pick.
						skipIntent.putExtra("srcImg", 8);
						startActivity(skipIntent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					} else {
						LockModeGameView.bitmap = photo;
						skipIntent.setClass(SelectGameActivity.this,
								LockModeActivity.class);
						skipIntent.putExtra("time", time);
						skipIntent.putExtra("lock", lock);
						skipIntent.putExtra("srcImg", 8);
						startActivity(skipIntent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						finish();
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending output file across recreation; onCreate reads it back under the same
		// key.
		outState.putSerializable("currentChoosingFileTmp", currentChoosingFileTmp);
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a 400×312 crop at ratio 480:375; 400/312 is about 1.282, close to 480/375 =
		// 1.28.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的Intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 480);
		intent.putExtra("aspectY", 375);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 312);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 加载图片数据
	 */
	public List<Map<String, Integer>> getImages() {
		// One map per drawable under the key image, in selectImage order, for GridViewAdapter.
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();

		for (int i = 0; i < selectImage.length; i++) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("image", selectImage[i]);
			list.add(map);
		}

		return list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen, and the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

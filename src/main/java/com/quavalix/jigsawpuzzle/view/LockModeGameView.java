/*
 * Runs a sliding-tile puzzle on a SurfaceView for the timed stage mode. When the view gets its
 * size, the static bitmap is scaled to fill it and cut into a level-by-level grid, with the
 * bottom-right cell left empty. The tiles are then dealt into random cells. photosMap records
 * which tile sits in each cell, with null for the gap, while photos keeps the tiles in their cut
 * order, which isSuccess treats as the solved layout. A touch on a tile next to the gap slides it
 * there, counts a move in Config.gameNum, redraws and checks for a win; winning stops the
 * activity's timers, keeps the highest passed stage under "lock" and opens a dialog.
 */
package com.quavalix.jigsawpuzzle.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.LockModeActivity;
import com.quavalix.jigsawpuzzle.R;
import com.quavalix.jigsawpuzzle.SelectGameActivity;
import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.utils.Photo;
import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LockModeGameView extends SurfaceView implements SurfaceHolder.Callback,View.OnTouchListener
{
	SaveGame savegame;
	public static AlertDialog.Builder b;
	/**
	 * Must be assigned before this view is constructed and laid out: both the photo field below
	 * and cutPhoto read it.
	 */
	public static Bitmap bitmap;
	private List<Photo> photos=new ArrayList<Photo>();
	Photo photo=new Photo(bitmap);
	private final List<Point> allPoints=new ArrayList<Point>();
	/**
	 * Indexed [column][row]: the first index follows x and the second follows y, matching how
	 * onTouch maps a touch point to a cell.
	 */
	private Photo photosMap[][];
	Context context;
	Bitmap newbm;
	public static SqliteConn conn;
	public static Cursor cursor;
	public static TextView scoreView;
	public static EditText saveName;
	public static String name;
	LinearLayout layout;
	public LockModeGameView(Context context)
	{
		super(context);
		// Sized from Config.level at construction; breakPhotos replaces it with a fresh array on
		// every shuffle.
		photosMap=new Photo[Config.level][Config.level];
		this.context=context;
		this.getHolder().addCallback(this);
		this.setOnTouchListener(this);
		savegame=new SaveGame(this.context, "game");
	}
	
	/**
	 * 视图尺寸变化时切割并打乱图片
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Written to Config first because cutPhoto reads the new size from Config rather than from
		// w and h.
		Config.gameViewWidth=w;
		Config.gameViewheight=h;
		cutPhoto();
		// Tiles are cut from the current size, so cutPhoto must run before breakPhotos.
		breakPhotos();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * 切割图片：每次尺寸变化都重新切割，替换之前切好的图块
	 */
	public void cutPhoto()
	{
		b=new AlertDialog.Builder(context);
		photos.clear();
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		int newWidth=Config.gameViewWidth;
		int newHeight=Config.gameViewheight;
		// The x and y factors are independent, so the picture is stretched to the view's shape; a
		// 360x480 bitmap in a 720x1200 view scales by 2.0 and 2.5.
		float scaleWidth=((float)newWidth)/width;
		float scaleHeight=((float)newHeight)/height;
		Matrix matrix=new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		newbm=Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		// Integer division, so leftover pixels stay uncovered: a 1000-pixel-wide view at level 3
		// gives 333, and a touch at x=999 maps to column 3, which onTouch rejects.
		Config.photoWidth=newWidth / Config.level;
		Config.photoHeight=newHeight / Config.level;
		// Starts at -1 so the first tile gets id 0; ids then run column by column, 0 to 7 for
		// level 3.
		int id=-1;
		for (int i=0; i < Config.level; i++)
		{
			for (int j=0; j < Config.level; j++)
			{
				// Skips only the bottom-right cell, which becomes the gap, so photos always holds
				// level*level-1 tiles.
				if(i<Config.level-1||j<Config.level-1){
				Photo photo=new Photo(Bitmap.createBitmap(newbm, Config.photoWidth
						* i, Config.photoHeight * j, Config.photoWidth,
						Config.photoHeight));
				photo.setWidth(Config.photoWidth);
				photo.setHeight(Config.photoHeight);
				id++;
				photo.setId(id);
				photo.setIndexI(i);
				photo.setIndexJ(j);
				photo.resetPositionByIndexIJ();
				photosMap[i][j]=photo;
				photos.add(photo);
				}
			}
		}
	}

	public Bitmap getNewbm()
	{
		return newbm;
	}
	public  void setNewbm(Bitmap newbm){
		this.newbm=newbm;
	}
	/**
	 * 绘制图片
	 */
	public void draw()
	{
		// Repaints the whole grid on every call, so the white fill is what erases a tile's old
		// position after a move.
		Canvas canvas = getHolder().lockCanvas();
		canvas.drawColor(Color.WHITE);
		for (int i = 0; i < photos.size(); i++)
		{
				photos.get(i).draw(canvas);
		}
		getHolder().unlockCanvasAndPost(canvas);
	}

	/**
	 * 打乱图片
	 */
	public void breakPhotos()
	{
		allPoints.clear();
		// A fresh array drops the references the cut layout left behind, so the single cell not
		// dealt below stays null as the gap.
		photosMap=new Photo[Config.level][Config.level];
		for(int i=0;i<Config.level;i++){
			for(int j=0;j<Config.level;j++){
				allPoints.add(new Point(i, j));
			}
		}
		for(int i=0;i<photos.size();i++){
			// Removes a random free cell so no two tiles share a cell; the one cell left in
			// allPoints is the gap. This is a random placement, not a sequence of slides, so it
			// is made solvable afterwards.
			Point p=allPoints.remove((int)(Math.random()*allPoints.size()));
			Photo photo=photos.get(i);
			photo.setIndexI(p.x);
			photo.setIndexJ(p.y);
			photo.resetPositionByIndexIJ();
			photosMap[p.x][p.y]=photo;
		}
		// Exactly one point remains here, since level*level cells were added and one was removed
		// per tile, and that point is the gap.
		Photo.makeSolvable(photos, photosMap, allPoints.get(0));
	}
	
	//0不能移动，1能往左移动，2能往上移动，3能往右移动，4能往下移动
	public int getDir(int indexI,int indexJ){
		if(indexI>0&&photosMap[indexI-1][indexJ]==null)
			return 1;
		if(indexI<Config.level-1&&photosMap[indexI+1][indexJ]==null)
			return 3;
		if(indexJ>0&&photosMap[indexI][indexJ-1]==null)
			return 2;
		if(indexJ<Config.level-1&&photosMap[indexI][indexJ+1]==null)
			return 4;
		return 0;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
	{
		draw();
	}

	
	@Override
	public void surfaceCreated(SurfaceHolder arg0)
	{
		
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Touches are ignored unless a game is running; gameSuccess clears the flag so a solved
		// board can't be moved.
		if(LockModeActivity.isGameing==true){
		// With photoWidth 240, a touch at x=500 gives column 2.
		int i=(int) (event.getX() / Config.photoWidth);
		int j=(int) (event.getY() / Config.photoHeight);
		if(i >= 0 && i < Config.level && j >= 0 && j < Config.level){
			Photo photo=photosMap[i][j];
			if (photo != null)
			{
				// A dir of 0 matches no case, so nothing moves, but the win check still runs.
				int dir=getDir(i, j);
				switch(dir){
				case 1:
					// Each case fills the new cell, clears the old one, then updates the tile's
					// own indices, keeping photosMap and the tile in agreement.
					photosMap[i-1][j]=photo;
					photosMap[i][j]=null;
					photo.setIndexI(i-1);
					photo.setIndexJ(j);
					photo.resetPositionByIndexIJ();
					Config.gameNum++;
					draw();
					break;
				case 2:
					photosMap[i][j-1]=photo;
					photosMap[i][j]=null;
					photo.setIndexI(i);
					photo.setIndexJ(j-1);
					photo.resetPositionByIndexIJ();
					Config.gameNum++;
					draw();
					break;
				case 3:
					photosMap[i+1][j]=photo;
					photosMap[i][j]=null;
					photo.setIndexI(i+1);
					photo.setIndexJ(j);
					photo.resetPositionByIndexIJ();
					Config.gameNum++;
					draw();
					break;
				case 4:
					photosMap[i][j+1]=photo;
					photosMap[i][j]=null;
					photo.setIndexI(i);
					photo.setIndexJ(j+1);
					photo.resetPositionByIndexIJ();
					Config.gameNum++;
					draw();
					break;
				}
				isSuccess();
			}
			}
		
	}
		return false;
	}
	/**
	 * 判断是否过关
	 */
	public void isSuccess(){
		// Walks the cells in the same column-major order cutPhoto used, so point is the id cut for
		// that cell. breakPhotos never reorders photos, so photos.get(point) is that cell's
		// original tile. The win fires only when all level*level-1 tiles are home, which leaves
		// the gap at bottom-right.
		int success=0;
		int point=-1;
		for(int i=0;i<Config.level;i++){
			for(int j=0;j<Config.level;j++){
				point=point+1;
				// The last cell is excluded because it is the gap in the solved layout and photos
				// has no entry at that index.
				if(point<Config.level*Config.level-1){
				if(photosMap[i][j]!=null)
					if(photosMap[i][j].getId()==photos.get(point).getId()){
						success++;
						if(success==Config.level*Config.level-1){
							gameSuccess();
						}
					}
				}
			}
		}
		
	}
	/**
	 * 过关
	 */
	public void success(){
		LockModeActivity.timer.cancel();
		LockModeActivity.timer2.cancel();
		LockModeActivity.task.cancel();
		LockModeActivity.task2.cancel();
		LockModeActivity.isGameing=false;
		int lock=savegame.getInt("lock");
		System.out.println("游戏成功@"+lock);
		// Only raises the stored stage, so replaying an earlier stage never lowers progress.
		if(LockModeActivity.lock>lock){
			savegame.setInt("lock", LockModeActivity.lock);
		}
		b.setTitle("成功了");
		b.setIcon(R.drawable.passgame);
		b.setMessage("恭喜你！过关了。用时"+Config.gameTime+"秒");
		b.setPositiveButton("更换图片", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Config.gameNum=0;
				Config.gameTime=0;
				((Activity)context).finish();
				draw();
			}
		});
		b.setNegativeButton("下一关", new DialogInterface.OnClickListener()
		{	
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Config.gameNum=0;
				Config.gameTime=0;
				LockModeActivity.beginGame.setText("开始游戏");
				LockModeActivity.gameNum.setText(Integer.toString(0));
				LockModeActivity.gameTime.setText(Integer.toString(0)+"秒");

				// Reshuffles the same tiles in place, keeping the picture and grid size; the
				// counters and labels were reset just above.
				breakPhotos();
				draw();
				
			}
		});
		b.setCancelable(false);
		b.create().show();
	}
	/*
	 * creat gameSuccess dialog
	 */
	public void gameSuccess()
	{
		// Cancels both timers and their tasks before showing the dialog, so the time shown to the
		// player stops changing.
		LockModeActivity.timer.cancel();
		LockModeActivity.timer2.cancel();
		LockModeActivity.task.cancel();
		LockModeActivity.task2.cancel();
		LockModeActivity.isGameing=false;
		int lock = savegame.getInt("lock");
		System.out.println("游戏成功@" + lock);
		// Only raises the stored stage, so replaying an earlier stage never lowers progress.
		if (LockModeActivity.lock > lock)
		{
			savegame.setInt("lock", LockModeActivity.lock);
		}
		// 创建对话框，R.layout.lock_gamesuccess_dialog，是对话框的布局文件，R.style.myDialogTheme是对话框的样式文件
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		dialog.setContentView(R.layout.lock_gamesuccess_dialog);
		Window dialogWindow = dialog.getWindow();// 设置窗口
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 用于获取与窗口关联的布局参数。
		// 对话框里面的控件
		Button back = (Button) dialogWindow.findViewById(R.id.game_back);
		Button geme_share = (Button) dialogWindow.findViewById(R.id.geme_share);
		Button next = (Button) dialogWindow.findViewById(R.id.next_lock);
		// The last stage has no next stage: its dialog shows only back and share.
		final List<Map<String, Integer>> stages = Config.getLockData();
		// Compares against the lock value of the final entry in Config.getLockData.
		if (LockModeActivity.lock == stages.get(stages.size() - 1).get("lock"))
		{
			next.setVisibility(View.GONE);
		}
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				((Activity) context).finish();
			}
		});
		/* 点击分享按钮的监听器 */
		geme_share.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				/* 调用Share intent启动器 */
				Intent intent = new Intent(Intent.ACTION_SEND);
				/* 设置要传送的类型 */
				intent.setType("text/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share");// 设置要传送标题，这里是Share
				String level = "";
				// The label stays empty for grid sizes other than 3 to 6.
				switch (Config.level)
				{
					case 3:
					level = "(3X3)";
					break;
					case 4:
					level = "(4X4)";
					break;
					case 5:
					level = "(5X5)";
					break;
					case 6:
					level = "(6X6)";
					break;
				}

				// Both messages report seconds as LockModeActivity.time minus Config.gameTime,
				// e.g. 120 - 75 gives 45; only the stage wording differs between the branches.
				if (LockModeActivity.lock == 30)
				{
					intent.putExtra(Intent.EXTRA_TEXT, "爸爸去哪儿拼图玩过了最后一关，难度"
							+ level + "只用了" + (LockModeActivity.time - Config.gameTime)
							+ "秒，支持拍照和相册中选择图片进行拼图！"
							+ "一起来玩吧http://www.anzhi.com/soft_1239063.html");// 传送内容
				}
				else
				{

					intent.putExtra(Intent.EXTRA_TEXT, "爸爸去哪儿拼图玩过了第"
							+ LockModeActivity.lock + "关，难度" + level + "只用了"
							+ (LockModeActivity.time - Config.gameTime)
							+ "秒，支持拍照和相册中选择图片进行拼图！"
							+ "一起来玩吧http://www.anzhi.com/soft_1239063.html");// 传送内容
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 在新任务中启动
				context.startActivity(Intent.createChooser(intent,
						((Activity) context).getTitle()));// 以当前Activity标题作为选择器标题
			}
		});
		/* 事件监听器，点击下一个按钮触发 */
		next.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// stages is indexed by the current lock, not lock+1, to get the next level's
				// settings.
				Intent intent = new Intent(context, SelectGameActivity.class);
				intent.putExtra("level", stages.get(LockModeActivity.lock)
						.get("level"));
				intent.putExtra("time", stages.get(LockModeActivity.lock).get("time"));
				intent.putExtra("lock", stages.get(LockModeActivity.lock).get("lock"));
				// Finishes this activity after starting the next stage, so the completed stage is
				// not left on the back stack.
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});

		dialogWindow.setGravity(Gravity.CENTER);
		// Both dimensions come from the screen width: 1080 pixels gives a 972 by 648 dialog.
		lp.width = (int) (LockModeActivity.metrics.widthPixels * 0.90); // 宽度
		lp.height = (int) (LockModeActivity.metrics.widthPixels * 0.60); // 高度
		lp.alpha = 1f; // 透明度
		dialog.setCanceledOnTouchOutside(false);// 点击之外，不会被取消。
		dialogWindow.setAttributes(lp);
		// The dialog can only be left through its buttons.
		dialog.setCancelable(false);
		dialog.show();

	}	
	}

/*
 * Runs a sliding-tile picture puzzle on a SurfaceView and records solve times in per-level SQLite
 * rankings. When the view gets its size, the static source bitmap is scaled to fill it, cut into
 * level x level tiles minus one, and shuffled into the photosMap grid, where a null cell is the
 * blank. A tap on a tile next to the blank slides it there, counts the move in Config.gameNum,
 * redraws and checks for a solve. A solve stops the activity's timers and loads the level's
 * ranking into the static cursor, score and id. It then opens a dialog whose buttons insert or
 * overwrite a ranking row before finishing the activity or reshuffling.
 */
package com.quavalix.jigsawpuzzle.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Toast;

import com.quavalix.jigsawpuzzle.JigsawPuzzleActivity;
import com.quavalix.jigsawpuzzle.R;
import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.utils.Photo;
import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;

import java.util.ArrayList;
import java.util.List;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,View.OnTouchListener{

	/**
	 * Tiles in creation order; cutPhoto adds them with ids 0, 1, 2 and so on, so a tile's list
	 * index equals its id.
	 */
	private List<Photo> photos=new ArrayList<Photo>();
	/**
	 * Source image; it must be set before the view is sized, because cutPhoto reads its width and
	 * height.
	 */
	public static Bitmap bitmap;
	Context context;
	Bitmap newbm;
	LinearLayout layout;
	Photo photo =new Photo(bitmap);
	private final List<Point> allPoints = new ArrayList<Point>(); 	
	/**
	 * Indexed [column][row], so the first index is the x cell; it holds each tile at its current
	 * cell and null at the blank. breakPhotos reallocates it at the current Config.level.
	 */
	private Photo photosMap[][]=new Photo[Config.level][Config.level];
	public static SqliteConn conn;
	public static 	SQLiteDatabase dbRead,dbWrite;
	public static 	Cursor cursor;
	public static  AlertDialog.Builder b;
	public static String name;
	/**
	 * After a ranking query these hold the score and _id of the last row read, or a score of 0
	 * when the table is empty; update() rewrites the row with this id.
	 */
	public static int score,id;
	/**
	 * Its "username" entry prefills the save form and names rows that are saved without that form.
	 */
	SaveGame savegame;
	/**
	 * Set by saveGame; insertDataSave and updateDataSave read the typed name from it, so saveGame
	 * has to run first.
	 */
	public static EditText saveName;
	public static TextView scoreView ;
	
	 
	public GameView(Context context) {
		super(context);		
		this.context=context;
		this.getHolder().addCallback(this);
		this.setOnTouchListener(this);
		savegame=new SaveGame(context,"game");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// cutPhoto and breakPhotos read these sizes, so they must be stored before either runs.
		Config.gameViewWidth=w;
		Config.gameViewheight=h;
		cutPhoto();
		breakPhotos();		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	
	/**
	 * Scales the source image to fill the view, then cuts it into level x level tiles. The
	 * bottom-right cell is never cut, which leaves the one blank cell the other tiles slide into.
	 * Each new size cuts the tiles anew, in place of the ones cut before.
	 */
	public void cutPhoto() {
		// 实例化一个AlertDialog.Builder的对象
		b = new AlertDialog.Builder(context);
		photos.clear();
		int pw=bitmap.getWidth();
		int ph=bitmap.getHeight();
		int nw=Config.gameViewWidth;
		int nh=Config.gameViewheight;
		 // Each axis scales on its own, so the image is stretched to the view's shape; e.g. a
		 // 400x300 image in a 600x600 view gets factors 1.5 and 2.0 and becomes 600x600.
		 float scaleWidth = ((float) nw) /pw;
		 float scaleHeight = ((float) nh) /ph;
		 
		 Matrix matrix=new Matrix();
		 matrix.postScale(scaleWidth, scaleHeight);
		 newbm=Bitmap.createBitmap(bitmap, 0, 0, pw, ph, matrix, true);
		 
		// Integer division: a 601-pixel-wide view at level 4 gives 150-pixel tiles, and the last
		// pixel column belongs to no tile.
		Config.photoWidth=nw/Config.level;
		Config.photoHeight=nh/Config.level;
		// This local id shadows the static ranking id, leaving that field untouched; it runs from
		// 0 to level*level-2.
		int id=-1;
		for(int i=0;i<Config.level;i++){
			for(int j=0;j<Config.level;j++){
				// False only when i and j are both level-1, the one cell left uncut.
				if(i<Config.level-1||j<Config.level-1){
					// i steps along x and j along y, so at level 3 with 200-pixel tiles, tile
					// (1,2) starts at x 200, y 400.
					Photo photo=new Photo(Bitmap.createBitmap(newbm, Config.photoWidth*i, Config.photoHeight*j,
							Config.photoWidth, Config.photoHeight));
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
	
	public Bitmap getNewbm() {
		return newbm;
	}

	public void setNewbm(Bitmap newbm) {
		this.newbm = newbm;
	}

	public void draw(){
		Canvas canvas=getHolder().lockCanvas();
		canvas.drawColor(Color.WHITE);
		for(int i=0;i<photos.size();i++){
			photos.get(i).draw(canvas);	
		}
	
		getHolder().unlockCanvasAndPost(canvas);
	}
	
	/**
	 * Gives every tile a distinct random cell. There are level*level cells and one fewer tile, so
	 * exactly one cell stays null as the blank. A placement that can't be slid back is then made
	 * solvable.
	 */
	public void breakPhotos(){
		allPoints.clear();
		// A fresh grid, so no cell keeps a tile left over from cutPhoto's solved layout or from
		// the last game.
		photosMap=new Photo[Config.level][Config.level];
		for(int i=0;i<Config.level;i++){
			for(int j=0;j<Config.level;j++){
				allPoints.add(new Point(i, j));
			}
		}
		
		for(int i=0;i<photos.size();i++){
			// The random index falls in 0..size-1, and removing each drawn point keeps the cells
			// distinct; e.g. with 9 points left, 0.999 gives 8.99, which the cast turns into 8.
			Point p=allPoints.remove((int)(Math.random()*allPoints.size()));
			Photo photo=photos.get(i);
			photo.setIndexI(p.x);
			photo.setIndexJ(p.y);
			photo.resetPositionByIndexIJ();
			photosMap[p.x][p.y]=photo;
		}
		// After level*level-1 removals, the single point left is the blank cell.
		Photo.makeSolvable(photos, photosMap, allPoints.get(0));
	}
	
	/**
	 * Returns a code for where the blank neighbours cell (i,j): 1 left (i-1), 3 right (i+1), 2
	 * above (j-1), 4 below (j+1), 0 none. Each bounds test runs before its array read, so edge
	 * cells never index out of range. E.g. at level 3, tile (0,1) with the blank at (0,0): left
	 * fails on i>0, right finds a tile, and above finds null, so it returns 2.
	 */
	public int getDir(int indexI,int indexJ){
		return (indexI>0&&photosMap[indexI-1][indexJ]==null)?1:((indexI<Config.level-1&&photosMap[indexI+1][indexJ]==null)?3:((indexJ>0&&photosMap[indexI][indexJ-1]==null)?2:((indexJ<Config.level-1&&photosMap[indexI][indexJ+1]==null)?4:0)));
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Runs once the surface has a size, so the first shuffled layout is painted here;
		// surfaceCreated draws nothing.
		draw();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Taps before the activity starts a game, or after a solve clears the flag, are ignored.
		if(JigsawPuzzleActivity.isGameing){
			// Converts the touch point to a grid cell using the tile size set in cutPhoto.
			int i=(int) (event.getX()/Config.photoWidth);
			int j=(int) (event.getY()/Config.photoHeight);
			// Touches past the grid, such as x=600 in the leftover strip of a 601-pixel view at
			// level 4 (i=4), fall outside 0..level-1 and do nothing.
			if(i<0||i>=Config.level||j<0||j>=Config.level){
				
			}else{
				Photo photo=photosMap[i][j];
				if(null!=photo){
					// Each case moves the tile into the blank, empties its old cell, updates the
					// tile's indices and pixel position, and counts the move; code 0 changes
					// nothing.
					switch(getDir(i, j)){
					case 1:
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
	 * The puzzle is solved when every cell, walked column by column, holds the tile whose id was
	 * assigned at that position in cutPhoto. This relies on the photos list keeping its creation
	 * order, which breakPhotos never changes.
	 */
	public void isSuccess(){
		
		int successNum=0;
		// 按行列顺序计数的拼图序号
		int index=-1;
		for(int ii=0;ii<Config.level;ii++){
			for(int jj=0;jj<Config.level;jj++){
				index++;
				// The last cell, index level*level-1, has no tile in photos, so it is skipped; at
				// level 3 indices 0 to 7 are compared.
				if(index<Config.level*Config.level-1){
					 if(photosMap[ii][jj]!=null&&photosMap[ii][jj].getId()==photos.get(index).getId()){
						successNum++;
						// Reached only when all level*level-1 tiles match, so the ranking work
						// runs once per solve.
						if(successNum==Config.level*Config.level-1){
							conn = new SqliteConn(context);
							currentLevel();
							// An empty table gives a score of 0, which the ranking tests treat as
							// qualifying.
							if(cursor.getCount()==0){
								score=0;
							}else{
							 // The cursor still sits on the last row rankQuery moved to, so these
							 // repeat the values it stored; e.g. with four rows that is row 3, the
							 // slowest.
							 score=cursor.getInt(cursor.getColumnIndex("score"));
							 id=cursor.getInt(cursor.getColumnIndex("_id"));
							}
							gameSuccess();
						}
					 }
				}				
			}
		}
	}
	
	public void success() {
		
		// Same flow as gameSuccess, but built on the AlertDialog builder b from cutPhoto.
		JigsawPuzzleActivity.timer.cancel();
		JigsawPuzzleActivity.timer2.cancel();
		JigsawPuzzleActivity.task.cancel();
		JigsawPuzzleActivity.task2.cancel();
		JigsawPuzzleActivity.isGameing=false;
		b.setTitle("成功了");
		b.setIcon(R.drawable.passgame);
		System.out.println("游戏时间："+Config.gameTime+"--最差成绩："+score+"--记录数："+cursor.getCount());
		// The time qualifies when it beats score, when score is 0, or when the table has fewer
		// than ten rows; e.g. ten rows with a score of 95 and an 80-second game qualifies.
		if(Config.gameTime<score||score==0||cursor.getCount()<10){
			b.setMessage("恭喜你! 进入排行榜！用时"+Config.gameTime+"秒");
			b.setNeutralButton("留名", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveGame();
				}
				
			});
			
		}else{
			b.setMessage("恭喜你！过关了。用时"+Config.gameTime+"秒");
		}
		
		b.setPositiveButton("更换图片", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With ten or more rows, the row with the stored id is overwritten; with fewer, a
				// row is added. Both use the stored username.
				if(Config.gameTime<score||score==0||cursor.getCount()<10){
					if(cursor.getCount()>=10){
						updateData();	}else{
						insertData();
					}
				}
				Config.gameNum=0;Config.gameTime=0;
				((Activity)context).finish();
				draw();
			}
		});
		b.setNegativeButton("再玩一把", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(Config.gameTime<score||score==0||cursor.getCount()<10){
					if(cursor.getCount()>=10){
					updateData();	}else if(cursor.getCount()<10){
						insertData();
					}
				}
				Config.gameNum=0;Config.gameTime=0;
				 JigsawPuzzleActivity.beginGame.setText("开始游戏");
				 JigsawPuzzleActivity.gameNum.setText("0");  
				 JigsawPuzzleActivity.gameTime.setText("0秒");
				// This only reshuffles; the tiles cut for this view size are reused.
				breakPhotos();
				draw();
			
				
			}
		});
		
		b.setCancelable(false);
	    b.create().show();
	}
	public void gameSuccess() {
		
		JigsawPuzzleActivity.timer.cancel();
		JigsawPuzzleActivity.timer2.cancel();
		JigsawPuzzleActivity.task.cancel();
		JigsawPuzzleActivity.task2.cancel();
		JigsawPuzzleActivity.isGameing=false;
		// Custom-layout version of success() with the same three choices; the name button shows
		// only when the time qualifies.
		final Dialog dialog = new Dialog(context,R.style.myDialogTheme);
		dialog.setContentView(R.layout.gamesuccess_dialog);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Button back=(Button)dialogWindow.findViewById(R.id.game_back);
		Button setName=(Button)dialogWindow.findViewById(R.id.set_name);
		Button restart=(Button)dialogWindow.findViewById(R.id.restart);
		TextView success_info=(TextView) dialogWindow.findViewById(R.id.success_info);
		if(Config.gameTime<score||score==0||cursor.getCount()<10){
			success_info.setText("恭喜你! 进入排行榜！用时"+Config.gameTime+"秒");			
			setName.setVisibility(View.VISIBLE);
		}else{
			success_info.setText("恭喜你！过关了。用时"+Config.gameTime+"秒");
			setName.setVisibility(View.GONE);
		}

		// OnClickListener here resolves to View.OnClickListener, a member type inherited through
		// SurfaceView.
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Saves under the stored username when the time qualifies, then resets the
				// counters and leaves the activity.
				if(Config.gameTime<score||score==0||cursor.getCount()<10){
					if(cursor.getCount()>=10){
						updateData();	}else{
						insertData();
					}
				}
				Config.gameNum=0;Config.gameTime=0;
				dialog.dismiss();
				((Activity)context).finish();
				draw();
			}
			
		});
		setName.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				saveGame();
			}
			
		});
		restart.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(Config.gameTime<score||score==0||cursor.getCount()<10){
					if(cursor.getCount()>=10){
					updateData();	}else if(cursor.getCount()<10){
						insertData();
					}
				}
				Config.gameNum=0;Config.gameTime=0;
				 JigsawPuzzleActivity.beginGame.setText("开始游戏");
				 JigsawPuzzleActivity.gameNum.setText("0");  
				 JigsawPuzzleActivity.gameTime.setText("0秒");
				breakPhotos();
				draw();
				dialog.dismiss();
			}
			
		});
		dialogWindow.setGravity(Gravity.CENTER);
		// Both sizes follow the screen width: at 1080 pixels the dialog is 972 wide and 648 tall.
		lp.width = (int) (JigsawPuzzleActivity.metrics.widthPixels*0.9); // 宽度
		lp.height = (int) (JigsawPuzzleActivity.metrics.widthPixels*0.6); // 高度
		lp.alpha = 1.0f; // 透明度
		dialog.setCanceledOnTouchOutside(false);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		dialog.show();
	}
	//查询
		public void rankQuery(String tabName) {
			dbRead = conn.getReadableDatabase();
			// Rows are ordered by score ascending, fastest first. The cursor is kept in a static
			// field because the dialogs call getCount on it later; the last game's is done with.
			if (cursor != null) {
				cursor.close();
			}
			cursor= dbRead.query(tabName, null, null, null, null, null, "score");
			// 按成绩排序，保留最后读取的一条（排行榜中最慢的成绩）
			for (int i = 0; i < cursor.getCount(); i++) {
				// At most rows 0..10 are read, then the loop stops and the close below runs.
				if (i>10) {
					break;
				} else {
			cursor.moveToPosition(i);
			// With more than eleven rows the loop stops at row 10, so name, score and id come from
			// the eleventh fastest row, not the table's last row.
			name = cursor.getString(cursor
					.getColumnIndex("name"));
			score = cursor.getInt(cursor
					.getColumnIndex("score"));
			id =cursor.getInt(cursor
					.getColumnIndex("_id")); 
			
				}
			}
		
			dbRead.close();
		}
		//插入
		public void insert(String tabName,String name) {
			dbWrite = conn.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", name);
			// The stored score is Config.gameTime, in seconds as the dialogs show it; a lower
			// score ranks higher.
			values.put("score", Config.gameTime);
		 
			dbWrite.insert(tabName, null, values);
			System.out.println("保存记录成功！");
			dbWrite.close();
		}
		//更新
		public void update(String tabName,String name) {
			// The row replaced is the one whose _id rankQuery left in id.
			dbWrite = conn.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", name);			
			values.put("score",  Config.gameTime);
			// 按_id更新对应的那条记录
			dbWrite.update(tabName, values, "_id=" + id,null);
			System.out.println("更新记录成功！");
			dbWrite.close();
		}
		/**
		 * 保存游戏记录
		 */
		public void saveGame(){			
			// Builds the save form, prefilled with the stored username and the current time.
			View view =((Activity)context).getLayoutInflater().inflate(
					R.layout.savegame, null);
			saveName=(EditText) view.findViewById(R.id.nameEdt);
			saveName.setText(savegame.getString("username"));
			scoreView=(TextView)view.findViewById(R.id.scoreView);
			scoreView.setText("成绩："+Config.gameTime+"秒");
		
		 AlertDialog.Builder b1=new AlertDialog.Builder(context); 
			b1.setTitle("保存记录");
			b1.setView(view);
					b1.setPositiveButton("保存",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 保存信息		
										if(Config.gameTime<score||score==0||cursor.getCount()<10){
										if(cursor.getCount()>=10){
										updateDataSave();	}else{
											insertDataSave();
										}}									
											Toast.makeText(context, "保存成功！", 500)
											.show();
											Config.gameNum=0;Config.gameTime=0;
											((Activity)context).finish();
										draw();
									}
								});
			
					b1.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											// Cancelling still records a qualifying result under
											// the stored username, then leaves the activity.
											if(Config.gameTime<score||score==0||cursor.getCount()<10){
												if(cursor.getCount()>=10){
												updateData();	}else{
													insertData();
												}
											}
											Config.gameNum=0;Config.gameTime=0;
											 ((Activity)context).finish();
											 draw();
										}
						});
					b1.create().show();
		}
		/**
		 * Levels 3 to 6 map to the tables rank_one to rank_four, and any other level writes
		 * nothing; the three methods below use the same mapping.
		 */
		public void insertDataSave(){
			if(Config.level==3){
				insert("rank_one",saveName.getText().toString());
			}else if(Config.level==4){
				insert("rank_two",saveName.getText().toString());
			}else if(Config.level==5){
				insert("rank_three",saveName.getText().toString());
			}else if(Config.level==6){
				insert("rank_four",saveName.getText().toString());
			}
		}
		public void updateDataSave(){
			
			if(Config.level==3){
				update("rank_one",saveName.getText().toString());
			}else if(Config.level==4){
				update("rank_two",saveName.getText().toString());
			}else if(Config.level==5){
				update("rank_three",saveName.getText().toString());
			}else if(Config.level==6){
				update("rank_four",saveName.getText().toString());
			}
		}
		public void insertData(){
			if(Config.level==3){
				insert("rank_one",savegame.getString("username"));
			}else if(Config.level==4){
				insert("rank_two",savegame.getString("username"));
			}else if(Config.level==5){
				insert("rank_three",savegame.getString("username"));
			}else if(Config.level==6){
				insert("rank_four",savegame.getString("username"));
			}
		}
		public void updateData(){
			if(Config.level==3){
				update("rank_one",savegame.getString("username"));
			}else if(Config.level==4){
				update("rank_two",savegame.getString("username"));
			}else if(Config.level==5){
				update("rank_three",savegame.getString("username"));
			}else if(Config.level==6){
				update("rank_four",savegame.getString("username"));
			}
		}
		/**
		 * For a level outside 3 to 6 no query runs, so cursor, score and id keep whatever they
		 * held before.
		 */
		public void currentLevel(){
			if(Config.level==3){
				rankQuery("rank_one");
			}else if(Config.level==4){
				rankQuery("rank_two");
			}else if(Config.level==5){
				rankQuery("rank_three");
			}else if(Config.level==6){
				rankQuery("rank_four");
			}
		}
}

package com.quavalix.jigsawpuzzle.utils;

import com.quavalix.jigsawpuzzle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared game state and settings: the current size, the game view and tile sizes, the move count
 * and clock, the ad keys, the rank icons and the lock-mode stages.
 */
public class Config {

	public static int level = 3; // 拼图的行列数，3至6

	public static int gameViewWidth;
	public static int gameViewheight;

	public static int photoWidth;
	public static int photoHeight;

	public static int gameNum; // 步数
	public static int gameTime; // 用时（过关模式下为剩余时间），单位秒

	public static String mogoID = "jigsawpuzzle-banner";
	public static String lorvilixID = "jigsawpuzzle-cover";

	/**
	 * One icon per rank row; a rank table holds at most 10 rows.
	 */
	public static final int[] RANKED_ID_ARR = { R.drawable.one, R.drawable.two,
			R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six,
			R.drawable.seven, R.drawable.eight, R.drawable.nine, R.drawable.ten };

	/**
	 * 过关模式的30个关卡：关卡号、难度（3至6递增）和限时（秒）
	 */
	public static List<Map<String, Integer>> getLockData() {
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		for (int lock = 1; lock <= 30; lock++) {
			// Multiplying before dividing spreads the four sizes across the stages: stages 1–8
			// give 3, 9–15 give 4, 16–23 give 5 and 24–30 give 6.
			int level = 3 + (lock - 1) * 4 / 30;
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("lock", lock);
			map.put("level", level);
			// Each stage is a second shorter than the one before within its size. For example,
			// stage 1 gets 90 − 1 = 89 s, stage 9 gets 240 − 9 = 231 s and stage 30 gets 720 − 30
			// = 690 s.
			map.put("time", 30 * level * (level - 2) - lock);
			list.add(map);
		}
		return list;
	}
}

/*
 * Displays a ranking list read from one of four SQLite tables, along with optional banner and
 * cover ads. Each table change follows the same order: rankQuery replaces the static cursor with
 * the chosen table's rows sorted by score, getData copies those rows into maps, and a new
 * MyAdapter over that list is set on the ListView. The connection, database handles and cursor are
 * static, so every instance of the activity shares them, and getData relies on rankQuery having
 * run first. Saved integer flags decide whether each ad appears.
 */
package com.quavalix.jigsawpuzzle;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;
import com.lorvilix.coverscreen.CoverAdComponent;
import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.utils.MyAdapter;
import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the top entries of one of four rank tables; the buttons switch tables, and the cursor is
 * kept in a static field shared across instances.
 */
public class RankedActivity extends Activity implements View.OnClickListener {
    public MyAdapter adapter;
    public static SqliteConn conn;
    /**
     * Holds the rows of the most recently queried rank table. rankQuery closes the old cursor
     * before replacing it, and getData reads from it.
     */
    public static Cursor cursor;
    public static SQLiteDatabase dbRead;
    public static SQLiteDatabase dbWrite;
    public static int id;
    public ListView listView;
    public static String name;
    public static int score;
    AdsMogoLayout adsMogoLayoutCode;
    ArrayList<Integer> alist = new ArrayList<>();
    /**
     * Backing data for the adapter. It is replaced, not cleared, each time a table is chosen.
     */
    List<Map<String, Object>> list = new ArrayList<>();
    private TextView noRanked;
    SaveGame saveGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranked_layout);
        // Saved settings under the name "game". A value of 1 for status_hengfu skips the banner,
        // and a value of 1 for status_chaping skips the cover ad.
        this.saveGame = new SaveGame(this, "game");
        if (this.saveGame.getInt("status_hengfu") != 1) {
            init();
        }
        // The cover ad component is initialised on every create, even when the status_chaping flag
        // then keeps it from showing.
        CoverAdComponent.init(getApplicationContext(), Config.lorvilixID);
        if (this.saveGame.getInt("status_chaping") != 1) {
            CoverAdComponent.showAd(this);
        }
        findViewById(R.id.select_btn_0).setOnClickListener(this);
        findViewById(R.id.select_btn_1).setOnClickListener(this);
        findViewById(R.id.select_btn_2).setOnClickListener(this);
        findViewById(R.id.select_btn_3).setOnClickListener(this);
        this.noRanked = (TextView) findViewById(R.id.noRanked);
        // rank_one is shown first, matching select_btn_0. The query must come before getData,
        // because getData reads the static cursor.
        rankQuery("rank_one");
        this.list = getData();
        // The empty-state text appears only when the table has no rows.
        if (this.list.size() != 0) {
            this.noRanked.setVisibility(View.GONE);
        } else {
            this.noRanked.setVisibility(View.VISIBLE);
        }
        adapter = new MyAdapter(this, this.list);
        listView = (ListView) findViewById(R.id.ranklistView);
        listView.setAdapter(adapter);
    }

    /**
     * Builds one map per cursor row with the keys img, name and score, and this list is what
     * MyAdapter receives. The image comes from Config.RANKED_ID_ARR at the row's position, so the
     * first row gets entry 0. The score becomes a string with a trailing space, so 120 becomes
     * "120 ".
     */
    public List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            // The cursor is positioned explicitly on each row, so the position rankQuery left it
            // at does not matter.
            cursor.moveToPosition(i);
            Map<String, Object> map = new HashMap<>();
            map.put("img", Config.RANKED_ID_ARR[i]);
            map.put("name", cursor.getString(cursor.getColumnIndex("name")));
            map.put("score", cursor.getInt(cursor.getColumnIndex("score")) + " ");
            list.add(map);
        }
        return list;
    }

    public void rankQuery(String rankName) {
        // A new connection helper is created on every query, and the readable database is closed
        // once the cursor has been obtained.
        conn = new SqliteConn(this);
        dbRead = conn.getReadableDatabase();
        // Rows are ordered by score ascending, so the lowest score is listed first. The previous
        // table's cursor has been read into the list by now.
        if (cursor != null) {
            cursor.close();
        }
        // Passing null for the columns and the selection returns every column of every row in the
        // table.
        cursor = dbRead.query(rankName, null, null, null, null, null, "score");
        for (int i = 0; i < cursor.getCount(); i++) {
            // When the table has more than 11 rows the loop stops early. getData still reads every
            // row, not just the first 11.
            if (i > 10) {
                break;
            }
            // The loop collects nothing. It only moves the cursor, leaving it at the last row
            // visited, which is at most position 10.
            cursor.moveToPosition(i);
        }
        dbRead.close();
    }

    @Override
    public void onClick(View v) {
        // select_btn_0 through select_btn_3 map to rank_one through rank_four, and each repeats
        // the refresh sequence from onCreate. Any other view is ignored.
        switch (v.getId()) {
            case R.id.select_btn_0:
                rankQuery("rank_one");
                this.list = getData();
                if (this.list.size() != 0) {
                    this.noRanked.setVisibility(View.GONE);
                } else {
                    this.noRanked.setVisibility(View.VISIBLE);
                }
                // A fresh adapter is built because the list field now points at the new list
                // returned by getData.
                adapter = new MyAdapter(this, this.list);
                listView = (ListView) findViewById(R.id.ranklistView);
                listView.setAdapter(adapter);
                return;
            case R.id.select_btn_1:
                rankQuery("rank_two");
                this.list = getData();
                if (this.list.size() != 0) {
                    this.noRanked.setVisibility(View.GONE);
                } else {
                    this.noRanked.setVisibility(View.VISIBLE);
                }
                adapter = new MyAdapter(this, this.list);
                listView = (ListView) findViewById(R.id.ranklistView);
                listView.setAdapter(adapter);
                return;
            case R.id.select_btn_2:
                rankQuery("rank_three");
                this.list = getData();
                if (this.list.size() != 0) {
                    this.noRanked.setVisibility(View.GONE);
                } else {
                    this.noRanked.setVisibility(View.VISIBLE);
                }
                adapter = new MyAdapter(this, this.list);
                listView = (ListView) findViewById(R.id.ranklistView);
                listView.setAdapter(adapter);
                return;
            case R.id.select_btn_3:
                rankQuery("rank_four");
                this.list = getData();
                if (this.list.size() != 0) {
                    this.noRanked.setVisibility(View.GONE);
                } else {
                    this.noRanked.setVisibility(View.VISIBLE);
                }
                adapter = new MyAdapter(this, this.list);
                listView = (ListView) findViewById(R.id.ranklistView);
                listView.setAdapter(adapter);
                return;
            default:
                return;
        }
    }

    /**
     * Called from onCreate only when status_hengfu is not 1. addContentView places this overlay on
     * top of the layout set by setContentView.
     */
    private void init() {
        this.adsMogoLayoutCode = new AdsMogoLayout(this, Config.mogoID);
        RelativeLayout parentLayout = new RelativeLayout(this);
        // The banner spans the full width at its own height.
        RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the banner to the bottom of an overlay laid over the content.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        parentLayout.addView(this.adsMogoLayoutCode, layoutParams);
        addContentView(parentLayout, parentLayoutParams);
    }

    @Override
    protected void onDestroy() {
        // The banner field stays null when init was skipped, which is why it is checked before
        // clearThread.
        if (this.adsMogoLayoutCode != null) {
            this.adsMogoLayoutCode.clearThread();
        }
        // The cover ad component is released on every destroy, matching its initialisation on
        // every create.
        CoverAdComponent.destory(this);
        super.onDestroy();
    }
}

/*
 * Shows a two-column grid of backgrounds for one category, which is taken from the intent extras.
 * onCreate checks connectivity once, and initViews then picks a path. Offline, it shows the
 * built-in drawables and never pages. Online, it starts LoadBackgroundsTask for page 1 and adds a
 * scroll listener that asks for the next page when the end of the grid comes into view. The task
 * and the listener share backgroundUrls, page and canLoadMore, so the listener starts at most one
 * page load at a time.
 */
package com.velderia.photoeditor.girlfriendmaker.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velderia.photoeditor.girlfriendmaker.R;
import com.velderia.photoeditor.girlfriendmaker.adapter.BuiltInBackgroundAdapter;
import com.velderia.photoeditor.girlfriendmaker.adapter.RemoteBackgroundAdapter;
import com.velderia.photoeditor.girlfriendmaker.model.ApiClient;
import com.velderia.photoeditor.girlfriendmaker.model.BuiltInDrawables;
import com.velderia.photoeditor.girlfriendmaker.model.NetworkChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundListActivity extends AppCompatActivity {

    GridLayoutManager layoutManager;
    ArrayList<String> backgroundUrls;
    RemoteBackgroundAdapter adapter;
    BuiltInBackgroundAdapter offlineAdapter;
    RecyclerView listView;
    NetworkChecker networkChecker;
    /**
     * Boxed flag that picks the online or built-in path in initViews; the scroll listener
     * refreshes it before each later page.
     */
    Boolean online = false;
    ProgressBar progressBar;
    /**
     * Paging gate: cleared when a next-page request begins and set again only by a parse that
     * finds records or a JSON failure. An empty records array leaves it false, so paging stops.
     */
    private boolean canLoadMore = true;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * One-based page sent with each request and raised only after a page returns records, so a
     * failed page is asked for again with the same number.
     */
    int page = 1;
    String categoryId;
    LoadBackgroundsTask loadTask;
    Toolbar toolbar;
    /**
     * Replaced by the "name" extra whenever the intent has any extras; if that extra is absent the
     * title becomes null.
     */
    String title = "Set Background";


    private void loadBackgrounds() {
        // A fresh task each time, because an AsyncTask instance can be executed only once;
        // loadTask keeps the latest so onDestroy can cancel it.
        loadTask = new LoadBackgroundsTask();
        loadTask.execute("http://api.example/android_photoeditor_gf/getBackground.php");
    }

    public void initViews() {

        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getStringExtra("cat_id");
            title =  getIntent().getStringExtra("name");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backgroundUrls = new ArrayList<String>();
        listView = (RecyclerView) findViewById(R.id.listFrame);

        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        listView.setLayoutManager(layoutManager);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        if (online) {
            loadBackgrounds();

            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls are checked. Example: 20 items, first visible position
                    // 16 and 4 children on screen give 16 + 4 >= 20, so the next page is
                    // requested.
                    if (dy > 0) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        if (canLoadMore) {
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                // Cleared first so that further scroll events cannot start a
                                // second request while this one is pending.
                                canLoadMore = false;
                                if (page != -1) {
                                    // a null entry stands for the loading footer
                                    backgroundUrls.add(null);
                                    // Posted rather than called directly, because RecyclerView
                                    // does not accept adapter changes while it is dispatching a
                                    // scroll callback.
                                    listView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyItemInserted(backgroundUrls.size() - 1);
                                        }
                                    });
                                    // Connectivity is checked again for each page, since it may
                                    // have changed since onCreate.
                                    online = networkChecker.isConnected();
                                    if (online) {
                                        loadBackgrounds();
                                    } else {
                                        // no request: the footer goes again, and the next scroll tries again
                                        listView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Queued after the insert runnable above, so the
                                                // footer is inserted before it is removed and the
                                                // indexes match.
                                                backgroundUrls.remove(backgroundUrls.size() - 1);
                                                adapter.notifyItemRemoved(backgroundUrls.size());
                                                canLoadMore = true;
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            });


        } else {
            // Built-in path: a fixed list with no scroll listener, so no further pages are ever
            // requested.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Coonect to the internet to get more backgrounds!!", Toast.LENGTH_SHORT).show();
            offlineAdapter = new BuiltInBackgroundAdapter(this, BuiltInDrawables.backgrounds);
            listView.setAdapter(offlineAdapter);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frame);

        networkChecker = new NetworkChecker(getApplicationContext());
        online = networkChecker.isConnected();
        initViews();

    }

    private class LoadBackgroundsTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Only the first page uses the progress bar; later pages show the null footer row
            // instead.
            if (page == 1) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... paths) {
            StringBuilder str = new StringBuilder();

            try {
                String url = paths[0];
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", "YOUR_API_TOKEN");
                map.put("cat_id", "" + categoryId);
                map.put("page", "" + page);
                // ApiClient keeps the connection as static state, so the calls must run in the
                // order sendRequest, readLines, disconnect. Reading is still tried if sendRequest
                // throws.
                ApiClient.sendRequest(url, map);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                String[] lines = ApiClient.readLines();
                for (String s : lines) {
                    // Lines are joined without separators, which is enough for a JSON body.
                    str.append(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            ApiClient.disconnect();

            // After a failed request this is empty, and new JSONObject then throws in
            // parseResponse, which lets paging try again.
            return str.toString();

        }

        @Override
        protected void onCancelled() {
            // Runs in place of onPostExecute once the task is cancelled, so nothing is parsed or
            // added after onDestroy.
            if (page == 1) {
                progressBar.setVisibility(View.GONE);
            }
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            parseResponse(result);
        }

        protected void parseResponse(String response) {
            if (page == 1) {
                progressBar.setVisibility(View.GONE);
            } else {
                // drop the loading footer added while scrolling
                if (backgroundUrls.get(backgroundUrls.size() - 1) == null) {
                    backgroundUrls.remove(backgroundUrls.size() - 1);
                    adapter.notifyItemRemoved(backgroundUrls.size());
                }
            }

            try {
                Log.e("res", "" + response);
                JSONObject jsonObject = new JSONObject(response);

                JSONArray jsonArray = jsonObject.getJSONArray("records");
                // With no records, page is not raised and canLoadMore stays false. On page 1 no
                // adapter is attached and the grid stays empty.
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject background = jsonArray.getJSONObject(i);

                        backgroundUrls.add(background.getString("bg_url"));
                    }
                    if (page == 1) {
                        // The adapter is created only for the first page; later pages append to
                        // the same backgroundUrls list and notify.
                        adapter = new RemoteBackgroundAdapter(BackgroundListActivity.this, backgroundUrls);
                        listView.setAdapter(adapter);
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Rows whose view type is 1 fill both columns of the two-column
                                // grid; every other row takes one column.
                                if (backgroundUrls != null && adapter.getItemViewType(position) == 1) {
                                    return 2;
                                }
                                return 1;
                            }
                        });
                    } else {
                        // Rebinds every row, not just the range that was appended.
                        adapter.notifyDataSetChanged();
                    }
                    // Reopens paging for the next scroll and moves on to the following page
                    // number.
                    canLoadMore = true;
                    page++;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // the request failed: the next scroll asks for this page again
                canLoadMore = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the running request; onCancelled then runs instead of
        // onPostExecute.
        if (loadTask != null)
            loadTask.cancel(true);
    }


}

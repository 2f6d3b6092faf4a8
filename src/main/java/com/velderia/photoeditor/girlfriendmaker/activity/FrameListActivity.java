/*
 * Shows a two-column grid of frame images, fetched page by page from a remote JSON endpoint when
 * online or taken from a built-in drawable list when offline. setupViews picks the mode once at
 * start. When online, it starts the first LoadFramesTask and adds a scroll listener that starts
 * the next task when the end of the grid is reached. Each task fetches a page on a worker thread
 * and parses it on the main thread, appending URLs to frameUrls, which backs the adapter.
 * pageNumber, canLoadMore and frameUrls are shared by the listener and the task, and they are
 * changed only on the main thread.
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
import com.velderia.photoeditor.girlfriendmaker.adapter.BuiltInFrameAdapter;
import com.velderia.photoeditor.girlfriendmaker.adapter.RemoteFrameAdapter;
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

public class FrameListActivity extends AppCompatActivity {
    NetworkChecker networkChecker;
    Boolean isConnected = false;
    Toolbar toolbar;

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    ProgressBar progressBar;
    ArrayList<String> frameUrls;
    BuiltInFrameAdapter offlineAdapter;
    RemoteFrameAdapter adapter;

    /**
     * Page to request next. It starts at 1 and rises by one only after a page with at least one
     * record is parsed, so a failed page is requested again under the same number.
     */
    int pageNumber = 1;
    /**
     * Stops a second request while one is in flight. The scroll listener clears it, and it is set
     * again after a non-empty page arrives, or when no request was made or it failed.
     */
    private boolean canLoadMore = true;
    LoadFramesTask loadTask;
    int pastVisibleItems, visibleItemCount, totalItemCount;

    /**
     * A raw AsyncTask: onPreExecute, onPostExecute and onCancelled run on the main thread, and
     * doInBackground runs on a worker thread with the URL array passed by loadFrames.
     */
    private class LoadFramesTask extends AsyncTask {
        /**
         * If sending or reading fails, the body is empty or partial. new JSONObject then throws,
         * parseFrames catches it, no frames are added, and the next scroll asks again.
         */
        protected String fetchFrames(String... urls) {
            StringBuilder resBody = new StringBuilder();
            // Only the first URL is used. ApiClient's sendRequest, readLines and disconnect are
            // called in that order, and the page number is sent as a string parameter.
            String url = urls[0];
            try {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("token", "YOUR_API_TOKEN");
                parameters.put("page", pageNumber + "");
                ApiClient.sendRequest(url, parameters);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The response is read even if sending the request failed
            try {
                for (String line : ApiClient.readLines())
                    resBody.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ApiClient.disconnect();
            return resBody.toString();
        }

        protected void parseFrames(String result) {
            // On page 1 the spinner is hidden; on later pages the null placeholder added by the
            // scroll listener is removed first. After the removal the list size equals the
            // placeholder's old index: 21 entries with null at 20 leave 20, so position 20 is
            // reported removed.
            if (pageNumber == 1)
                progressBar.setVisibility(View.GONE);
            else if (frameUrls.get(frameUrls.size() - 1) == null) {
                frameUrls.remove(frameUrls.size() - 1);
                adapter.notifyItemRemoved(frameUrls.size());
            }
            try {
                Log.e("res", result + "");
                JSONObject object = new JSONObject(result);
                JSONArray array = object.getJSONArray("records");
                // An empty records array leaves canLoadMore false, so the scroll listener requests
                // no further pages once the list ends.
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject frame = array.getJSONObject(i);
                        frameUrls.add(frame.getString("frame_url"));
                    }
                    // The adapter is created only when the first non-empty page arrives; later
                    // pages reuse it and only announce the change.
                    if (pageNumber == 1) {
                        adapter = new RemoteFrameAdapter(FrameListActivity.this, frameUrls);
                        recyclerView.setAdapter(adapter);
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // In the two-column grid, items of view type 1 span both columns
                                // and every other item takes one.
                                return frameUrls != null && adapter.getItemViewType(position) == 1 ? 2 : 1;
                            }
                        });
                    } else
                        adapter.notifyDataSetChanged();
                    canLoadMore = true;
                    pageNumber++;

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed or empty body ends up here, so loading is allowed again without
                // advancing pageNumber.
                canLoadMore = true;
            }

        }

        @Override
        protected void onPreExecute() {
            // The full-screen spinner is for the first page only; later pages show the null entry
            // at the end of the list instead.
            if (pageNumber == 1)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchFrames((String[]) params);
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after cancel, for example from onDestroy; a spinner
            // only needs hiding on page 1.
            if (pageNumber == 1) {
                progressBar.setVisibility(View.GONE);
                super.onCancelled();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            parseFrames((String) o);
        }

    }

    private void loadFrames() {
        loadTask = new LoadFramesTask();
        // Each call builds a new task because an AsyncTask instance can run only once; loadTask
        // keeps the latest one so onDestroy can cancel it.
        loadTask.execute(new String[]{"https://photoapi.example/android_photoeditor_gf/getAllFrame.php"});
    }


    public void setupViews() {
        networkChecker = new NetworkChecker(getApplicationContext());
        isConnected = networkChecker.isConnected();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Frames");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        frameUrls = new ArrayList<String>();
        recyclerView = (RecyclerView) findViewById(R.id.listFrame);
        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        // The connectivity found here fixes the mode for the activity's life: offline, only the
        // built-in frames are shown and no scroll listener is added.
        if (isConnected) {
            loadFrames();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        // Fires on a downward scroll once the last item is visible: first visible
                        // position 10 plus 6 children reaches 16 items. Clearing canLoadMore keeps
                        // further scroll events from starting a second request.
                        if (canLoadMore && (pastVisibleItems + visibleItemCount) >= totalItemCount) {
                            canLoadMore = false;
                            if (pageNumber != -1) {
                                // A null entry stands for the loading item at the end of the list
                                frameUrls.add(null);
                                // The insert is announced through post because RecyclerView
                                // rejects adapter updates made during a scroll callback.
                                FrameListActivity.this.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyItemInserted(frameUrls.size() - 1);
                                    }
                                });
                                // Connectivity is checked again for every page, and no request is
                                // made while offline: the placeholder goes again once it is shown.
                                isConnected = networkChecker.isConnected();
                                if (isConnected)
                                    loadFrames();
                                else
                                    FrameListActivity.this.recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            frameUrls.remove(frameUrls.size() - 1);
                                            adapter.notifyItemRemoved(frameUrls.size());
                                            canLoadMore = true;
                                        }
                                    });
                            }
                        }
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Coonect to the internet to get more backgrounds!!", Toast.LENGTH_SHORT).show();
            offlineAdapter = new BuiltInFrameAdapter(FrameListActivity.this, BuiltInDrawables.frames);
            recyclerView.setAdapter(offlineAdapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frame);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption can stop a request in flight, and a cancelled task gets
        // onCancelled instead of onPostExecute, so parseFrames does not touch the views of a
        // destroyed activity.
        if (loadTask != null)
            loadTask.cancel(true);
    }
}

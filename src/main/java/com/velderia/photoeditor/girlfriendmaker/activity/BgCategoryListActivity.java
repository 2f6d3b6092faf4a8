/*
 * Lists background categories in a two-column grid and passes the background the user finally
 * picks back to whoever started this activity. initViews checks connectivity once. When online, it
 * runs LoadCategoriesTask, which fetches every category in one request, parses the records into
 * CategoryItem objects and attaches a CategoryAdapter. When offline, no request is made and the
 * grid gets no adapter. onActivityResult relays a successful result for request code 57 and closes
 * this screen, so the chosen URL reaches the caller through this activity.
 */
package com.velderia.photoeditor.girlfriendmaker.activity;

import android.content.Intent;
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
import com.velderia.photoeditor.girlfriendmaker.adapter.CategoryAdapter;
import com.velderia.photoeditor.girlfriendmaker.data.CategoryItem;
import com.velderia.photoeditor.girlfriendmaker.model.ApiClient;
import com.velderia.photoeditor.girlfriendmaker.model.NetworkChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BgCategoryListActivity extends AppCompatActivity {

    GridLayoutManager layoutManager;
    ArrayList<CategoryItem> categories;
    CategoryAdapter adapter;
    RecyclerView listView;
    NetworkChecker networkChecker;
    /**
     * Set once in initViews and not checked again while the activity lives.
     */
    Boolean online = false;
    ProgressBar progressBar;
    LoadCategoriesTask loadTask;
    Toolbar toolbar;


    private void loadCategories() {
        // A fresh task each time, because an AsyncTask instance can be executed only once;
        // loadTask lets onDestroy cancel it.
        loadTask = new LoadCategoriesTask();
        loadTask.execute("http://api.example/android_photoeditor_gf/getCategory.php");
    }

    public void initViews() {
        networkChecker = new NetworkChecker(getApplicationContext());
        online = networkChecker.isConnected();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Set Background");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        categories = new ArrayList<CategoryItem>();
        listView = (RecyclerView) findViewById(R.id.listFrame);

        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        listView.setLayoutManager(layoutManager);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // Offline, nothing is loaded and no message is shown.
        if (online) {
            loadCategories();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // pass the chosen background back to the caller
        if(resultCode == RESULT_OK && requestCode == 57){
            Intent i = new Intent();
            i.putExtra("url",data.getStringExtra("url"));
            i.putExtra("online",data.getBooleanExtra("online",true));
            setResult(RESULT_OK,i);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frame);

        initViews();

    }

    private class LoadCategoriesTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... paths) {
            StringBuilder str = new StringBuilder();

            try {
                String url = paths[0];
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", "YOUR_API_TOKEN");
                // Only the token is sent and there is no paging, so one response holds every
                // category. The ApiClient calls must keep the order sendRequest, readLines,
                // disconnect.
                ApiClient.sendRequest(url, map);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                String[] lines = ApiClient.readLines();
                for (String s : lines) {
                    str.append(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            ApiClient.disconnect();

            // After a failed request this is empty, which makes parseResponse throw JSONException
            // and show the toast.
            return str.toString();

        }

        @Override
        protected void onCancelled() {

            // Runs in place of onPostExecute once onDestroy cancels the task, so no adapter is
            // attached afterwards.
            progressBar.setVisibility(View.GONE);
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            parseResponse(result);
        }

        protected void parseResponse(String response) {

            progressBar.setVisibility(View.GONE);


            try {
                Log.e("res", "" + response);
                JSONObject jsonObject = new JSONObject(response);

                JSONArray jsonArray = jsonObject.getJSONArray("records");
                // An empty records array attaches no adapter and shows no toast, which leaves the
                // grid blank.
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject category = jsonArray.getJSONObject(i);

                        CategoryItem item = new CategoryItem();
                        // getString throws JSONException when a key is missing. That ends the
                        // parse before any adapter is attached, even though earlier items are
                        // already in categories.
                        item.setId(category.getString("cat_id"));
                        item.setName(category.getString("cat_name"));
                        item.setImageUrl(category.getString("cat_image_url"));
                        categories.add(item);
                    }

                    // The adapter is built once, over the full list, after every record has been
                    // parsed.
                    adapter = new CategoryAdapter(BgCategoryListActivity.this, categories);
                    listView.setAdapter(adapter);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not load the backgrounds!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the running request; onCancelled then hides the progress bar.
        if (loadTask != null)
            loadTask.cancel(true);
    }

}

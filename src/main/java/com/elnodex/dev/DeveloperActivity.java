/*
 * Builds the developer home: three buttons that start their screens and a list of plug-ins cut
 * from the asset script. readPlugins reads the script with ConfigFileActivity.readText, picks out
 * the metadata object with JSONObject, and passes one string per plug-in to the list adapter.
 */
package com.elnodex.dev;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.elnodex.dev.fileSystem.FileSystemActivity;
import com.elnodex.dev.www.WwwActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Developer home: lists the installed plug-ins from the metadata block of Cordova's
 * www/cordova_plugins.js and opens the start-URL, file-system and www screens.
 */
public class DeveloperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_developer", "layout", getPackageName()));
        // Each button id is paired with the screen it starts; the lookup is by resource name, as
        // in the layout.
        opens("open_reset", ResetIndexActivity.class);
        opens("open_file_system", FileSystemActivity.class);
        opens("open_www", WwwActivity.class);

        RecyclerView pluginList = findViewById(getResources().getIdentifier("plugin_list", "id", getPackageName()));
        pluginList.setLayoutManager(new LinearLayoutManager(this));
        pluginList.setAdapter(new pluginListRecyclerViewAdapter(this, readPlugins()));
    }

    /**
     * The class is captured final so the anonymous listener can start it later on click.
     */
    private void opens(String buttonId, final Class<?> screen) {
        findViewById(getResources().getIdentifier(buttonId, "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeveloperActivity.this, screen));
            }
        });
    }

    //插件列表，每项为 "name": version
    private String[] readPlugins() {
        String js;
        try (InputStream in = getAssets().open("www/cordova_plugins.js")) {
            js = ConfigFileActivity.readText(in);
        } catch (IOException e) {
            // A missing or unreadable script gives an empty list instead of failing the screen.
            return new String[0];
        }
        // Takes the first "{" after the marker and cuts at the first "}" after that, so the slice
        // is right only while the metadata object holds no nested braces. With no marker, indexOf
        // gives -1 and the brace search starts at the beginning of the file.
        int start = js.indexOf("{", js.indexOf("module.exports.metadata"));
        // OrderedField keeps the entries in the order the script lists them, so the rows follow
        // the file.
        JSONObject metadata = JSONObject.parseObject(js.substring(start, js.indexOf("}", start) + 1), Feature.OrderedField);
        List<String> plugins = new ArrayList<>();
        for (Map.Entry<String, Object> plugin : metadata.entrySet()) {
            // One row per entry, such as "\"cordova-plugin-awake\": 1.0.0"; the value is the
            // object's toString, so a string version appears without quotes.
            plugins.add("\"" + plugin.getKey() + "\": " + plugin.getValue());
        }
        return plugins.toArray(new String[0]);
    }
}

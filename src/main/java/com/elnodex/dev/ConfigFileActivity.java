/*
 * Shows a text file read whole as UTF-8. When the "sign" extra is present it is a path on disk;
 * otherwise the "assets" extra is a path inside the app's assets. A read failure puts the
 * exception text in the view instead of closing the screen. DeveloperActivity also calls readText
 * to read the plug-in script.
 */
package com.elnodex.dev;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

//文本文件查看页面："sign" 为完整路径，"assets" 为 assets 中的路径
public class ConfigFileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at run time, so renaming a resource only fails
        // here, when the screen opens.
        setContentView(getResources().getIdentifier("activity_config_file", "layout", getPackageName()));
        TextView configfile_back = findViewById(getResources().getIdentifier("configfile_back", "id", getPackageName()));
        configfile_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView text = findViewById(getResources().getIdentifier("config_text", "id", getPackageName()));
        String sign = getIntent().getStringExtra("sign");
        // A non-null "sign" wins over "assets", and try-with-resources closes whichever stream was
        // opened once the text is read.
        try (InputStream in = sign != null ? new FileInputStream(sign)
                : getAssets().open(getIntent().getStringExtra("assets"))) {
            text.setText(readText(in));
        } catch (IOException e) {
            text.setText(e.toString());
        }
    }

    static String readText(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine drops each line ending and one '\n' is added back. So a file "hello text"
            // with no final newline comes back as "hello text\n", and "\r\n" endings become "\n".
            builder.append(line).append('\n');
        }
        return builder.toString();
    }
}

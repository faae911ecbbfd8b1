/*
 * Lets the user browse the app's bundled assets as a list, one folder per screen. onCreate reads
 * the folder to show from the "sign" extra, and showRy lists that folder and marks its subfolders.
 * The adapter's click callback then does one of three things: opens a subfolder as a new instance
 * of this activity, shows an image in a full-screen dialog, or hands a text-like file to
 * ConfigFileActivity. Going back returns up one folder, because each level is started as its own
 * activity on the back stack.
 */
package com.elnodex.dev.www;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.dev.ConfigFileActivity;
import com.elnodex.dev.MainUtils;

import java.io.IOException;
import java.io.InputStream;

public class WwwActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private WwwFilesRecyclerViewAdapter mListAdapter;
    private TextView configfile_back;

    private Dialog dialog;


    private MediaPlayer mMediaPlayer;

    private ImageView image;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are looked up by name at run time, so a renamed resource yields id 0
        // instead of a compile error.
        this.setContentView(this.getResources().getIdentifier("activity_www", "layout", this.getPackageName()));

        recyclerView = findViewById(this.getResources().getIdentifier("wrecyclerview", "id", this.getPackageName()));

        //回退键
        configfile_back = findViewById(this.getResources().getIdentifier("wconfigfile_back", "id", this.getPackageName()));
        // Finishing closes only this level; the parent folder's activity stays underneath it.
        configfile_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                WwwActivity.this.finish();
            }
        });

        //"sign" 为 assets 中的目录，默认 www
        String sign = getIntent().getStringExtra("sign");
        // The top level is the www assets folder; deeper levels pass their own path, such as
        // www/css.
        showRy(sign != null ? sign : "www");
    }

    //列出 assets 目录，文件夹名后加 "/"
    private void showRy (final String dir) {
        final String[] names;
        try {
            names = getAssets().list(dir);
            for (int i = 0; i < names.length; i++) {
                // An entry counts as a folder only when listing it returns something, so an empty
                // folder stays unmarked and is treated like a file. For example, www holding
                // index.html and css gives {"index.html", "css/"}.
                if (getAssets().list(dir + "/" + names[i]).length > 0) {
                    names[i] += "/";
                }
            }
        } catch (IOException e) {
            // In this case the list gets no adapter, so the screen stays empty.
            Toast.makeText(getBaseContext(), "目录无法读取", Toast.LENGTH_LONG).show();
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new WwwFilesRecyclerViewAdapter(this, names);
        recyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(new WwwFilesRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick (int position, Context context) {
                // Names are relative to dir, so the full asset path is rebuilt here; for a folder
                // it still ends in "/".
                String path = dir + "/" + names[position];
                // The value returned by MainUtils.lastName picks the action; any value not listed
                // here makes the tap do nothing.
                switch (MainUtils.lastName(names[position])) {
                    case "/":
                        Intent intent = new Intent(getApplicationContext(), WwwActivity.class);
                        // Dropping the trailing "/" gives the next level's dir, so www/css/
                        // becomes www/css and the next showRy joins names with a single slash.
                        intent.putExtra("sign", path.substring(0, path.length() - 1));
                        startActivity(intent);
                        break;
                    case ".jpg":
                    case ".png":
                    case ".bmp":
                    case ".gif":
                    case ".jpeg":
                    case ".webp":
                        imageShow(path);
                        break;
                    case ".txt":
                    case ".html":
                    case ".js":
                    case ".css":
                    case ".xml":
                        openFileToSystemByPath(path);
                        break;
                }
            }

            @Override
            public void onLongClick (int position) {
            }
        });
    }

    //播放音乐
    private void playSound (String p) {
        // A new player is made on every call and the field is pointed at it; the one before it is
        // released. The callbacks below act on the player that calls them.
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();

        try {
            //设置音频文件位置
            mMediaPlayer.setDataSource(p);  //绝对路径
            // prepareAsync returns at once; playback starts only in the prepared callback.
            mMediaPlayer.prepareAsync();  //缓冲预加载
            //准备完毕,调用start()进行播放;结束,调用release()销毁资源
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared (MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    Toast.makeText(getBaseContext(), "正在播放", Toast.LENGTH_LONG).show();
                }
            });

            //播放结束,销毁资源
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion (MediaPlayer mediaPlayer) {
                    if(!mediaPlayer.isPlaying()){
                        mediaPlayer.release();
                        Toast.makeText(getBaseContext(), "播放完成", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
        }

    }

    //展示图片
    private void imageShow (String p) {
        // Each call makes a new dialog and overwrites the field, which the image's tap handler
        // reads in order to dismiss it.
        dialog = new Dialog(this, this.getResources().getIdentifier("FullActivity", "style", this.getPackageName()));
        // The dialog window's attributes are set to fill both dimensions.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        image = getImageView(p);
        dialog.setContentView(image);

        image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Builds an image view from an asset path. If opening fails, a toast says so and the stream
     * passed on is null.
     */
    private ImageView getImageView(String assetsFilePath){
        ImageView view = new ImageView(this);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        AssetManager am = this.getApplicationContext().getAssets();
        InputStream is = null;
        try {
            is = am.open(assetsFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "图片无法打开", Toast.LENGTH_LONG).show();
        }
        Drawable drawable = BitmapDrawable.createFromStream(is,null);
        view.setImageDrawable(drawable);
        // The drawable is already decoded at this point, so the stream can be closed before the
        // view is shown.
        try {
            if (is != null)
                is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }

    //跳转到配置文件页面
    public void openFileToSystemByPath (String path) {
        Intent intent = new Intent(getApplicationContext(), ConfigFileActivity.class);
        // ConfigFileActivity receives the asset-relative path under the "assets" key, not a file
        // system path.
        intent.putExtra("assets", path);
        startActivity(intent);
    }
}

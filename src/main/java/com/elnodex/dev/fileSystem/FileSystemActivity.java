/*
 * Shows one folder's entries in a RecyclerView and opens each entry by its extension. The folder
 * comes from the "sign" extra, or a default app data folder on first entry. showRy lists names
 * through MainUtils and hands them to FilesRecyclerViewAdapter. Click callbacks come back with a
 * position, and the full path is fetched again from MainUtils.getAllDataFilePath for that same
 * folder. A subfolder opens a new instance of this activity with its path, so each folder level is
 * a separate screen on the back stack.
 */
package com.elnodex.dev.fileSystem;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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
import com.elnodex.dev.FilesType;
import com.elnodex.dev.GSYVideoActivity;
import com.elnodex.dev.MainUtils;

import java.io.IOException;
import java.util.List;

//文件系统页面
public class FileSystemActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * These names are shared with the adapter and read again in the click handler to decide how to
     * open an entry.
     */
    List<String> fileList = null;
    private FilesRecyclerViewAdapter mListAdapter;
    private TextView configfile_back;

    //图片显示用的Dialog
    private Dialog dialog;
    //图片显示窗口
    private ImageView image;
    /**
     * Holds the player for the last tapped sound, so it can be released when another sound is
     * tapped.
     */
    private MediaPlayer mMediaPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_file_system", "layout", getPackageName()));
        recyclerView = findViewById(getResources().getIdentifier("recyclerview", "id", getPackageName()));
        configfile_back = findViewById(getResources().getIdentifier("configfile_back", "id", getPackageName()));
        configfile_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //拿取跳转intent传递标志
        final String sign = getIntent().getStringExtra("sign");
        // "sign" holds the absolute folder path passed by startFileFold. When there is none, the
        // default is <external storage>/Android/data/<this package>.
        if (sign != null){
            showRy(sign);
        }else{
            //没有标志则说明是初次进入，指向默认路径
            showRy(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName());
        }
    }

    //刷新
    private void showRy(final String sign) {
        //获得目录下所有文件名的List，用于展示所有内容
        fileList = MainUtils.getAllDataFileName(sign);
        // The count is only logged.
        Log.e("break", "文件数量" + fileList.size());
        //创建布局管理器，选择的是线性布局，纵向排布
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this same list object, so the names on screen and the names the click
        // handler reads stay the same.
        mListAdapter = new FilesRecyclerViewAdapter(getApplicationContext(), fileList);
        //设置适配器
        recyclerView.setAdapter(mListAdapter);
        //绑定监听器，当点击具体Item时候启动响应操作。下面再具体实现
        mListAdapter.setOnItemClickListener(new FilesRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, Context context) {
                // MainUtils.lastName decides the branch. A folder gives "/", and a file gives its
                // extension with the leading dot, in the forms the case labels use. Extensions not
                // listed, ".gif" among them, fall through to the default branch.
                String fileKind = MainUtils.lastName(fileList.get(position));
                switch (fileKind) {
                    //文件夹
                    case "/":
                        // The path is looked up again from sign by position, so getAllDataFilePath
                        // and getAllDataFileName must list entries in the same order.
                        startFileFold(position, sign);
                        break;
                    //压缩包
                    case ".7z":
                    case ".ar":
                    case ".bz":
                    case ".car":
                    case ".rar":
                    case ".zip":
                        // Archives are never opened; the user only gets a toast.
                        Toast.makeText(getBaseContext(), "特殊类型的文件，无法打开", Toast.LENGTH_LONG).show();
                        break;
                    //图片
                    case ".jpg":
                    case ".png":
                    case ".bmp":
                    case ".svg":
                    case ".jpeg":
                    case ".webp":
                        // The image opens in a full-screen dialog inside this activity, not on a
                        // new screen.
                        imageShow(MainUtils.getAllDataFilePath(sign).get(position));
                        break;
                    //视频
                    case ".flv":
                    case ".m4v":
                    case ".rmvb":
                    case ".avi":
                    case ".wmv":
                    case ".mpeg":
                    case ".mp4":
                    case ".3gp":
                    case ".asf":
                    case ".f4v":
                    case ".rm":
                    case ".mov":
                    case ".vob":
                    //试验
                    case ".video":
                        // Every video extension, and ".video", goes to GSYVideoActivity with the
                        // absolute path in "sign".
                        Intent intent2 = new Intent(getApplicationContext(), GSYVideoActivity.class);
                        intent2.putExtra("sign", MainUtils.getAllDataFilePath(sign).get(position));
                        startActivity(intent2);
                        break;
                    //音乐
                    case ".wav":
                    case ".wma":
                    case ".aac":
                    case ".ape":
                    case ".cda":
                    case ".mp3":
                    case ".m4a":
                    case ".flac":
                    case ".midi":
                        // Sound plays inside this activity, with no new screen, through playSound.
                        playSound(MainUtils.getAllDataFilePath(sign).get(position));
                        break;
                    //文件查看
                    case ".txt":
                    case ".html":
                    case ".js":
                    case ".css":
                    case ".xml":
                        // Text-like files go to ConfigFileActivity, using the same "sign" extra
                        // key that this activity uses for folders.
                        Intent intent = new Intent(getApplicationContext(), ConfigFileActivity.class);
                        intent.putExtra("sign", MainUtils.getAllDataFilePath(sign).get(position));
                        startActivity(intent);
                        break;
                    //分配给第三方执行
                    default:
                        Log.e("break", "onClick: " + MainUtils.getAllDataFilePath(sign).get(position));
                        // Any other extension is handed to FilesType.getFileTypeIntent with the
                        // full path, to be opened outside this screen.
                        FilesType.getFileTypeIntent(getBaseContext(), MainUtils.getAllDataFilePath(sign).get(position));
                }
            }

            //长按显示大小数据
            @Override
            public void onLongClick(int position) {
                // The path is looked up by position in the current folder (sign).
                String path = MainUtils.getAllDataFilePath(sign).get(position);
                // The size text comes from MainUtils.getItemFileSize as it is, with no unit added
                // here.
                Toast.makeText(getBaseContext(), "文件大小为：" + MainUtils.getItemFileSize(path), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Plays one audio file from an absolute path.
     */
    private void playSound(String path) {
        // A new player is created for each tapped sound file; the one before it is released.
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        try {
            // setDataSource and prepare can throw IOException, for example on an unreadable or
            // unsupported file. The catch block then logs it and releases this player.
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    Toast.makeText(getBaseContext(), "正在播放", Toast.LENGTH_LONG).show();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (!mediaPlayer.isPlaying()) {
                        //如果不是自动循环播放的话，播放完成后释放MediaPlayer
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

    //图片显示窗口定义好了就可以配置到dialog里了
    private void imageShow(String path) {
        //自定义一个style替换默认style避免有多余标题和空白
        dialog = new Dialog(this, getResources().getIdentifier("FullActivity", "style", getPackageName()));
        //将窗口布局填满整个手机页面
        //将横宽都固定死就不会出现窗口过小的现象
        WindowManager.LayoutParams layoutParams = this.dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        //窗口参数写到dialog里
        this.dialog.getWindow().setAttributes(layoutParams);
        //存储image
        image = getImageView(path);
        //加载内容
        dialog.setContentView(image);
        //事件监听图片点击关闭
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image closes the dialog. A new dialog and ImageView are built on
                // each call to imageShow.
                dialog.dismiss();
            }
        });
        //显示Dialog窗口
        dialog.show();
    }

    //创建图片显示窗口
    private ImageView getImageView(String path) {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, so the dialog
        // shows an empty view and no error.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        return imageView;
    }

    //文件夹下一页启动
    private void startFileFold(int position, String sign) {
        // Resolves the tapped entry to its absolute path by position in the current folder's path
        // list.
        String path = MainUtils.getAllDataFilePath(sign).get(position); //得到条目的路径
        Intent intent = new Intent(getApplicationContext(), FileSystemActivity.class);
        //当前项目下文件夹不为空则传递路径
        if (MainUtils.getAllDataFileName(path).size() != 0) {
            //文件夹点击需要启动新页面恢复可视化，并记录路径下所有条目
            intent.putExtra("sign", path);
            // A new instance of this activity lists the subfolder. Pressing back finishes it and
            // returns to the parent folder's screen.
            startActivity(intent);
        } else {
            // An empty folder never gets a screen; the user only gets this toast.
            Toast.makeText(getBaseContext(), "文件夹为空", Toast.LENGTH_LONG).show();
        }
    }


}

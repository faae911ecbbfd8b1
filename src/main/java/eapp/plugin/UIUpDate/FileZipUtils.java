/*
 * Chooses the start page for a hybrid app and keeps its web bundle updated from a server. loadUrl
 * derives the private app directory and prefers a downloaded bundle in app_test, then the caller's
 * URL, then the page bundled in assets. checkNewVersion sends the local versionCode to the server;
 * when the reply has hasUpdate and autoDown is set, download saves the zip. unZip then extracts it
 * into app_test_temp, and fileCopy puts that in place of app_test and calls the refresh callback.
 * loadUrl must run before checkNewVersion, since it sets privateFilePage.
 */
package eapp.plugin.UIUpDate;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.elnodex.eapp.SharedPreferencesHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileZipUtils {

    /**
     * Fallback base address used when no server address is saved under the getServerUrl preference
     * key.
     */
    public static final String DEFAULT_SERVER_URL = "http://demo.example/eapp/baseService/";

    private Activity mActivity;
    private String privateFilePage;
    private ZipEntry zipEntry;
    /**
     * Static, so every instance shares the size given to the most recent constructor call, while
     * buf is allocated per instance.
     */
    private static int bufSize;
    /**
     * Working state reused across entries during one unZip run: the extraction buffer, the byte
     * count of the last read and the open stream.
     */
    private byte[] buf;
    private int readBytes;
    private ZipInputStream zipIn;
    /**
     * Called once the new bundle has taken the place of app_test, so the page can reload it.
     */
    private RefreshPage mRefreshPage;
    public interface RefreshPage{
        void refresh();
    }

    //权限
    private static final String[] permission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    public String loadUrl(String url){
        //去掉 files 目录末尾的 "/files"，得到应用私有目录
        String fatherUrl = mActivity.getFilesDir().getPath();
        // getFilesDir ends in "/files", six characters, so cutting them gives the app's private
        // root; for example /data/data/pkg/files becomes /data/data/pkg.
        privateFilePage = fatherUrl.substring(0, fatherUrl.length()-6);
        String testIndexUrl = privateFilePage + "/app_test";
        if(new File(testIndexUrl).exists()) {
            String jsonFileUrl = null;
            if (new File(testIndexUrl + "/app_Eapp/.eapp.json").exists()) {
                String localPath = testIndexUrl + "/app_Eapp/.eapp.json";
                String localJson = readLocalJson(localPath);
                JSONObject result = JSONObject.parseObject(localJson);
                // The manifest's path field names the entry page relative to app_Eapp.
                jsonFileUrl = result.getString("path");
                Log.i("loadUrl", "loadUrl: " + jsonFileUrl);
            }
            if(new File(testIndexUrl + "/app_Eapp/" + jsonFileUrl).exists())
                return "file://" + testIndexUrl + "/app_Eapp/" + jsonFileUrl;
            else
                return url;
        }else if(url == null || url.isEmpty()){
            // With no downloaded bundle and no URL given, the page bundled in assets is used.
            return haveFile();
        }else {
            return url;
        }
    }

    //检查新版本
    public void checkNewVersion(String checkUrl, String type, boolean autoDown){
        // Stays null when no manifest is found and is then sent as the text "null" in the query.
        String versionCode = null;
        String versionUrl = privateFilePage + "/app_test";
        // The downloaded bundle's version takes precedence over the one shipped in assets.
        if(new File(versionUrl).exists()) {
            if (new File(versionUrl + "/app_Eapp/.eapp.json").exists()) {
                String localPath = versionUrl + "/app_Eapp/.eapp.json";
                String versionJson = readLocalJson(localPath);
                JSONObject result = JSONObject.parseObject(versionJson);
                versionCode = result.getString("versionCode");
                Log.i("checkNewVersion1111", "checkNewVersion: " + versionCode);
            }
        } else{
            AssetManager assetManager = mActivity.getAssets();
            try {
                String[] files = assetManager.list("");
                for (String name : files) {
                    if(name.equals("app_Eapp")){
                        String localJson = readLocalAssetsJson("app_Eapp/.eapp.json");
                        JSONObject result = JSONObject.parseObject(localJson);
                        versionCode = result.getString("versionCode");
                        Log.i("checkNewVersion22222", "checkNewVersion: " + versionCode);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (type == null)
            type = "";
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // For example, versionCode 3 and an empty type give checkUrl?curVersionCode=3&type=.
        checkUrl = checkUrl + "?curVersionCode=" + versionCode + "&type=" + type;
        Request request = new Request.Builder()
                .url(checkUrl)
                .get()
                .build();
        // enqueue runs the request on OkHttp's own threads, so the callbacks below run off the UI
        // thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", "onFailure: ",e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("onSuccess", "onSuccess: " + response);
                JSONObject jsonObject = JSONObject.parseObject(response.body().string());
                // Any reply other than a JSON object with hasUpdate true ends the check here.
                if (jsonObject == null || !jsonObject.getBoolean("hasUpdate")) {
                    return;
                }

                // download makes a blocking request, so it runs on a new thread rather than on
                // OkHttp's callback thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (autoDown) {
                            String base = SharedPreferencesHelper.getString(mActivity,"getServerUrl",DEFAULT_SERVER_URL);
                            String downFileUrl = base + "app_base/downFile.do";
                            // The package name and type from the server's reply select which file
                            // to fetch.
                            downFileUrl = downFileUrl + "?path=" + jsonObject.getString("packagedownname")
                                    + "&type=" + jsonObject.getString("type");
                            download(downFileUrl);
                        }
                    }
                }).start();
            }
        });

    }

    public FileZipUtils(RefreshPage refreshPage, Activity activity){
        // Delegates to the sized constructor for a 512-byte extraction buffer.
        this(512);
        mRefreshPage = refreshPage;
        mActivity = activity;
    }

    public FileZipUtils(int size){
        bufSize = size;
        buf = new byte[bufSize];
    }

    //检查权限
    public boolean checkPermission(Activity mActivity){
        // If any permission is missing, all four are requested with request code 0 and false is
        // returned; the outcome arrives later in the activity's permission callback.
        if (isPermissionGranted(mActivity)){
            return true;
        }else {
            ActivityCompat.requestPermissions(mActivity, permission, 0);
        }
        return false;
    }

    //判断权限的情况（是否获取权限，在获取权限时使用）
    public boolean isPermissionGranted(Activity mActivity){
        // Below API 23 permissions are granted at install time, so true is returned without
        // checking.
        if (Build.VERSION.SDK_INT >= 23){
            for (int i = 0; i < permission.length; i++){
                if (ContextCompat.checkSelfPermission(mActivity,
                        permission[i]) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
        }
        return true;
    }

    //解压缩文件（解压缩文件路径，Activity，新文件名）
    public void unZip(String unZipfileName, Activity mActivity, String newPage){
        try {
            zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(unZipfileName)));
            //创建解压目标目录
            File newFile = new File(privateFilePage + "/" +newPage);
            if (!newFile.exists())
                newFile.mkdirs();
            // Canonical target path with a trailing separator, used below to check that each entry
            // lands inside it.
            String targetDir = new File(privateFilePage + newPage).getCanonicalPath() + File.separator;

            while ((zipEntry = zipIn.getNextEntry()) != null) {
                //解压zipEntry,该zipEntry 可以是文件或者文件夹，要注意
                File file = new File(privateFilePage + newPage + "/" +zipEntry.getName());
                //跳过解压后位于目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(targetDir)) {
                    // closeEntry moves the stream past this entry's data without writing it.
                    zipIn.closeEntry();
                    continue;
                }
                //要解压的 zipEntry 为文件
                if (!zipEntry.isDirectory()){
                    //zipEntry 带有文件夹，则需要创建对应文件夹

                    File parent = file.getParentFile();
                    if (!parent.exists())
                        parent.mkdirs();
                    //解压写入文件
                    try (FileOutputStream fileOut = new FileOutputStream(file)) {
                        // read fills at most buf.length bytes and returns -1 at the end of the
                        // current entry.
                        while ((readBytes = zipIn.read(buf)) > 0){
                            fileOut.write(buf, 0, readBytes);
                        }
                    }
                }else {
                    file.mkdirs();
                }
                //新打开一个 zipEntry时，关闭之前的zipEntry
                zipIn.closeEntry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //解压失败：删除临时目录和zip文件，保留原 app_test 目录
            deleteFile(new File(privateFilePage + newPage));
            new File(unZipfileName).delete();
            return;
        } finally {
            try {
                if (zipIn != null)
                    zipIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //删除zip文件
        File zipFile = new File(unZipfileName);
        zipFile.delete();
        //用临时目录替换 app_test 目录
        fileCopy(privateFilePage);

    }

    //用临时目录替换 app_test 目录，并刷新页面
    public void fileCopy(String oldPathName){
        // app_test_temp is the extraction target that download passes to unZip.
        File testFile = new File(oldPathName + "/app_test_temp");
        File file = new File(oldPathName + "/app_test");
        if (file.exists()){
            // The old app_test is removed first so the rename can take its name.
            deleteFile(file);
        }
        testFile.renameTo(file);
        // Refresh runs after the rename, so the reload sees the new bundle; the delete after it
        // only acts if app_test_temp still exists.
        mRefreshPage.refresh();
        deleteFile(testFile);
    }

    //文件递归删除
    private void deleteFile(File newFile) {
        // Only directories are removed here: a plain file passed in directly is left as is, while
        // files inside a directory are deleted.
        if (newFile == null || !newFile.exists()) {
            return;
        }
        //判断是否为一个目录
        if (newFile.isDirectory()) {
            File[] files = newFile.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteFile(file);
                }
            }
            // A directory can be removed only once it is empty, so its contents are deleted first.
            newFile.delete();
        }
    }

    //下载并解压文件
    private void download(String path){
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(path)
                    .build();
            // execute blocks this thread until the server replies.
            Response response = okHttpClient.newCall(request).execute();
            //服务器返回错误状态时不下载，保留原 app_test 目录
            if (!response.isSuccessful()) {
                response.close();
                return;
            }
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            // The zip is written to the private root, outside app_test, so the live bundle is
            // replaced only after extraction succeeds.
            File file = new File(privateFilePage + "/wwwtest.zip");
            InputStream is = response.body().byteStream();
            /*▼以流的形式边下载边写入本地文件▼*/
            try (response; RandomAccessFile fos = new RandomAccessFile(file,"rw")) {
                fos.seek(0);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer))!=-1){
                    fos.write(buffer,0,len);
                }
            }
            // newPage starts with a slash because unZip appends it directly to privateFilePage.
            unZip(privateFilePage + "/wwwtest.zip", mActivity, "/app_test_temp");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String haveFile(){
        // Placeholder page returned when the assets hold no app_Eapp folder.
        String url = "file:///android_asset/emptyTihtml.html";
        AssetManager assetManager = mActivity.getAssets();
        try {
            String[] files = assetManager.list("");
            // Only the top-level asset listing is searched for the bundle folder.
            for (String name : files) {
                if(name.equals("app_Eapp")){
                    String localJson = readLocalAssetsJson("app_Eapp/.eapp.json");
                    JSONObject result = JSONObject.parseObject(localJson);
                    String jsonFileUrl = result.getString("path");
                    url = "file:///android_asset/app_Eapp/" + jsonFileUrl;
                    Log.i("loadUrl", "loadUrl: " + url);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return url;
    }

    //读取file中的json
    private String readLocalJson(String fileName){
        // Lines are joined without separators, which JSON parsing accepts. On any read error the
        // text read so far, possibly empty, is returned.
        String jsonStr = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)))) {
            String str = null;
            while ((str = reader.readLine()) != null) {
                jsonStr += str;
            }
        } catch (Exception e){
            Log.e("readLocalJson", "readLocalJson: ",e);
        }
        return jsonStr;
    }

    //读取assets中的文件
    private String readLocalAssetsJson(String fileName){
        // Joins lines the same way as readLocalJson, but reads from the APK's assets through the
        // activity.
        String jsonStr = "";
        try (BufferedReader buf = new BufferedReader(new InputStreamReader(mActivity.getAssets().open(fileName)))) {
            String str = null;
            while ((str = buf.readLine()) != null) {
                jsonStr += str;
            }
        } catch (Exception e){
            Log.e("readLocalJson", "readLocalJson: ",e);
        }
        Log.i("readLocalAssetsJson", "readLocalAssetsJson: " + jsonStr);
        return jsonStr;
    }
}

/*
 * Lets the user change the stored start-page URL and put back the first one ever seen. On open,
 * the current address is read from the "launchUrl" preference into the text field. The first time,
 * when "originUrl" is still empty, that same address is also saved as "originUrl" so it can be
 * restored later. The Set button writes the field to "eapp_loadUrl". Reset writes "originUrl" to
 * "eapp_loadUrl". A QR or barcode scan can fill the field, but nothing is saved until Set is
 * pressed.
 */
package com.elnodex.dev;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elnodex.eapp.SharedPreferencesHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.List;

public class ResetIndexActivity extends AppCompatActivity {

    private TextView reset_back;
    private EditText et_indexurl;
    private Button setbtn;
    private Button resetbtn;
    private TextView takescan;
    /**
     * Holds the saved "originUrl" preference. It is refreshed from preferences each time Reset is
     * pressed.
     */
    String originUrl = "";
    /**
     * Holds the "launchUrl" value read in initView. It fills the field and becomes "originUrl"
     * when none is stored yet.
     */
    String loadurl = "";
    /**
     * Tags the scanner request so onActivityResult only handles results that come back from
     * CaptureActivity.
     */
    int REQUEST_CODE_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by resource name, not by a generated R constant, so the layout
        // file must keep this exact name.
        int resetIndexId = getResources().getIdentifier("activity_resetindex", "layout", getPackageName());
        setContentView(resetIndexId);
        // initView must run before the listeners below are attached, because they call methods on
        // the views it finds.
        initView();

        reset_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("---当前设置的为->", et_indexurl.getText().toString());
                // The typed text is stored exactly as entered, empty text included, and no check
                // is made that it is a URL. The toast tells the user to restart the app.
                SharedPreferencesHelper.putString(ResetIndexActivity.this, "eapp_loadUrl", et_indexurl.getText().toString());
                Toast.makeText(ResetIndexActivity.this, "设置成功，请重启App", Toast.LENGTH_LONG).show();

            }
        });

        resetbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read again from preferences instead of using the field. On first
                // launch initView stores launchUrl under "originUrl" while leaving the field
                // empty, so the field would give "" here.
                originUrl = SharedPreferencesHelper.getString(ResetIndexActivity.this, "originUrl", "");
                Log.e("---当前重置的为->", originUrl);
                SharedPreferencesHelper.putString(ResetIndexActivity.this, "eapp_loadUrl", originUrl);
                // The field is updated too, so it shows the address that Reset just stored.
                et_indexurl.setText(originUrl);
                Toast.makeText(ResetIndexActivity.this, "重置成功，请重启App", Toast.LENGTH_LONG).show();
            }
        });

        takescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens only after both CAMERA and READ_EXTERNAL_STORAGE are granted.
                // If either is refused, the onDenied toast is shown and no scan starts.
                AndPermission.with(ResetIndexActivity.this).
                        permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE").
                        onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent(ResetIndexActivity.this, CaptureActivity.class);
                                /*ZxingConfig是扫码界面的配置类*/
                                ZxingConfig config = new ZxingConfig();
                                // Album picking is turned off, so a code can only be read from the
                                // live camera and not from a saved image.
                                config.setFullScreenScan(false);
                                config.setShowAlbum(false);//是否显示相册
                                intent.putExtra("zxingConfig", config);
                                // The result comes back in onActivityResult under
                                // REQUEST_CODE_SCAN.
                                startActivityForResult(intent, REQUEST_CODE_SCAN);
                            }
                        }).
                        onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Toast.makeText(ResetIndexActivity.this, "没有扫描权限", Toast.LENGTH_LONG).show();
                            }
                        })
                        .start();
            }
        });
    }

    private void initView() {
        reset_back = findViewById(getResources().getIdentifier("reset_back", "id", getPackageName()));
        et_indexurl = findViewById(getResources().getIdentifier("et_indexurl", "id", getPackageName()));
        setbtn = findViewById(getResources().getIdentifier("setbtn", "id", getPackageName()));
        resetbtn = findViewById(getResources().getIdentifier("resetbtn", "id", getPackageName()));
        takescan = findViewById(getResources().getIdentifier("takescan", "id", getPackageName()));
        // An empty string is the default, so a missing "launchUrl" shows an empty field. An empty
        // value would also be copied into "originUrl" below.
        loadurl = SharedPreferencesHelper.getString(this, "launchUrl", "");
        et_indexurl.setText(loadurl);
        originUrl = SharedPreferencesHelper.getString(this, "originUrl", "");
        // Only the first visit with an empty "originUrl" records a value. Example: launchUrl is
        // "A" on first open, so originUrl becomes "A". If launchUrl later becomes "B", originUrl
        // stays "A" and Reset goes back to "A".
        if (originUrl.isEmpty()) {
            Log.e("---originUrl->", "为空");
            SharedPreferencesHelper.putString(this, "originUrl", loadurl);
        } else {
            Log.e("---originUrl不为空->", originUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // The decoded text is placed in the field only. The user still has to press Set to
                // save it.
                String content = data.getStringExtra("codedContent");
                et_indexurl.setText(content);
            }
        }
    }
}

// Stand-in for the QR scanner library's CaptureActivity, which is not served by any registry and
// needs a camera. It opens as a screen and returns no scan: a real scanner hands its text back
// under "codedContent" with RESULT_OK.
package com.yzq.zxinglibrary.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}

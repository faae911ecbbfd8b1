/*
 * Fills the folder the screen browses with one entry of each kind, then checks the sorted rows,
 * their icons, the size toast, and how each kind opens. Text goes to ConfigFileActivity, video to
 * GSYVideoActivity, an image to a dialog, audio to the screen's own player, a zip to a refusal
 * toast, a pdf to an outside app, a folder to a new listing and an empty folder to a toast.
 */
package com.elnodex.dev.fileSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.dev.ConfigFileActivity;
import com.elnodex.dev.GSYVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileSystemActivityTest {

    /**
     * The files are created here before the activity is built, so its first listing already holds
     * them.
     */
    private final File root = new File(Environment.getExternalStorageDirectory(), "Android/data/com.elnodex.eapp");

    private File file(String name, String text) throws Exception {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private RecyclerView list;
    private FileSystemActivity activity;

    /**
     * Scrolls first so the row has a bound holder, then returns the started intent, or null when
     * the tap started nothing.
     */
    private Intent tap(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Gives the resource id that the row's icon drawable was created from, for comparison with a
     * mipmap id.
     */
    private int icon(int position) {
        return shadowOf(((android.widget.ImageView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(activity.getResources().getIdentifier("rv_img", "id", activity.getPackageName())))
                .getDrawable()).getCreatedFromResId();
    }

    private int mipmap(String name) {
        return activity.getResources().getIdentifier(name, "mipmap", activity.getPackageName());
    }

    @Test
    public void browsesAndOpensEachKindOfFile() throws Exception {
        file("a.txt", "hello text");
        File video = file("b.mp4", "");
        file("c.png", "");
        file("d.zip", "");
        File sound = file("e.mp3", "");
        File pdf = file("f.pdf", "%PDF");
        file("folder/inner.txt", "");
        new File(root, "g_empty").mkdirs();
        // Registers a one-second media info for the mp3 so the shadow player can prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        activity = Robolectric.buildActivity(FileSystemActivity.class).setup().get();
        list = activity.findViewById(activity.getResources().getIdentifier("recyclerview", "id", activity.getPackageName()));
        // a.txt b.mp4 c.png d.zip e.mp3 f.pdf folder/ g_empty/
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(mipmap("txt"), icon(0));
        assertEquals(mipmap("mp4"), icon(1));
        assertEquals(mipmap("zip"), icon(3));
        assertEquals(mipmap("pdf"), icon(5));
        assertEquals(mipmap("filefold"), icon(6));
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // "hello text" is 10 bytes, so the long-press toast shows 10B.
        assertEquals("文件大小为：10B", ShadowToast.getTextOfLatestToast());

        Intent text = tap(0);
        assertEquals(ConfigFileActivity.class.getName(), text.getComponent().getClassName());
        ConfigFileActivity config = Robolectric.buildActivity(ConfigFileActivity.class, text).setup().get();
        TextView shown = config.findViewById(config.getResources().getIdentifier("config_text", "id", config.getPackageName()));
        // The trailing newline comes from readText.
        assertEquals("hello text\n", shown.getText().toString());

        Intent play = tap(1);
        assertEquals(GSYVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("sign"));

        // An image opens in a dialog in this screen, not in a new activity.
        tap(2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        tap(3);
        assertEquals("特殊类型的文件，无法打开", ShadowToast.getTextOfLatestToast());

        tap(4);
        // The screen's player is read by reflection from its mMediaPlayer field.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mMediaPlayer")).isPlaying());

        // A pdf is handed to an outside app as ACTION_VIEW with the MIME type for its extension
        // and a content URI from the FileProvider.
        Intent outside = tap(5);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("application/pdf", outside.getType());
        assertEquals("content", outside.getData().getScheme());

        // A folder opens the same screen again with the folder's path in "sign".
        Intent folder = tap(6);
        assertEquals(new File(root, "folder").getAbsolutePath(), folder.getStringExtra("sign"));
        // g_empty has no entries, so a toast shows instead.
        tap(7);
        assertEquals("文件夹为空", ShadowToast.getTextOfLatestToast());

    }
}

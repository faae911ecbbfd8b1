package com.elnodex.dev.fileSystem;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.dev.MainUtils;

import java.util.List;

/**
 * Binds file and folder names to rows, each with an icon picked by the extension that
 * MainUtils.lastName returns. The owning activity passes in the name list and sets an
 * OnItemClickListener. Each row's tap and long press report the row position to that listener, and
 * the listener works out which file is meant. The adapter only displays and forwards events; it
 * does not open files.
 */
public class FilesRecyclerViewAdapter extends RecyclerView.Adapter<FilesRecyclerViewAdapter.ViewHolder> {

    /**
     * This context is used for inflating rows and for every resource lookup by name, in the view
     * holder too.
     */
    private Context mContext;
    //fileList就是传过来的从本地获得的路径名称文件，里面包括了单独一个一个的简易信息
    private List<String> fileList = null;
    private boolean isRyHeightCalculated;
    private RecyclerView mRv;
    /**
     * Keeps only the most recently inflated row view. It is written on every onCreateViewHolder
     * call.
     */
    private View mItemView;
    /**
     * Stays null until setOnItemClickListener is called, and taps and long presses before that do
     * nothing.
     */
    private OnItemClickListener listener; //单选部分

    public FilesRecyclerViewAdapter(Context context, List<String> filesList) {
        mContext = context;
        fileList = filesList;
        // The list must not be null, because size() is called on it right away.
        Log.e("break", "recyclerview数量" + fileList.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is found by name. Attaching is left to the RecyclerView, which is why
        // false is passed with the parent.
        mItemView = LayoutInflater.from(mContext).inflate(
                mContext.getResources().getIdentifier("recycler_view_item", "layout", mContext.getPackageName()),
                parent,
                false);
        return new ViewHolder(mItemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        setRecyclerViewHeight();


        //Log
        Log.e("break", "文件名：" + fileList.get(position) + "   " + MainUtils.lastName(fileList.get(position)));

        // The cases need the exact strings that lastName returns, so "/" stands for a folder and
        // extensions include the dot. Example: "song.mp3" gives ".mp3", which selects the "mp3"
        // mipmap.
        switch (MainUtils.lastName(fileList.get(position))) {

            // The "/" result means a folder, and the activity's click switch uses the same rule to
            // open it as a folder.
            case "/":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("filefold", "mipmap", mContext.getPackageName()));
                break;

            //图片
            case ".bmp":
            case ".svg":
            case ".jpg":
            case ".png":
            case ".jpeg":
            case ".webp":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("png", "mipmap", mContext.getPackageName()));
                break;

            //音频
            case ".mp3":
            case ".wav":
            case ".wma":
            case ".aac":
            case ".ape":
            case ".cda":
            case ".m4a":
            case ".flac":
            case ".midi":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("mp3", "mipmap", mContext.getPackageName()));
                break;

            //视频
            case ".rm":
            case ".mp4":
            case ".m4v":
            case ".mpeg":
            case ".avi":
            case ".wmv":
            case ".rmvb":
            case ".flv":
            case ".3gp":
            case ".asf":
            case ".f4v":
            case ".mov":
            case ".vob":
            case ".video":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("mp4", "mipmap", mContext.getPackageName()));
                break;

            case ".bat":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("code", "mipmap", mContext.getPackageName()));
                break;

            //压缩
            case ".7z":
            case ".ar":
            case ".bz":
            case ".car":
            case ".rar":
            case ".zip":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("zip", "mipmap", mContext.getPackageName()));
                break;

            case ".doc":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("word", "mipmap", mContext.getPackageName()));
                break;
            // ".doc" and ".word" both use the "word" icon.
            case ".word":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("word", "mipmap", mContext.getPackageName()));
                break;
            case ".gif":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("gif", "mipmap", mContext.getPackageName()));
                break;
            case ".xml":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("xml", "mipmap", mContext.getPackageName()));
                break;
            case ".pdf":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("pdf", "mipmap", mContext.getPackageName()));
                break;
            case ".sql":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("sql", "mipmap", mContext.getPackageName()));
                break;
            case ".excel":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("excel", "mipmap", mContext.getPackageName()));
                break;
            case ".ppt":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("ppt", "mipmap", mContext.getPackageName()));
                break;
            case ".exe":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("exe", "mipmap", mContext.getPackageName()));
                break;
            case ".html":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("html", "mipmap", mContext.getPackageName()));
                break;
            case ".css":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("css", "mipmap", mContext.getPackageName()));
                break;
            case ".js":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("js", "mipmap", mContext.getPackageName()));
                break;
            case ".txt":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("txt", "mipmap", mContext.getPackageName()));
                break;
            // The ".3d" extension uses the icon resource named "d3".
            case ".3d":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("d3", "mipmap", mContext.getPackageName()));
                break;


            default:
                // Any extension without its own case, and any resource name that does not match,
                // ends up here with the "nofind" icon.
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("nofind", "mipmap", mContext.getPackageName()));
                break;

        }


        // The row shows the full entry name, extension included.
        holder.textView.setText(fileList.get(position));

        //点击事件：单选方法
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            //单击：交给监听器处理
            public void onClick(View view) {
                // This is the row's position at the time it was bound. The activity uses it as an
                // index into its name and path lists for the current folder.
                if (listener != null) {
                    //参数1：条目下标
                    listener.onClick(position, mContext);
                }
            }
        });

        //长按
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    //交给activity处理长按
                    listener.onLongClick(position);
                }
                // Returning true consumes the long press, so no ordinary click is also reported
                // for it.
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {
        // This always matches the size of the shared list passed to the constructor.
        return fileList.size();
    }

    //单击接口定义部分  用于监听 注意：在具体实现部分是：("设置监听器对象"，监听器能干什么)
    public interface OnItemClickListener {
        //设定点击事件的参数，一个是位置，用来确定哪个条目，一个是上下文context
        void onClick(int position, Context context);

        //设定长按也发生点击事件
        void onLongClick(int position);
    }

    //设置监听器。目的就是设置被点击的Item对象。
    public void setOnItemClickListener(OnItemClickListener listener) {
        //此方法是为了设定监听器中具体实现因素的哪一个而设计的接口，其中的参数是要处理的对象
        this.listener = listener;
    }

    //计算RecyclerView的高度
    private void setRecyclerViewHeight() {
        if (!isRyHeightCalculated && mRv != null) {
            isRyHeightCalculated = true;
            RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) mItemView.getLayoutParams();
            int itemCount = getItemCount();

            //得到RecyclerView的高度
            int height = itemLayoutParams.height * itemCount;

            //RecyclerView的LayoutParams，这里是父控件LinearLayout的LayoutParams
            LinearLayout.LayoutParams ryLayoutParams = (LinearLayout.LayoutParams) mRv.getLayoutParams();

            //修改RecyclerView的高度
            ryLayoutParams.height = height;
            mRv.setLayoutParams(ryLayoutParams);
        }
    }


    /**
     * This is an inner class, not a static one, because it reads mContext to look up its view IDs
     * by name.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView ivImg;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(mContext.getResources().getIdentifier("rv_img", "id", mContext.getPackageName()));
            textView = itemView.findViewById(mContext.getResources().getIdentifier("rv_file", "id", mContext.getPackageName()));
        }
    }

}

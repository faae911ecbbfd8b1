/*
 * Turns an array of asset entry names into list rows, each with an icon chosen from the name's
 * suffix and the name itself as text. onCreateViewHolder inflates a row, and WwwViewHolder finds
 * its icon and text views. onBindViewHolder fills those views and wires taps and long presses to
 * the one listener stored by setOnItemClickListener, passing the row position. Each bind also
 * calls setRecyclerViewHeight, which can size the list once to the row count times the row height.
 */
package com.elnodex.dev.www;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.dev.MainUtils;

//www文件列表适配器
class WwwFilesRecyclerViewAdapter extends RecyclerView.Adapter<WwwFilesRecyclerViewAdapter.WwwViewHolder> {
    /**
     * Entry names as given by the caller; a trailing "/" marks a folder and selects the folder
     * icon. The array is shown in order and is not changed here.
     */
    private String[] path = null;
    private RecyclerView mRv;
    private Context mContext;
    /**
     * Set on the first bind that resizes the list, so the resize runs at most once per adapter.
     */
    private boolean isRyHeightCalculated;
    /**
     * The most recently inflated row; setRecyclerViewHeight reads its layout params as the height
     * of every row.
     */
    private View mItemView;
    private WwwFilesRecyclerViewAdapter.OnItemClickListener listener;

    public WwwFilesRecyclerViewAdapter (Context context, String[] path) {
        this.mContext = context;
        this.path = path;
        // path must not be null, since its length is read here at once.
        Log.e("break", "recyclerview数量" + this.path.length);
    }

    @NonNull
    @Override
    public WwwFilesRecyclerViewAdapter.WwwViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType) {
        //列表项布局
        mItemView = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("recyclerview_view_www", "layout", mContext.getPackageName()), parent, false);

        return new WwwFilesRecyclerViewAdapter.WwwViewHolder(mItemView);
    }

    @Override
    public void onBindViewHolder (@NonNull final WwwFilesRecyclerViewAdapter.WwwViewHolder holder, final int position) {
        //计算高度
        setRecyclerViewHeight();

        Log.e("break", "文件名：" + path[position] + "   " + MainUtils.lastName(path[position]) + "   " + position);


        //按后缀扩展名设置图标
        switch (MainUtils.lastName(path[position])) {
            case "/":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("filefold", "mipmap", mContext.getPackageName()));
                break;
            case ".xml":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("xml", "mipmap", mContext.getPackageName()));
                break;
            case ".html":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("html", "mipmap", mContext.getPackageName()));
                break;
            case ".js":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("js", "mipmap", mContext.getPackageName()));
                break;
            case ".css":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("css", "mipmap", mContext.getPackageName()));
                break;
            case ".sql":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("sql", "mipmap", mContext.getPackageName()));
                break;
            case ".bat":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("code", "mipmap", mContext.getPackageName()));
                break;
            case ".txt":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("txt", "mipmap", mContext.getPackageName()));
                break;
            case ".excel":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("excel", "mipmap", mContext.getPackageName()));
                break;
            case ".exe":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("exe", "mipmap", mContext.getPackageName()));
                break;
            case ".pdf":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("pdf", "mipmap", mContext.getPackageName()));
                break;
            case ".word":
            case ".doc":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("word", "mipmap", mContext.getPackageName()));
                break;
            case ".ppt":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("ppt", "mipmap", mContext.getPackageName()));
                break;
            case ".7z":
            case ".zip":
            case ".rar":
            case ".car":
            case ".ar":
            case ".bz":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("zip", "mipmap", mContext.getPackageName()));
                break;
            case ".png":
            case ".jpeg":
            case ".bmp":
            case ".svg":
            case ".webp":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("png", "mipmap", mContext.getPackageName()));
                break;
            case ".gif":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("gif", "mipmap", mContext.getPackageName()));
                break;
            case ".mp4":
            case ".video":
            case ".rm":
            case ".3gp":
            case ".asf":
            case ".avi":
            case ".mpeg":
            case ".flv":
            case ".m4v":
            case ".f4v":
            case ".vob":
            case ".wmv":
            case ".rmvb":
            case ".mov":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("mp4", "mipmap", mContext.getPackageName()));
                break;
            case ".ape":
            case ".mp3":
            case ".wav":
            case ".wma":
            case ".flac":
            case ".midi":
            case ".m4a":
            case ".aac":
            case ".cda":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("mp3", "mipmap", mContext.getPackageName()));
                break;
            case ".3d":
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("d3", "mipmap", mContext.getPackageName()));
                break;
            default:
                holder.ivImg.setImageResource(mContext.getResources().getIdentifier("nofind", "mipmap", mContext.getPackageName()));
                break;
        }


        //设置文件路径
        holder.textView.setText(this.path[position]);


        //点击item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                if (listener != null) {
                    // position is captured when the row is bound, and it stays correct because the
                    // array behind the list never changes length. The listener is read at tap
                    // time, so a listener set after binding still gets the call.
                    listener.onClick(position, mContext);
                }

            }
        });

        //长按item
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick (View view) {
                if (listener != null) {
                    listener.onLongClick(position);
                }
                // Returning true consumes the long press, so no click is sent after it.
                return true;
            }
        });
    }


    @Override
    public int getItemCount () {
        // One row per entry; an empty folder listing gives an empty list.
        return this.path.length;
    }

    /**
     * The class is inner rather than static, so it can reach mContext to look up the view ids by
     * name.
     */
    class WwwViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        TextView textView;

        public WwwViewHolder (View itemView) {
            super(itemView);
            //icon
            this.ivImg = itemView.findViewById(mContext.getResources().getIdentifier("rv_img", "id", mContext.getPackageName()));
            //文件名
            this.textView = itemView.findViewById(mContext.getResources().getIdentifier("rv_file", "id", mContext.getPackageName()));

        }
    }

    /**
     * 设置RecyclerView高度
     */
    private void setRecyclerViewHeight () {
        // mItemView must already be set, which holds because a row is created before it is bound.
        // For example, rows 48 px high with 10 entries give a 480 px list. The parent of mRv must
        // be a LinearLayout, or the cast below throws.
        if (!isRyHeightCalculated && mRv != null) {
            isRyHeightCalculated = true;
            //给RecyclerView的布局设置新高度（返回一个layoutParams，这个对象将会控制recyclerview的高度）
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mItemView.getLayoutParams();
            int itemCount = getItemCount();
            int height = layoutParams.height * itemCount;
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mRv.getLayoutParams();
            layoutParams1.height = height;
            mRv.setLayoutParams(layoutParams1);
        }
    }


    /***
     * 添加点击事件
     * 用于点击监听的业务实现
     */
    public interface OnItemClickListener {
        /**
         * 点击监听
         *
         * @param position
         * @param context
         */
        void onClick (int position, Context context);

        /***
         * 长按监听
         * @param position
         */
        void onLongClick (int position);
    }

    public void setOnItemClickListener (WwwFilesRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = onItemClickListener;
    }
}

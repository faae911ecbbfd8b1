/*
 * Shows plugin entries as rows, each with a name and a version cut from a "name:version" string.
 * The string array given to the constructor sets both the row count and the text of each row.
 */
package com.elnodex.dev;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class is package-private, so only code in com.elnodex.dev can create it.
 */
class pluginListRecyclerViewAdapter extends RecyclerView.Adapter<pluginListRecyclerViewAdapter.ViewHolder> {

    //数据
    String[] mStrings;

    //Context
    private Context mContext;
    //RecyclerView
    private RecyclerView mRv;
    //是否已经计算了RecyclerView的高度
    private boolean isRyHeightCalculated;
    //RecyclerView条目View
    private View mItemView;

    /**
     * The array is kept by reference, not copied, and must not be null, because getItemCount reads
     * its length.
     */
    public pluginListRecyclerViewAdapter(Context context, String[] pluginsList) {
        mContext = context;
        mStrings = pluginsList;
    }

    @Override
    public pluginListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout and its two TextView IDs are found by resource name, so they must exist
        // under these exact names.
        mItemView = LayoutInflater.from(mContext).inflate(
                mContext.getResources().getIdentifier("recyclerview_plugin_list", "layout", mContext.getPackageName()),
                parent,
                false);
        return new pluginListRecyclerViewAdapter.ViewHolder(mItemView);

    }

    @Override
    public void onBindViewHolder(pluginListRecyclerViewAdapter.ViewHolder holder, int position) {
        setRecyclerViewHeight();

        // The name is the part before the first colon, with double quotes removed and then
        // trimmed. Example: "\"camera\": 1.2" gives camera.
        holder.textView.setText(mStrings[position].split(":")[0].replace("\"", "").trim());
        // The version is the part between the first and second colons, not trimmed. "\"camera\":
        // 1.2" shows " 1.2", and "a:b:c" shows "b". An entry with no colon has no second part, so
        // this index throws ArrayIndexOutOfBoundsException.
        holder.textView2.setText(mStrings[position].split(":")[1]);
    }

    @Override
    public int getItemCount() {
        return mStrings.length;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView textView2;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(mContext.getResources().getIdentifier("rv_name", "id", mContext.getPackageName()));
            textView2 = itemView.findViewById(mContext.getResources().getIdentifier("rv_version", "id", mContext.getPackageName()));

        }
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

}

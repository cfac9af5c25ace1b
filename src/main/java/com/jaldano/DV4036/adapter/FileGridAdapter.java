/*
 * Shows a day's files as a grid of thumbnails, puts an overlay icon on videos, and reports taps to
 * a listener with the tapped position. Each thumbnail comes from the first source that applies: a
 * cached file named after the file in the thumbnail folder; otherwise Glide loading the file path
 * when the file has no time code; otherwise ImageDownloaderTask fetching the file's network URL.
 */
package com.jaldano.DV4036.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.util.AppDataUtil;
import com.jaldano.DV4036.util.ImageDownloaderTask;

import java.io.File;
import java.util.List;

public class FileGridAdapter extends RecyclerView.Adapter<FileGridAdapter.FileGridViewHolder> {

    private Context context ;
    private List<FileModel> fileModels;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public FileGridAdapter(Context context, List<FileModel> fileModelList) {
        this.context = context;
        this.fileModels = fileModelList;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty grid instead of failing.
        return fileModels == null ? 0 : fileModels.size();
    }

    @Override
    public FileGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_grid,parent,false);
        return new FileGridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FileGridViewHolder holder, int position) {

        // The listener is attached only if it was set before this item is bound; setting it later
        // takes effect only once items are bound again.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so it stays
                    // correct after items are removed and the grid refreshed.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,pos);
                }
            });
        }

        FileModel fileModel = fileModels.get(position);

        String timeCode = fileModel.getTimeCode();
        String filePath = fileModel.getPath();

        File fileCache = new File(AppConstants.STORAGE_THUMB_PATH+"/"+fileModel.getFileName());
        if(fileCache.exists()){
            // The cached bitmap is decoded at full size on the calling thread; if decoding fails,
            // the null result leaves the image empty.
            Bitmap myBitmap = BitmapFactory.decodeFile(fileCache.getAbsolutePath());
            holder.dvFileGridImage.setImageBitmap(myBitmap);
        }else{
            // Without a time code the path goes straight to Glide, which shows a half-size
            // thumbnail first.
            if(timeCode==null||"".equals(timeCode)){
                Glide.with(context)
                        .load(filePath)
                        .thumbnail(0.5f)
                        .into(holder.dvFileGridImage);
            }else{

                String downLoadFilePath = AppDataUtil.getNetFileUrl(filePath);

                // The task gets the network URL and the file name as its two parameters.
                new ImageDownloaderTask(holder.dvFileGridImage).execute(new String[]{downLoadFilePath,fileModel.getFileName()});
            }

        }

        // The overlay is hidden first because a recycled holder may still show it from a video
        // bound earlier.
        holder.videoFlagImage.setVisibility(View.GONE);
        if(AppDataUtil.fileType(filePath)==AppDataUtil.APP_FILE_MOV){
            holder.videoFlagImage.setVisibility(View.VISIBLE);
        }
    }

    //自定义一个ViewHolder类
    class FileGridViewHolder extends RecyclerView.ViewHolder {

        private ImageView dvFileGridImage;
        private ImageView videoFlagImage;

        public FileGridViewHolder(View view){
            super(view);
            dvFileGridImage = (ImageView) view.findViewById(R.id.dvFileGridImage);
            videoFlagImage = (ImageView) view.findViewById(R.id.videoFlagImage);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     *点击监听接口
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}

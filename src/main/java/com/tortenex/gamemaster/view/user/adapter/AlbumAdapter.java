/*
 * Grid adapter that shows each path in a caller-owned list as an image file and reports taps by
 * position. It stores the list reference, not a copy, so getItemCount and binding always read the
 * caller's current contents. Taps reach an optional OnPhotoSelectedListener through the click
 * listener set once per holder in onCreateViewHolder.
 */
package com.tortenex.gamemaster.view.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tortenex.gamemaster.R;

import java.io.File;
import java.util.List;

/**
 * 相册网格，每格显示一个图片文件。持有调用方的列表本身，调用方往里添加后自己通知刷新。
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    private final Context context;
    private final List<String> paths;
    private OnPhotoSelectedListener listener;

    public AlbumAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setOnPhotoSelectedListener(OnPhotoSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener field is read at click time, so setOnPhotoSelectedListener may be called
        // after holders exist; with no listener set, taps do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    // The position is an adapter position, so it is also an index into the
                    // caller's list of paths.
                    listener.onPhotoSelected(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // centerCrop fills the cell and crops whatever overflows it.
        Glide.with(context).load(new File(paths.get(position))).placeholder(R.drawable.default_icon)
                .centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.album_image_view);
        }
    }

    public interface OnPhotoSelectedListener {
        void onPhotoSelected(int position);
    }
}

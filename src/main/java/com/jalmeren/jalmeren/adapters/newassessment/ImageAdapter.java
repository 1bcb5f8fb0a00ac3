/*
 * Binds an assessment answer's attachments to rows of row_assessment_image. Each row shows the
 * item's in-memory thumbnail bitmap, or a placeholder, and the file name taken from its uri. The
 * adapter holds the caller's list itself, so items the caller adds show after
 * notifyDataSetChanged.
 */
package com.jalmeren.jalmeren.adapters.newassessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.ImageListmodel;
import com.jalmeren.jalmeren.oem.R;

import java.io.File;
import java.util.List;

/**
 * Photos, videos and recordings attached to an assessment answer: the thumbnail (when there is
 * one) and the file name. The screen handles taps on the list itself.
 */
public class ImageAdapter extends BaseAdapter {
    Context ctx;
    List<ImageListmodel> imageList;
    LayoutInflater inflator;

    public ImageAdapter(Context ctx, List<ImageListmodel> imageList) {
        this.ctx = ctx;
        this.imageList = imageList;
        inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows no rows; getItem and getView still expect it to be set.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public ImageListmodel getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflator.inflate(R.layout.row_assessment_image, parent, false);
        }
        ImageView imgThumbnail = (ImageView) vi.findViewById(R.id.imgAttachmentThumbnail);
        TextView txtName = (TextView) vi.findViewById(R.id.txtAttachmentName);

        ImageListmodel item = imageList.get(position);
        // Setting the placeholder explicitly when there is no thumbnail keeps a recycled row from
        // showing another item's picture.
        if (item.getThumbnail() != null) {
            imgThumbnail.setImageBitmap(item.getThumbnail());
        } else {
            imgThumbnail.setImageResource(R.drawable.img_placeholder);
        }
        // Only the last path segment is shown: a uri ending in /clip.mp4 shows clip.mp4, and a
        // null uri shows nothing.
        txtName.setText(item.getUri() != null ? new File(item.getUri()).getName() : "");
        return vi;
    }
}

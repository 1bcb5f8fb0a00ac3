package com.jalmeren.jalmeren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.oem.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Government ID photos: each row shows the picture (a local file path or a web address) and its
 * file name. A tap reports onClicked(0, position, path).
 */
public class GovIdsAdapter extends RecyclerView.Adapter<GovIdsAdapter.ViewHolder> {
    Context ctx;
    List<String> list;
    RecyclerClick recyclerClick;
    LayoutInflater inflater;

    public GovIdsAdapter(Context ctx, List<String> list, RecyclerClick recyclerClick) {
        this.ctx = ctx;
        this.list = list;
        this.recyclerClick = recyclerClick;
        // One inflater is created here and reused for every row the list asks for.
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_gov_id, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String path = list.get(position);

        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            Picasso.with(ctx).load(path).placeholder(R.drawable.img_placeholder_loading)
                    .error(R.drawable.img_placeholder).into(holder.imgGovId);
            holder.txtGovId.setText(path.substring(path.lastIndexOf('/') + 1));
        } else if (path != null && !path.isEmpty()) {
            File file = new File(path);
            Picasso.with(ctx).load(file).placeholder(R.drawable.img_placeholder_loading)
                    .error(R.drawable.img_placeholder).into(holder.imgGovId);
            holder.txtGovId.setText(file.getName());
        } else {
            // Recycled holders still show the previous row's picture and caption, so both must be
            // reset here.
            holder.imgGovId.setImageResource(R.drawable.img_placeholder);
            holder.txtGovId.setText("");
        }

        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so a row that
            // moved reports its current index; NO_POSITION (row being removed) is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && recyclerClick != null) {
                recyclerClick.onClicked(0, pos, list.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgGovId;
        TextView txtGovId;

        public ViewHolder(View itemView) {
            super(itemView);
            imgGovId = (ImageView) itemView.findViewById(R.id.imgGovId);
            txtGovId = (TextView) itemView.findViewById(R.id.txtGovId);
        }
    }
}

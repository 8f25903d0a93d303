/*
 * Binds the list of saved signature file paths into grid cells, each showing a decoded thumbnail
 * and three share buttons. Two buttons send the image to a fixed app package and the third to any
 * app, each through a chooser and a FileProvider content URI for the file at that position.
 * Tapping a cell opens ViewFullImageActivity with the path and is_list set to true. The list is
 * held by reference from the caller, so changes to it show only after the RecyclerView is told to
 * refresh.
 */
package com.valnetor.signature.maker.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valnetor.signature.maker.Activities.ViewFullImageActivity;
import com.valnetor.signature.maker.R;

import java.io.File;
import java.util.ArrayList;

public class ViewAllSignatureAdapter extends RecyclerView.Adapter<ViewAllSignatureAdapter.ViewHolder> {

    /**
     * Used to start activities from the click handlers. Every start here adds
     * FLAG_ACTIVITY_NEW_TASK, and the list screen passes an application context.
     */
    Context context;
    ArrayList<String> Signatures;

    public ViewAllSignatureAdapter(Context context, ArrayList<String> Signatures) {
        this.context = context;
        this.Signatures = Signatures;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_all_signature, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Decodes the whole file at full size on every bind; a failed decode yields null and a
        // blank thumbnail.
        if (Signatures != null && Signatures.size() > 0) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(Signatures.get(position), opt);
            holder.riv_signature.setImageBitmap(bitmap);
        }
        // Each listener captures the position from this bind and reads the path from Signatures
        // when clicked.
        holder.ib_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                // setPackage restricts the send so that only that one app's activities can match.
                sendIntent.setPackage("com.whatsapp");
                Uri url = FileProvider.getUriForFile(context, "com.valnetor.signature.maker.provider", new File(Signatures.get(position)));
                sendIntent.putExtra(Intent.EXTRA_STREAM, url);
                context.startActivity(Intent.createChooser(sendIntent, "Share Image").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        holder.ib_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File imageFile = new File(Signatures.get(position));
                Uri url = FileProvider.getUriForFile(context, "com.valnetor.signature.maker.provider", imageFile);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/*");
                share.setPackage("com.instagram.android");
                // The same flag is added again on the chooser intent, which is the one actually
                // started from the context.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, url);
                context.startActivity(Intent.createChooser(share, "Share Image").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        holder.ib_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File imageFile = new File(Signatures.get(position));
                Uri url = FileProvider.getUriForFile(context, "com.valnetor.signature.maker.provider", imageFile);
                // Unlike the two buttons above, no package is set, so any app that handles image
                // sends can be chosen.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/*");
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, url);
                context.startActivity(Intent.createChooser(share, "Share Image").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Number of paths; the RecyclerView binds positions only below this count.
        return Signatures.size();
    }

    /**
     * Non-static, so its click handler can reach the adapter's context and list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView riv_signature;
        ImageButton ib_whatsapp,ib_instagram,ib_more;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            riv_signature = itemView.findViewById(R.id.riv_signature);
            ib_whatsapp = itemView.findViewById(R.id.ib_whatsapp);
            ib_instagram = itemView.findViewById(R.id.ib_instagram);
            ib_more = itemView.findViewById(R.id.ib_more);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ViewFullImageActivity.class);
                    // getAdapterPosition reads the position at click time, while the share buttons
                    // use the position captured when the cell was bound.
                    intent.putExtra("image",Signatures.get(getAdapterPosition()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Marks the launch as coming from this list, which changes how back and
                    // my-work behave on the full image screen.
                    intent.putExtra("is_list",true);
                    context.startActivity(intent);
                }
            });
        }
    }
}

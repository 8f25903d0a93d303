/*
 * Shows one row per font name, each rendering the same caller-supplied text in that font, and
 * reports the tapped row's font name to the hosting activity. Typefaces come from the shared
 * FontProvider, so each font file is read from assets only on the first bind that needs it.
 */
package com.valnetor.signature.maker.FontStyle;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnetor.signature.maker.Interfaces.OnFontClick;
import com.valnetor.signature.maker.R;

import java.util.List;

public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {

    private final FontProvider fontProvider;
    OnFontClick onFontClick;
    private List<String> fontNames;
    private Activity context;
    String text;


    public FontsAdapter(Activity context,List<String> fontNames, FontProvider fontProvider,String text){
        this.context=context;
        this.fontNames=fontNames;
        this.fontProvider=fontProvider;
        this.text=text;
        // The activity must implement OnFontClick; otherwise this cast throws ClassCastException
        // when the adapter is constructed.
        onFontClick=(OnFontClick)context;
    }

    @NonNull
    @Override
    public FontsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signature_type, parent, false);
        return new FontsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontsAdapter.ViewHolder holder, int position) {

        String fontName=fontNames.get(position);
        // The typeface is set on every bind because recycled holders still carry the previous
        // row's font.
        holder.tv_signature.setTypeface(fontProvider.getTypeface(fontName));
        holder.tv_signature.setText(text);

    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView tv_signature;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_signature=itemView.findViewById(R.id.tv_signature);



            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, so the single listener set per
                    // holder reports the row that holder shows at that moment.
                    onFontClick.FontClick(fontNames.get(getAdapterPosition()));

                }
            });


        }
    }
}

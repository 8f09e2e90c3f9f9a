/*
 * Lists the resolution strings in MirrorApplication.resolutions and highlights one of them. The
 * highlighted index is a static shared by every adapter instance, so a choice made through one
 * adapter is what getSelectedResolution returns everywhere. getView colors row selectedIndex with
 * main_color and every other row white.
 */
package com.zenletec.airplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenletec.airplay.MirrorApplication;
import com.zenletec.airplay.R;

public class ResolutionAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Static, so it outlives any one adapter and is shared across instances; it starts at the
     * first entry.
     */
    private static int selectedIndex = 0;

    public ResolutionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * selectedIndex must lie within resolutions; setSelectedPosition does not check it, so an
     * out-of-range value throws here.
     */
    public static String getSelectedResolution(){
        return MirrorApplication.resolutions[selectedIndex];
    }

    /**
     * Writes the shared static index; the highlight on screen moves only when getView runs again.
     */
    public void setSelectedPosition(int index){
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return MirrorApplication.resolutions.length;
    }

    @Override
    public Object getItem(int position) {
        return MirrorApplication.resolutions[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.resolution_itme_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.text = view.findViewById(R.id.resolution_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.text.setText(MirrorApplication.resolutions[position]);
        // Both branches set a color because a recycled row still carries the color of the row it
        // showed before.
        if(position == selectedIndex){
            viewHolder.text.setBackgroundColor(context.getResources().getColor(R.color.main_color));
        }else{
            viewHolder.text.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return view;
    }

    class ViewHolder {
        TextView text;
    }
}

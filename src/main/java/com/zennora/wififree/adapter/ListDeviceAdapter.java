/*
 * Binds a list of Devices to a RecyclerView: each row inflates item_rcv and fills three text
 * views, each with a label string followed by the device's name, MAC or getDeviceId value. The
 * adapter keeps a reference to the caller's list rather than a copy, so changes to that list
 * appear only after the caller notifies the adapter.
 */
package com.zennora.wififree.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennora.wififree.R;
import com.zennora.wififree.model.Devices;

import java.util.ArrayList;

public class ListDeviceAdapter extends RecyclerView.Adapter<ListDeviceAdapter.ViewHolder> {

    ArrayList<Devices> listDevice;
    Context context;
    public ListDeviceAdapter(Context context, ArrayList<Devices> listDevice) {
        this.listDevice = listDevice;
        this.context = context;
    }

    @NonNull
    @Override
    public ListDeviceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListDeviceAdapter.ViewHolder holder, int position) {

        // Each line is the label, two spaces, then the value: for a label L and a device name N
        // the text reads "L  N".
        holder.tvDeviceName.setText(context.getString(R.string.item_device_name) + "  " + listDevice.get(position).getDeviceName());
        holder.tvMac.setText(context.getString(R.string.item_device_mac) + "  " + listDevice.get(position).getDeviceMac());
        // The IP row shows getDeviceId, because the model exposes no separate IP getter here.
        holder.tvIp.setText(context.getString(R.string.item_device_ip) + "  " + listDevice.get(position).getDeviceId());
    }

    @Override
    public int getItemCount() {
        return listDevice.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView tvDeviceName, tvIp, tvMac;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            // The views are looked up once per holder, so binding a recycled row does not search
            // the layout again.
            tvDeviceName = itemView.findViewById(R.id.txt_item_rcv_device_name);
            tvIp = itemView.findViewById(R.id.txt_item_rcv_ip);
            tvMac = itemView.findViewById(R.id.txt_item_rcv_mac);
        }
    }
}

/*
 * Shows one row per stored device and passes each row's add and delete taps, by position, back to
 * the hosting DeviceListActivity. A device with no SSID shows only an add button. A named device
 * shows its SSID, a delete button, a tap hint and an unconnected state, which turns to connected
 * when the phone's current Wi-Fi SSID matches. Rows are recycled through a tag-held ViewHolder, so
 * each bind first clears what the previous row left.
 */
package com.jaldano.DV4036.adapter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libs.ui.MyBaseAdapter;
import com.libs.util.LogUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.activity.DeviceListActivity;
import com.jaldano.DV4036.db.bean.DeviceBean;
import com.jaldano.DV4036.wifi.MyWifiManager;

import java.util.List;

public class DeviceListAdapter extends MyBaseAdapter<DeviceBean> {

    public DeviceListAdapter(Context context, List<DeviceBean> dataList) {
        super(context, dataList);
    }

    /**
     * Zero until setListViewHeight is called; while it is zero, rows keep the height from the
     * layout file.
     */
    private int listViewHeight;

    /**
     * Only rows bound after this call pick up the height, so call it before the list is drawn or
     * refresh the adapter afterwards.
     */
    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewholder;
        if(view==null){
            view = inflater.inflate(R.layout.item_device_list,null);
            viewholder = new ViewHolder(view);
            view.setTag(viewholder);
        }else{
            viewholder = (ViewHolder) view.getTag();
        }

        // Recycled rows still carry the previous device's icons and texts, so all of them are
        // cleared before the new values go in.
        viewholder.dvAddImage.setVisibility(View.GONE);
        viewholder.dvDeleteImage.setVisibility(View.GONE);
        viewholder.dvNameTextView.setText("");
        viewholder.dvAddressTextView.setText("");
        viewholder.dvStateTextView.setText("");

        if(listViewHeight!=0){
            // The cast requires the row container's parent in item_device_list to be a
            // RelativeLayout; otherwise a ClassCastException is thrown here.
            RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) viewholder.dvLayoutPrent.getLayoutParams();
            // each row takes a third of the list height, at least 300px
            linearParams.height = listViewHeight/3;

            // For example, a 1200px list gives 400px rows, while a 600px list gives 200, which is
            // raised to 300.
            if(linearParams.height<300){
                linearParams.height=300;
            }

            viewholder.dvLayoutPrent.setLayoutParams(linearParams);
        }

        DeviceBean dvBean = dataList.get(position);
        if(dvBean!=null){
            dvBean.getId();

            String dvName = dvBean.getSsid();
            // A null or empty SSID marks an unused slot, which offers only the add action.
            if(dvName==null||dvName.equals("")){
                viewholder.dvAddImage.setVisibility(View.VISIBLE);
                setAddViewClickListener(viewholder.dvAddImage,position);
            }else{

                viewholder.dvNameTextView.setText(dvName);

                viewholder.dvStateTextView.setText(context.getString(R.string.wifi_list_state_unconnected));
                viewholder.dvAddImage.setVisibility(View.GONE);
                viewholder.dvDeleteImage.setVisibility(View.VISIBLE);

                setDeleteDvListener(viewholder.dvDeleteImage,position);

                String address = dvBean.getSsid();
                if(address!=null){
                    viewholder.dvAddressTextView.setText(R.string.home_clilk_to_enter);

                    WifiInfo wifiInfo = MyWifiManager.getInstance(context).getConnectionInfo();
                    // WifiInfo wraps a readable SSID in double quotes, so "\"Cam01\"" becomes
                    // Cam01 before the comparison.
                    String ssid = wifiInfo.getSSID().replace("\"","");

                    LogUtil.error("wmz:ssid="+ssid);
                    LogUtil.error("wmz:address="+address);
                    if(ssid!=null&&!"".equals(ssid)&&address.equals(ssid)){

                            viewholder.dvStateTextView.setText(context.getString(R.string.wifi_list_state_connected));
                    }
                }
            }
        }
        return view;
    }

    class ViewHolder {

        private LinearLayout dvLayoutPrent;
        private TextView dvNameTextView;
        private ImageView dvAddImage;
        private ImageView dvDeleteImage;
        private TextView dvAddressTextView;
        private TextView dvStateTextView;

        public ViewHolder(View view){
            dvLayoutPrent = (LinearLayout) view.findViewById(R.id.dvLayoutPrent);
            dvNameTextView = (TextView) view.findViewById(R.id.dvNameTextView);
            dvAddImage = (ImageView) view.findViewById(R.id.dvAddImage);
            dvDeleteImage = (ImageView) view.findViewById(R.id.dvDeleteImage);
            dvAddressTextView = (TextView) view.findViewById(R.id.dvAddressTextView);
            dvStateTextView = (TextView) view.findViewById(R.id.dvStateTextView);
        }

    }

    /**
     * The position is captured at bind time, and rebinding installs a new listener. Both click
     * helpers cast the context, so the adapter must be built with a DeviceListActivity.
     */
    private void setAddViewClickListener(ImageView addView,final int position){
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DeviceListActivity)context).addNewDevice(position);
            }
        });
    }

    private void setDeleteDvListener(ImageView deleteDvImage,final int position){
        deleteDvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DeviceListActivity)context).deleteDevice(position);
            }
        });
    }

}

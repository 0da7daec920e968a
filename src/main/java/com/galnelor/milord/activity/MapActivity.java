/*
 * Shows a Center's position as a marker on an AMap 2D map and offers turn-by-turn routing to it in
 * an external map app. onCreate parses the Center's coordinates into latlng and init places the
 * marker, finishing the activity when parsing failed. Tapping the navigation icon starts MapHelp,
 * whose first location fix is stored in start and opens a dialog listing three map apps. Picking
 * an app builds a route from start to latlng in that app's own URI form; rows whose app is missing
 * show a download button that opens its URL. The app list and its installed flags are rebuilt in
 * every onResume, and MapView lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.galnelor.milord.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseNoTouchActivity;
import com.galnelor.milord.bean.Center;
import com.galnelor.milord.util.MapHelp;
import com.galnelor.milord.view.MyBaseDialog;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.log.Logg;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseNoTouchActivity implements AMap.OnMapLoadedListener{

    private MapView mapView;
    private AMap aMap;
    /**
     * Intent extra key; the Center travels as a Parcelable.
     */
    private static final String CenterTag = "CenterTag";
    private Center center;
    /**
     * Marker position and route destination; stays null when the Center's coordinates cannot be
     * parsed.
     */
    private LatLng latlng;

    public void onBackButtonClick(View view) {
        finish();
    }

    /**
     * 界面跳转
     *
     * @param fatherActivity
     */
    public static final void startActivity(Context fatherActivity, Center center) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, MapActivity.class);
        intent.putExtra(CenterTag, center);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ((TextView) findViewById(R.id.title)).setText(R.string.map_title);
        // The launching intent must carry a Center, because its name and address are read without
        // a check.
        center = getIntent().getParcelableExtra(CenterTag);
        navigation = (ImageView) findViewById(R.id.navigation);
        TextView name = (TextView) findViewById(R.id.name);
        TextView address = (TextView) findViewById(R.id.address);
        name.setText(center.cName);
        address.setText(center.address);
        navigation.setVisibility(View.VISIBLE);
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locateAndChooseMap();

            }
        });
        try {
            // Double.valueOf throws on a null or non-numeric string; the catch leaves latlng null
            // so init closes the screen. For example "31.2" and "121.5" give LatLng(31.2, 121.5).
            latlng = new LatLng(Double.valueOf(center.latitude), Double.valueOf(center.longitude));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs onCreate with the saved state before init asks it for the map.
        mapView.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The null check makes the setup run once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
            if (latlng != null) {
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(latlng)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                        .draggable(true));
                marker.showInfoWindow();
                // The camera is centred on the marker first, then set to zoom level 12.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
            } else {
                // Without coordinates there is nothing to show or route to, so the screen closes.
                finish();
            }
        }
    }

    @Override
    public void onMapLoaded() {
        Logg.e("xxx","onMapLoaded");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Cleared and refilled on each resume so the installed flags reflect apps added or removed
        // while away, for example after a download. Indices 0, 1 and 2 must line up with the three
        // isInstalled calls below.
        list.clear();
        list.add(0, new MapItem(baidu, "http://bs.baidu.com/lbsapp/map/BaiduMaps_Android_8-7-6_1012676b.apk"));
        list.add(1, new MapItem(gaode, "http://ftp-apk.pconline.com.cn/f347d573320a24a6701826940e9dbbbb/pub/download/201010/kgdt_v9.16.2.apk"));
        list.add(2, new MapItem(google, "http://www.google.cn/maps/about"));
        list.get(0).installed = isInstalled(baiduPackage);
        list.get(1).installed = isInstalled(gaodePackage);
        list.get(2).installed = isInstalled(googlePackage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops a location request that may still be pending when the screen is destroyed.
        if (help != null) {
            help.stopLocation();
        }
    }

    /**
     * Read directly by the picker dialog's adapter and item click handler.
     */
    List<MapItem> list = new ArrayList<MapItem>();


    /**
     * Holds {latitude, longitude} from the last location fix. It stays null until
     * locateAndChooseMap's callback runs, and every start* method reads it.
     */
    private double[] start;

    /**
     * Each display name doubles as the key onItemClick compares to choose a launcher.
     */
    String baidu = "百度地图";
    String baiduPackage = "com.baidu.BaiduMap";

    String gaode = "高德地图";
    /**
     * Also used by startGaode to pin its intent to that app.
     */
    String gaodePackage = "com.autonavi.minimap";

    String google = "谷歌地图";
    String googlePackage = "com.google.android.apps.maps";

    /**
     * One picker row: installed decides whether the download button shows, and url is what that
     * button opens.
     */
    class MapItem {
        boolean installed;
        String name;
        String url;

        public MapItem(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    private void startBaidu() {
        // Origin comes from start and destination from latlng, both sent as gcj02 coordinates.
        // Only a URISyntaxException from parsing is caught here; an ActivityNotFoundException from
        // startActivity reaches onItemClick.
        String intentStr = "intent://map/direction?origin=latlng:" + start[0] + "," + start[1] + "|name: &destination=latlng:" + latlng.latitude + "," + latlng.longitude + "|name:&mode=driving&coord_type=gcj02&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
        Intent intent = null;
        try {
            intent = Intent.getIntent(intentStr);
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void startGaode() {
        // slat/slon carry the location fix and dlat/dlon the Center; setPackage keeps any other
        // app from handling the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=&slat=" + start[0] + "&slon=" + start[1] + "&sname=&dlat=" + latlng.latitude + "&dlon=" + latlng.longitude + "&dname=def&dev=0&m=0&t=0"));
        intent.setPackage(gaodePackage);
        startActivity(intent);
    }

    private void startGoogle() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr=" + start[0] + "," + start[1] + "&daddr=" + latlng.latitude + "," + latlng.longitude + "&hl=zh"));
        // The explicit class name sends the web route URL to the Google Maps app instead of a
        // browser.
        i.setClassName(googlePackage, "com.google.android.maps.MapsActivity");
        startActivity(i);
    }

    private MapHelp help;
    private ImageView navigation;

    private void locateAndChooseMap() {
        // Dismissed again in the location callback.
        WaitDialog.build(this).show();
        // The first location fix stops further updates, so the picker dialog opens once per tap;
        // a helper still waiting from an earlier tap is stopped first.
        if (help != null) {
            help.stopLocation();
        }
        help = new MapHelp(new MapHelp.OnGetLocationListener() {
            @Override
            public void onGetLocationListener(Double geoLat, Double geoLng) {
                WaitDialog.dis();
                // Stored as {latitude, longitude}, the order every start* method indexes.
                start = new double[]{geoLat, geoLng};
                help.stopLocation();
                showSelectDialog();
            }
        });
    }

    private void showSelectDialog() {
        // A new dialog is built for each location fix and discards itself through dismiss or
        // cancel.
        final Dialog dialog = new MyBaseDialog(this);
        dialog.setContentView(R.layout.layout_map_dialog);
        dialog.setCanceledOnTouchOutside(true);
        ListView listview = (ListView) dialog.findViewById(R.id.listview);
        TextView cancle = (TextView) dialog.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public MapItem getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder vh;
                // Rows are recycled through the ViewHolder kept in the view's tag.
                if (convertView == null) {
                    vh = new ViewHolder();
                    convertView = LayoutInflater.from(MapActivity.this).inflate(R.layout.layout_map_dialog_item, null);
                    vh.name = (TextView) convertView.findViewById(R.id.name);
                    vh.download = (Button) convertView.findViewById(R.id.download);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                }
                final MapItem mapItem = getItem(position);
                vh.name.setText(mapItem.name);
                // The download listener is set again on each bind because a recycled row may
                // belong to a different app.
                if (mapItem.installed) {
                    vh.download.setVisibility(View.GONE);
                } else {
                    vh.download.setVisibility(View.VISIBLE);
                    vh.download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // The URL opens through whatever app handles ACTION_VIEW for it.
                            intent.setData(Uri.parse(mapItem.url));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                }
                return convertView;
            }

            class ViewHolder {
                TextView name;
                Button download;
            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (list.get(arg2) != null && list.get(arg2).name != null) {
                    Logg.e("xxx","list.get(arg2)="+list.get(arg2));
                    try {
                        // Name equality with the fields above picks the launcher; any other name
                        // launches nothing.
                        if (list.get(arg2).name.equals(baidu)) {
                            startBaidu();
                        } else if (list.get(arg2).name.equals(gaode)) {
                            startGaode();
                        } else if (list.get(arg2).name.equals(google)) {
                            startGoogle();
                        }
                    } catch (ActivityNotFoundException e) {
                        // The app is not installed: its row offers the download instead.
                        e.printStackTrace();
                    }
                }
                // The dialog closes after any row tap, whether the launch succeeded or not.
                dialog.cancel();
            }
        });

        dialog.show();
    }

    // 判断是否安装了指定包名的应用
    private boolean isInstalled(String packageName) {
        // An app counts as installed when the package manager knows its package (the manifest
        // names the three in its queries).
        try {
            // Flags 0 asks only whether the package exists; NameNotFoundException means it is
            // absent.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Booking tab. It shows a banner, the current examination center and rows that open packages,
 * custom packages, order history and the center's web pages. Each resume first reads the stored
 * selected center. If none is stored, it shows a spinner and starts location. Centers are then
 * requested once: either when a location fix arrives or after a 3-second timer, whichever comes
 * first under a shared lock, with "0" coordinates if no fix came. The first recommended center in
 * the response is saved as the selection, together with the whole list, so later resumes take the
 * stored path.
 */
package com.galnelor.milord.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.CenterListActivity;
import com.galnelor.milord.activity.MyWebview;
import com.galnelor.milord.activity.OrderHistoryListActivity;
import com.galnelor.milord.activity.PackageCustomerActivity;
import com.galnelor.milord.activity.PackageListActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Center;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetExaminListHttp;
import com.galnelor.milord.util.MapHelp;
import com.galnelor.milord.view.BannerView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseMainFragment, which toggles the new-message marker. The onViewCreated, onResume and
 * onPause overrides call super first so that marker handling still runs.
 */
public class BookedFragment extends BaseMainFragment<Void> implements View.OnClickListener {

    private String TAG = "BookedFragment";
    private TextView center_name;
    private RelativeLayout center_list;
    private ProgressBar progress;

    private BannerView bannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.e(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_book, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logg.e(TAG, "onViewCreated");

        // center_name and progress are swapped in visibility: the name shows once a center is
        // known, the spinner while waiting.
        center_name = ((TextView) view.findViewById(R.id.center_name));
        progress = ((ProgressBar) view.findViewById(R.id.progress));

        // Title bar
        ((TextView) view.findViewById(R.id.title)).setText(R.string.book_title);
        ((ImageView) view.findViewById(R.id.title_menu)).setImageResource(R.drawable.selector_toptab_head);

        // Banner
        List<Integer> imageList = new ArrayList<>();
        imageList.add(R.drawable.banner1);
        imageList.add(R.drawable.banner2);
        imageList.add(R.drawable.banner3);
        // BannerView gets the banner container view and the three fixed drawables added above, in
        // that order.
        bannerView = new BannerView(getContext(), view.findViewById(R.id.banner_view), imageList);

        // Center list
        center_list = (RelativeLayout) view.findViewById(R.id.center_list);
        // Clicks on the center row go to onClick below, which opens the center list with the
        // current coordinates.
        center_list.setOnClickListener(this);

        // Items
        View packages = view.findViewById(R.id.packages);
        initItem(packages, R.drawable.book_packages, R.string.book_item_package);
        packages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentCenter can still be null here if nothing is stored and no response has
                // arrived. It is passed on as it is.
                PackageListActivity.startActivity(getActivity(), currentCenter);
            }
        });

        View config_packages = view.findViewById(R.id.config_packages);
        initItem(config_packages, R.drawable.book_packages_custom, R.string.book_item_package_config);
        config_packages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageCustomerActivity.startActivity(getActivity());
            }
        });

        View packages_history = view.findViewById(R.id.packages_history);
        initItem(packages_history, R.drawable.boot_history, R.string.book_item_history);
        packages_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderHistoryListActivity.startActivity(getActivity());
            }
        });
        //首页推荐
        View recommend = view.findViewById(R.id.recommend);
        initItem(recommend, R.drawable.book_recommand, R.string.book_item_recommand);
        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to an empty string when there is no center or no featureUrl, so
                // loadUrl never receives null from this row.
                String url = "";
                if (currentCenter!=null && currentCenter.featureUrl!=null){
                    url=currentCenter.featureUrl;
                }
                MyWebview.loadUrl(getActivity(),url, null);
            }
        });
        //注意事项
        View precautions = view.findViewById(R.id.precautions);
        initItem(precautions, R.drawable.book_precautions, R.string.book_item_precautions);
        precautions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                // Same fallback as the recommend row, using attentionUrl.
                if (currentCenter!=null && currentCenter.attentionUrl!=null){
                    url=currentCenter.attentionUrl;
                }
                MyWebview.loadUrl(getActivity(),url, null);
            }
        });
        //体检流程
        View process = view.findViewById(R.id.process);
        // The process row is hidden but still set up, so making it visible is enough to enable its
        // fixed link.
        process.setVisibility(View.GONE);
        initItem(process, R.drawable.book_process, R.string.book_item_process);
        process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWebview.loadUrl(getActivity(), "http://www.baidu.com", null);
            }
        });
    }

    /**
     * Each row layout must contain item_icon and layout_item_book_title. The lookups are scoped to
     * the row view because every row reuses the same ids.
     */
    private void initItem(View view, int icon, int text) {
        ImageView iv = ((ImageView) view.findViewById(R.id.item_icon));
        TextView tv = ((TextView) view.findViewById(R.id.layout_item_book_title));

        iv.setImageResource(icon);
        tv.setText(text);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logg.e(TAG, "onActivityCreated");
    }

    /**
     * Set on resume from storage, or by initData from the first recommended center. It is null
     * until one of these succeeds.
     */
    private Center currentCenter;
    /**
     * Reloaded from storage on each resume, and replaced by the response list just before that
     * list is saved.
     */
    private List<Center> centerList=new ArrayList<>();
    @Override
    public void onResume() {
        super.onResume();
        //选中的center
        Center storedCenter = new StorageUtil<>(Center.class, MyApplication.getInstance()).getItemByTag("selectTag");
        //所有的center
        centerList = new StorageUtil<>(Center.class, MyApplication.getInstance()).getItems();
        // A stored center skips location entirely. Otherwise the spinner shows until initData
        // fills in the name.
        if (storedCenter != null){
            currentCenter = storedCenter;
            center_name.setText(currentCenter.cName);
            center_name.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }else{
            center_name.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            location();
        }
        if (bannerView != null)
            bannerView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null)
            bannerView.onPause();
        // onResume locates again while no center is stored.
        if (help != null)
            help.stopLocation();
    }

    @Override
    public void setData(Object data) {

    }

    /**
     * Null until location() first runs. Each call replaces it, so onPause stops only the latest
     * one.
     */
    private MapHelp help;
    /**
     * Set by initData and never cleared, so a fragment instance sends at most one center request,
     * even across several location() calls.
     */
    private boolean requested;
    /**
     * Milliseconds, as passed to sendEmptyMessageDelayed.
     */
    private final int Timeout =3000;
    private final Object lock=new Object();
    /**
     * Sent as request parameters and to the center list. They stay "0" when the timer fires before
     * any location fix.
     */
    private String geoLat="0",geoLng="0";
    // Loads the centers once, either after the location arrives or after the timeout
    private void location(){
        help = new MapHelp(new MapHelp.OnGetLocationListener() {
            @Override
            public void onGetLocationListener(Double latitude, Double longitude) {
                // String concatenation gives the Double's decimal text, for example 31.23 becomes
                // "31.23". A null Double would give "null".
                geoLat=latitude+"";
                geoLng=longitude+"";
                // The lock makes checking and setting requested one step relative to the timer
                // below, so only one path calls initData.
                synchronized (lock){
                    if (!requested) {
                        initData();
                    }
                }
                // Location stops after the first fix, whether or not this callback made the
                // request.
                help.stopLocation();
            }
        });
        // A Handler built without a Looper binds to the calling thread's looper. location() runs
        // from onResume on the main thread, so handleMessage runs there too.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                synchronized (lock){
                    if (!requested) {
                        initData();
                    }
                }
            }
        };
        // After 3000 ms the fallback requests with whatever coordinates are set by then: "0","0"
        // if no fix has arrived.
        handler.sendEmptyMessageDelayed(0, Timeout);
    }

    private void initData() {
        // Set before the request starts, so a later location callback or timer message checks it
        // inside the lock and skips.
        this.requested = true;
        MyHttpParams params = new MyHttpParams();
        params.put("longitude", geoLng);
        params.put("latitude", geoLat);
        new GetExaminListHttp().start( params, new BaseHttp.OnResponseListener<List<Center>>() {
            @Override
            public void onResponseListener(MyHttpResponse response, List<Center> data) {
                // A null list leaves the spinner showing, and nothing is stored.
                if (data == null) {
                    return;
                }
                // The first center with recommend set becomes current. If none is flagged,
                // currentCenter keeps its previous value; with none at all, nothing is stored and
                // the spinner stays, as for a null list.
                for (Center d:data){
                    if (d.recommend){
                        currentCenter=d;
                        break;
                    }
                }
                if (currentCenter == null) {
                    return;
                }
                centerList=data;
                // Saving the selection makes the next onResume take the stored branch. The full
                // list is saved right after it.
                new StorageUtil<>(Center.class, MyApplication.getInstance()).saveByTag(currentCenter, "selectTag");
                new StorageUtil<>(Center.class, MyApplication.getInstance()).save(centerList);
                // The stored branch in onResume shows the same UI, so both paths end with the name
                // shown and the spinner hidden.
                center_name.setText(currentCenter.cName);
                center_name.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        },getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.center_list:
                // Passes geoLng before geoLat, the reverse of the usual latitude-first order.
                CenterListActivity.startActivity(getActivity(),geoLng,geoLat);
                break;
        }
    }
}

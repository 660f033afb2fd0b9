/*
 * Hosts the list of offline city maps in a fragment placed into fl_down_city.
 */
package com.vallator.dvr.map;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.vallator.dvr.BaseActivity;
import com.vallator.dvr.R;

/**
 * 离线地图: the downloaded offline city maps, shown by a DownCityFrag on the offline map.
 */
public class BaiduMapOffActivity extends BaseActivity {

    private MKOfflineMap offlineMap;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_baidu_map_off);
    }

    @Override
    protected void initData() {
        // Made in initData so that it exists when initView, which BaseActivity calls next, passes
        // it to the fragment.
        offlineMap = new MKOfflineMap();
    }

    @Override
    protected void initView() {
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_down_city, new DownCityFrag(offlineMap)).commit();
    }
}

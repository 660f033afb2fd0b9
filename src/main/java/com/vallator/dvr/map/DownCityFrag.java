/*
 * Lists the offline city maps known to an MKOfflineMap in two lists: an unfinished list and a
 * finished list, split by download ratio. Each list has its own adapter reading the fragment's
 * shared ArrayLists. The constructor registers the fragment as the map's listener, and
 * onViewCreated binds the views and fills both lists. Tapping an unfinished row, or a finished
 * row's delete control, goes through confirmOperation, which pauses an active download while a
 * dialog offers delete or cancel. SDK state callbacks rebuild both lists from a fresh query,
 * clearing and refilling the ArrayLists in place so the adapters only need notifying.
 */
package com.vallator.dvr.map;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.vallator.dvr.R;
import com.vallator.dvr.utils.ToastUtils;

import java.util.ArrayList;

/*
已下载城市列表
 */
@SuppressLint("ValidFragment")
public class DownCityFrag extends Fragment implements MKOfflineMapListener {
    /**
     * Snapshot from getAllUpdateInfo. It may be null, in which case both lists stay empty.
     */
    private ArrayList<MKOLUpdateElement> allElements;
    /**
     * Holds elements whose ratio is not 100 and backs DowningAdapter. Once created it is cleared
     * and refilled but never replaced, so the adapter keeps reading the same list.
     */
    private ArrayList<MKOLUpdateElement> downingElements;
    /**
     * Holds elements whose ratio is exactly 100 and backs DownAdapter. It is kept the same way as
     * downingElements.
     */
    private ArrayList<MKOLUpdateElement> finishedElements;
    /**
     * Null when the no-argument constructor was used, for example when the system recreates the
     * fragment. In that case loadElements finishes the activity.
     */
    private MKOfflineMap offlineMap;
    private ListView downListView;
    private ListView downingListView;
    private TextView downingTextView;
    private DownAdapter downAdapter;
    private DowningAdapter downingAdapter;
    /**
     * Holds the last confirmation dialog shown; each new dialog replaces the reference.
     */
    private Dialog dialog;

    public DownCityFrag() {
    }

    /**
     * init registers this fragment for onGetOfflineMapState callbacks, so the map passed in must
     * not be null.
     */
    public DownCityFrag(MKOfflineMap offlineMap) {
        this.offlineMap = offlineMap;
        offlineMap.init(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_down_city, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Must run after bindViews, because loadElements sets visibility and adapters on the bound
        // views.
        loadElements();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 绑定控件
     *
     * @param view
     */
    private void bindViews(View view) {
        downListView = (ListView) view.findViewById(R.id.lv_city_list_down_list);
        downingListView = (ListView) view.findViewById(R.id.lv_city_list_downing_list);
        downingTextView = (TextView) view.findViewById(R.id.tv_city_list_downing_text);
    }

    /**
     * Each element lands in exactly one list: ratios 100, 40 and 0 give one finished element and
     * two unfinished ones. Without a map there is nothing to show, so the hosting activity is
     * finished instead.
     */
    private void loadElements() {
        if (offlineMap == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        allElements = offlineMap.getAllUpdateInfo();//获取所有的本地地图数据信息数组
        // Existing lists are reused rather than replaced, because the adapters read these fields
        // directly.
        if (downingElements == null) {
            downingElements = new ArrayList<MKOLUpdateElement>();
        } else {
            downingElements.clear();
        }
        if (finishedElements == null) {
            finishedElements = new ArrayList<MKOLUpdateElement>();
        } else {
            finishedElements.clear();
        }
        if (allElements != null) {
            for (MKOLUpdateElement element : allElements) {
                if (element.ratio != 100) {
                    downingElements.add(element);
                } else {
                    finishedElements.add(element);
                }
            }
        }


        // When no download is unfinished, the text view is shown in place of the empty list.
        if (downingElements.size() > 0) {
            downingListView.setVisibility(View.VISIBLE);
            downingTextView.setVisibility(View.GONE);
        } else {
            downingListView.setVisibility(View.GONE);
            downingTextView.setVisibility(View.VISIBLE);
        }
        //填充下载完成的数据
        if (downAdapter == null) {
            downAdapter = new DownAdapter();
        }
        downListView.setAdapter(downAdapter);
        //填充为下载完成的数据
        if (downingAdapter == null) {
            downingAdapter = new DowningAdapter();
        }
        downingListView.setAdapter(downingAdapter);
        //下载弹出图，点击开始or停止
        downingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes downingElements, which is the list DowningAdapter renders.
                confirmOperation(downingElements.get(position), downingElements.get(position).status);
            }
        });
    }

    /**
     * A downloading element is paused before the dialog appears, and Cancel restarts it, so
     * cancelling leaves the download running as before. Elements in any other state are left alone
     * by either button. The dialog is not cancelable, so only one of the two buttons can close it.
     */
    private void confirmOperation(final MKOLUpdateElement element, final int state) {
        if (state == MKOLUpdateElement.DOWNLOADING) {
            offlineMap.pause(element.cityID);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.down_city_dialog_title));
        builder.setMessage(String.format(getString(R.string.baidu_map_delete_notify), element.cityName));
        builder.setCancelable(false);
        builder.setPositiveButton(getActivity().getString(R.string.dialog_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Any exception from removal or redraw is reported with a toast rather
                            // than escaping the click handler.
                            deleteElement(element);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(getActivity(),
                                    getString(R.string.traffic_delete_notify_fail), Toast.LENGTH_SHORT);
                        }

                    }
                });
        builder.setNegativeButton(getActivity().getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (state == MKOLUpdateElement.DOWNLOADING) {
                            offlineMap.start(element.cityID);//开始下载离线地图。
                        }
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Removes the map from the SDK first, then from whichever local list holds it, and redraws
     * both lists. Removing the last unfinished map shows the text in place of its list.
     */
    private void deleteElement(MKOLUpdateElement element) throws Exception {
        offlineMap.remove(element.cityID);//删除指定cityID的离线地图
        // Both lists are checked, because rows from either list reach this method.
        if (downingElements.contains(element)) {
            downingElements.remove(element);
        }
        if (finishedElements.contains(element)) {
            finishedElements.remove(element);
        }
        if (downingElements.isEmpty()) {
            downingListView.setVisibility(View.GONE);
            downingTextView.setVisibility(View.VISIBLE);
        }
        // Both adapters are notified, since the element could have come from either list.
        downAdapter.notifyDataSetChanged();
        downingAdapter.notifyDataSetChanged();
    }

    /**
     * 下载完成的列表适配器
     */
    private class DownAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while the list has not been created.
            return finishedElements != null ? finishedElements.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return finishedElements != null ? finishedElements.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated, and its TextViews cached in a DownItemHolder tag, only when
            // convertView is null; otherwise the cached holder is reused. Every field is rewritten
            // on each call, including both click listeners, so a recycled row never keeps handlers
            // for an earlier element.
            DownItemHolder holder = null;
            if (convertView == null) {
                holder = new DownItemHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.list_down_city_item, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_down_city_name);
                holder.statusView = (TextView) convertView
                        .findViewById(R.id.tv_down_city_status);
                holder.updateView = (TextView) convertView
                        .findViewById(R.id.tv_down_city_update);
                holder.deleteView = (TextView) convertView
                        .findViewById(R.id.tv_down_city_delete);
                holder.sizeView = (TextView) convertView
                        .findViewById(R.id.tv_down_city_size);
                convertView.setTag(holder);
            } else {
                holder = (DownItemHolder) convertView.getTag();
            }
            final MKOLUpdateElement element = finishedElements.get(position);
            holder.nameView.setText(element.cityName);
            // For example, a size of 2,621,440 is shown as "2.5M".
            holder.sizeView.setText(formatSize(element.size));
            // The update flag chooses between the two status strings.
            if (element.update) {
                holder.statusView.setText(getActivity().getString(R.string.down_city_has_new));
            } else {
                holder.statusView.setText(getActivity().getString(R.string.down_city_new));
            }
            // This control only shows a toast, chosen by the element's update flag.
            holder.updateView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (element.update) {
                        ToastUtils.show(getActivity(),
                                getString(R.string.baidu_map_download_notify), Toast.LENGTH_SHORT);

                    } else {
                        ToastUtils.show(getActivity(),
                                getString(R.string.baidu_map_update_notify), Toast.LENGTH_SHORT);

                    }
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The list is read again at click time, using the position captured when the
                    // row was bound.
                    confirmOperation(finishedElements.get(position), finishedElements
                            .get(position).status);
                }
            });
            return convertView;
        }

    }

    /**
     * 未下载完成的适配器
     */
    private class DowningAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return downingElements != null ? downingElements.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return downingElements != null ? downingElements.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled the same way as in DownAdapter. The ratio is shown as a
            // percentage, so 40 is shown as "40%".
            DowningItemHolder holder = null;
            if (convertView == null) {
                holder = new DowningItemHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.list_downing_city_item, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_downing_city_name);
                holder.sizeView = (TextView) convertView
                        .findViewById(R.id.tv_downing_city_size);
                holder.ratioView = (TextView) convertView
                        .findViewById(R.id.tv_downing_city_ratio);
                convertView.setTag(holder);
            } else {
                holder = (DowningItemHolder) convertView.getTag();
            }
            MKOLUpdateElement element = downingElements.get(position);
            holder.nameView.setText(element.cityName);//更新城市名字
            holder.sizeView.setText(formatSize(element.size));//更换新的size
            holder.ratioView.setText(element.ratio + "%");//更换新的百分比
            return convertView;
        }

    }

    /**
     * Caches a row's TextViews, so findViewById runs only when the row is first inflated.
     */
    private class DownItemHolder {
        TextView nameView;
        TextView statusView;
        TextView updateView;
        TextView deleteView;
        TextView sizeView;

    }

    private class DowningItemHolder {
        TextView nameView;
        TextView sizeView;
        TextView ratioView;
    }

    /**
     * 百度地图回调函数，通过不同的状态码，根据特定的结果更新界面显示
     *
     * @param state 状态码
     * @param code  城市id
     */
    @Override
    public void onGetOfflineMapState(int state, int code) {
        // Only TYPE_DOWNLOAD_UPDATE is handled, with code used as the city id for getUpdateInfo;
        // other states are ignored.
        switch (state) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:// 版本更新下载过程中，更新信息有变化，更新view
                MKOLUpdateElement updateInfo = offlineMap.getUpdateInfo(code);
                if (updateInfo != null) {
                    // Both branches re-query every element. An element therefore moves to the
                    // finished list once its ratio reaches 100.
                    if (updateInfo.ratio == 100) {//代表下载完成
                        refreshOnStateChange(updateInfo, true);//更新列表界面
                    } else {//代表没有下载完成
                        refreshOnStateChange(updateInfo, false);
                    }
                }
                break;

            default:
                break;

        }
    }

    public void refreshOnStateChange(MKOLUpdateElement element, boolean isFinished) {
        // Returns early until loadElements has created both lists and both adapters, because SDK
        // callbacks can arrive before the view exists. Otherwise it repeats loadElements' split on
        // fresh data and notifies the adapters instead of attaching them again.
        if (finishedElements == null || downingElements == null || downingAdapter == null || downAdapter == null) {
            return;
        }
        allElements = offlineMap.getAllUpdateInfo();//获取所有的更新列表
        finishedElements.clear();
        downingElements.clear();
        //筛选出下载完成的
        if (allElements != null) {
            for (MKOLUpdateElement e : allElements) {
                if (e.ratio != 100) {
                    downingElements.add(e);
                } else {
                    finishedElements.add(e);
                }
            }
        }

        if (downingElements.size() > 0) {
            downingListView.setVisibility(View.VISIBLE);
            downingTextView.setVisibility(View.GONE);
        } else {
            downingListView.setVisibility(View.GONE);
            downingTextView.setVisibility(View.VISIBLE);
        }
        downAdapter.notifyDataSetChanged();
        downingAdapter.notifyDataSetChanged();
    }

    /**
     * 格式化文件大小
     */
    public String formatSize(int sourceSize) {
        String dealedSize = null;
        int divider = 1024;//standard <1 mb
        // Sizes below 1,048,576 bytes are shown in whole kilobytes using integer division, so
        // 1,500 gives "1K" and anything under 1,024 gives "0K". Larger sizes are shown in
        // megabytes with one decimal: 5,347,737 gives "5.1M". The 1.0 factor forces floating-point
        // division. The format uses the default locale, so the decimal separator may be a comma.
        if (sourceSize < (divider * divider)) {
            dealedSize = String.format("%dK", sourceSize / divider);
        } else {
            dealedSize = String.format("%.1fM", sourceSize / (divider * divider * 1.0));
        }
        return dealedSize;

    }


}

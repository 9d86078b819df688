/*
 * Shows the currently chosen node in a header and lists every other cached node below it, then
 * sends the user back to MainActivity with whichever node they tap. initView binds the header
 * views and hands the shared serverItems list to the RecyclerView adapter, and initData then picks
 * currentNode, fills the header and rebuilds serverItems. A tap on the header and a tap on a list
 * row both go through openMainWithServer. That method starts MainActivity with the node's zone
 * address, may show the host activity's interstitial ad, and finishes the host.
 */
package app.probe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ProbeServerAdapter;
import app.ads.DeviceInfo;
import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import app.ads.core.ProbeAdShowManager;
import app.base.BaseFragment;
import app.ads.core.LogUtils;

import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.data.ProbeServeListBean;
import com.mirizo.probemaster.ui.activity.MainActivity;
import com.mirizo.probemaster.ui.activity.ProbeServerListActivity;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.yana.probemaster.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProbeAllFragment extends BaseFragment implements ProbeServerAdapter.ServerItemClickListener, android.view.View.OnClickListener{
    public AppCompatImageView currentImage;
    public AppCompatTextView currentName;
    public AppCompatTextView currentSpeed;
    public AppCompatTextView allNodesLabel;

    /**
     * Rows shown by the adapter; cleared and refilled on each initData call, and indexed directly
     * by the positions onItemClick receives.
     */
    public ArrayList<ProbeServeListBean> serverItems = new ArrayList<>();
    public CopyOnWriteArrayList<ProbeServeListBean> pendingServers = new CopyOnWriteArrayList<>();
    public ProbeServerAdapter serverAdapter;
    public RecyclerView serverList;

    /**
     * Node shown in the header; when it is null the header tap does nothing and initData skips the
     * header and the list.
     */
    public ProbeNodesBean currentNode;

    @Override
    public int getLayoutId() {
        return R.layout.server_fragment;
    }

    /**
     * Passes serverItems to the adapter before any data is loaded, so initData only has to refill
     * that list and pass it again; a tap on the header row goes to onClick.
     */
    @Override
    public void initView() {

        LinearLayout layout = rootView.findViewById(R.id.ll_server_view);
        layout.setOnClickListener(this);

        currentImage = rootView.findViewById(R.id.probe_server_current_img);
        currentName = rootView.findViewById(R.id.probe_server_current_name);
        currentSpeed = rootView.findViewById(R.id.probe_server_current_speed);
        AppCompatImageView selectIcon = rootView.findViewById(R.id.probe_server_current_select);
        allNodesLabel = rootView.findViewById(R.id.tv_all_nodes);
        // The header's check icon is always shown as selected, marking the header node as the
        // chosen one.
        selectIcon.setSelected(true);
        serverList = rootView.findViewById(R.id.probe_server_list_all_view);
        serverAdapter = new ProbeServerAdapter(activity);
        serverAdapter.setServers(serverItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        serverList.setLayoutManager(layoutManager);
        serverAdapter.listener = this;
        serverList.setAdapter(serverAdapter);
    }

    /**
     * With arguments, uses the node serialized under PROBE_JUMP_SERVER_LIST_KEY, falling back to
     * the first cached node when that entry is missing; without arguments, uses the first cached
     * node if the cache has one.
     */
    @Override
    public void initData() {
        Bundle bundle  = arguments;
        ArrayList<ProbeNodesBean> nodesBeansList = AdCache.getInstance().getNodes();
        if(bundle!=null){
            currentNode = (ProbeNodesBean) bundle.getSerializable(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY);

            if(currentNode==null){
                if (nodesBeansList.size()>0){
                    currentNode = nodesBeansList.get(0);
                }
            }

        }else if (nodesBeansList.size()>0){
            currentNode = nodesBeansList.get(0);
        }
        // Cleared before the refill so repeated initData calls do not add duplicate rows.
        serverItems.clear();
        if(currentNode!=null){
            // Hyphens become underscores because Android resource names cannot contain '-', so a
            // simple name such as "us-west" looks up the drawable "us_west".
            String iconResource = currentNode.getEnSimpleName().replace("-","_");
            int resId = DeviceInfo.getDrawableId(activity,iconResource);
            String name =  (String) currentNode.getAppellationNames().get("en");

            currentImage.setImageResource(resId);
            currentName.setText(name);
            // The loop below compares each node against this address to find the header node.
            String currConnectionIp= currentNode.getZoneAddress();
            // A null or empty speed shows "N/A"; otherwise "ms" is appended, so "85" becomes
            // "85ms".
            currentSpeed.setText(TextUtils.isEmpty(currentNode.getSpeed()) ? "N/A" : String.format("%sms", currentNode.getSpeed()));

            if(nodesBeansList.size()>0){
                for (ProbeNodesBean s : nodesBeansList) {
                    // Null entries in the cache are skipped rather than turned into rows.
                    if (s == null) continue;
                    String res = s.getEnSimpleName().replace("-","_");
                    int resIconId = DeviceInfo.getDrawableId(activity,res);
                    String name2 =  (String) s.getAppellationNames().get("en");
                    ProbeServeListBean p = new ProbeServeListBean();
                    p.setSelected(false);
                    p.setIcon(resIconId);
                    p.setName(name2);
                    p.setSpeed(s.getSpeed());
                    p.setIp(s.getZoneAddress());
                    // A node whose address equals the header node's is flagged selected but not
                    // added, so the list holds only the other nodes; because the match is by
                    // address, every cached node sharing that address is left out.
                    if(p.getIp().equals(currConnectionIp)){
                        p.setSelected(true);
                    }else {
                        serverItems.add(p);
                    }
                }
                // Hides the "all nodes" label when no other node remains to list.
                if(serverItems.size()==0){
                    allNodesLabel.setVisibility(View.GONE);
                }else {
                    allNodesLabel.setVisibility(View.VISIBLE);
                }
                serverAdapter.setServers(serverItems);
            }
        }

    }
    /**
     * The host must be a ProbeServerListActivity, or the cast throws. The interstitial load is
     * requested first, then MainActivity is started with the chosen address under
     * PROBE_JUMP_SERVER_LIST_TO_MAIN_KEY and the fixed code 116 under PROBE_REPORT_JUMP_MAIN_KEY.
     */
    public final void openMainWithServer(String id) {
        if (activity == null) return;
        ProbeServerListActivity probeServerListActivity = (ProbeServerListActivity) activity;
        probeServerListActivity.loadProbeMasterInterstitialAd();
        Intent resultIntent = new Intent(activity, MainActivity.class);
        resultIntent.putExtra(ConstantUtils.PROBE_REPORT_JUMP_MAIN_KEY, 116);
        resultIntent.putExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_TO_MAIN_KEY,id);
        activity.startActivity(resultIntent);
        // Both values are computed before the test, so the ad manager is asked about key "2" even
        // when the stored VPN flag is false.
        boolean isVpn = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, Boolean.FALSE);
        boolean isAds = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("2");
        LogUtils.logWithFlag("ADSHOW  interstitialAd ：： ",isAds,"ProbeAllFragment");
        if (isVpn && isAds) {
            if (probeServerListActivity.interstitialAd != null) {
                Log.i("ProbeAllFragment", "ADSHOW  oddShowNum true");
                // Records whether an interstitial was shown on this path; the flag is written only
                // when both the VPN check and the ad check pass.
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, true);
                probeServerListActivity.interstitialAd.show(activity);
            } else {
                Log.i("ProbeAllFragment", "ADSHOW  interstitialAd == null");
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
            }
        }
        // Reached on every path after the activity null check, after any show call, so the list
        // screen closes and MainActivity is left in front.
        activity.finish();
    }

    /**
     * The position indexes serverItems, the list given to the adapter; the row is flagged selected
     * before its address is sent to MainActivity.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        // 选中服务器
        ProbeServeListBean bean = serverItems.get(position);
        if (bean != null) {
            bean.setSelected(true);
            openMainWithServer(bean.getIp());
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the header row reopens MainActivity with the header node's own address.
        if(currentNode!=null){
            openMainWithServer(currentNode.getZoneAddress());
        }

    }
}

/*
 * Shows the chosen node in a header above a list of rows built from the cached nodes, and returns
 * to MainActivity with whichever node the user taps. initView binds the header views, keeps the
 * select icon as a field and gives the shared serverItems list to the adapter. initData resolves
 * currentNode from the fragment arguments or the node cache, draws the header and refills
 * serverItems. A header or row tap calls openMainWithServer, which starts MainActivity with the
 * node's address, may show the host's interstitial ad and then finishes the host.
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

public class ProbeHistoryFragment extends BaseFragment implements ProbeServerAdapter.ServerItemClickListener,
        android.view.View.OnClickListener{
    public AppCompatImageView currentImage;
    public AppCompatTextView currentName;
    public AppCompatTextView currentSpeed;
    public AppCompatTextView allNodesLabel;
    public AppCompatImageView selectIcon;

    /**
     * Backing list for the adapter, emptied at the start of each initData pass; onItemClick reads
     * it by adapter position, so its order must match what is displayed.
     */
    public ArrayList<ProbeServeListBean> serverItems = new ArrayList<>();
    public CopyOnWriteArrayList<ProbeServeListBean> pendingServers = new CopyOnWriteArrayList<>();
    public ProbeServerAdapter serverAdapter;
    public RecyclerView serverList;

    /**
     * The header node; it stays null when the arguments carry none and the cache is empty, and
     * then initData draws nothing and the header tap is ignored.
     */
    public ProbeNodesBean currentNode;

    @Override
    public int getLayoutId() {
        return R.layout.server_fragment;
    }

    /**
     * The adapter is bound to serverItems here, before initData fills it, so a later setServers
     * call with the same list is enough to refresh the rows.
     */
    @Override
    public void initView() {

        LinearLayout layout = rootView.findViewById(R.id.ll_server_view);
        layout.setOnClickListener(this);

        currentImage = rootView.findViewById(R.id.probe_server_current_img);
        currentName = rootView.findViewById(R.id.probe_server_current_name);
        currentSpeed = rootView.findViewById(R.id.probe_server_current_speed);
        selectIcon = rootView.findViewById(R.id.probe_server_current_select);
        allNodesLabel = rootView.findViewById(R.id.tv_all_nodes);
        // The header's select icon is always drawn in its selected state.
        selectIcon.setSelected(true);
        serverList = rootView.findViewById(R.id.probe_server_list_all_view);
        serverAdapter = new ProbeServerAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        serverList.setLayoutManager(layoutManager);
        serverAdapter.setServers(serverItems);
        serverAdapter.listener = this;
        serverList.setAdapter(serverAdapter);
    }

    /**
     * currentNode comes from the serialized argument under PROBE_JUMP_SERVER_LIST_KEY when
     * arguments exist, and the first cached node replaces a missing argument; with no arguments
     * the first cached node is used, if any.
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
        serverItems.clear();
        if(currentNode!=null){
            // Android drawable names allow no '-', so hyphens are swapped for underscores before
            // the lookup; for example "de-fra" is looked up as "de_fra".
            String iconResource = currentNode.getEnSimpleName().replace("-","_");
            int resId = DeviceInfo.getDrawableId(activity,iconResource);
            String name =  (String) currentNode.getAppellationNames().get("en");

            currentImage.setImageResource(resId);
            currentName.setText(name);
            // Address of the header node, used in the loop to keep that node out of the rows.
            String currConnectionIp= currentNode.getZoneAddress();
            // Shows "N/A" when the speed is null or empty; otherwise the value plus "ms", so "120"
            // becomes "120ms".
            currentSpeed.setText(TextUtils.isEmpty(currentNode.getSpeed()) ?
                    "N/A" : String.format("%sms", currentNode.getSpeed()));

            if(nodesBeansList.size()>0){
                for (ProbeNodesBean s : nodesBeansList) {
                    // Null cache entries are skipped.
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
                    // Any node whose address matches the header node's is skipped, including
                    // duplicates that share the same address.
                    if(p.getIp().equals(currConnectionIp)){
                        continue;
                    }
                    if(p.isSelected()){
                        serverItems.add(p);
                    }
                }
                // The "all nodes" label is visible only while at least one row is present.
                if(serverItems.size()<=0){
                    allNodesLabel.setVisibility(View.GONE);
                }else {
                    allNodesLabel.setVisibility(View.VISIBLE);
                }
                // Hands the refilled list back to the adapter so it shows the new rows.
                serverAdapter.setServers(serverItems);
            }
        }

    }

    /**
     * Casts the host to ProbeServerListActivity, which throws for any other host, and asks it to
     * load an interstitial. It then starts MainActivity with the address under
     * PROBE_JUMP_SERVER_LIST_TO_MAIN_KEY and the constant 116 under PROBE_REPORT_JUMP_MAIN_KEY.
     */
    public final void openMainWithServer(String id) {
        if (activity == null) return;
        ProbeServerListActivity probeServerListActivity = (ProbeServerListActivity) activity;
        probeServerListActivity.loadProbeMasterInterstitialAd();
        Intent resultIntent = new Intent(activity, MainActivity.class);
        resultIntent.putExtra(ConstantUtils.PROBE_REPORT_JUMP_MAIN_KEY, 116);
        resultIntent.putExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_TO_MAIN_KEY,id);
        activity.startActivity(resultIntent);
        boolean isVpn = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, Boolean.FALSE);
        // Evaluated unconditionally, ahead of the combined test, so the ad manager is queried with
        // key "2" whatever the stored VPN status.
        boolean isAds = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("2");
        LogUtils.logWithFlag("ADSHOW  interstitialAd ：： ",isAds,"ProbeHistoryFragment");
        if (isVpn && isAds) {
            if (probeServerListActivity.interstitialAd != null) {
                Log.i("ProbeHistoryFragment", "ADSHOW  oddShowNum true");
                // Stores true only when an interstitial object exists and its show call is made,
                // and false when the checks pass but no ad is loaded; nothing is written
                // otherwise.
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, true);
                probeServerListActivity.interstitialAd.show(activity);
            } else {
                Log.i("ProbeHistoryFragment", "ADSHOW  interstitialAd == null");
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
            }
        }
        // The host is finished on every path that passed the activity null check, after the ad
        // show call, leaving MainActivity on screen.
        activity.finish();
    }

    /**
     * Looks the row up by adapter position in serverItems, flags it selected and returns its
     * address to MainActivity.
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
        // Header tap: returns the header node's address to MainActivity, and does nothing while
        // currentNode is null.
        if(currentNode!=null){
            openMainWithServer(currentNode.getZoneAddress());
        }

    }
}

/*
 * Settings screen with three on/off rows: notifications, auto-connect and shared traffic. Each row
 * is backed by a stored boolean that reads as false when unset. initData attaches the click
 * listener and finds the three indicator images, and initListener then draws each image from its
 * stored value; because initListener reads those fields, initData has to run first. A click on a
 * row flips only that row's stored value and redraws only that row's image.
 */
package com.mirizo.probemaster.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.ads.core.PrefsUtil;
import app.base.TitleBarActivity;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.yana.probemaster.R;

/**
 * 设置界面
 */
public class ProbeSettingActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * These indicator images show menu_open when their setting is on and not_selected when it is
     * off, and they stay null until initData assigns them.
     */
    private AppCompatImageView mProbeSettingNotifyImg;
    private AppCompatImageView mProbeSettingConnectImg;
    private AppCompatImageView mProbeSettingTrafficImg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    /**
     * 设置界面点击事件
     * @param v 视图
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each toggle reads the stored flag, negates it, saves it and then shows it; for example,
        // an unset key reads false, is saved as true and shows menu_open.
        if(id==R.id.probe_setting_notify){
            /*消息通知*/
            boolean messageSetting = !PrefsUtil.getBoolean(ConstantUtils.SP_MESSAGE_NOTIFICATION_KEY, Boolean.FALSE);
            PrefsUtil.putValue(ConstantUtils.SP_MESSAGE_NOTIFICATION_KEY, messageSetting);

            // The image is set from the value just written rather than read back again, so the
            // screen and the stored setting stay in step.
            mProbeSettingNotifyImg.setImageResource(messageSetting?R.mipmap.menu_open:R.mipmap.not_selected);

        }else if(id==R.id.probe_setting_connect){
            /*自动连接*/
            boolean autoConnect = !PrefsUtil.getBoolean(ConstantUtils.SP_AUTO_CONNECT_KEY, Boolean.FALSE);
            PrefsUtil.putValue(ConstantUtils.SP_AUTO_CONNECT_KEY, autoConnect);
            mProbeSettingConnectImg.setImageResource(autoConnect ?R.mipmap.menu_open:R.mipmap.not_selected);
        }else if(id==R.id.probe_setting_traffic){
            /*共享流量*/
            boolean sharedTraffic = !PrefsUtil.getBoolean(ConstantUtils.SP_SHARED_TRAFFIC_KEY, Boolean.FALSE);
            PrefsUtil.putValue(ConstantUtils.SP_SHARED_TRAFFIC_KEY, sharedTraffic);

            mProbeSettingTrafficImg.setImageResource(sharedTraffic?R.mipmap.menu_open:R.mipmap.not_selected);
        }else if(id==R.id.im_result_titlebar){
            /*返回*/
            finish();
        }
    }

    /**
     * 右按钮点击监听
     * @param v 视图
     */
    @Override
    public void onRightClick(View v) {

    }

    /**
     * 标题
     * @param v 视图
     */
    @Override
    public void onTitleClick(View v) {

    }

    /**
     * 控件初始化
     */
    @Override
    public void initData() {
        /*通知*/
        findViewById(R.id.probe_setting_notify).setOnClickListener(this);
        /*连接*/
        findViewById(R.id.probe_setting_connect).setOnClickListener(this);
        /*流量*/
        findViewById(R.id.probe_setting_traffic).setOnClickListener(this);
        /*返回*/
        findViewById(R.id.im_result_titlebar).setOnClickListener(this);

        // These are looked up once the click listeners are set, and initListener and onClick use
        // them afterwards.
        mProbeSettingNotifyImg = findViewById(R.id.probe_setting_notify_img);
        mProbeSettingConnectImg = findViewById(R.id.probe_setting_connect_img);
        mProbeSettingTrafficImg = findViewById(R.id.probe_setting_traffic_img);
    }

    /**
     * 按已存储的设置显示开关状态
     */
    @Override
    public void initListener() {
        /*通知*/
        boolean messageSetting = PrefsUtil.getBoolean(ConstantUtils.SP_MESSAGE_NOTIFICATION_KEY, Boolean.FALSE);
        // This only shows the saved state and does not change it, so reopening the screen shows
        // whatever onClick last stored.
        mProbeSettingNotifyImg.setImageResource(messageSetting?R.mipmap.menu_open:R.mipmap.not_selected);
        /*连接*/
        boolean autoConnect = PrefsUtil.getBoolean(ConstantUtils.SP_AUTO_CONNECT_KEY, Boolean.FALSE);
        mProbeSettingConnectImg.setImageResource(autoConnect ?R.mipmap.menu_open:R.mipmap.not_selected);
        /*共享流量*/
        boolean sharedTraffic = PrefsUtil.getBoolean(ConstantUtils.SP_SHARED_TRAFFIC_KEY, Boolean.FALSE);
        mProbeSettingTrafficImg.setImageResource(sharedTraffic ?R.mipmap.menu_open:R.mipmap.not_selected);

    }
}

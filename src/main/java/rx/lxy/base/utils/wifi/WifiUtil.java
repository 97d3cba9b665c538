/*
 * Static helpers over Android's WifiManager and ConnectivityManager that join, register, remove
 * and inspect saved Wi-Fi networks. The join and add paths share one shape. They first look up the
 * configured list by SSID, in both quoted and bare form. When nothing matches, they build a
 * WPA/WPA2-PSK profile with createWifiInfo and pass it to addNetwork. They then either enable the
 * resulting network id through doChange2Wifi or look the network up again by quoted SSID in
 * connect. No state is kept between calls, and each public method takes the manager or a Context
 * from the caller.
 */
package rx.lxy.base.utils.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class WifiUtil {


    /**
     * Returns true only when enableNetwork accepts the chosen id. It returns false for a null
     * manager or when addNetwork rejects the new profile. A network that is already saved is
     * reused instead of re-added, so in that case the password argument is not used.
     */
    public static boolean changeToWifi(WifiManager mWifiMgr,String wifiName,String password) {
        if(mWifiMgr == null)
        {
            Log.e("_wifi_","wifi mananger not init");
            return false;
        }

        // Saved configurations hold plain SSIDs wrapped in double quotes, so a name like Home is
        // checked both as "\"Home\"" and bare, matching either stored form.
        String rioName = "\"" + wifiName + "\"";

        printCurWifiInfo(mWifiMgr);

        List<WifiConfiguration> configList = mWifiMgr.getConfiguredNetworks();
        if(configList != null){
            for (int i = 0; i < configList.size(); i++)
            {
                WifiConfiguration conf = configList.get(i);
                if (rioName.equals(conf.SSID) || wifiName.equals(conf.SSID)) {
                    Log.i("_wifi_", " set wifi 1 = "+conf.SSID);
                    // The first matching entry wins; later entries with the same name are never
                    // examined.
                    return doChange2Wifi(mWifiMgr,conf.networkId);
                }
            }
        }


        // addNetwork returns -1 when the profile is rejected; any other value is the id of the new
        // saved network.
        int newId = mWifiMgr.addNetwork(createWifiInfo(wifiName,password));
        if(newId == -1)
        {
            Log.e("_wifi_","open fail, need to close last wifi!");
            return false;
        } else{
            return doChange2Wifi(mWifiMgr,newId);
        }
    }
    /**
     * Saves the network only if no entry with this SSID exists, then starts connecting to it. It
     * also returns true when the entry already exists, and in that case no connection attempt is
     * made. The result tells whether the profile is saved, not whether the connection succeeded.
     */
    public static boolean addDefaultWifiHotspot(WifiManager mWifiMgr,String wifiName,String password) {
        if(mWifiMgr == null)
        {
            Log.e("_wifi_","wifi mananger not init");
            return false;
        }

        String rioName = "\"" + wifiName + "\"";

        List<WifiConfiguration> configList = mWifiMgr.getConfiguredNetworks();
        if(configList != null){
            for (int i = 0; i < configList.size(); i++)
            {
                WifiConfiguration conf = configList.get(i);
                if (rioName.equals(conf.SSID) || wifiName.equals(conf.SSID)) {
                    Log.i("_wifi_", " already exist wifi "+conf.SSID);
                    return true;
                }
            }
        }



        int newId = mWifiMgr.addNetwork(createWifiInfo(wifiName,password));
        if(newId == -1)
        {
            Log.e("_wifi_","open fail, need to close last wifi!");
            return false;
        }
        Log.i("_wifi_", " add wifi wifiName="+wifiName);
        // The id from addNetwork is not passed on, so connect finds the entry again by its quoted
        // name.
        connect(mWifiMgr,rioName);
        return  true;

    }



    /**
     * Same steps and results as addDefaultWifiHotspot: return true if already saved, otherwise add
     * a WPA-PSK profile and start connecting to it.
     */
    public static boolean addHotspot(WifiManager mWifiMgr,String wifiName,String password) {
        if(mWifiMgr == null)
        {
            Log.e("_wifi_","wifi mananger not init");
            return false;
        }

        String rioName = "\"" + wifiName + "\"";

        List<WifiConfiguration> configList = mWifiMgr.getConfiguredNetworks();
        if(configList != null){
            for (int i = 0; i < configList.size(); i++)
            {
                WifiConfiguration conf = configList.get(i);
                if (rioName.equals(conf.SSID) || wifiName.equals(conf.SSID)) {
                    Log.i("_wifi_", " already exist wifi "+conf.SSID);
                    return true;
                }
            }
        }



        int newId = mWifiMgr.addNetwork(createWifiInfo(wifiName,password));
        if(newId == -1)
        {
            Log.e("_wifi_","open fail, need to close last wifi!");
            return false;
        }
        Log.i("_wifi_", " add wifi wifiName="+wifiName);
        connect(mWifiMgr,rioName);
        return  true;

    }

    /**
     * Switches to the saved network whose SSID equals ssid exactly, so callers pass the quoted
     * form. It disconnects, enables the entry with disableOthers set, then reconnects, which moves
     * the device onto that entry. It stops at the first match and does nothing when the list is
     * null or nothing matches.
     */
    private static void connect(WifiManager wifiManager, String ssid)
    {
        List<WifiConfiguration> localList = wifiManager.getConfiguredNetworks();
        Log.e("_wifi_", "connect list="+localList);
        if (localList == null) {
            return;
        }
        for (WifiConfiguration config : localList)
        {
            Log.e("_wifi_", " aconnect ="+config.SSID+",ssid="+ssid);
            // Entries without an SSID are skipped before equals is called, so they cannot throw
            // here.
            if ((config.SSID == null) || (!(config.SSID.equals(ssid))))
            {
                Log.e("_wifi_", " detect ssid ="+config.SSID+",ssid="+ssid);
                continue;
            }
            Log.e("_wifi_", " connect hit="+config.SSID);
            wifiManager.disconnect();
            wifiManager.enableNetwork(config.networkId, true);
            wifiManager.reconnect();
            break;
        }
    }




    /**
     * Turns Wi-Fi on if it is off, then enables netId with disableOthers set so the device prefers
     * it. The return value is exactly what enableNetwork reports.
     */
    private static boolean doChange2Wifi(WifiManager mWifiMgr, int netId) {
        if(!mWifiMgr.isWifiEnabled())
        {
            mWifiMgr.setWifiEnabled(true);
        }


        if(mWifiMgr.enableNetwork(netId, true)) {
            Log.e("_wifi_", "switch wifi succ");
            return true;
        } else {
            Log.e("_wifi_", "switch wifi fail");
            return false;
        }


    }

    //创建wifi信息
    private static WifiConfiguration createWifiInfo(String SSID, String Password) {
        // Clears every bitset first so that only the flags set below apply. Allowing both TKIP and
        // CCMP with the WPA and RSN protocols lets either WPA or WPA2 personal networks accept the
        // profile. Quotes around SSID and key mark both as plain text rather than hex.
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + SSID + "\"";
        config.preSharedKey = "\"" + Password + "\"";

        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.status = WifiConfiguration.Status.ENABLED;
        return config;
    }

    /**
     * Logging only: a null manager or missing connection info prints nothing.
     */
    public static void printCurWifiInfo(WifiManager mWifiMgr) {
        if(mWifiMgr == null)
            return;

        WifiInfo connectionInfo = mWifiMgr.getConnectionInfo();
        if(connectionInfo != null)
        {
            Log.i("_wifi_","cur wifi = "+connectionInfo.getSSID());
            Log.i("_wifi_","cur getNetworkId = "+connectionInfo.getNetworkId());
        }
    }

    // 移除当前已经连接的wifi
    public static void removeCurrentWifi(WifiManager mWifiMgr)
    {
        if(mWifiMgr == null)
            return;

        WifiInfo connectionInfo = mWifiMgr.getConnectionInfo();
        if(connectionInfo != null)
        {
            Log.i("_wifi_","cur wifi = "+connectionInfo.getSSID()+",getNetworkId = "+connectionInfo.getNetworkId());
            // Deletes the saved profile for the network id that the current connection reports,
            // then persists the change.
            mWifiMgr.removeNetwork(connectionInfo.getNetworkId());
            mWifiMgr.saveConfiguration();
        }
    }
    //移除所有wifi
    public static void removeAllWifi(WifiManager mWifiMgr) {
        if(mWifiMgr == null)
            return;

        // Removes each non-null saved entry and calls saveConfiguration once, after the loop. A
        // null list leaves everything untouched and skips the save.
        List<WifiConfiguration> configList = mWifiMgr.getConfiguredNetworks();
        if(configList != null)
        {
            for (int i = 0; i < configList.size(); i++)
            {
                WifiConfiguration conf = configList.get(i);

                if(conf != null)
                {
                    Log.i("_wifi_","removeAllWifi i = "+i+",ssid="+conf.SSID);
                    mWifiMgr.removeNetwork(conf.networkId);
                }
            }
            mWifiMgr.saveConfiguration();
        }
    }

    // 判断当前网络是否为wifi
    public static boolean isWifiConnected(Context context) {
        boolean ret = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Only the type of the active network is checked, so true means the default connection
            // is Wi-Fi. It is false when there is no active network or no connectivity service.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                ret = true;
            }
        }
        return ret;
    }


    //获取wifi 热点IP地址
    public static String getWifiHotspotIP(WifiManager mWifiMgr)
    {
        // serverAddress is the DHCP server of the joined network, which on a phone hotspot is the
        // hotspot host.
        DhcpInfo info = mWifiMgr.getDhcpInfo();

        return intToIp(info.serverAddress);// 获取wifi热点ip
    }
    /**
     * DhcpInfo keeps the first octet in the lowest byte, so bytes are read from low to high:
     * 0x0100A8C0 gives 192.168.0.1. Masking with 0xFF after each shift keeps the sign bit from
     * producing negative octets.
     */
    private static String intToIp(int i) {
        return (i & 0xFF ) + "." + ((i >> 8 ) & 0xFF) + "." + ((i >> 16 ) & 0xFF) + "." + (i >> 24 & 0xFF );
    }


    // 获取mac地址
    public static String getMac(Context context) {

        // A null context yields an empty string, while a failed or missing connection info yields
        // null, so callers must handle both results.
        if(context == null)return "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(info == null) {
            return null;
        }
        String mac = info.getMacAddress();
        if(!TextUtils.isEmpty(mac)) {
            // Locale.ENGLISH keeps the upper-casing independent of the device language.
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }



    // 获取当前绑定的wifi
    public static String getCurrentNetwork(Context context){
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifi.getConnectionInfo();
        // Returns the SSID exactly as WifiInfo reports it, which may include surrounding double
        // quotes.
        return connectionInfo.getSSID(); // 热点的名称
    }

}

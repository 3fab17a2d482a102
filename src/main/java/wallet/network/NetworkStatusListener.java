/*
 * Single-method callback that receives the new NetUtils.NetworkStatus value.
 */
package wallet.network;

import com.sysanor.tjwallet.utils.NetUtils;

/**
 * 监听网络的改变
 */
public interface NetworkStatusListener {
    void onNetworkStatusChanged(NetUtils.NetworkStatus newStatus);
}

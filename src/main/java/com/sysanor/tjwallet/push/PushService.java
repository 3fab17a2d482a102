/*
 * Empty subclass of JPush's JCommonService that inherits all service behaviour unchanged.
 */
package com.sysanor.tjwallet.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}

/*
 * Reuses Umeng's WeChat callback handling unchanged under the wxapi entry class.
 */
package com.syvevio.wisdom.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

package com.quabenia.service;

import com.galdetix.magician.lib.service.DefaultResultService;

/**
 * 补丁合成结果服务，TinkerManager.installTinker 时把类交给补丁加载器
 */
public class BrowserResultService extends DefaultResultService {
}

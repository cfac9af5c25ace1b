/*
 * Single shared sender of GET requests. Each command call resets a static RequestModel and
 * parameter map to the device IP with custom=1. It then adds cmd and an optional par or str, keeps
 * the callback and passes everything to a new StringRequestUtil. Because the map is cleared after
 * each send, every call must rebuild it first. reportMac targets BIND_URL with an appid parameter
 * instead.
 */
package com.jaldano.DV4036.util;

import com.libs.volley.BaseResponse;
import com.jaldano.DV4036.constant.HttpConstants;
import com.libs.volley.model.RequestModel;
import com.libs.volley.util.StringRequestUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class CmdUtil {


    private StringRequestUtil requestUtil;
    private static RequestModel requestModel;
    private static Map<String,String> params;
    private BaseResponse response;
    private static CmdUtil cmdUtil;

    /**
     * Creates the single instance on first call; the constructor prepares the first model.
     */
    public static CmdUtil init(){
        if(cmdUtil == null){
            cmdUtil = new CmdUtil();
        }
        return cmdUtil;
    }
    private CmdUtil(){
        initModel();
    }

    /**
     * LinkedHashMap keeps the parameters in insertion order: custom, then cmd, then par or str.
     */
    void initModel() {
        requestModel = new RequestModel();
        requestModel.setUrl(HttpConstants.IP);
        params = new LinkedHashMap<String, String>();
        params.put("custom","1");
    }


    /**
     * 发送带普通参数的命令
     * @param cmd   命令码
     * @param par   参数
     * @param response  回调
     */
    public void doCmdWithPar(String cmd,String par,BaseResponse<String> response){
        // initModel has to run first, because doRequest sets params to null. Without it,
        // params.put would throw NullPointerException.
        initModel();
        params.put("cmd", cmd);
        params.put("par", par);
        requestModel.setParams(params);
        this.response = response;
        doRequest();
    }

    /**发送带字符串参数的命令
     * @param cmd   命令码
     * @param str   字符串参数
     * @param response 回调
     */
    public void doCmdWithStr(String cmd,String str,BaseResponse<String> response){
        initModel();
        params.put("cmd", cmd);
        params.put("str", str);
        requestModel.setParams(params);
        this.response = response;
        doRequest();
    }

    /**
     * 发送基本的命令
     * @param cmd   命令码
     * @param response  回调
     */
    public void doDefault(String cmd,BaseResponse<String> response){
        initModel();
        params.put("cmd", cmd);
        requestModel.setParams(params);
        this.response = response;
        doRequest();

    }

    /**发送请求
     *
     */
    private void doRequest(){
        // After sending, params is set to null, so the next send works only through a method that
        // rebuilds the map.
        requestUtil = new StringRequestUtil(requestModel);
        requestUtil.doGetStringRequest("", response);
        params = requestModel.getParams();
        params=null;
    }

    //绑定设备
    public void reportMac(BaseResponse<String> response){
        // Replaces the shared model with one aimed at BIND_URL. Its map holds only appid, with no
        // custom entry.
        requestModel = new RequestModel();
        requestModel.setUrl(HttpConstants.BIND_URL);
        params = new LinkedHashMap<String, String>();
        params.put("appid","YOUR_APP_ID");
        requestModel.setParams(params);
        this.response = response;
        doRequest();
    }


}

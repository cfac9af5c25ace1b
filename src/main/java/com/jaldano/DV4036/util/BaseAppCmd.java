/*
 * Static helpers for device command classes: each sends a command through the shared
 * MyApplication.CMD_UTIL and reports the outcome later through a callback. doSimple and doPar
 * parse the reply into a SimpleModel and report true only for status "0". doValueCmd and
 * doStringCmd parse with PictureNumParser or DeviceVersionParser and pass back the value or a
 * message. Network errors report false.
 */
package com.jaldano.DV4036.util;

import com.android.volley.VolleyError;
import com.libs.util.LogUtil;
import com.libs.volley.BaseResponse;
import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.listener.OnCmdExecute;
import com.jaldano.DV4036.listener.OnValueCmdExecute;
import com.jaldano.DV4036.model.PictureNumModel;
import com.jaldano.DV4036.model.SimpleModel;
import com.jaldano.DV4036.saxparser.BaseParserHandler;
import com.jaldano.DV4036.saxparser.DeviceVersionParser;
import com.jaldano.DV4036.saxparser.PictureNumParser;

/**
 * 提供一些基本的命令发送解析
 */

public abstract class BaseAppCmd {

    //简单的命令
    protected static void doSimple(String cmd, final OnCmdExecute cmdExecute){
        // cmdExecute must be non-null here, because both the error branch and the parse path call
        // it.
        MyApplication.CMD_UTIL.doDefault(cmd, new BaseResponse<String>() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LogUtil.error("doSimple error-->>arg0:"+arg0.getMessage());
                cmdExecute.onCmdExecute(false);
            }

            @Override
            public void onResponse(String arg0) {
                LogUtil.error("arg0:"+arg0);
                parserSim(arg0,cmdExecute);
            }
        });
    }

    /**
     * A null model (the reply could not be parsed) or any status other than "0" reports false. A
     * null listener simply drops the result.
     */
    protected static void parserSim(String response,final OnCmdExecute cmdExecute){
        ParserUtil.parserDefault(response, new BaseParserHandler.ParserEndListener<SimpleModel>() {
            @Override
            public void onParserEnd(SimpleModel model) {
                if(model == null){
                    if(cmdExecute != null){
                        cmdExecute.onCmdExecute(false);
                    }
                }else{
                    String status = model.getStatus();
                    if("0".equals(status)){
                        if(cmdExecute != null){
                            cmdExecute.onCmdExecute(true);
                        }
                    }else{
                        if(cmdExecute != null){
                            cmdExecute.onCmdExecute(false);
                        }
                    }
                }
            }
        });
    }

    //带参数的命令
    protected static void doPar(String cmd, String par, final OnCmdExecute cmdExecute){

        // With a null cmdExecute, the reply is logged but never parsed.
        MyApplication.CMD_UTIL.doCmdWithPar(cmd, par, new BaseResponse<String>() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if(cmdExecute!=null){
                    cmdExecute.onCmdExecute(false);
                }
            }

            @Override
            public void onResponse(String arg0) {
                LogUtil.error("doPar:"+arg0);
                if(cmdExecute!=null){
                    parserSim(arg0,cmdExecute);
                }
            }
        });


    }


    /**
     * On a network error the listener gets the VolleyError message, which may be null. On success
     * the reply goes to parserValue.
     */
    protected static void doValueCmd(String cmd, final OnValueCmdExecute cmdExecute){
        MyApplication.CMD_UTIL.doDefault(cmd, new BaseResponse<String>() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                cmdExecute.onCmdExecute(false,arg0.getMessage());
            }

            @Override
            public void onResponse(String arg0) {
                LogUtil.error("arg0:"+arg0);
                parserValue(arg0,cmdExecute);
            }
        });
    }
    protected static void doStringCmd(String cmd, final OnValueCmdExecute cmdExecute){
        MyApplication.CMD_UTIL.doDefault(cmd, new BaseResponse<String>() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                cmdExecute.onCmdExecute(false,arg0.getMessage());
            }

            @Override
            public void onResponse(String arg0) {
                LogUtil.error("arg0:"+arg0);
                parserString(arg0,cmdExecute);
            }
        });
    }

    /**
     * Status "0" passes the parsed value. Any other status passes a fixed failure text, and a null
     * model passes "". cmdExecute must be non-null.
     */
    protected static void parserValue(String response,final OnValueCmdExecute cmdExecute){

        BaseParserHandler handler =  new PictureNumParser(new BaseParserHandler.ParserEndListener<PictureNumModel>() {
            @Override
            public void onParserEnd(PictureNumModel model) {
                if(model != null){
                    String status = model.getStatus();
                    String value = model.getValue();
                    LogUtil.error("value:"+value);
                    if("0".equals(status)){
                        cmdExecute.onCmdExecute(true,value);
                    }else{
                        cmdExecute.onCmdExecute(false,"查询失败");
                    }
                }else{
                    cmdExecute.onCmdExecute(false,"");
                }
            }
        });
        ParserUtil.baseParser(response,handler);
    }

    /**
     * Same outcomes as parserValue, but the reply is read by DeviceVersionParser, whose listener
     * also receives a PictureNumModel.
     */
    protected static void  parserString(String response,final OnValueCmdExecute cmdExecute){

        BaseParserHandler handler =  new DeviceVersionParser(new BaseParserHandler.ParserEndListener<PictureNumModel>() {
            @Override
            public void onParserEnd(PictureNumModel model) {
                if(model != null){
                    String status = model.getStatus();
                    String value = model.getValue();
                    LogUtil.error("String:"+value);
                    if("0".equals(status)){
                        cmdExecute.onCmdExecute(true,value);
                    }else{
                        cmdExecute.onCmdExecute(false,"查询失败");
                    }
                }else{
                    cmdExecute.onCmdExecute(false,"");
                }
            }
        });
        ParserUtil.baseParser(response,handler);
    }

}
